/*
 * Shows a paged list of pack log rows with pull-to-refresh, load-more and a remind action on each
 * row, all driven by LiveData on MeViewModule. Data flows from the packLogSecond observer into the
 * adapter, and the page field links that observer to load-more: each result stores its next value,
 * which the next load-more passes to loadData. A remind tap saves the row's check number and
 * count, calls loadRemind, and the stringList observer later uses those saved values to build
 * RemindDialog. A successful checkNoResult shows CancelSuccessDialog and reloads page one.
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
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.base.BaseFragment
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.ResponWrap
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogBean
import com.valtaza.store.api.bean.PackLogListBean
import com.valtaza.store.ui.adapter.ApplyForRedemptionAdapter
import com.valtaza.store.view.CancelSuccessDialog
import com.valtaza.store.view.RemindDialog
import com.valtaza.store.viewmodel.MeViewModule
import app.network.NetworkUtils2
import click.onClick
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import listener.ThrottledChildClickListener

@Deprecated("")
class ApplyForRedemptionFragment : BaseFragment() {


    /**
     * Scoped to this fragment through ViewModelProvider(this), so its LiveData lives as long as
     * the fragment.
     */
    private lateinit var model: MeViewModule

    private lateinit var adapter: ApplyForRedemptionAdapter

    /**
     * Saved on a remind tap and read only when the stringList result arrives, so the tap must come
     * before that result.
     */
    private var packCount = 0

    /**
     * One-based page cursor. It is set to 1 by loadData(1) and replaced by bean.next after each
     * non-empty list result.
     */
    private var page = 1

    private var checkNo = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_apply_for_redemption
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        initHeaderBar()
        initRecyclerView()

        // Must run after initRecyclerView, because the observers use adapter, which is assigned
        // there.
        observeViewModel()
    }

    fun initHeaderBar(){
        // The header bar is looked up in the host activity, not in this fragment's view, and its
        // left area navigates back.
        activity?.findViewById<HeaderBar>(R.id.mHeadBar)?.apply {
            findViewById<FrameLayout>(R.id.layout_left)?.onClick {
                findNavController().navigateUp()
            }
        }
    }

    fun initRecyclerView() {
        adapter = ApplyForRedemptionAdapter()
        // Marks load-more as ended before any data exists, so the footer doesn't ask for more
        // until the first result calls loadMoreComplete.
        adapter.loadMoreModule.loadMoreEnd()
        this.requireView().findViewById<RecyclerView>(R.id.rv_apply_for_redemption).apply {
            this.adapter = this@ApplyForRedemptionFragment.adapter
            this.layoutManager = LinearLayoutManager(this@ApplyForRedemptionFragment.activity)
        }

        this.requireView().findViewById<SmartRefreshLayout>(R.id.sf_apply_for_redemption_layout).setOnRefreshListener {
            onPullRefresh(it)
        }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }


        adapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Every child click casts the row to PackLogListBean, but only the remind view
                // acts on it.
                val item = adapter.data[position] as PackLogListBean
                if(view.id == R.id.tv_apply_for_redemption_remind){
                    checkNo = item.check_no.toString()
                    packCount = item.count_dh
                    model.loadRemind(checkNo)
                }
            }
        })

        loadFirstPage()
    }

    fun observeViewModel() {
        model.packLogSecond.observe(viewLifecycleOwner, object : Observer<PackLogBean?> {
            override fun onChanged(bean: PackLogBean?) {
                getLoading()?.hideLoading()
                // A null bean also ends up here, and the method returns before page = bean!!.next,
                // so page keeps its value.
                val dataList = bean?.list
                if (dataList == null || dataList.isEmpty()) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.sf_apply_for_redemption_layout).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    // On a later page an empty result just ends load-more. On page one it clears
                    // the rows so old data doesn't stay shown.
                    if (page != 1) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.data.clear()
                        adapter.notifyDataSetChanged()
                    }
                    return
                }

                bean?.apply {
                    requireView().findViewById<SmartRefreshLayout>(R.id.sf_apply_for_redemption_layout).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    list?.let {
                        // When `page` already equals `next`, this is the last page. Its rows are
                        // appended and load-more ends, so the same page isn't requested again.
                        if (page == 1) {
                            adapter.setList(it)
                        } else {
                            adapter.addData(it)
                        }
                        // Example: page 1 gets 10 rows with next 2, so setList runs, 10 is not
                        // below 10 and 1 differs from 2, so loading completes and page becomes 2;
                        // fewer than 10 rows ends load-more instead.
                        if (it.size < 10 || page == next) {
                            adapter.loadMoreModule.loadMoreEnd()
                        } else {
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                }
                // The bean can't be null here, because the empty check above returned on a null
                // bean.
                page = bean!!.next
            }
        })

        model.checkNoResult.observe(viewLifecycleOwner, object : Observer<ResponWrap<String>?> {
            override fun onChanged(t: ResponWrap<String>?) {
                if(t == null){
                    ToastUtils.showLong(StringUtils.getString(R.string.net_work_exception))
                    return
                }
                // Codes other than "1" and "0" show nothing.
                when(t.code){
                    "1" -> {
                        val cancelSuccessDialog = CancelSuccessDialog()
                        cancelSuccessDialog.setCallback {
                            // The dialog callback navigates to the pack recycle screen, while the
                            // list reloads at once behind the dialog.
                            findNavController().navigate(R.id.action_apply_for_redemption_to_pack_recycle)
                            cancelSuccessDialog.dismiss()
                        }
                        cancelSuccessDialog.show(parentFragmentManager, "cancel_pack_dialog")
                        loadFirstPage()
                    }
                    "0" -> {
                        ToastUtils.showLong(t.msg)
                    }
                }
            }

        })

        model.stringList.observe(viewLifecycleOwner, object : Observer<ResponWrap<List<String>>?> {
            override fun onChanged(t: ResponWrap<List<String>>?) {
                if(t == null){
                    ToastUtils.showLong(StringUtils.getString(R.string.net_work_exception))
                    return
                }
                when(t.code){
                    "1" -> {
                        // Uses the count and check number saved by the last remind tap.
                        val remindDialog = RemindDialog(packCount, checkNo)
                        remindDialog.show(parentFragmentManager, "remind_dialog")
                    }
                    "0" -> {
                        ToastUtils.showLong(t.msg)
                    }
                }
            }
        })
    }

    /**
     * 下拉刷新
     */
    private fun onPullRefresh(refreshLayout: RefreshEvent) {
        // Load-more is turned off during a pull refresh so both can't run together. It is turned
        // back on in the list observer or in the offline branch of loadData.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadFirstPage()
    }

    /**
     * 加载更多
     */
    private fun onLoadMore() {
        // Passes the next value stored from the last result, not an incremented counter.
        loadData(page)
    }

    private fun loadFirstPage(page: Int = 1) {
        loadData(page)
    }

    fun loadData(page: Int) {
        // When offline, the refresh is stopped and the network-error view with its reload button
        // takes the list's place. Load-more is re-enabled and a pending load-more is marked failed.
        if (!NetworkUtils2.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_apply_for_redemption_layout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (adapter.loadMoreModule.isLoading) {
                adapter.loadMoreModule.loadMoreFail()
            }
            // The error view's reload button calls loadFirstPage.
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_error)
            return
        }

        // The loading layout is set as the empty view even when the fragment isn't visible, before
        // the visibility check returns.
        adapter.setEmptyView(R.layout.layout_loading_user_recycle)
        if (!isVisible) {
            return
        }

        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.sf_apply_for_redemption_layout)
        // The loading indicator is skipped during a pull refresh, since the refresh header already
        // shows progress.
        if (!refreshLayout.isRefreshing) {
            getLoading()?.showLoading()
        }

        // Only a request for page one resets the field. For other pages the field already holds
        // the value that onLoadMore passed in.
        if (page == 1) {
            this.page = 1
        }

    }

    fun createEmptyView(): View {
        // The view is inflated without attaching it; the adapter takes it as its empty view.
        val emptyView = layoutInflater.inflate(R.layout.layout_network_error, this.requireView().findViewById<RecyclerView>(R.id.rv_balance), false)
        (emptyView.findViewById<Button>(R.id.btn_reload)).onClick {
            loadFirstPage()
        }
        return emptyView
    }


}
