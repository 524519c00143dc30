/*
 * Shows a paged list of used vouchers from the view model's packLogSecond LiveData, with
 * pull-to-refresh and load-more. A first load or a refresh goes through loadData with page 1,
 * which makes requestData reset pageIndex before asking the view model for data. The observer then
 * either replaces or appends rows, based on pageIndex, and stores the server's next page back into
 * pageIndex. Load-more sends whatever pageIndex the last response left, so paging depends on each
 * response arriving before the next scroll request.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.feature.TextFormatter
import app.network.NetworkUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogBean
import com.valtaza.store.api.bean.PackLogListBean
import com.valtaza.store.viewmodel.MeViewModule
import java.util.Date

class UsedHuiRangVoucherFragment:BaseExtendFragment() {
    private lateinit var viewModel: MeViewModule
    private lateinit var adapter: UsedHuiRangAdapter

    /**
     * Page number sent with the next request; the observer overwrites it with data.next after each
     * non-empty response.
     */
    private var pageIndex = 1

    private var startDate: Date? = null
    private var endDate: Date? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_used_huirang_voucher
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            MeViewModule::class.java)
        adapter = UsedHuiRangAdapter()
        setupRecyclerView()
        observeData()
    }

    private fun setupRecyclerView() = requireView().apply{
        findViewById<RecyclerView>(R.id.RV_Voucher_View).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).setOnRefreshListener { onRefresh(it) }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
    }

    private fun observeData() {
        viewModel.packLogSecond.observe(viewLifecycleOwner){ data ->
            getLoading()?.hideLoading()
            val listData = data?.list
            // A null or empty response clears the list on page 1, and on later pages marks
            // load-more as ended; the early return leaves pageIndex unchanged.
            if (listData.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (pageIndex != 1) {
                    adapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return@observe
            }
            data?.let {
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                it.list?.run {
                    if (pageIndex == 1) {
                        adapter.setList(this)
                    } else {
                        adapter.addData(this)
                    }
                    // A short page ends paging: for example, 7 rows stop load-more, while 10 or
                    // more keep the load-more footer active.
                    if (this.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            pageIndex = data.next
        }
    }

    override fun loadData() {
        loadData(1, null, null)
    }

    private fun onRefresh(it: RefreshLayout) {
        // Load-more is switched off while a refresh is running and switched back on by the
        // observer once data arrives.
        adapter?.loadMoreModule?.isEnableLoadMore = false
        loadData(1, null, null)
        // Each pull-to-refresh also sets the shared view model's refresh event.
        sharedViewModel()?.getRefreshEvent()?.value = ""
    }

    private fun onLoadMore() {
        requestData(pageIndex, startDate, endDate)
    }

    /**
     * Only next == 1 changes behaviour; other values reach requestData but are not sent, since the
     * request uses the stored pageIndex.
     */
    fun loadData(next: Int = 1, startTime: Date? = null, endTime: Date? = null) {
        requestData(next, startTime, endTime)
    }

    private fun requestData(next: Int, startTime: Date?, endTime: Date?) {
        // When offline, no request is sent: the refresh stops, load-more is marked failed, a toast
        // appears, and the empty view becomes a network-error view whose retry reloads page 1.
        if (!NetworkUtils2.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(TextFormatter.networkErrorView(
                requireView().findViewById(R.id.RV_Voucher_View),this@UsedHuiRangVoucherFragment){ loadData(1,null, null) })
            ToastUtils.showLong(R.string.network_error)
            return
        }
        // The empty view is reset to the normal layout on each online request, replacing any
        // earlier network-error view.
        adapter.setEmptyView(ViewUtils.layoutId2View(R.layout.layout_2131493040).apply { setBackgroundColor(ColorUtils.getColor(R.color.transparent)) })
        // The loading dialog is shown only when the pull-to-refresh spinner is not already
        // visible, so both never show at once.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).isRefreshing()) {
            getLoading()?.showLoading()
        }
        if (next == 1) {
            pageIndex = 1
        }
        // The stored pageIndex is sent, not next, so the next argument only matters for resetting
        // to page 1.
        viewModel.loadTicketData( startTime, endTime, pageIndex, 5, 3)
    }

    /**
     * Binds one row per PackLogListBean; when a_jxs is null, the name shows a fallback string
     * resource instead.
     */
    class UsedHuiRangAdapter : BaseQuickAdapter<PackLogListBean, BaseViewHolder>(R.layout.used_huirang_voucher_item), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: PackLogListBean) {
            holder.setText(R.id.c_voucher_jxs,StringUtils.getString(R.string.voucher_name,item.a_jxs ?: StringUtils.getString(R.string.used_yoyouyouzd)))
                .setText(R.id.c_voucher_time,StringUtils.getString(R.string.voucher_time,item.create_time))
                .setText(R.id.c_voucher_number, StringUtils.getString(R.string.voucher_number,item.check_no))
                .setText(R.id.c_voucher_tapdate,item.cp_title)
                // A count_sj of zero falls back to count_dh: count_sj 0 with count_dh 3 shows "3",
                // while count_sj 2 shows "2".
                if (item.count_sj == 0){
                    holder.setText(R.id.c_voucher_count,item.count_dh.toString())
                }else{
                    holder.setText(R.id.c_voucher_count, item.count_sj.toString())
                }
        }
    }
}
