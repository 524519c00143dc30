/*
 * Shows a paged history list for the type named by the "historical_type" argument, with
 * pull-to-refresh and load-more. lazyLoad reads that type and requests the first page. loadPage
 * checks the network, shows a loading indicator and asks the view model for pageIndex. The history
 * observer then either replaces or appends rows, ends load-more on a short page, and sets
 * pageIndex to the response's next value. pageIndex is the state shared between requests and
 * responses: a refresh resets it to 1, and each non-empty page advances it.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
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
import com.valtaza.store.api.bean.HistoryBean
import com.valtaza.store.ui.adapter.HistoricalAdapter
import com.valtaza.store.viewmodel.MeViewModule
import app.network.NetworkUtils2
import click.ViewClickUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent

class HistoricalRecordFragment : BaseFragment() {
    private lateinit var viewModel: MeViewModule
    private lateinit var adapter: HistoricalAdapter
    /**
     * Stays null until lazyLoad runs; while it is null, loadPage requests nothing.
     */
    private var historicalType: String? = null
    var pageIndex = 1

    /**
     * Load-more is turned off during a refresh so that it cannot fire alongside the refresh; the
     * observer turns it back on.
     */
    fun onRefresh(it: RefreshEvent) {
        adapter.loadMoreModule.isEnableLoadMore = false
        loadPage()
    }

    private fun onLoadMore() {
        // Passes the current pageIndex only so that it differs from 1; the request itself reads
        // pageIndex. For example, if next was 3, the request is for page 3.
        loadPage(pageIndex)
    }

    fun initRecyclerView() {
        adapter = HistoricalAdapter()
        adapter.loadMoreModule.loadMoreEnd(false)
        requireView().findViewById<RecyclerView>(R.id.rv_historical_record).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_historical_record).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<SmartRefreshLayout>(R.id.sf_historical_record_layout)
            .setOnRefreshListener { onRefresh(it) }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
    }

    /**
     * The parameter acts only as a flag: a value of 1 resets pageIndex, and any other value keeps
     * it.
     */
    fun loadPage(next: Int = 1) {
        // When offline, the refresh spinner is stopped and the retry empty view is shown, and the
        // method returns without a request.
        if (!NetworkUtils2.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_historical_record_layout)
                .finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_disconnection)
            return
        }
        // When online, the generic empty layout replaces any retry view left from an earlier
        // offline attempt.
        adapter.setEmptyView(R.layout.empty_layout)

        if (!isVisible) return
        // The loading indicator is skipped during a pull-to-refresh, because the refresh header
        // already shows progress.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.sf_historical_record_layout)
                .isRefreshing
        ) {
            getLoading()?.showLoading()
        }

        if (next == 1) {
            pageIndex = 1
        }
        historicalType?.let {
            viewModel.loadHistory(pageIndex, it)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_historial_record
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[MeViewModule::class.java]
        setupHeaderBar()
        initRecyclerView()
        observeHistory()
    }

    override fun lazyLoad() {
        historicalType = arguments?.getString("historical_type")
        loadPage()
    }

    fun createEmptyView(): View {
        // The RecyclerView is given as the parent only for layout params; attachToRoot is false
        // because the adapter adds the view itself.
        val view = layoutInflater.inflate(
            R.layout.net_disconnection_empty_view,
            requireView().findViewById<RecyclerView>(R.id.rv_historical_record),
            false
        )
        ViewClickUtils.setOnClick(view.findViewById<Button>(R.id.tv_tips)) {
            loadPage()
        }
        return view
    }

    fun setupHeaderBar() {
        val headerBar = activity?.findViewById<HeaderBar>(R.id.hb_top)

        headerBar?.findViewById<FrameLayout>(R.id.header_left_back)?.apply {
            ViewClickUtils.setOnClick(this) {
                findNavController().navigateUp()
            }
        }
    }

    fun observeHistory() {
        viewModel.history.observe(viewLifecycleOwner, object : Observer<ResponWrap<HistoryBean>?> {
            override fun onChanged(wrap: ResponWrap<HistoryBean>?) {
                // Every response hides the loading indicator, whether it holds data or not.
                getLoading()?.hideLoading()
                // A null wrap, null data and an empty list all take this branch.
                if (wrap?.data?.list.isNullOrEmpty()) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.sf_historical_record_layout)
                        .finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true

                    // On a later page, an empty result means the end of the list; on page 1, the
                    // old rows are cleared.
                    if (pageIndex != 1) {
                        adapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        adapter.data.clear()
                        adapter.notifyDataSetChanged()
                    }
                    // Returning here leaves pageIndex unchanged, so a retried load-more asks for
                    // the same page.
                    return
                } else {
                    wrap?.let { res ->
                        requireView().findViewById<SmartRefreshLayout>(R.id.sf_historical_record_layout)
                            .finishRefresh()
                        adapter.loadMoreModule.isEnableLoadMore = true
                        res.data?.list?.let { list ->
                            if (pageIndex == 1) {
                                adapter.setList(list)
                            } else {
                                adapter.addData(list)
                            }
                            // a page shorter than 10 items means there is nothing more to load
                            if (list.size < 10) {
                                adapter.loadMoreModule.loadMoreEnd(false)
                            } else {
                                adapter.loadMoreModule.loadMoreComplete()
                            }
                        }
                    }
                }
                // The next page comes from the response; for example, page 1 with next = 2 makes
                // the following load-more request page 2.
                pageIndex = wrap?.data?.next!!
            }
        })
    }
}
