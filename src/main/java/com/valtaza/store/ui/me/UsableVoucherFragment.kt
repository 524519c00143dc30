/*
 * Shows a paged, pull-to-refresh list of usable vouchers with optional time-range and ticket-type
 * filters, plus summary counts taken from the "exchange_ticket" LiveDataBus entry. initViews wires
 * the adapters, click listeners and observers, and loadData requests the first page. When the
 * filter dialog is confirmed, its choices become chips in the horizontal select list.
 * onTicketsChosen turns those chips into startTime, endTime and selectedTypeArg and reloads.
 * loadVouchers sends the current page and filters to MeViewModule, and the cardList observer fills
 * the adapter and stores the server's next page number, which later load-more requests read back
 * from the shared page field.
 */
package com.valtaza.store.ui.me

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import click.clickWithCallback
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.api.bean.DialogTicketType
import com.valtaza.store.api.bean.DialogTimeAfter
import com.valtaza.store.api.bean.DialogTimeSalt
import com.valtaza.store.api.bean.ItemVoucherBean
import com.valtaza.store.api.bean.TicketBase
import com.valtaza.store.api.bean.TicketSelectSkuResp
import com.valtaza.store.api.bean.TicketSetBean
import com.valtaza.store.ui.adapter.TicketDetailsViewAdapter
import com.valtaza.store.ui.adapter.UsableVoucherAdapter
import com.valtaza.store.ui.dialog.CheckOverTimeDialog
import com.valtaza.store.ui.me.dialog.TicketSelectDetailsDialog
import com.valtaza.store.ui.me.dialog.VoucherDetailsDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.AnnouncementDialog
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.TextFormatter.buildEmptyView
import app.feature.formatLiveNumberInt
import app.feature.orDefault
import kotlinx.android.synthetic.main.fragment_usable_voucher.*
import app.network.NetworkUtils2
import kotlin.LazyThreadSafetyMode

/**
 * @Description: 可用券
 */

class UsableVoucherFragment : BaseExtendFragment() {

    private lateinit var viewModel: MeViewModule

    private lateinit var adapter: UsableVoucherAdapter

    /**
     * Page number sent with the next request; the cardList observer overwrites it with the
     * response's next value, and loadVouchers resets it to 1 for a fresh load.
     */
    private var page = 1

    /**
     * Bounds of the chosen time filter; null means no bound, and if either one is null the time
     * label shows the all-time text.
     */
    private var startTime: String? = null

    private var endTime: String? = null

    private var autoLoad = true

    //是否展示了过期弹窗
    private var overTimeShown = false

    /**
     * Holds the chosen filter chips shown in RV_select_data_view; its data is the source that
     * onTicketsChosen reads after a chip is removed.
     */
    private lateinit var selectAdapter: TicketDetailsViewAdapter

    /**
     * Ticket-type filter from a type-3 chip; -1 or any value of 0 or below is not sent to the
     * server.
     */
    private var selectedTypeArg: Int = -1

    /**
     * Read from the "branch_shop_key" argument; when true, requests are scoped by shopId.
     */
    private var branchShop: Boolean = false

    /**
     * Read from AppCache once on first access and then kept; NONE skips locking, so it is meant to
     * be touched only from the UI thread.
     */
    private val shopId by lazy(LazyThreadSafetyMode.NONE) { AppCache.getShopId() }

    override fun getLayoutId(): Int = R.layout.fragment_usable_voucher

    override fun onResume() {
        super.onResume()
        // Clears the shared clear event, then redraws the counts from the bus value already
        // stored, because the observer alone may not have fired yet on return to this page.
        sharedViewModel?.clearEvent()?.value = 0
        refreshCounts()
    }

    override fun initViews(view: View) {
        viewModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        ).get(MeViewModule::class.java)
        adapter = UsableVoucherAdapter()
        // Listeners and the bus observer are bound here, so the synthetic views must already be
        // inflated before initViews runs.
        loadArguments()
        // 已选券列表
        setupVoucherList()
        // 可用券列表
        observeCardList()
    }

    override fun loadData() {
        // 可用券列表
        loadVouchers(1, startTime, endTime)
    }

    private fun resetSelection() {
        // Returns every filter to its unfiltered state (-1, null, null) and drops the chips,
        // without starting a request itself.
        selectedTypeArg = -1
        startTime = null
        endTime = null
        selectAdapter.setList(emptyList())
        updateSelectTimeStyle(0)
    }

    /**
     * 读取页面参数
     */
    private fun loadArguments() {
        arguments?.let {
            branchShop = it.getBoolean("branch_shop_key", false)
        }
        bindClickListeners()
        observeExchangeTicket()
    }

    /**
     * Uses the same mapping as observeExchangeTicket: the reward count is the jl and jf unused
     * counts added together (for example 2 + 3 shows 5), and the checking count comes from
     * inuse.exc.exc_hn, with 0 when any part is missing.
     */
    private fun refreshCounts() {
        LiveDataBus.getValue(
            "exchange_ticket", CountCardBean::class.java
        )?.let {
            tv_v_use.text = formatLiveNumberInt(it.exc_hn_unused.toString())
            tv_change_ticket_num.text = formatLiveNumberInt((it.exc_hn_hgq?.unused ?: 0).toString())
            val inuse = it.inuse?.exc?.exc_hn ?: 0
            tv_using_ticket_num.text = formatLiveNumberInt(
                (it.exc_hn_jl?.unused.orDefault() + it.exc_hn_jf?.unused.orDefault()).toString()
            )
            tv_used_ticket_num.text = formatLiveNumberInt((it.exc_hn_dhq?.unused ?: 0).toString())
            tv_checking_num.text = formatLiveNumberInt(inuse.toString())
        }
    }

    /**
     * Later chips overwrite earlier ones, and types 1 and 2 both set the time range, so the last
     * time chip wins. For example, [time range "a"-"b", type arg 3] gives startTime "a", endTime
     * "b", selectedTypeArg 3. An empty list clears all filters and reloads page 1.
     */
    private fun onTicketsChosen(list: List<TicketBase>) {
        var start = ""
        var end: String? = ""
        var arg = -1
        list.forEach {
            when (it.type) {
                1 -> {
                    // The cast relies on each type code matching its subclass; a mismatch throws
                    // ClassCastException.
                    it as DialogTimeAfter
                    start = it.startTime.orEmpty()
                    end = it.endTime ?: ""
                }
                2 -> {
                    it as DialogTimeSalt
                    // 时间段
                    start = it.startTime.orEmpty()
                    end = it.endTime ?: ""
                }
                3 -> {
                    it as DialogTicketType
                    arg = it.arg
                }
            }
        }
        // Empty strings become null so that loadVouchers treats them as no bound.
        startTime = start.takeIf { s -> s.isNotEmpty() }
        endTime = end?.takeIf { s -> s.isNotEmpty() }
        selectedTypeArg = arg
        loadVouchers(1, startTime, endTime)
    }

    private fun observeCardList() {
        viewModel.cardList.observe(
            this
        ) {
            // An empty or null list on page 1 hides the total and clears the rows; on a later page
            // it only marks the end of the list.
            loading?.hide()
            // 可用券列表,可用券数
            if (it?.list.isNullOrEmpty()) {
                SL_voucher_layout.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (page != 1) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    LL_total_num_1.visibility = View.GONE
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return@observe
            } else if (it != null) {
                SL_voucher_layout.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                // The expiry reminder appears at most once per fragment instance, and only when
                // pop is above 0.
                if (!overTimeShown && it.pop != null && (it.pop ?: 0) > 0) {
                    // 过期提醒
                    showOverTimeDialog()
                    overTimeShown = true
                }
                if (it.total > 0) {
                    LL_total_num_1.visibility = View.VISIBLE
                    tv_total_num_1.text = formatLiveNumberInt(it.total.toString())
                } else {
                    LL_total_num_1.visibility = View.VISIBLE
                    tv_total_num_1.text = formatLiveNumberInt(it.total.toString())
                }
                it.list?.apply {
                    if (page == 1) {
                        adapter.setList(this)
                    } else {
                        adapter.addData(this)
                    }
                    // A page of fewer than 10 items is taken as the last page, so load more stops.
                    // Exactly 10 keeps it enabled.
                    if (this.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            // Reached only when the response is non-null or has a null list; this stores the
            // server's next page for loadMore.
            page = it.next
        }
    }

    private fun observeExchangeTicket() {
        // Redraws the summary counters each time the shared count bean is posted.
        LiveDataBus.observe(
            this, "exchange_ticket", CountCardBean::class.java
        ) {
            tv_v_use.text = formatLiveNumberInt(it.exc_hn_unused.toString())
            tv_change_ticket_num.text = formatLiveNumberInt((it.exc_hn_hgq?.unused ?: 0).toString())
            val inuse = it.inuse?.exc?.exc_hn ?: 0
            tv_using_ticket_num.text = formatLiveNumberInt(
                (it.exc_hn_jl?.unused.orDefault() + it.exc_hn_jf?.unused.orDefault()).toString()
            )
            tv_used_ticket_num.text = formatLiveNumberInt((it.exc_hn_dhq?.unused ?: 0).toString())
            tv_checking_num.text = formatLiveNumberInt(inuse.toString())
        }
    }

    private fun bindClickListeners() {
        tv_v_select_rules.clickWithCallback {
            // 注意规则
            AnnouncementDialog().show(
                parentFragmentManager, "announcement"
            )
        }
        tv_v_select_time.clickWithCallback {
            // 使用时间
            showTicketSelectDialog()
        }
        // Builds four detail rows (total, then the hgq, jl and dhq groups) from the current bus
        // value. The last column is unused plus used, for example 3 unused and 5 used gives 8.
        // Nothing opens if the bus has no value yet.
        tv_house_details.clickWithCallback {
            // 房券明细
            LiveDataBus.getValue(
                "exchange_ticket", CountCardBean::class.java
            )?.let { count ->
                val list = ArrayList<ItemVoucherBean>()
                val totalRow = ItemVoucherBean(
                    "合计",
                    count.exc_hn_unused,
                    count.exc_hn_used,
                    count.exc_hn_unused_expire,
                    count.exc_hn_unused + count.exc_hn_used,
                )
                list.add(totalRow)
                val redemptionRow = ItemVoucherBean(
                    StringUtils.getString(R.string.string_redemption_coupon),
                    count.exc_hn_hgq?.unused ?: 0,
                    count.exc_hn_hgq?.used ?: 0,
                    count.exc_hn_hgq?.unused_expire ?: 0,
                    (count.exc_hn_hgq?.unused ?: 0) + (count.exc_hn_hgq?.used ?: 0),
                )
                list.add(redemptionRow)
                val rewardRow = ItemVoucherBean(
                    StringUtils.getString(R.string.coupon_exchange_horse_info),
                    count.exc_hn_jl?.unused ?: 0,
                    count.exc_hn_jl?.used ?: 0,
                    count.exc_hn_jl?.unused_expire ?: 0,
                    (count.exc_hn_jl?.unused ?: 0) + (count.exc_hn_jl?.used ?: 0),
                )
                list.add(rewardRow)
                val exchangeRow = ItemVoucherBean(
                    StringUtils.getString(R.string.string_six_exchange_ticket),
                    count.exc_hn_dhq?.unused ?: 0,
                    count.exc_hn_dhq?.used ?: 0,
                    count.exc_hn_dhq?.unused_expire ?: 0,
                    (count.exc_hn_dhq?.unused ?: 0) + (count.exc_hn_dhq?.used ?: 0),
                )
                list.add(exchangeRow)
                VoucherDetailsDialog().apply {
                    arguments = Bundle().apply {
                        putParcelableArrayList("voucher_list", list)
                    }
                }.show(childFragmentManager, "details")
            }
        }
    }

    private fun setupSelectAdapter() {
        selectAdapter = TicketDetailsViewAdapter(R.layout.item_select_dialog)
        RV_select_data_view.adapter = selectAdapter
        // Chips are laid out horizontally in one row.
        RV_select_data_view.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        selectAdapter.setOnItemChildClickListener { adapter, view, position ->
            onSelectChildClick(adapter, view, position)
        }
    }

    private fun onSelectChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The size is checked before removal, so a size of 1 means the last chip is being removed,
        // and the time button goes back to its default style.
        if (adapter.data.size <= 1) {
            updateSelectCount(0)
        }
        adapter.removeAt(position)
        // Reapplies the remaining chips as filters and reloads page 1.
        onTicketsChosen(selectAdapter.data)
    }

    private fun setupVoucherList() {
        setupSelectAdapter()
        RV_Voucher_View.adapter = adapter
        SL_voucher_layout.setOnRefreshListener {
            // 下拉刷新
            refresh()
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadMore()
        }
    }

    private fun refresh() {
        // Load more is disabled while refreshing so the two requests cannot overlap; the cardList
        // observer turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        resetSelection()
        // Runs with defaults, so the request is page 1 with no time bounds, and selectedTypeArg
        // has already been reset to -1.
        loadVouchers()
        sharedViewModel?.timeSelectEvent()?.value = 0
        tv_v_select_time.text = StringUtils.getString(R.string.all_time)
    }

    private fun loadMore() {
        // page already holds the next value from the previous response; for example, after a first
        // response with next 2, this requests page 2.
        loadVouchers(page, startTime, endTime)
    }

    /**
     * 网络请求
     */
    private fun loadVouchers(next: Int = 1, start: String? = null, end: String? = null) {
        // When offline, the list shows an empty view whose retry reloads page 1 with no time
        // bounds, and no request is sent.
        if (!NetworkUtils2.isConnected()) {
            SL_voucher_layout?.finishRefresh()
            //自定义空布局显示
            adapter.setEmptyView(
                buildEmptyView(RV_Voucher_View, this) { loadVouchers() }
            )
            ToastUtils.showLong(R.string.net_error)
            return
        }
        adapter.setEmptyView(R.layout.loading_status)
        // The loading dialog is shown only when the pull-to-refresh header is not already
        // spinning, so there is a single progress indicator.
        if (SL_voucher_layout?.isRefreshing == false) {
            loading?.show()
        }
        // Only next == 1 matters: any other value is ignored and the stored page is sent instead.
        if (next == 1) {
            page = 1
        }
        if (start == null || end == null) {
            tv_v_select_time?.text = StringUtils.getString(R.string.all_time)
        }
        viewModel.loadCardList(
            next = page,
            checkStatus = 0,
            start_time = start,
            end_time = end,
            exc_arg = selectedTypeArg.takeIf { it > 0 },
            bUID = if (branchShop) {
                shopId
            } else null
        )
    }

    /**
     * A single untitled group holding three ticket types with values 1 to 3, passed to the filter
     * dialog as its choices.
     */
    private fun buildTicketSelectList(): ArrayList<TicketSelectSkuResp> {
        val list = ArrayList<TicketSelectSkuResp>()
        val ticketTypes = TicketSelectSkuResp("", arrayListOf(
            TicketSetBean("换购券", 1),
            TicketSetBean("奖励券", 2),
            TicketSetBean("产品兑换券", 3),
        ))
        list.add(ticketTypes)
        return list
    }

    private fun showTicketSelectDialog() {
        TicketSelectDetailsDialog().apply {
            arguments = Bundle().apply {
                // Passes a copy of the current chips so the dialog opens with them already chosen.
                val data = selectAdapter.data
                val list = ArrayList<TicketBase>()
                list.addAll(data)
                putParcelableArrayList("voucher_data", list)
                putInt("ticket_out_key", 1)
                putParcelableArrayList("ticket_product_key", buildTicketSelectList())
            }
            setOnConfirmListener { lit ->
                updateSelectCount(lit.size)
                selectAdapter.setList(lit)
                onTicketsChosen(lit)
            }
        }.show(childFragmentManager, "select")
    }

    private fun updateSelectTimeStyle(num: Int) {
        val drawable: Drawable?
        if (num > 0) {
            drawable = AppCompatResources.getDrawable(requireContext(), R.drawable.bg_blue_frame)
            tv_v_select_time.setTextColor(ColorUtils.getColor(R.color.color_0A4ED7))
        } else {
            drawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_time_select)
            tv_v_select_time.setTextColor(ColorUtils.getColor(R.color.color_333333))
        }
        // setCompoundDrawables uses the bounds as given, so without setBounds the icon would have
        // zero size and not show.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_v_select_time.setCompoundDrawables(drawable, null, null, null)
    }

    private fun showOverTimeDialog() {
        val dialog = CheckOverTimeDialog()
        // Confirming opens the rules destination with a notice page address and a title.
        dialog.setConfirmListener {
            val bundle = Bundle().apply {
                putString(
                    "protocol_url",
                    "https://file.example/public/img/2023/05/hxnotice27.html"
                )
                putString("title", "促销活动通知")
            }
            findNavController().navigate(R.id.action_ticket_hexiao_rules2, bundle)
        }
        dialog.show(
            childFragmentManager, "overTime"
        )
    }

    /**
     * Passes through to updateSelectTimeStyle: a count above 0 gives the framed blue style, and 0
     * gives the default clock icon.
     */
    private fun updateSelectCount(num: Int) {
        updateSelectTimeStyle(num)
    }

}
