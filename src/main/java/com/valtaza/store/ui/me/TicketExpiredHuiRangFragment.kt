/*
 * Shows a paged list of expired HuiRang records, with a row of removable filter chips above it.
 * Filters chosen in TicketSelectDetailsDialog go through applySelectedTickets into loadVouchers,
 * which asks MeViewModule.loadHuiRangList for a page. The huiRange LiveData observer then fills or
 * extends the list and updates paging. The methods share state: currentPage, selectedArg and the
 * stored time range. setupFragment must run before observeVoucherData and before any load, because
 * it creates the lateinit view model and adapters.
 */
package com.valtaza.store.ui.me

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.NetworkUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.DialogTicketType
import com.valtaza.store.api.bean.DialogTimeAfter
import com.valtaza.store.api.bean.DialogTimeSalt
import com.valtaza.store.api.bean.HuiRangData
import com.valtaza.store.api.bean.HuiRangResp
import com.valtaza.store.api.bean.TicketBase
import com.valtaza.store.api.bean.getTimeSlot
import com.valtaza.store.ui.adapter.TicketDetailsViewAdapter
import com.valtaza.store.ui.me.dialog.TicketSelectDetailsDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.TextFormatter.networkErrorView
import click.setOnClick
import kotlin.LazyThreadSafetyMode

/**
 * 惠然卡-过期
 */
@StabilityInferred(parameters = 0)
class TicketExpiredHuiRangFragment : BaseExtendFragment(){


    /**
     * A value of -1 means no card-type filter. loadVouchers sends it only when it is greater than
     * zero, so 0 also counts as no filter.
     */
    private var selectedArg = -1

    /**
     * When true, each query also carries getDefaultType().
     */
    private var isBranchShop = false

    private lateinit var viewModel: MeViewModule

    /**
     * The page to request next. It is reset to 1 for first-page loads and replaced by the
     * response's next after each non-empty page.
     */
    private var currentPage= 1

    private lateinit var selectAdapter: TicketDetailsViewAdapter

    private lateinit var voucherAdapter: TicketExpiredHuiRangFragment.VoucherAdapter

    /**
     * Filter range from the last dialog choice, or null when none is chosen. The load-more
     * listener passes it along so later pages keep the same filter.
     */
    private var startTime: String? = null
    private var endTime: String? = null

    /**
     * Read once on first use and then cached. NONE mode does no locking, so it assumes access from
     * a single thread.
     */
    private val defaultTypeLazy = lazy(LazyThreadSafetyMode.NONE) {
        AppCache.Default.getBranchShopKey()
    }

    /** 时间范围重置. */
    private fun clearTimeRange() {
        startTime = null
        endTime = null
    }

    /** 清空所有筛选，恢复未选中样式. */
    private fun resetSelection() {
        selectedArg = -1
        selectAdapter.setList(emptyList<TicketBase>())
        // A count of 0 puts the filter button back in its unselected style.
        updateTabStyle(0)
    }

    /** 读取 branch_shop_key 参数. */
    private fun readBranchShopArg() {
        // A missing arguments bundle and a missing key both give false.
        isBranchShop = arguments?.getBoolean(ARG_BRANCH_SHOP_KEY, false) ?: false
    }

    /** 分店模式下附加到查询中的值. */
    private fun getDefaultType(): Int? = defaultTypeLazy.value

    /** 根据已选筛选项更新时间范围与卡类型，并重新加载第一页. */
    private fun applySelectedTickets(list: List<TicketBase>) {
        // If several chips have a type, the last one wins: [type 1 range A, type 2 range B] ends
        // with range B. Other types are ignored, and an empty list leaves no range and selectedArg
        // at -1.
        var startTime = ""
        var endTime = ""
        var gd = -1
        list.forEach {
            when (it.type) {
                1-> { startTime= (it as DialogTimeAfter).startTime.orEmpty(); endTime=it.endTime.orEmpty() }
                2-> { startTime= (it as DialogTimeSalt).startTime.orEmpty(); endTime=it.endTime.orEmpty() }
                3-> gd = (it as DialogTicketType).arg
            }
        }
        // Empty strings become null so that loadVouchers treats the range as unset.
        this.startTime = startTime.takeIf { it.isNotEmpty() }
        this.endTime = endTime.takeIf { it.isNotEmpty() }
        selectedArg = gd
        // pageNum defaults to 1, so every filter change restarts from the first page.
        loadVouchers(startTime = this.startTime, endTime = this.endTime)
    }

    private fun observeVoucherData() {
        // Bound to the view lifecycle, so the observer stops when the view is destroyed.
        viewModel.huiRange.observe(viewLifecycleOwner) {
            getLoading()?.dismiss()

            val list = it?.data?.list
            // With no rows, page 1 clears the list so the empty view shows. On later pages the
            // empty result ends load-more instead.
            if (list == null || list.isEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                // Re-enabled here because the refresh listener turns load-more off while a refresh
                // runs.
                voucherAdapter.loadMoreModule.isEnableLoadMore = true
                if (currentPage != 1) {
                    voucherAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    voucherAdapter.data.clear()
                    voucherAdapter.notifyDataSetChanged()
                }
                return@observe
            }
            val newList = it.data
            newList?.let {
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                voucherAdapter.loadMoreModule.isEnableLoadMore = true
                it.list?.let { list ->
                    if (currentPage == 1) {
                        voucherAdapter.setList(list)
                    } else {
                        voucherAdapter.addData(list)
                    }
                    // 加载更多
                    if (list.size < 10) {
                        voucherAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        voucherAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // The next page number comes from the response instead of being counted locally.
                currentPage = it.next
            }
        }
    }

    private fun setupSelectList() {
        selectAdapter = TicketDetailsViewAdapter(R.layout.item_ticket_tag)
        requireView().findViewById<RecyclerView>(R.id.RV_select_data_view).adapter = selectAdapter
        requireView().findViewById<RecyclerView>(R.id.RV_select_data_view).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        selectAdapter.setOnItemChildClickListener { adapter, view, position ->
            onSelectItemChildClick(adapter, view, position)
        }
    }

    private fun onSelectItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Checked before removal: a size of 1 means the last chip is going, so the button returns
        // to its unselected style.
        if (adapter.data.size <= 1) {
            updateTabStyle(0)
        }
        adapter.removeAt(position)
        // The remaining chips are turned back into filters, and page 1 is reloaded.
        applySelectedTickets(selectAdapter.data)
    }

    private fun setupVoucherList() {
        voucherAdapter = VoucherAdapter()
        setupSelectList()
        requireView().findViewById<RecyclerView>(R.id.RV_Voucher_View).adapter = voucherAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).setOnRefreshListener { refreshLayout ->
            voucherAdapter.loadMoreModule.isEnableLoadMore = false
            // Pull-to-refresh drops every filter and the button style, then loads page 1 with no
            // time range.
            resetSelection()
            loadVouchers()
            // Sets refreshEvent on sharedViewModel to an empty string, and is skipped when
            // sharedViewModel or refreshEvent() is null.
            sharedViewModel?.refreshEvent()?.value = ""
        }

        // Load-more requests currentPage, which the observer has already set to the response's
        // next.
        voucherAdapter.loadMoreModule.setOnLoadMoreListener { loadVouchers(currentPage, startTime, endTime) }

        requireView().findViewById<TextView>(R.id.tv_v_select_time).setOnClick {
            showSelectDialog()
        }

    }

    private fun loadVouchers(
        pageNum: Int = 1,
        startTime: String? = null,
        endTime: String? = null,
    ) {
        // When offline, the refresh spinner stops, a network-error empty view is shown whose retry
        // reloads page 1, a toast appears, and no request is made.
        if (!NetworkUtils2.isAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            // 设置空的布局
            voucherAdapter.setEmptyView(networkErrorView(requireView().findViewById<RecyclerView>(R.id.RV_Voucher_View), this) { loadVouchers() })
            ToastUtils.showLong(R.string.network_anomaly)
            return
        }
        // Each online load swaps any network-error view back to the regular empty view.
        val emptyView = ViewUtils.layoutId2View(2131493041)
        emptyView.setBackgroundColor(ColorUtils.getColor(2131100204))
        voucherAdapter.setEmptyView(emptyView)
        // The loading dialog is shown only when no pull-to-refresh spinner is already visible.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).isRefreshing) {
            getLoading()?.show()
        }
        // Pages after the first keep currentPage, which load-more has already passed as pageNum.
        if (pageNum == 1) {
            currentPage = 1
        }
        // The pair from getTimeSlot is widened to whole days: "00:00:00" goes on the first date
        // and "23:59:59" on the second.
        var timeRange = getTimeSlot(-29, "yyyy-MM-dd")
        timeRange = Pair("${timeRange.first} 00:00:00", "${timeRange.second} 23:59:59")
        // Without a full range, the button label goes back to its default text and the stored
        // range is cleared.
        if (startTime == null || endTime == null) {
            requireView().findViewById<TextView>(R.id.tv_v_select_time).text = StringUtils.getString(R.string.select_date)
            clearTimeRange()
        }
        // The card type is sent only when positive, 2 is passed as a fixed argument, and the
        // branch type is sent only in branch mode.
        viewModel.loadHuiRangList(timeRange.first,timeRange.second,currentPage,if (selectedArg > 0) selectedArg else null, 2,if (isBranchShop) getDefaultType() else null)
    }

    private fun showSelectDialog() {
        val dialog = TicketSelectDetailsDialog()
        val args = Bundle()
        // The dialog gets a copy of the current chips so that it opens with the existing
        // selections.
        val dataList = ArrayList(selectAdapter.data)
        args.putParcelableArrayList("voucher_data", dataList)
        args.putInt("ticket_out_key",1)
        args.putBoolean("ticket_expired_key",false)
        dialog.arguments = args
        // Order matters: style first, then the chips, then the reload, which reads selectedArg and
        // the range set by applySelectedTickets.
        dialog.setOnConfirmListener {

            refreshFilterStyle(it.size)
            selectAdapter.setList(it)
            applySelectedTickets(it)

        }
        dialog.show(childFragmentManager,"select")
    }

    private fun updateTabStyle(num: Int) {
        // A count above zero gives the highlighted colour and the selected icon. Zero gives the
        // grey style.
        val drawable = if (num > 0) {
            requireView().findViewById<TextView>(R.id.tv_v_select_time).setTextColor(ColorUtils.getColor(R.color.theme_color_1F95F6))
            AppCompatResources.getDrawable(requireContext(), R.drawable.inspect_details_selected_time)
        } else {
            requireView().findViewById<TextView>(R.id.tv_v_select_time).setTextColor(ColorUtils.getColor(R.color.theme_color_666666))
            AppCompatResources.getDrawable(requireContext(), R.drawable.inspect_details_select_time)
        }
        // setCompoundDrawables draws nothing unless bounds are set, so they are set to the
        // drawable's minimum size.
        drawable?.setBounds(
            0,
            0,
            drawable.minimumWidth,
            drawable.minimumHeight
        )
        requireView().findViewById<TextView>(R.id.tv_v_select_time)!!.setCompoundDrawables(
            drawable,
            null,
            null,
            null
        )
    }

    /** 筛选项数量变化时，更新筛选按钮样式. */
    private fun refreshFilterStyle(itemCount: Int) {
        updateTabStyle(itemCount)
    }

    private fun setupFragment() {
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            MeViewModule::class.java
        )
        readBranchShopArg()
        setupVoucherList()
    }

    /**
     * Binds one HuiRangData per row. LoadMoreModule supplies the loadMoreModule that drives
     * paging.
     */
    class VoucherAdapter : BaseQuickAdapter<HuiRangData, BaseViewHolder>(R.layout.item_ticket_balance_expired), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: HuiRangData) {
            holder.setText(R.id.tv_card_type, item.title)
                .setText(R.id.tv_bz_time, StringUtils.getString(R.string.ticket_issuing_institution_time,item.rev_time))
                .setText(R.id.tv_number, item.num.toString())
            // The effective-time line is hidden when exp_time is null or empty.
            if (item.exp_time.isNullOrEmpty()) {
                holder.setGone(R.id.tv_effective_time, true)
            } else {
                holder.setGone(R.id.tv_effective_time, false)
                holder.setText(R.id.tv_effective_time, StringUtils.getString(R.string.ticket_effective_time,item.exp_time))
            }
            // The name is set only when sku_info exists. A null sku_name shows as empty text.
            item.sku_info?.let {
                holder.setText(R.id.tv_name, it.sku_name ?: "")
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_check_inspect_details
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs before the observer is attached, because the observer uses viewModel and
        // voucherAdapter.
        setupFragment()
        observeVoucherData()
    }

    override fun loadData() {
        // Loads page 1 with no time range, keeping any card-type filter still held in selectedArg.
        loadVouchers()
    }

    companion object {
        private const val ARG_BRANCH_SHOP_KEY = "branch_shop_key"
    }
}
