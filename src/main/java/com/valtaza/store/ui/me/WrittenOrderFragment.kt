/*
 * Shows a paged list of written-off order packs under two counters, driven by MeViewModule.
 * initData asks the model for the counters and the first page, and the results come back through
 * the LiveData observers set up in observeViewModel. Those observers fill the counters, replace or
 * append list rows, and switch the load-more state. pageNum is the shared cursor: requestPage
 * resets it to 1 for a fresh load, and each page result overwrites it with the response's next
 * value. model and adapter are lateinit and assigned in onViewCreated, so initData and requestPage
 * need it to have run first.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.base.BaseFragment
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.ResponWrap
import com.valtaza.store.R
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.api.bean.PackLogBean
import com.valtaza.store.ui.adapter.WrittenOrderAdapter
import com.valtaza.store.viewmodel.MeViewModule
import com.blankj.utilcode.util.NetworkUtils
import click.onClick

@Deprecated("")
class WrittenOrderFragment: BaseFragment() {

    private lateinit var model: MeViewModule
    private lateinit var adapter: WrittenOrderAdapter
    /**
     * Page sent with the next ticket request; after each non-empty result it holds that response's
     * next value.
     */
    private var pageNum = 1

    override fun getLayoutId(): Int = R.layout.fragment_written_order_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[MeViewModule::class.java]
        initHeaderBar()
        initList()
        observeViewModel()
    }

    override fun initData() {
        model.loadCountCard()

        requestPage()
    }

    private fun initList() {
        adapter = WrittenOrderAdapter()
        // Starts in the ended state so no load-more fires before the first page arrives; the page
        // observer re-enables it.
        adapter.loadMoreModule.loadMoreEnd()

        requireView().findViewById<RecyclerView>(R.id.rv_written_order).let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(activity)
        }

        // pull to refresh: reload from the first page
        requireView().findViewById<SmartRefreshLayout>(R.id.sf_written_order_layout).setOnRefreshListener {
            // Stops load-more from firing during the page-1 reload; the observer turns it back on
            // when the result lands.
            adapter.loadMoreModule.isEnableLoadMore = false
            requestPage()
        }

        adapter.loadMoreModule.setOnLoadMoreListener {
            // pageNum already holds the previous response's next, so this asks for the following
            // page.
            requestPage(pageNum)
        }
    }

    /**
     * Only next == 1 changes anything: it resets pageNum for a fresh load. Other values just leave
     * pageNum as it is, so requestPage(3) with pageNum 3 sends page 3.
     */
    private fun requestPage(next: Int = 1) {
        // When offline, it stops the refresh spinner, shows a retry empty view and a toast, and
        // sends no request.
        if (!NetworkUtils.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_written_order_layout).finishRefresh()
            adapter.setEmptyView(createEmptyView())

            ToastUtils.showLong(R.string.body_network_error_tips)
            return
        }
        adapter.setEmptyView(R.layout.loading_state)

        // A hidden fragment keeps the loading placeholder but sends no request.
        if (!isVisible) {
            return
        }
        // The loading dialog is shown only when the pull-to-refresh spinner isn't already showing
        // progress.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.sf_written_order_layout).isRefreshing) {
            getLoading()?.showLoading()
        }

        if (next == 1) {
            pageNum = 1
        }
        // written-off packs of the shop's vouchers, as the used-voucher list asks for them
        model.loadTicketData(null, null, pageNum, 5, 1)
    }

    private fun createEmptyView(): View {
        // It is inflated without attaching, and its retry button restarts from page 1.
        val view = layoutInflater.inflate(R.layout.list_empty, requireView().findViewById<RecyclerView>(R.id.rv_balance), false)
        view.findViewById<Button>(R.id.empty_refresh).onClick {
            requestPage()
        }
        return view
    }

    private fun initHeaderBar() {
        activity?.findViewById<HeaderBar>(R.id.top_bar_view)?.let {
            it.findViewById<FrameLayout>(R.id.header_left_layout)?.let { view->
                view.onClick {
                    findNavController().navigateUp()
                }
            }

        }
    }

    private fun observeViewModel() {

        model.countCard.observe(viewLifecycleOwner, object: Observer<ResponWrap<CountCardBean>?> {
            override fun onChanged(res: ResponWrap<CountCardBean>?) {
                // A null emission is ignored. Code "1" fills the counters and "0" toasts the
                // message; other codes do nothing.
                res ?: return
                when(res.code) {
                    "1" -> {
                        requireView().findViewById<TextView>(R.id.tv_written_order_number).text = res.data?.order_2.toString()
                        requireView().findViewById<TextView>(R.id.tv_written_order_until).text = res.data?.order_num.toString()
                    }

                    "0" -> {
                        ToastUtils.showShort(res.msg)
                    }
                }

            }

        })

        model.packLogSecond.observe(viewLifecycleOwner, object: Observer<PackLogBean?> {
            override fun onChanged(res: PackLogBean?) {
                getLoading()?.dismissLoading()
                // An empty or null list on page 1 clears the rows, and on a later page it marks
                // the end. Both paths re-enable load-more.
                if (res?.list.isNullOrEmpty()) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.sf_written_order_layout).finishRefresh()

                    adapter.loadMoreModule.isEnableLoadMore = true
                    if (pageNum != 1) {
                        adapter.loadMoreModule.loadMoreEnd()
                    }
                    else {
                        adapter.data.clear()
                        adapter.notifyDataSetChanged()
                    }
                    return
                }
                else res?.let {
                    requireView().findViewById<SmartRefreshLayout>(R.id.sf_written_order_layout).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    it.list?.let {
                        // The first page replaces the list; later pages are appended.
                        if (pageNum == 1) {
                            adapter.setList(it)
                        }
                        else {
                            adapter.addData(it)
                        }
                        // fewer than a full page, or a `next` equal to the requested page, means
                        // there is nothing more to load
                        if (it.size < 10 || pageNum == res.next) {
                            adapter.loadMoreModule.loadMoreEnd()
                        }
                        else {
                            adapter.loadMoreModule.loadMoreComplete()
                        }

                    }

                }
                // res is non-null here, because a null res makes the list check true and returns
                // early. With next = 3 after page 2, load-more asks for page 3.
                pageNum = res!!.next

            }

        })
    }


}
