/*
 * Shows a paged list with pull-to-refresh and load-more, fed by the packLogEx LiveData of a
 * fragment-scoped MeViewModule. Refresh, load-more, the first lazy load and the retry button all
 * go through loadPage. loadPage checks connectivity, picks the empty view, shows a loading
 * indicator and resets page to 1 for a first-page request. Each result observed in observeData
 * decides whether rows are replaced or appended, re-enables load-more and stores data.next in
 * page, which the next load-more passes back to loadPage.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.base.BaseFragment
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.R
import com.valtaza.store.ui.adapter.PendingOrderAdapter
import com.valtaza.store.viewmodel.MeViewModule
import app.network.NetworkUtils2
import click.more
import com.scwang.smart.refresh.layout.api.RefreshLayout

@Deprecated(message = "")
class PendingOrderFragment : BaseFragment() {

    private lateinit var model: MeViewModule
    private lateinit var adapter: PendingOrderAdapter
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Page cursor: 1 for the first page, otherwise the next value from the last non-empty result.
     */
    private var page = 1

    /**
     * A miss falls back to findViewById on the current view; a null result (no view yet or unknown
     * id) is not cached, so a later call looks again.
     */
    private fun findViewCached(viewId: Int): View? =
        viewCache[viewId] ?: view?.findViewById<View>(viewId)?.also { viewCache[viewId] = it }


    private fun initRecyclerView() {
        adapter = PendingOrderAdapter()
        // Marks load-more as finished before any data arrives; observeData switches it back on
        // once a result comes in.
        adapter.loadMoreModule.loadMoreEnd(false)
        (findViewCached(R.id.rv_pending_order) as RecyclerView).adapter = adapter
        (findViewCached(R.id.rv_pending_order) as RecyclerView).layoutManager =
            LinearLayoutManager(activity)
        (findViewCached(R.id.sf_pending_order_layout) as SmartRefreshLayout).setOnRefreshListener {
            onRefresh(
                it
            )
        }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
    }


    private fun onLoadMore() {
        loadPage(page)
    }

    private fun onRefresh(it: RefreshLayout) {
        // Load-more stays off while a pull-to-refresh runs so the two cannot overlap; it is
        // re-enabled when the next result is observed.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadPage()
    }

    override fun lazyLoad() {
        loadPage()
    }

    private fun loadPage(next: Int = 1) {
        // Offline: stop the refresh spinner, show the retry view from createEmptyView and toast,
        // leaving page unchanged.
        if (!NetworkUtils2.isConnected()) {
            (findViewCached(R.id.sf_pending_order_layout) as SmartRefreshLayout).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.net_ok)
            return
        }
        adapter.setEmptyView(R.layout.empty_order_view)
        // The normal empty layout is set even when the fragment is hidden; only the loading steps
        // below are skipped.
        if (!isVisible) {
            return
        }
        // During a pull-to-refresh the refresh header already shows progress, so the loading
        // dialog is shown only for other triggers.
        if (!(findViewCached(R.id.sf_pending_order_layout) as SmartRefreshLayout).isRefreshing) {
            getLoading()?.showLoading()
        }
        if (next == 1) {
            page = 1
        }
    }

    private fun createEmptyView(): View {
        // The parent only supplies layout params (attachToRoot is false) and may be null when
        // rv_balance is not in the current view.
        return layoutInflater.inflate(
            R.layout.empty_snack_bar_layout,
            findViewCached(R.id.rv_balance) as RecyclerView?,
            false
        ).apply {
            this.findViewById<Button>(R.id.bt_try).more {
                loadPage()
            }
        }
    }


    override fun getLayoutId(): Int {
        return  R.layout.fragment_send_layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        model =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)

        initHeaderBar()

        initRecyclerView()
        observeData()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    private fun initHeaderBar() {
        activity?.findViewById<HeaderBar>(R.id.head_send_layout)?.findViewById<FrameLayout>(R.id.fl_back)
            ?.more {
                findNavController().navigateUp()
            }
    }

    private fun observeData() {
        model.packLogEx.observe(viewLifecycleOwner, { data ->
            getLoading()?.dismissLoading()
            // A null or empty result returns before page is updated; past the first page it only
            // ends load-more, while on page 1 it clears the rows.
            if (data?.list == null || data.list?.isEmpty() == true) {
                (findViewCached(R.id.sf_pending_order_layout) as SmartRefreshLayout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (page != 1) {
                    adapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return@observe
            }
            data?.let {
                (findViewCached(R.id.sf_pending_order_layout) as SmartRefreshLayout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                it.list?.let { resultList ->
                    if (page == 1 || page == data.next) {
                        adapter.setList(resultList)
                    } else {
                        adapter.addData(resultList)
                    }
                    // 不足一页时结束加载更多
                    if (resultList.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        // A full page of 10 or more keeps load-more open, while 7 items would have
                        // ended it above.
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            page = data.next


        })
    }

}
