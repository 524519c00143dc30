/*
 * Shows a list of activity vouchers and lets the user narrow it with filter chips picked in a
 * dialog. The confirmed chips live in selectAdapter, and updateSelection reduces them to a time
 * range and a ticket id stored in fields. loadVouchers then asks MeViewModule for the list, and
 * observeVouchers writes the LiveData result into voucherAdapter. The views and both adapters must
 * exist before any fetch, so onViewCreated sets them up before the first result arrives.
 */
package com.valtaza.store.ui.me

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ActivityListBean
import com.valtaza.store.api.bean.ActivityResp
import com.valtaza.store.api.bean.DialogTicketType
import com.valtaza.store.api.bean.DialogTimeAfter
import com.valtaza.store.api.bean.DialogTimeSalt
import com.valtaza.store.api.bean.TicketBase
import com.valtaza.store.api.bean.getTimeSlot
import com.valtaza.store.ui.adapter.TicketDetailsViewAdapter
import com.valtaza.store.ui.me.dialog.TicketSelectDetailsDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.MeViewModule
import app.network.NetworkUtils2
import click.clickWithTrigger
import app.feature.TextFormatter

class TicketExpiredActivityFragment : BaseExtendFragment() {

    private lateinit var viewModel: MeViewModule

    private lateinit var voucherAdapter: VoucherAdapter

    private var startTime: String? = null

    private var endTime: String? = null

    private lateinit var selectAdapter: TicketDetailsViewAdapter

    private var isBranchShop = false

    override fun getLayoutId() = R.layout.fragment_ticket_expired_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model has to exist before initViews and observeVouchers, which both use it
        // indirectly through loading and observing.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[MeViewModule::class.java]
        readArguments()
        // Created before initViews because initViews attaches this adapter to the RecyclerView.
        voucherAdapter = VoucherAdapter()

        initViews()
        observeVouchers()
    }

    override fun loadData() {
        loadVouchers()
    }

    private var page = 1

    /**
     * Read once, on first access, and passed to the request only when isBranchShop is true.
     */
    private val defaultDays: Int? by lazy(LazyThreadSafetyMode.NONE) {
        AppCache.getShopId()
    }

    private fun readArguments() {
        // Missing arguments or a missing key both leave isBranchShop false.
        isBranchShop = arguments?.getBoolean("branch_shop_key", false) ?: false
    }

    private fun initViews() {
        initSelectAdapter()
        requireView().findViewById<RecyclerView>(R.id.RV_Voucher_View).adapter = voucherAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).setOnRefreshListener { onRefresh(it) }
        requireView().findViewById<TextView>(R.id.tv_v_select_time).clickWithTrigger {
            openSelectDialog()
        }
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Load-more stays off while the refresh runs and is turned back on by the observer once
        // data arrives.
        voucherAdapter.loadMoreModule.isEnableLoadMore = false
        // Clears the ticket id, the chips and the highlight before reloading, so a pull-to-refresh
        // drops the current filter.
        resetSelection()
        loadVouchers()
        // If a shared view model exists, its refresh event is set to 0.
        getSharedViewModel()?.refreshEvent()?.value = 0
    }

    private fun onVoucherChildClick(
        adapter: BaseQuickAdapter<*, *>, view: View, position: Int,
    ) {
        // The adapter is selectAdapter, and this check runs before removal. With one chip left,
        // the list becomes empty, so the filter icon is switched back to its unselected look.
        if (adapter.data.size <= 1) {
            setTimeHighlight(0)
        }
        adapter.removeAt(position)
        // Recomputes the filter from the remaining chips, which also triggers a reload.
        updateSelection(selectAdapter.data)
    }


    /**
     * Later entries win: with chips of type 1 and then type 2, the range comes from the type 2
     * chip. An empty list leaves startTime and endTime null and selectedTicketId at -1, so the
     * request goes out without a ticket filter.
     */
    private fun updateSelection(list: List<TicketBase>) {
        var startTime = ""
        var timeEnd = ""
        var couponUid = -1

        // Types 1 and 2 carry a time range, type 3 carries a ticket type filter.
        list.forEach {
            when (it.type) {

                1 -> {
                    it as DialogTimeAfter
                    startTime = it.startTime ?: ""
                    timeEnd = it.endTime ?: ""
                }

                2 -> {
                    it as DialogTimeSalt
                    startTime = it.startTime ?: ""
                    timeEnd = it.endTime ?: ""
                }

                3 -> {
                    it as DialogTicketType
                    couponUid = it.arg
                }
            }
        }
        this.startTime = startTime.takeIf { it.isNotEmpty() }
        this.endTime = timeEnd.takeIf { it.isNotEmpty() }
        selectedTicketId = couponUid
        loadVouchers(this.startTime, this.endTime)
    }

    /**
     * Only positive values are sent to the server; -1 means no ticket filter.
     */
    private var selectedTicketId = -1

    private fun loadVouchers(start: String? = null, end: String? = null) {
        // When offline, the refresh spinner is stopped and a network error view becomes the empty
        // view, with a retry that calls loadVouchers again. No request is made.
        if (!NetworkUtils2.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            val ph = TextFormatter.networkErrorView(
                requireView().findViewById<RecyclerView>(R.id.RV_Voucher_View), this
            ) { loadVouchers() }
            voucherAdapter.setEmptyView(ph)
            ToastUtils.showLong(R.string.text_network_disconnected)
            return
        }
        // When online, the empty view is reset to a transparent empty layout, replacing any
        // earlier network error view.
        ViewUtils.layoutId2View(R.layout.empty_layout)
            .apply {
                setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                voucherAdapter.setEmptyView(this)
            }
        // The loading overlay is shown only when the pull-to-refresh spinner is not already
        // visible, so only one indicator is on screen.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).isRefreshing) {
            getLoading()?.showLoading()
        }
        val timePair = getTimeSlot(-29, "yyyy-MM-dd")
        // The day-start and day-end times are appended to the two dates; for a first value X,
        // fetchStart becomes "X 00:00:00".
        val fetchStart = timePair.first + " 00:00:00"
        val fetchEnd = timePair.second + " 23:59:59"

        viewModel.loadActivityList(
            fetchStart, fetchEnd, 2,
            if (selectedTicketId > 0) selectedTicketId else null,
            if (isBranchShop) defaultDays else null,
        )

    }

    /**
     * Every emission, including null, first hides the loading overlay and stops the refresh
     * spinner. A null response only shows an error toast, and a null data or list leaves the
     * adapter unchanged.
     */
    private fun observeVouchers() {
        viewModel.activity.observe(viewLifecycleOwner) { res: ResponWrap<ActivityResp>? ->
            getLoading()?.hideLoading()
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            if (res == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.loading_data_error))
                return@observe
            }
            res.data?.apply {
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                voucherAdapter.loadMoreModule.isEnableLoadMore = true
                list?.let {
                    // On page 1 the list replaces the adapter contents; otherwise it is appended.
                    if (page == 1) {
                        voucherAdapter.setList(it)
                    } else {
                        voucherAdapter.addData(it)
                    }
                    // A page shorter than 10 items ends load-more. A full page of 10 or more only
                    // completes the current load-more.
                    if (it.size < 10) {
                        voucherAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        voucherAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
        }
    }

    private fun initSelectAdapter() {
        // The chip list scrolls horizontally, and tapping a child view inside a chip removes that
        // chip.
        selectAdapter = TicketDetailsViewAdapter(R.layout.item_ticket_details_view).apply {
            requireView().findViewById<RecyclerView>(R.id.RV_select_data_view).adapter = this
            requireView().findViewById<RecyclerView>(R.id.RV_select_data_view).layoutManager =
                LinearLayoutManager(
                    requireContext(), LinearLayoutManager.HORIZONTAL, false
                )
            setOnItemChildClickListener { adapter, view, position ->
                onVoucherChildClick(adapter, view, position)
            }
        }
    }

    private fun openSelectDialog() {
        val ticketSelectDetailsDialog = TicketSelectDetailsDialog()
        val bundle = Bundle()
        val list = selectAdapter.data
        // The chips are copied into an ArrayList because the Bundle takes a parcelable ArrayList.
        val arrayDataList = arrayListOf<TicketBase>().apply { addAll(list) }
        bundle.putParcelableArrayList("voucher_data", arrayDataList)

        bundle.putInt("ticket_out_key", 1)
        bundle.putBoolean("ticket_expired_key", false)
        ticketSelectDetailsDialog.arguments = bundle
        // On confirm, the highlight, the chip list and the active filter are all set from the
        // confirmed list, in that order.
        ticketSelectDetailsDialog.setOnConfirmListener { selection ->
            setTimeHighlight(selection.size)
            selectAdapter.setList(selection)
            updateSelection(selection)
        }
        ticketSelectDetailsDialog.show(childFragmentManager, "select")
    }

    private fun resetSelection() {
        selectedTicketId = -1
        selectAdapter.setList(emptyList())
        updateTimeHighlight(0)
    }

    /**
     * Any count above zero shows the selected icon and colour; zero or a negative count shows the
     * default look.
     */
    private fun updateTimeHighlight(num: Int) {
        val timeSelected = num > 0
        val timeImage: Drawable?

        if (timeSelected) {
            timeImage = AppCompatResources.getDrawable(
                requireContext(), R.drawable.ic_filter_selectd
            )
            requireView().findViewById<TextView>(R.id.tv_v_select_time).setTextColor(
                ColorUtils.getColor(R.color.blue_red)
            )
        } else {
            timeImage = AppCompatResources.getDrawable(
                requireContext(), R.drawable.ic_screen_up_hop_house
            )
            requireView().findViewById<TextView>(R.id.tv_v_select_time).setTextColor(
                ColorUtils.getColor(R.color.text_666666)
            )
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set from
        // its minimum size first.
        timeImage?.setBounds(0, 0, timeImage.minimumWidth, timeImage.minimumHeight)
        requireView().findViewById<TextView>(R.id.tv_v_select_time).let {
            it.setCompoundDrawables(
                timeImage, null, null, null
            )
        }
    }

    /**
     * Forwards to updateTimeHighlight unchanged.
     */
    private fun setTimeHighlight(num: Int) {
        updateTimeHighlight(num)
    }


    /**
     * Binds one ActivityListBean per row. Load-more support comes from LoadMoreModule, and the
     * observer drives it.
     */
    class VoucherAdapter :
        BaseQuickAdapter<ActivityListBean, BaseViewHolder>(R.layout.item_note_voucher), LoadMoreModule {

        override fun convert(holder: BaseViewHolder, item: ActivityListBean) {
            // Null title, rev_time or exp_time fall back to an empty string before formatting.
            holder.setText(R.id.tv_v_title_sn, item.title ?: "")
                .setText(
                    R.id.tv_v_desc_sn,
                    StringUtils.getString(R.string.text_ag_task_state_items_header, item.rev_time ?: "")
                ).setText(
                    R.id.tv_v_desc_tt,
                    StringUtils.getString(R.string.hint_ticket_order_time, item.exp_time ?: "")
                ).setText(R.id.tv_v_integer_sn, item.num.toString())
            // prizeratetype 105 and 112 each have their own label; every other value uses the
            // default label.
            holder.setText(R.id.tv_v_currency_sn, when (item.prizeratetype) {
                    105 -> {
                        StringUtils.getString(R.string.string_war_horse_title)
                    }
                    112 -> {
                        StringUtils.getString(R.string.string_red_bull_title_enhanced)
                    }
                    else -> {
                        StringUtils.getString(R.string.string_red_bull_title_original)
                    }
                }.toString()
            )
        }
    }

}
