/*
 * Shows a paged list of redemption-voucher logs, with summary counts, a rules dialog, a per-kind
 * details dialog and a filter dialog. Counts come from the stored "exchange_ticket" value on
 * LiveDataBus, both when a new value is posted and again on each resume. Filter chips picked in
 * TicketSelectDetailsDialog are held in selectAdapter. applyTicketFilter turns them into
 * startTime, endTime and selectedIndex, and loadVouchers copies those and page into one reused
 * ExcLogRequestParameter for viewModel.loadExcLog. Results arrive through cardListThird, where
 * observeVouchers fills the list, drives load-more and stores the next page number from the
 * response.
 */
package com.valtaza.store.ui.me

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feature.TextFormatter
import app.network.ImageLoader
import app.network.NetworkUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.CardListItemBean
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.api.bean.DialogTicketType
import com.valtaza.store.api.bean.DialogTimeAfter
import com.valtaza.store.api.bean.DialogTimeSalt
import com.valtaza.store.api.bean.ExcLogRequestParameter
import com.valtaza.store.api.bean.ItemVoucherBean
import com.valtaza.store.api.bean.TicketBase
import com.valtaza.store.api.bean.TicketSelectSkuResp
import com.valtaza.store.api.bean.TicketSetBean
import com.valtaza.store.ui.adapter.TicketDetailsViewAdapter
import com.valtaza.store.ui.me.dialog.TicketSelectDetailsDialog
import com.valtaza.store.ui.me.dialog.VoucherDetailsDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.AnnouncementDialog
import com.valtaza.store.viewmodel.MeViewModule
import click.click

/**
 * Every helper finds its views through requireView, so none of them may run before the layout
 * exists or after it is destroyed.
 */
class UsableHorseVoucherFragment : BaseExtendFragment() {

    private lateinit var viewModel: MeViewModule
    private lateinit var adapter: UsableHorseVoucherAdapter

    /**
     * Page number sent as next. It is reset to 1 when a load asks for page 1, and otherwise
     * replaced by the next value of each non-empty response.
     */
    private var page = 1
    /**
     * Time range taken from the current chips, null when there is none. It is also passed on
     * load-more, so later pages keep the same range.
     */
    private var startTime:String? = null
    private var endTime:String? = null
    private var enableLoadMore:Boolean = true

    /**
     * Created on the first load and then changed in place for every later request, so fields that
     * loadVouchers never reassigns keep their first values.
     */
    private var requestParameter : ExcLogRequestParameter? = null

    private lateinit var selectAdapter: TicketDetailsViewAdapter
    private var isBranchShop: Boolean = false

    /**
     * Ticket kind from the last type-3 chip. -1 means there is no kind chip, and only values above
     * 0 are sent.
     */
    private var selectedIndex: Int = -1

    /**
     * Read once on first access and cached for the life of this fragment instance. It is sent only
     * when isBranchShop is true.
     */
    private val branchShopId: Int? by lazy(LazyThreadSafetyMode.NONE) { AppCache.accessor.getBranchShopKey() }

    override fun getLayoutId(): Int {
        return R.layout.fragment_using_voucher
    }
    /**
     * Order matters: adapter must exist before setupVoucherList binds it, and setupVoucherList
     * creates selectAdapter, which clearSelection and the filter dialog use later.
     */
    override fun initViews(view: View) {
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[MeViewModule::class.java]
        adapter = UsableHorseVoucherAdapter()
        readArguments()
        setupVoucherList()
        observeVouchers()
    }

    /**
     * Writes 0 to the shared reset event and re-reads the stored counts, so the header matches the
     * latest value even when no new bus event arrives.
     */
    override fun onResume() {
        super.onResume()
        sharedViewModel?.resetEvent?.value = 0
        refreshCounts()
    }

    /**
     * Initial load: page 1 with whatever time range is currently set, which is null at first.
     */
    override fun loadData() {
        loadVouchers(next = 1, start = startTime, end = endTime)
    }

    /**
     * The branch_shop_key flag is false when arguments are missing. It decides whether branch_sid
     * is sent.
     */
    private fun readArguments() {
        isBranchShop = arguments?.getBoolean("branch_shop_key", false) ?: false
        setupViews()
        observeCountCard()
    }

    /**
     * Each new count value rewrites four header numbers, and missing nested parts fall back to 0.
     * For example, a bean with no exc_zm_jl shows 0 in the used-ticket count.
     */
    private fun observeCountCard() {
        LiveDataBus.observe(this, "exchange_ticket", CountCardBean::class.java) {
            requireView().findViewById<TextView>(R.id.tv_v_use).text = TextFormatter.format(it.exc_zm_unused.toString())
            requireView().findViewById<TextView>(R.id.tv_change_ticket_num).text = TextFormatter.format((it.exc_zm_hgq?.unused?:0).toString())
            requireView().findViewById<TextView>(R.id.tv_used_ticket_num).text = TextFormatter.format((it.exc_zm_jl?.unused?:0).toString())
            requireView().findViewById<TextView>(R.id.tv_checking_num).text = TextFormatter.format((it.inuse?.exc?.exc_zm?:0).toString())
        }
    }

    /**
     * Uses the same bindings as observeCountCard, but reads the currently stored value and also
     * hides the in-use row. It does nothing if no value has been posted yet.
     */
    private fun refreshCounts() {
        LiveDataBus.getValue("exchange_ticket", CountCardBean::class.java)?.let {
            requireView().findViewById<LinearLayoutCompat>(R.id.LL_using_view).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_v_use).text = TextFormatter.format(it.exc_zm_unused.toString())
            requireView().findViewById<TextView>(R.id.tv_change_ticket_num).text = TextFormatter.format((it.exc_zm_hgq?.unused?:0).toString())
            requireView().findViewById<TextView>(R.id.tv_used_ticket_num).text = TextFormatter.format((it.exc_zm_jl?.unused?:0).toString())
            requireView().findViewById<TextView>(R.id.tv_checking_num).text = TextFormatter.format((it.inuse?.exc?.exc_zm?:0).toString())
        }
    }

    /**
     * Hides the top image and the in-use row, shows the used-ticket counter in gold under a new
     * label, and wires three click targets: rules, filter dialog and per-kind details.
     */
    private fun setupViews() {
        val iv_bg = requireView().findViewById<ImageView>(R.id.iv_top_bg)
        iv_bg.visibility = View.GONE

        requireView().findViewById<TextView>(R.id.tv_tip).text = ""
        requireView().findViewById<LinearLayoutCompat>(R.id.LL_using_view).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_used_ticket_num_info).text = StringUtils.getString(R.string.home_txt_yy_13)
        requireView().findViewById<TextView>(R.id.tv_used_ticket_num).setTextColor(ColorUtils.getColor(R.color.gold))

        // The rules dialog is told which content to show through pare_key 2.
        requireView().findViewById<TextView>(R.id.tv_v_select_rules).click{
            AnnouncementDialog().apply {
                val bundle = Bundle()
                bundle.putInt("pare_key", 2)
                arguments = bundle
            }.show(parentFragmentManager, "announcement")
        }

        requireView().findViewById<TextView>(R.id.tv_v_select_time).click{
            showSelectDialog()
        }

        // Opens only when counts have been posted. Each row total is unused plus used, and the
        // expired-unused count is shown separately and not added in: unused 3, used 5 and expired
        // 1 give a total of 8.
        requireView().findViewById<TextView>(R.id.tv_house_details).click {
            LiveDataBus.getValue("exchange_ticket", CountCardBean::class.java)?.let {
                val vcList = arrayListOf<ItemVoucherBean>()

                val excZmUnused = it.exc_zm_unused
                val excZmUsed = it.exc_zm_used
                val excZmUnusedExpire = it.exc_zm_unused_expire
                val excZmTotal = excZmUnused + excZmUsed

                // The first row holds the overall counts under a fixed literal label. It is
                // followed by one row for each of the two ticket kinds, with missing parts counted
                // as 0.
                vcList.add(ItemVoucherBean("合计", excZmUnused, excZmUsed, excZmUnusedExpire, excZmTotal))

                val hgq = it.exc_zm_hgq
                val hgqUnused = hgq?.unused?:0
                val hgqTotal = hgqUnused + (hgq?.used?:0)
                vcList.add(ItemVoucherBean(StringUtils.getString(R.string.string_redemption_coupon), hgqUnused, hgq?.used?:0, hgq?.unused_expire?:0, hgqTotal))

                val jl = it.exc_zm_jl
                val jlUnused = jl?.unused?:0
                val jlTotal = jlUnused + (jl?.used?:0)
                vcList.add(ItemVoucherBean(StringUtils.getString(R.string.coupon_exchange_horse_info), jlUnused, jl?.used?:0, jl?.unused_expire?:0, jlTotal))

                VoucherDetailsDialog().apply {
                    val vcBundle = Bundle()
                    vcBundle.putParcelableArrayList("voucher_list", vcList)
                   arguments = vcBundle
                }.show(childFragmentManager, "details")
            }
        }
    }

    /**
     * Shows the active filter chips in a horizontal list. Tapping a chip's child view removes that
     * chip and reloads with the chips that remain.
     */
    private fun setupSelectAdapter() {
        selectAdapter = TicketDetailsViewAdapter(R.layout.layout_module_time_ser_item)
        requireView().findViewById<RecyclerView>(R.id.RV_select_data_view).adapter = selectAdapter
        requireView().findViewById<RecyclerView>(R.id.RV_select_data_view).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        selectAdapter.setOnItemChildClickListener { quickAdapter, _, position ->
            if (quickAdapter.data.size <= 1) {
                updateSelectedIndicator(0)
            }
            quickAdapter.removeAt(position)
            // Rebuilding the filter from the remaining chips means that removing the kind chip
            // sets selectedIndex back to -1, and removing the time chip clears the range.
            applyTicketFilter(selectAdapter.data)
        }
    }

    private fun setupVoucherList() {
        setupSelectAdapter()
        requireView().findViewById<RecyclerView>(R.id.RV_Voucher_View).adapter = adapter
        // Pull-to-refresh disables load-more until the response arrives, drops every filter chip
        // and reloads with no time range and no ticket kind. startTime and endTime fields are
        // cleared too, so a later load-more sends no time range either.
        requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).setOnRefreshListener { requester->
            adapter.loadMoreModule.isEnableLoadMore = false
            clearSelection()
            startTime = null
            endTime = null

            loadVouchers()
            // Writes 0 to the shared view model's refreshEvent alongside the reload.
            sharedViewModel?.refreshEvent?.value = 0

            requireView().findViewById<TextView>(R.id.tv_v_select_time).text = StringUtils.getString(R.string.home_description_list_text)
        }
        // Load-more asks for the page stored from the last non-empty response and keeps the
        // current time range.
        adapter.loadMoreModule.setOnLoadMoreListener{
            loadVouchers(next = page, start = startTime, end = endTime)
        }
    }

    /**
     * Forgets the ticket kind, empties the chip list and resets the time icon, without reloading.
     */
    private fun clearSelection() {
        selectedIndex = -1
        selectAdapter.setList(emptyList())
        updateTimeIcon(0)
    }

    /**
     * The defaults mean page 1 with no time range. selectedIndex and isBranchShop are read from
     * fields, so a call with defaults still applies the current ticket kind.
     */
    private fun loadVouchers(next: Int = 1, start: String? = null, end: String? = null) {
        // When offline, this ends any refresh spinner and shows an empty view whose retry reloads
        // page 1 with no time range. It then shows a toast and sends no request.
        if (!NetworkUtils2.isNetworkAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            adapter.setEmptyView(TextFormatter.buildEmptyView(requireView().findViewById<RecyclerView>(R.id.RV_Voucher_View), this) { loadVouchers() })
            ToastUtils.showLong(R.string.no_data_internet)
            return
        }
        // Restores the normal empty view, which an earlier offline attempt may have replaced.
        adapter.setEmptyView(R.layout.module_null_item)
        // The loading dialog is skipped during pull-to-refresh, so only one progress indicator
        // shows.
        if (requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).isRefreshing==false) {
            loading?.show()
        }

        // Only a request for page 1 resets page. Any other next value is not sent itself; the
        // stored page is sent instead.
        if (next == 1) {
          this.page =1
        }

        // Reuse the existing request parameters, creating them on the first request
        requestParameter = requestParameter?.apply {
            this.start_time = start
            this.end_time = end
            this.next = this@UsableHorseVoucherFragment.page
            // A selectedIndex of -1 or 0 sends no ticket kind.
            this.exc_arg = if (this@UsableHorseVoucherFragment.selectedIndex > 0) this@UsableHorseVoucherFragment.selectedIndex else null
            this.branch_sid = if (this@UsableHorseVoucherFragment.isBranchShop) this@UsableHorseVoucherFragment.branchShopId else null
        } ?: ExcLogRequestParameter(exc_arg = 0, check_status = 0, type = 0, exp_status = 0, start_time = start, end_time = end, next = this.page, branch_sid = if (this.isBranchShop) this.branchShopId else null).apply {
            requestParameter = this
        }

        // If either end is missing, the time label goes back to its default text, which matches a
        // request with no range.
        if (start == null || end == null) {
            requireView().findViewById<TextView>(R.id.tv_v_select_time).text = StringUtils.getString(R.string.home_description_list_text)
        }
        requestParameter?.let { viewModel.loadExcLog(it) }
    }

    private fun observeVouchers() {
        // The response's next field becomes page only for non-empty lists, so an empty response
        // leaves page unchanged.
        viewModel.cardListThird.observe(viewLifecycleOwner) { ticket ->
            loading?.dismiss()
            // Empty result: on page 1, the list and the total row are cleared. On later pages, the
            // existing items stay and the load-more footer switches to its end state.
            if (ticket?.list.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (page!=1) adapter.loadMoreModule.loadMoreEnd(false) else {
                    requireView().findViewById<LinearLayoutCompat>(R.id.LL_total_num_1).visibility = View.GONE
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
            }else {
                ticket?.let {
                    requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    // The total row is visible only for a positive total, though its text is set
                    // either way.
                    if (it.total > 0) {
                        requireView().findViewById<LinearLayoutCompat>(R.id.LL_total_num_1).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_total_num_1).text = TextFormatter.format(it.total.toString())
                    }else {
                        requireView().findViewById<LinearLayoutCompat>(R.id.LL_total_num_1).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_total_num_1).text = TextFormatter.format(it.total.toString())
                    }
                    // Page 1 replaces the list, and later pages are appended.
                    it.list?.let { items ->
                        if (page == 1) adapter.setList(items) else adapter.addData(items)
                        // Fewer than 10 items is taken as the last page: 10 items keeps load-more
                        // open, while 7 ends it.
                        if (items.size < 10) {
                            adapter.loadMoreModule.loadMoreEnd(false)
                        }else {
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                }
                // Stores the next page number from the server for the following load-more.
                page = ticket.next
            }
        }
    }

    /**
     * Options for the filter dialog: one group with an empty title that holds two ticket kinds,
     * with args 1 and 2.
     */
    private fun buildTicketProducts(): ArrayList<TicketSelectSkuResp> {
        return arrayListOf<TicketSelectSkuResp>().also {
            val products = arrayListOf<TicketSetBean>()
            products.add(TicketSetBean("换购券", 1))
            products.add(TicketSetBean("换购奖励券", 2))
            it.add(TicketSelectSkuResp("", products))
        }
    }

    /**
     * Passes the current chips so the dialog opens with them, together with ticket_out_key 1 and
     * the kind options. On confirm, the returned list replaces all chips, sets the icon by the
     * list's size and reloads.
     */
    private fun showSelectDialog() {
        TicketSelectDetailsDialog().apply {
            val detailsBundle = Bundle()
            detailsBundle.putParcelableArrayList("voucher_data", ArrayList(selectAdapter.data))
            detailsBundle.putInt("ticket_out_key", 1)
            detailsBundle.putParcelableArrayList("ticket_product_key", buildTicketProducts())
            arguments = detailsBundle
            setOnConfirmListener { list ->
                updateSelectedIndicator(list.size)
                selectAdapter.setList(list)
                applyTicketFilter(list)
            }
        }.show(childFragmentManager, "select")
    }

    /**
     * Chips are read in order, and later ones overwrite earlier ones. If a type-1 and a type-2
     * chip are both present, the range of whichever comes last wins. Each chip's type must match
     * its class, or the cast throws.
     */
    private fun applyTicketFilter(data: List<TicketBase>) {
        // Stays -1 when there is no kind chip, which loadVouchers treats as no kind filter.
        var argIndex: Int = -1
        var start = ""
        var end = ""
        // type 3 carries the ticket kind, types 1 and 2 carry a time range
        data.forEach {
            when(it.type) {
                3 -> {
                    it as DialogTicketType
                    argIndex = it.arg
                }
                1 -> {
                    it as DialogTimeAfter
                    start = it.startTime?:""
                    end = it.endTime?:""
                }
                2 -> {
                    it as DialogTimeSalt
                    start = it.startTime?:""
                    end = it.endTime?:""
                }
            }
        }
        // Empty strings, from a missing chip or a null time, become null, so the request carries
        // no range. For example, a single kind chip with arg 2 gives selectedIndex 2 with
        // startTime and endTime both null.
        startTime = if (start.isNotEmpty()) start else null
        endTime = if (end.isNullOrEmpty()) null else end
        this@UsableHorseVoucherFragment.selectedIndex = argIndex
        // Always restarts at page 1.
        loadVouchers(next =1, start = startTime, end = endTime)
    }

    private fun updateSelectedIndicator(num: Int) {
        updateTimeIcon(num)
    }

    /**
     * Any positive count shows the selected icon and color, and 0 restores the idle look.
     */
    private fun updateTimeIcon(num: Int) {
        var drawableTime: Drawable?
        if (num > 0) {
            drawableTime = AppCompatResources.getDrawable(requireContext(), R.mipmap.icon_select_time_y)
            requireView().findViewById<TextView>(R.id.tv_v_select_time).setTextColor(ColorUtils.getColor(R.color.select_txt))
        }else {
            drawableTime = AppCompatResources.getDrawable(requireContext(), R.mipmap.icon_select_time_d)
            requireView().findViewById<TextView>(R.id.tv_v_select_time).setTextColor(ColorUtils.getColor(R.color.black_20))
        }
        // setCompoundDrawables draws nothing without bounds, so the bounds are first set from the
        // drawable's minimum size.
        drawableTime?.setBounds(0, 0, drawableTime.minimumWidth, drawableTime.minimumHeight)
        requireView().findViewById<TextView>(R.id.tv_v_select_time).setCompoundDrawables(drawableTime, null, null, null)
    }

    /**
     * Binds one voucher log row. LoadMoreModule supplies the loadMoreModule that the fragment uses
     * for paging.
     */
    class UsableHorseVoucherAdapter : BaseQuickAdapter<CardListItemBean, BaseViewHolder>(R.layout.layout_voucher_item), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: CardListItemBean) {
            context?.let {
                // Every row loads the same fixed remote background image.
                ImageLoader.loadBackground(it,"https://file.example/public/img/bg_zm_coupon.png", holder.getView(R.id.IV_v_bg))
            }
            // The expiry line is hidden and blanked when exp_time is empty. Otherwise a fixed
            // literal prefix is placed in front of the date.
            if (item.exp_time.isNullOrEmpty()) {
                holder.setGone(R.id.TV_exp_time, true).setText(R.id.TV_exp_time, "")
            }else {
                holder.setText(R.id.TV_exp_time, "有效期至" + item.exp_time).setGone(R.id.TV_exp_time, false)
            }
            // Title, logo and subtitle are bound only when card_info is present. A missing image
            // path is passed as an empty string.
            item.card_info?.let {
                holder.setText(R.id.TV_v_title, it.act_name.toString())
                context?.let {ctx-> ImageLoader.loadImage(ctx, it.act_img?:"", holder.getView(R.id.IV_v_logo)) }
                holder.setText(R.id.TV_v_limit_title, it.sub_title?:"")
            }
            // The buyer line is hidden when nick_name2 is empty, but its text is still built from
            // nick_name2 and uid2 in a fixed template either way.
            if (item.nick_name2.isNullOrEmpty()) {
                holder.setGone(R.id.TV_cid_info, true)
            }else {
                holder.setGone(R.id.TV_cid_info, false)
            }
            holder.setText(R.id.TV_use_time, StringUtils.getString(R.string.me_active_05, item.create_time))
                .setText(R.id.TV_cid_info, "*换购用户：" + item.nick_name2 + "（CID:" + item.uid2 + ")")
        }

        companion object
    }
}
