/*
 * Shows a paged list of HuiRangData vouchers with pull-to-refresh, load-more and a row of filter
 * chips. loadData asks MeViewModule.loadHuiRangList for a page, and the result comes back through
 * model.huiRange, which observeData uses to replace or extend HuiRangAdapter and to move
 * currentPage forward. Filters picked in TicketSelectDetailsDialog become chips in selectAdapter.
 * applySelected turns those chips into startTime, endTime and ticketType and reloads from page
 * one. The two count labels come from the "exchange_ticket" LiveDataBus entry: its current value
 * is read on resume, and later posts are observed.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.api.bean.DialogTicketType
import com.valtaza.store.api.bean.DialogTimeAfter
import com.valtaza.store.api.bean.DialogTimeSalt
import com.valtaza.store.api.bean.HuiRangData
import com.valtaza.store.api.bean.TicketBase
import com.valtaza.store.ui.adapter.TicketDetailsViewAdapter
import com.valtaza.store.ui.me.dialog.TicketSelectDetailsDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.MeViewModule
import app.network.NetworkUtils2
import app.network.VoucherQuery
import app.feature.TextFormatter
import click.onClickNew
import kotlin.LazyThreadSafetyMode

/**
 * 惠让券页面
 */
class HuiRangVoucherFragment : BaseExtendFragment() {
    override fun getLayoutId(): Int = R.layout.layout_huirang_view


    lateinit var model: MeViewModule

    lateinit var adapter: HuiRangAdapter

    /**
     * Page number sent with the next request. loadData resets it to 1 for a first-page load, and
     * each non-empty response overwrites it with that response's next value.
     */
    private var currentPage = 1
    private var startTime: String? = null
    private var endTime: String? = null
    /**
     * -1 means no type filter. loadData only sends values above 0, so 0 is also treated as no
     * filter.
     */
    private var ticketType = -1
    private var isBranchShop = false

    private lateinit var selectAdapter: TicketDetailsViewAdapter

    // Only sent with the request when the page is opened for a branch shop
    private val storeId: Int? by lazy(LazyThreadSafetyMode.NONE) {
        AppCache.getBranchShopKey()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the first page with the current time range; ticketType is read from its field,
        // so the type filter stays in place. It then zeroes the shared resume counter and redraws
        // the counts from the last bus value.
        loadData(1, startTime, endTime)
        sharedViewModel?.resumeCountEvent()?.value = 0
        showTicketCount()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews(view: View) {
        super.initViews(view)

        model = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        ).get(MeViewModule::class.java)

        adapter = HuiRangAdapter()
        readArguments()
        initRecycler()
        observeData()
        initListeners()
    }

    fun clearTime() {
        startTime = null
        endTime = null
    }

    /**
     * Empties the chip row, drops the type filter and shows the unselected style; it does not
     * reload by itself.
     */
    fun clearSelect() {
        ticketType = -1
        selectAdapter.setList(emptyList())
        updateSelectStyle(0)
    }

    fun readArguments() {
        isBranchShop = arguments?.getBoolean("branch_shop_key", false) ?: false
    }

    fun initListeners() {
        initSelectClick()
        observeTicketCount()
    }

    fun showTicketCount() {
        val countCard = LiveDataBus.getValue("exchange_ticket", CountCardBean::class.java)
        if (countCard != null) {
            // Shows the unused count. The in-use count falls back to 0 when inuse, dis or dis_num
            // is null.
            val countInt = countCard.act3_unused
            requireView().findViewById<TextView>(
                R.id.tv_v_use
            ).text = TextFormatter.formatNumber(
                countInt.toString()
            )
            val activating = countCard.inuse?.dis?.dis_num ?: 0
            requireView().findViewById<TextView>(
                R.id.tv_checking_num
            ).text = TextFormatter.formatNumber(
                activating.toString()
            )
        }
    }

    /**
     * Walks the chips in order. Types 1 and 2 both set the time range, so a later time chip
     * overrides an earlier one; type 3 sets the ticket type, and other types are ignored. Each
     * cast needs the item's type to match its class, or it throws ClassCastException.
     */
    fun applySelected(list: List<TicketBase>) {
        var start = ""
        var end = ""
        var selectedType = -1
        list.forEach {
            when (it.type) {
                1 -> {
                    start = (it as DialogTimeAfter).startTime ?: ""
                    end = (it as DialogTimeAfter).endTime ?: ""
                }

                2 -> {
                    start = (it as DialogTimeSalt).startTime ?: ""
                    end = (it as DialogTimeSalt).endTime ?: ""
                }

                3 -> {
                    selectedType = (it as DialogTicketType).arg
                }
            }
        }

        // Empty bounds become null. For example, a list holding only a type-3 chip with arg 5
        // gives startTime = endTime = null and ticketType = 5; loadData then shows "all" on the
        // label and requests page 1 with no dates.
        startTime = start.ifEmpty {
            null
        }
        endTime = end.ifEmpty {
            null
        }
        ticketType = selectedType

        // pageNo is left at its default of 1, so any filter change starts again from the first
        // page.
        loadData(start = startTime, end = endTime)
    }


    fun observeData() {
        model.huiRange.observe(viewLifecycleOwner) {

            loading?.dismiss()


            // A missing or empty list stops the refresh spinner and turns load-more back on. On
            // the first page it clears the old rows so the empty view appears; on a later page it
            // only ends load-more. currentPage is left unchanged.
            if (it?.data?.list.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(
                    R.id.SL_voucher_layout
                ).finishRefresh()

                adapter.loadMoreModule.isEnableLoadMore = true
                if (currentPage != 1) {
                    adapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return@observe
            }

            it.data?.apply {
                requireView().findViewById<SmartRefreshLayout>(
                    R.id.SL_voucher_layout
                ).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true

                list?.apply {
                    // Page 1 replaces the rows; later pages are appended.
                    if (currentPage == 1) {
                        adapter.setList(this)
                    } else {
                        adapter.addData(this)
                    }

                    // A page with fewer than 10 items is taken as the last one, so load-more
                    // stops. A full page of 10 or more leaves load-more open for the next request.
                    if (this.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }


                }
                // The server's next value becomes the page that the next load-more call requests.
                currentPage = next
            }
        }
    }


    fun observeTicketCount() {
        // Same display as showTicketCount, but it runs whenever a new CountCardBean is posted
        // under this key.
        LiveDataBus.observe(this, "exchange_ticket", CountCardBean::class.java) {
            val countInt = it.act3_unused
            requireView().findViewById<TextView>(
                R.id.tv_v_use
            ).text = TextFormatter.formatNumber(
                countInt.toString()
            )
            val activating = it.inuse?.dis?.dis_num ?: 0
            requireView().findViewById<TextView>(
                R.id.tv_checking_num
            ).text = TextFormatter.formatNumber(
                activating.toString()
            )
        }
    }

    fun initSelectClick() {
        requireView().findViewById<TextView>(
            R.id.tv_v_select_time
        ).onClickNew {
            showSelectDialog()
        }
    }

    fun initSelectAdapter() {

        selectAdapter = TicketDetailsViewAdapter(R.layout.item_dialog_ticket)

        requireView().findViewById<RecyclerView>(
            R.id.RV_select_data_view
        ).adapter = selectAdapter

        requireView().findViewById<RecyclerView>(
            R.id.RV_select_data_view
        ).layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )

        // When the chip being closed is the last one, the style is reset to unselected before
        // removal. The remaining chips are then re-applied, which reloads page 1.
        selectAdapter.setOnItemChildClickListener { adapter, _, position ->
            if (adapter.data.size <= 1) {
                onSelectCountChanged(0)
            }
            adapter.removeAt(position)

            applySelected(selectAdapter.data)
        }
    }

    fun initRecycler() {

        initSelectAdapter()

        requireView().findViewById<RecyclerView>(
            R.id.RV_Voucher_View
        ).also {
            it.adapter = adapter
        }


        // Rows are matched by pid, so a reload only rebinds rows whose tracked fields changed.
        adapter.setDiffCallback(HuiDiffCallBack())

        // Pull to refresh resets every filter and reloads the first page
        requireView().findViewById<SmartRefreshLayout>(
            R.id.SL_voucher_layout
        ).setOnRefreshListener {
            // Load-more is switched off while a refresh runs; the observer turns it back on when
            // the result arrives. Then every filter, the label and the shared count and query
            // events are reset, and page 1 is loaded.
            adapter.loadMoreModule.isEnableLoadMore = false
            clearSelect()
            clearTime()
            loadData()
            sharedViewModel?.refreshCountEvent()?.value = 0
            sharedViewModel?.ticketQueryEvent()?.value = VoucherQuery(-1, 0, 0, null, null)
            requireView().findViewById<TextView>(
                R.id.tv_v_select_time
            ).text = StringUtils.getString(
                R.string.all
            )
        }

        adapter.loadMoreModule.setOnLoadMoreListener {
            // Requests currentPage, which the last response set, keeping the current time range.
            loadData(pageNo = currentPage, start = startTime, end = endTime)
        }

    }


    fun loadData(
        pageNo: Int = 1, start: String? = null, end: String? = null
    ) {
        // With no connection, no request is made. The spinner stops, a later-page load-more is
        // marked failed, and the empty view becomes an error view whose retry reloads page 1 with
        // the stored time range.
        if (!NetworkUtils2.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(
                R.id.SL_voucher_layout
            ).finishRefresh()
            if (pageNo != 1) {
                adapter.loadMoreModule.loadMoreFail()
            }
            adapter.setEmptyView(
                TextFormatter.errorView(
                    requireView().findViewById<RecyclerView>(
                        R.id.RV_Voucher_View
                    ),
                    this
                ) {
                    loadData(1, startTime, endTime)
                })
            ToastUtils.showLong(R.string.network_error)
            return
        }
        // Puts back the normal empty view, which the offline branch may have replaced.
        adapter.setEmptyView(R.layout.empty_view)

        // The loading dialog is shown only when the pull-to-refresh spinner is not already
        // showing; the observer dismisses it.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).isRefreshing) {
            loading?.show()
        }

        // pageNo only decides whether to reset. The request always sends currentPage, which equals
        // pageNo for load-more calls.
        if (pageNo == 1) {
            sharedViewModel?.ticketQueryEvent()?.value = VoucherQuery(-1, 0, 0, null, null)
            currentPage = 1
        }

        // If either bound is missing, both stored bounds are cleared and the label goes back to
        // "all", so a half range is never kept in the fields.
        if (start == null || end == null) {
            requireView().findViewById<TextView>(
                R.id.tv_v_select_time
            ).text = StringUtils.getString(
                R.string.all
            )
            clearTime()
        }

        // A type above 0 is sent; anything else is sent as null.
        val typeArg = if (ticketType > 0) {
            ticketType
        } else {
            null
        }

        model.loadHuiRangList(
            start_time = start,
            end_time = end,
            next = currentPage,
            arg = typeArg,
            bUID = if (isBranchShop) {
                storeId
            } else {
                null
            },

            )
    }

    /**
     * Two rows count as the same voucher when their pid matches. Their contents count as equal
     * when num, rev_time and checkFlag all match, so a change only to title or exp_time does not
     * rebind the row.
     */
    class HuiDiffCallBack : DiffUtil.ItemCallback<HuiRangData>() {
        override fun areItemsTheSame(
            oldItem: HuiRangData,
            newItem: HuiRangData
        ): Boolean {
            return oldItem.pid == newItem.pid
        }

        override fun areContentsTheSame(
            oldItem: HuiRangData,
            newItem: HuiRangData
        ): Boolean {
            return oldItem.num == newItem.num &&
                    oldItem.rev_time == newItem.rev_time && oldItem.checkFlag == newItem.checkFlag
        }
    }

    /**
     * The dialog receives the current chips as a parcelable list, with ticket_out_key set to 1. On
     * confirm, the returned list replaces the chips, sets the chip style from its size and is
     * applied as the new filter.
     */
    fun showSelectDialog() {
        val dialog = TicketSelectDetailsDialog()
        dialog.arguments = Bundle().apply {
            putParcelableArrayList("voucher_data", ArrayList(selectAdapter.data))
            putInt("ticket_out_key", 1)
        }
        dialog.setOnConfirmListener {
            onSelectCountChanged(it.size)
            selectAdapter.setList(it)
            applySelected(it)
        }
        dialog.show(childFragmentManager, "select")
    }

    /**
     * A positive count shows the selected icon with gold text; 0 or less shows the default icon
     * with dark text.
     */
    fun updateSelectStyle(s: Int) {
        val us = if (s > 0) {
            AppCompatResources.getDrawable(
                requireContext(), R.drawable.icon_ticket_select
            ).also {
                requireView().findViewById<TextView>(
                    R.id.tv_v_select_time
                ).setTextColor(ColorUtils.getColor(R.color.yellow_C4AA6C))
            }
        } else {
            AppCompatResources.getDrawable(
                requireContext(), R.drawable.icon_ticket_time_select
            ).also {
                requireView().findViewById<TextView>(
                    R.id.tv_v_select_time
                ).setTextColor(ColorUtils.getColor(R.color.black_222222))
            }
        }
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first or the
        // icon would not be drawn.
        us?.setBounds(0, 0, us.minimumWidth, us.minimumHeight)
        requireView().findViewById<TextView>(
            R.id.tv_v_select_time
        ).setCompoundDrawables(
            us, null, null, null
        )
    }

    fun onSelectCountChanged(s: Int) {
        updateSelectStyle(s)
    }

    /**
     * Binds each HuiRangData to item_huirang_layout. LoadMoreModule supplies the loadMoreModule
     * that the fragment drives.
     */
    class HuiRangAdapter :

        BaseQuickAdapter<HuiRangData, BaseViewHolder>(R.layout.item_huirang_layout), LoadMoreModule {
        override fun convert(
            holder: BaseViewHolder, item: HuiRangData
        ) {

            holder.setText(
                R.id.m_name, item.title
            ).setText(
                R.id.nec_n, StringUtils.getString(
                    R.string.pkg_time, item.rev_time
                )
            ).setText(
                R.id.m_price_t, item.num.toString()
            )

            // The expiry line is hidden when exp_time is null or empty, and shown with the
            // formatted date otherwise.
            if (item.exp_time.isNullOrEmpty()) {
                holder.setGone(
                    R.id.tv_ticket_end_time, true
                )
            } else {
                holder.setGone(
                    R.id.tv_ticket_end_time, false
                ).setText(
                    R.id.tv_ticket_end_time, StringUtils.getString(
                        R.string.have_end_time, item.exp_time
                    )
                )
            }

            // The SKU name is written only when sku_info is present; a null sku_name shows as
            // empty text.
            item.sku_info?.let {
                holder.setText(
                    R.id.m_price_x, it.sku_name ?: ""
                )
            }

        }
    }
}
