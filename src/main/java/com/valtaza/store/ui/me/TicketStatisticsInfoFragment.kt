/*
 * Shows ticket counts for a chosen time range and an optional arg filter, loaded from MeViewModule
 * in two chained requests. refreshData fills the shared TKStatisticsReq and calls
 * loadTkTotalCount. The tkStatistics observer puts the total entry at index 0 of statList and then
 * asks for the remaining counts with a copy of the request. The tkStatisticsOther observer
 * replaces everything after index 0 with four more entries. The range comes from the sliding tabs
 * or from TicketSelectDetailsDialog, and the arg comes from the two filter buttons or the dialog;
 * the handlers change request, selectedArg, rangeIndex and the flags before they call refreshData.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import click.onClick
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTabNoAdapterLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.DialogTicketType
import com.valtaza.store.api.bean.DialogTimeSalt
import com.valtaza.store.api.bean.TKStatisticsOtherResp
import com.valtaza.store.api.bean.TKStatisticsReq
import com.valtaza.store.api.bean.TKStatisticsResp
import com.valtaza.store.api.bean.TicketBase
import com.valtaza.store.api.bean.TicketCheckingItem
import com.valtaza.store.api.bean.TicketDetailsBean
import com.valtaza.store.api.bean.TicketStOneBean
import com.valtaza.store.api.bean.getTimeSlot
import com.valtaza.store.ui.adapter.TicketDetailsViewAdapter
import com.valtaza.store.ui.adapter.TicketStaticsSelectOneAdapter
import com.valtaza.store.ui.me.dialog.TicketSelectDetailsDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.MeViewModule
import app.network.NetworkUtils2
import app.feature.orDefault
import app.feature.orZero
import com.flyco.tablayout.listener.OnTabSelectListener as TabSelectListener
import kotlin.LazyThreadSafetyMode

/**
 * 卡券统计：按时间段和券类型筛选，
 * 展示累计获得、可用卡券、累计使用、核销中、已过期的数量
 */

private const val TICKET_TYPE_TIME = 2
/**
 * Type value that marks arg chips in selectAdapter and in dialog lists; TICKET_TYPE_TIME (2) marks
 * time-range chips the same way.
 */
private const val TICKET_TYPE_ARG = 3
/**
 * Key under which showSelectDetailsDialog passes the integer 3 to the dialog.
 */
private const val TICKET_OUT_KEY = "ticket_out_key"
/**
 * Boolean argument read by readArguments; when it is absent the fragment behaves as if it were
 * false.
 */
private const val BRANCH_KEY = "branch_shop_key"

/**
 * Setup happens in initViews, which wires the views and sets the first time range; the first fetch
 * comes from loadData.
 */
class TicketStatisticsInfoFragment : BaseExtendFragment() {

    private lateinit var viewModel: MeViewModule
    private lateinit var selectAdapter: TicketDetailsViewAdapter
    private lateinit var statAdapter: TicketStaticsSelectOneAdapter

    /**
     * When true, refreshData and the second-stage request send branchSidValue as branch_sid;
     * otherwise branch_sid is null.
     */
    private var branchShop = false

    /**
     * Passed to statAdapter.setSelectable on every refresh; setTimeFlag sets it false for tab 1,
     * true for tabs 0, 2, 3 and 5, and leaves it unchanged for tab 4.
     */
    private var timeFilterOn = false

    /**
     * Set once the dialog confirms a time chip; the dismiss listener reads it to keep the custom
     * tab highlighted.
     */
    private var customTimeSet = false

    /**
     * Holds the two filter buttons so that updateSelectedViews can keep at most one of them
     * selected.
     */
    private val filterViews = ArrayList<TextView>()


    /**
     * -1 means no button arg; the buttons or filterTickets set 1000 or 1003, and refreshData
     * copies any positive value into request.arg.
     */
    private var selectedArg = -1

    /**
     * Single mutable request shared by every handler; it is also the parcelable handed to the
     * detail screens, so those screens see the current filters.
     */
    private val request = TKStatisticsReq()
    /**
     * After both responses arrive, index 0 holds the total entry and indexes 1 to 4 hold usable,
     * used, in-use and expired.
     */
    val statList = ArrayList<TicketStOneBean>()

    /**
     * Starts at 1, the same tab whose range initViews writes into the request.
     */
    private var tabPosition = 1
    /**
     * Both suffixes are appended to yyyy-MM-dd day strings, so a preset range covers whole days
     * from midnight to the last second.
     */
    private var startSuffix = " 00:00:00"
    private var endSuffix = " 23:59:59"

    /**
     * Positions 0 to 4; applyTimeRange treats position 4 as custom and opens the dialog, and size
     * - 1 (4) is passed to updateTabSelection.
     */
    private val tabTitles = arrayOf("昨日", "今日", "近7天", "近30天", "自定义")

    /**
     * 近7天、 昨日等的时间筛选内容
     */
    private var rangeIndex = 1


    /**
     * Reads the branch key on first access only; the NONE mode does no locking, and every access
     * comes from UI callbacks.
     */
    private val branchSidLazy = lazy(LazyThreadSafetyMode.NONE) { AppCache.accessor.getBranchShopKey() }

    private val branchSidValue: Int?
        get() = branchSidLazy.value


    override fun getLayoutId() = R.layout.store_activity_voucher

    /**
     * The view model is created before observeViewModel registers on it, and statAdapter is
     * created before setupViews attaches it to RV_Voucher_View.
     */
    override fun initViews(view: View) {
        super.initViews(view)

        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(MeViewModule::class.java)
        statAdapter = TicketStaticsSelectOneAdapter()

        readArguments()
        setupViews()
        observeViewModel()

        // Uses the same getTimeSlot(0) call as tab 1 in applyTimeRange, so the first load matches
        // the highlighted tab.
        request.apply {
            getTimeSlot(0, "yyyy-MM-dd").let {
                start_time = it.first + startSuffix
                end_time = it.second + endSuffix
            }
        }
    }

    private fun setupViews() {

        initSelectAdapter()
        initFilterButtons()
        initStatAdapter()

        requireView().run {
            // Pull-to-refresh reruns refreshData with whatever the request currently holds.
            findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).setOnRefreshListener { refreshData() }
            val backLayout = findViewById<FrameLayout>(R.id.mBackLayout)
            backLayout.onClick { findNavController().navigateUp() }
            findViewById<RecyclerView>(R.id.RV_iv_list).layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            findViewById<SlidingTabNoAdapterLayout>(R.id.data_select_table).apply {
                setViewTotal(tabTitles)
                // Highlights tabPosition (1) at start; the second argument is the last tab index.
                updateTabSelection(tabPosition, tabTitles.size - 1)
            }.setOnTabSelectListener(object : TabSelectListener {
                // Does the same work as onTabSelect but leaves tabPosition unchanged, so tapping
                // the custom tab again reopens the dialog and tapping a preset tab again
                // refetches.
                override fun onTabReselect(position: Int) {
                    resetTabSelection(position)
                    setTimeFlag(position)
                    applyTimeRange(position)
                }

                override fun onTabSelect(position: Int) {
                    tabPosition = position
                    resetTabSelection(position)
                    setTimeFlag(position)
                    applyTimeRange(position)
                }

            })
        }
    }

    /**
     * Each button toggles: tapping a selected button sets selectedArg to -1, and tapping an
     * unselected one sets 1000 or 1003 and deselects the other. For example, tapping tv_war_horse
     * while tv_red_bull is selected gives selectedArg 1003 and deselects tv_red_bull;
     * clearArgTickets then nulls request.arg, and refreshData writes 1003 back.
     */
    private fun initFilterButtons() {
        val tvRedBull = view?.findViewById<TextView>(R.id.tv_red_bull)
        val tvWarHorse = view?.findViewById<TextView>(R.id.tv_war_horse)
        filterViews.add(tvRedBull!!)
        filterViews.add(tvWarHorse!!)
        tvRedBull.onClick {
            if (view?.findViewById<TextView>(R.id.tv_red_bull)!!.isSelected) {
                view?.findViewById<TextView>(R.id.tv_red_bull)!!.isSelected = false
                selectedArg = -1
            } else {
                view?.findViewById<TextView>(R.id.tv_red_bull)!!.isSelected = true
                selectedArg = 1000
                updateSelectedViews(view?.findViewById<TextView>(R.id.tv_red_bull))
            }
            // Clears arg chips and request.arg so that the button is the only arg source before
            // refreshData rebuilds request.arg from selectedArg.
            clearArgTickets()
            refreshData()
        }
        tvWarHorse.onClick {
            if (view?.findViewById<TextView>(R.id.tv_war_horse)!!.isSelected) {
                view?.findViewById<TextView>(R.id.tv_war_horse)!!.isSelected = false
                selectedArg = -1
            } else {
                view?.findViewById<TextView>(R.id.tv_war_horse)!!.isSelected = true
                selectedArg = 1003
                updateSelectedViews(view?.findViewById<TextView>(R.id.tv_war_horse))
            }
            clearArgTickets()
            refreshData()
        }
    }

    private fun initSelectAdapter() {
        selectAdapter = TicketDetailsViewAdapter(R.layout.store_item_switchgoods)
        requireView().findViewById<RecyclerView>(R.id.RV_iv_list).adapter = selectAdapter
        requireView().findViewById<RecyclerView>(R.id.RV_iv_list).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // Tapping a chip child first resets the part of the request that the chip set, then
        // removes the chip and refetches.
        selectAdapter.setOnItemChildClickListener { adapter, _, position ->
            val ticket = adapter.data[position] as TicketBase
            // Reads the type before removeAt so the chip's data is still at this position.
            onTicketTypeChanged(ticket.type)
            adapter.removeAt(position)
            refreshData()
        }
    }

    /**
     * onSelect type 1 opens the account record screen and type 2 opens the overdue screen; any
     * other type does nothing.
     */
    private fun initStatAdapter() {
        requireView().findViewById<RecyclerView>(R.id.RV_Voucher_View).adapter = statAdapter
        statAdapter.setClickListener(object : TicketStaticsSelectOneAdapter.OnSelectListener {
            override fun onSelect(position: Int, type: Int) {
                when (type) {
                    1 -> {
                        request?.let {
                            val bundle = Bundle().apply {
                                // The destination receives the whole current request, including
                                // time range, arg and branch_sid.
                                putParcelable("Ticket_Details_Key", it)
                            }
                            findNavController().navigate(
                                R.id.action_mTicketStatistics2AccountRecord,
                                bundle
                            )
                        }
                    }
                    2 -> {
                        request?.let {
                            val bundle = Bundle().apply {
                                putParcelable("Ticket_Details_Key", it)
                            }
                            findNavController().navigate(R.id.mTicketStatistics2Overdue, bundle)
                        }
                    }
                }
            }
        })
    }

    private fun observeViewModel() {
        viewModel.tkStatistics.observe(viewLifecycleOwner, object : Observer<ResponWrap<TKStatisticsResp>?> {
            override fun onChanged(it: ResponWrap<TKStatisticsResp>?) {
                // Loading and the refresh animation stop before the emptiness check, so they end
                // even when the response carries nothing.
                loading?.hideLoading()
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                if (ObjectUtils.isEmpty(it)) return
                // A null data field skips the second stage entirely, leaving statList as
                // refreshData cleared it.
                it?.data?.let { resp ->
                    statList.clear()
                    // addTotalStat inserts at index 0, so the total stays first even if the other
                    // counts were added earlier.
                    addTotalStat(resp)
                    statAdapter.setList(statList)
                    // 其余统计不带时间范围
                    viewModel.loadTkOtherCount(
                        request.copy(null, null, branch_sid = if (branchShop) branchSidValue else null)
                    )
                }
            }
        })

        // Rebuilds only the four entries after the total.
        viewModel.tkStatisticsOther.observe(viewLifecycleOwner, object : Observer<ResponWrap<TKStatisticsOtherResp>?> {
            override fun onChanged(it: ResponWrap<TKStatisticsOtherResp>?) {

                if (ObjectUtils.isEmpty(it)) return

                it?.data?.let { resp ->
                    if (statList.size > 1) statList.subList(1, statList.size).clear()
                    addOtherStats(resp)
                    statAdapter.setList(statList)
                }
            }

        })


    }

    /**
     * Sums every fetched count, with null parts counting as 0. For example, exc_num 5, exc_jl 2,
     * exc_dhq 1, dis_num 3 and act_num 4 give 15; the last argument is 1, while the other entries
     * use 0.
     */
    private fun addTotalStat(total: TKStatisticsResp?) {
        val exchFetched = total?.exc?.run { exc_num + exc_jl + exc_dhq } ?: 0
        val discFetched = total?.dis?.dis_num ?: 0
        val actFetched = total?.act?.act_num ?: 0
        statList.add(
            0, TicketStOneBean(
                "累计获得", exchFetched + discFetched + actFetched, buildCheckingItems(total), 1
            )
        )
    }


    /**
     * The add order fixes the positions: usable 1, used 2, inuse 3, expired 4.
     */
    private fun addOtherStats(other: TKStatisticsOtherResp) {
        statList.add(buildStatItem("可用卡券", other.usable))

        statList.add(buildStatItem("累计使用", other.used))
        statList.add(buildStatItem("核销中", other.inuse))
        statList.add(buildStatItem("已过期", other.expired))

    }

    /**
     * Uses the same sum as addTotalStat, with null parts counting as 0, and 0 as the last
     * argument.
     */
    private fun buildStatItem(title: String, resp: TKStatisticsResp?): TicketStOneBean =
        TicketStOneBean(
            title,
            (resp?.exc?.run { exc_num + exc_jl + exc_dhq } ?: 0) + (resp?.dis?.dis_num
                ?: 0) + (resp?.act?.act_num ?: 0),
            buildCheckingItems(resp),
            0
        )


    /**
     * Builds three rows: exchange, discount and activity. The exchange row's total and details
     * depend on request.arg. For example, with exc_num 10, exc_zmp 4, exc_jl 2 and exc_dhq 3 the
     * sum is 15. With arg 1003 the total is 12 and the details are 6, 2 and 4. With another
     * positive arg the total is 11 and the details are 6, 2 and 3. With no arg the total is 15 and
     * the details are 6, 2, 4 and 3.
     */
    private fun buildCheckingItems(resp: TKStatisticsResp?): List<TicketCheckingItem> {
        val exchFetched = resp?.exc?.run { this.exc_num + this.exc_jl + this.exc_dhq } ?: 0
        val discFetched = resp?.dis?.dis_num ?: 0
        val actFetched = resp?.act?.act_num ?: 0

        // Reads request.arg, not selectedArg; both null and -1 mean no arg here.
        val selArg = request.arg.orDefault(-1)
        // The first detail excludes exc_zmp because exc_zmp gets its own detail line in the
        // branches below.
        val exchangeNum = (resp?.exc?.run { this.exc_num } ?: 0) - (resp?.exc?.exc_zmp).orZero()
        val exchangeDetails = arrayListOf(
            TicketDetailsBean("拉环换购券", exchangeNum),
            TicketDetailsBean("拉环奖励券", resp?.exc?.run { this.exc_jl } ?: 0)
        )

        val items = ArrayList<TicketCheckingItem>()
        if (selArg != -1) {
            when (selArg) {
                1003, 1004, 1005, 1013 -> {

                    // The product-exchange count is left out of this total because its detail row
                    // is not added for these arg values.
                    val total = exchFetched - (resp?.exc?.exc_dhq).orZero()
                    exchangeDetails.add(
                        TicketDetailsBean(
                            "瓶盖换购券", resp?.exc?.run { this.exc_zmp } ?: 0
                        )
                    )
                    items.add(TicketCheckingItem("换购券", "张", total, exchangeDetails, 0))
                }
                else -> {
                    // The cap count is left out because only the product-exchange detail is added
                    // in this branch.
                    val total = exchFetched - (resp?.exc?.exc_zmp).orZero()
                    exchangeDetails.add(
                        TicketDetailsBean(
                            "产品兑换券", resp?.exc?.run { this.exc_dhq } ?: 0
                        )
                    )
                    items.add(TicketCheckingItem("换购券", "张", total, exchangeDetails, 0))
                }
            }
        } else {
            exchangeDetails.add(
                TicketDetailsBean(
                    "瓶盖换购券", resp?.exc?.run { this.exc_zmp } ?: 0
                )
            )
            exchangeDetails.add(
                TicketDetailsBean(
                    "产品兑换券", resp?.exc?.run { this.exc_dhq } ?: 0
                )
            )
            items.add(TicketCheckingItem("换购券", "张", exchFetched, exchangeDetails, 0))
        }

        // Discount and activity rows have no detail lists; the last values 0, 1 and 2 tell the
        // three rows apart.
        items.add(TicketCheckingItem("折扣券", "张", discFetched, emptyList(), 1))
        items.add(TicketCheckingItem("活动券", "张", actFetched, emptyList(), 2))
        return items
    }

    /**
     * Offline, this shows a toast and returns before anything changes, so no loading indicator or
     * request is started.
     */
    private fun refreshData() {
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.error_network)
            return
        }

        statAdapter.setSelectable(timeFilterOn)
        request.branch_sid = if (branchShop) branchSidValue else null
        // A button arg wins; otherwise a positive arg set by the dialog is kept, and anything else
        // becomes null. For example, -1 left by filterTickets becomes null.
        request.arg =
            if (selectedArg > 0) selectedArg else if ((request.arg ?: 0) > 0) request.arg else null

        // Cleared before the request so the list starts empty; each observer also drops the earlier
        // entries it replaces before adding its own.
        statList.clear()

        loading?.showLoading()
        // Starts the chain; the tkStatistics observer then fires the second request.
        viewModel.loadTkTotalCount(request)
    }


    /**
     * Passes the current chips, plus the selected button as an arg chip, to the dialog. On
     * confirm, filterTickets updates the buttons and chips and applyDialogSelectionList updates
     * the request and refetches.
     */
    private fun showSelectDetailsDialog() {
        val dialog = TicketSelectDetailsDialog()
        val args = Bundle().apply {
            val data = selectAdapter.data
            val ticketBaseList = ArrayList<TicketBase>().apply {
                addAll(data)
            }
            val voucherList = buildVoucherList(ticketBaseList)
            //已选择
            putParcelableArrayList("voucher_data", voucherList)
            putInt(TICKET_OUT_KEY, 3)
        }
        dialog.arguments = args
        dialog.setOnConfirmListener { list ->
            val shownTickets = filterTickets(list)
            selectAdapter.setList(shownTickets)
            applyDialogSelectionList(list)
        }
        // A custom range that was committed keeps tab 4 highlighted; otherwise the highlight
        // returns to the last preset tab, because opening the dialog did not change the range.
        dialog.setOnDismissListener { type ->
            if (type == 2) {
                if (customTimeSet) {
                    updateTabUi(4)
                    rangeIndex = 1
                } else {
                    updateTabUi(rangeIndex)
                }
            } else {
                updateTabUi(rangeIndex)
            }

        }
        dialog.show(childFragmentManager, "select")
    }


    /**
     * Any preset tab replaces a custom range, so its time chips are removed; tab 4 keeps them
     * until the dialog decides.
     */
    private fun resetTabSelection(position: Int) {
        if (position != 4) {
            clearTimeSaltTickets()
        }
    }

    private fun clearTimeSaltTickets() {
        // Iterates a snapshot copy so that remove does not change the list being looped over.
        for (ticket in selectAdapter.data.toTypedArray()) {
            if (ticket.type == TICKET_TYPE_TIME) {
                selectAdapter.remove(ticket)
            }
        }
    }

    /**
     * Removes arg chips and clears request.arg; callers then rely on refreshData to restore a
     * button arg from selectedArg.
     */
    private fun clearArgTickets() {
        for (ticket in selectAdapter.data.toTypedArray()) {
            if (ticket.type == TICKET_TYPE_ARG) {
                selectAdapter.remove(ticket)
            }
        }
        request?.arg = null
    }

    /**
     * An empty view deselects both buttons and returns without touching chips; otherwise it
     * selects the given button, deselects the other and drops arg chips.
     */
    private fun updateSelectedViews(selectedView: View?) {
        if (ObjectUtils.isEmpty(selectedView)) {
            filterViews.forEach {
                it.isSelected = false
            }
            return
        }
        filterViews.forEach {
            if (it == selectedView) {
                selectedView?.isSelected = true
            } else {
                it.isSelected = false
            }
        }
        clearArgTickets()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    private fun readArguments() {
        // Missing arguments fall back to false.
        branchShop = arguments?.getBoolean(BRANCH_KEY, false) ?: false
    }

    /**
     * Position 5 appears only from applyDialogSelectionList and lands in the else branch, turning
     * the flag on for a custom range.
     */
    private fun setTimeFlag(position: Int) {
        when (position) {
            1 -> {
                timeFilterOn = false
            }
            4 -> {
            }
            else -> {
                timeFilterOn = true
            }
        }
    }

    /**
     * Maps tabs to getTimeSlot offsets: 0 to -1, 1 to 0, 2 to -6, 3 to -29. Tab 4 opens the dialog
     * and leaves the request and rangeIndex untouched.
     */
    private fun applyTimeRange(position: Int) {
        var startDate = ""
        var endDate = ""
        if (position == 0) {
            getTimeSlot(-1, "yyyy-MM-dd").let {
                startDate = it.first
                // Both ends use the first value, so yesterday is a single-day range.
                endDate = it.first
            }

        } else if (position == 1) {
            getTimeSlot(0, "yyyy-MM-dd").let {
                startDate = it.first
                endDate = it.second
            }
        } else if (position == 2) {
            getTimeSlot(-6, "yyyy-MM-dd").let {
                startDate = it.first
                endDate = it.second
            }
        } else if (position == 3) {
            getTimeSlot(-29, "yyyy-MM-dd").let {
                startDate = it.first
                endDate = it.second
            }
        }
        if (position == 4) {
            showSelectDetailsDialog()
        } else {
            // Remembers the last preset tab so the dialog's dismiss listener can restore its
            // highlight.
            rangeIndex = position
            request.start_time = startDate + startSuffix
            request.end_time = endDate + endSuffix
            refreshData()
        }
    }

    /**
     * 过滤掉顶部按钮对应的券类型，并同步按钮的选中状态
     */

    private fun filterTickets(dialogSelList: List<TicketBase>): List<TicketBase> {

        val baseList = ArrayList<TicketBase>()

        // An empty confirmation clears the button arg; the check after the loop then deselects
        // both buttons.
        if (dialogSelList.isEmpty()) {
            selectedArg = -1
        }
        for (base in dialogSelList) {
            if (base.type == TICKET_TYPE_ARG) {
                val dT = base as DialogTicketType
                // Args 1000 and 1003 are taken off the chip list and shown as the matching button;
                // any other arg stays as a chip and deselects the buttons.
                when (dT.arg) {
                    1000 -> {
                        selectedArg = dT.arg
                        updateSelectedViews(view?.findViewById<TextView>(R.id.tv_red_bull))
                    }
                    1003 -> {
                        selectedArg = dT.arg
                        updateSelectedViews(view?.findViewById<TextView>(R.id.tv_war_horse))

                    }

                    else -> {
                        //其他优惠券
                        selectedArg = -1
                        updateSelectedViews(null)
                        baseList.add(base)
                    }
                }
            } else {
                baseList.add(base)
            }
        }
        // With no button arg, request.arg becomes -1. For example, a confirmed arg 1004 chip then
        // sets request.arg to 1004 in applyDialogSelectionList, which refreshData keeps as
        // positive.
        if (selectedArg <= 0) {
            updateSelectedViews(null)
            request.arg = -1
        }
        return baseList
    }

    /**
     * Writes the confirmed chips into the request: time values are used as given, without
     * suffixes, and empty values become null. If several time chips are present, the last one
     * wins.
     */
    private fun applyDialogSelectionList(dialogSelList: List<TicketBase>) {
        var startTime = ""
        var endTime = ""
        for (base in dialogSelList) {
            when (base.type) {
                TICKET_TYPE_TIME -> {
                    val dT = base as DialogTimeSalt
                    startTime = dT.startTime ?: ""
                    endTime = dT.endTime ?: ""
                    setTimeFlag(5)
                    //自定义
                    customTimeSet = true
                    request?.apply {
                        start_time = if (startTime.isEmpty()) null else startTime
                        end_time = if (endTime.isEmpty()) null else endTime
                    }
                }

                TICKET_TYPE_ARG -> {
                    request?.arg = (base as DialogTicketType).arg
                }
            }
        }
        // customTimeSet persists from earlier confirms, so a confirmation with no time chip or
        // with a missing end also lands here and falls back to today's range on tab 1.
        if (customTimeSet && (startTime.isEmpty() || endTime.isEmpty())) {
            setTimeFlag(1)
            resetTabSelection(1)
            customTimeSet = false
            rangeIndex = 1
            updateTabUi(1)
            request?.apply {
                getTimeSlot(0, "yyyy-MM-dd").let {
                    start_time = it.first + startSuffix
                    end_time = it.second + endSuffix
                }
            }

        }
        // Runs even when nothing changed, so every confirmation refetches.
        refreshData()
    }

    //已存在数据，优惠券弹框
    private fun buildVoucherList(dataList: ArrayList<TicketBase>): ArrayList<TicketBase> {
        // When a button is selected, existing arg chips are dropped and the button's arg is added
        // as one chip, so the dialog sees at most one arg from the buttons. For example,
        // selectedArg 1003 with no chips yields just that chip.
        val arrayList = ArrayList<TicketBase>()
        val argT = DialogTicketType(tempStr = "", arg = selectedArg)
        if (dataList.isEmpty() && selectedArg > 0) {
            arrayList.add(argT)
            return arrayList
        }
        for (item in dataList) {
            if (item.type == TICKET_TYPE_ARG) {
                if (selectedArg <= 0) {
                    arrayList.add(item)
                }
            } else {
                arrayList.add(item)
            }
        }
        if (selectedArg > 0) {
            arrayList.add(argT)
        }
        return arrayList
    }

    /**
     * Removing an arg chip sets arg to -1, which refreshData turns into null unless a button arg
     * is set. Removing a time chip restores today's range on tab 1 and turns the time flag off.
     */
    private fun onTicketTypeChanged(type: Int) {
        when (type) {
            TICKET_TYPE_ARG -> {//优惠券
                request?.let {
                    it.arg = -1
                }
            }
            TICKET_TYPE_TIME -> {//时间
                setTimeFlag(1)
                rangeIndex = 1
                updateTabUi(1)
                request?.let {
                    getTimeSlot(0, "yyyy-MM-dd").let { date ->
                        it.start_time = date.first + startSuffix
                        it.end_time = date.second + endSuffix
                        timeFilterOn = false
                    }

                }
            }

        }
    }

    override fun loadData() {
        super.loadData()
        // First fetch; it relies on initViews having already written the start and end times.
        refreshData()
    }

    /**
     * Moves only the highlight; the request and rangeIndex are left as they are.
     */
    private fun updateTabUi(position: Int) {
        requireView().findViewById<SlidingTabNoAdapterLayout>(R.id.data_select_table).updateTabSelection(position, tabTitles.size - 1)
    }

}
