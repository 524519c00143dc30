/*
 * Shows a paged list of ticket check records that the user narrows with filter chips picked in a
 * dialog. Fragment arguments fix two things: the mode (check_used picks the record status and
 * which uid field the person filter fills) and whether requests are scoped to the branch shop.
 * Refresh, load-more, dialog confirmation, chip removal and the offline retry button all call
 * requestRecords. requestRecords fills the shared TKRecordReq from the filter fields and asks the
 * view model to load. Results arrive through the tkRecord observer, which replaces or appends rows
 * depending on nextPage.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.DialogSelectManType
import com.valtaza.store.api.bean.DialogTicketType
import com.valtaza.store.api.bean.DialogTimeAfter
import com.valtaza.store.api.bean.DialogTimeSalt
import com.valtaza.store.api.bean.TKRecordNewBean
import com.valtaza.store.api.bean.TKRecordReq
import com.valtaza.store.api.bean.TicketBase
import com.valtaza.store.ui.adapter.TicketDetailsViewAdapter
import com.valtaza.store.ui.adapter.TicketTypeCheckAdapter
import com.valtaza.store.ui.me.dialog.TicketSelectDetailsDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.MeViewModule
import listener.ThrottledChildClickListener
import app.network.NetworkUtils2
import click.click

/**
 *  检蛋券记录
 */
class TicketRecordCheckingFragment : BaseExtendFragment() {
    private lateinit var viewModel: MeViewModule
    private lateinit var ticketTypeAdapter: TicketTypeCheckAdapter
    /**
     * A single request object is reused and mutated by every requestRecords call, so each call
     * overwrites every field it sends.
     */
    private var request = TKRecordReq(next = 1)
    /**
     * This is the page to request next; 1 means the next response replaces the list, and any other
     * value appends to it.
     */
    private var nextPage = 1
    /**
     * The time filter comes from the chips; null means no bound is sent.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    /**
     * A value of -1 means no filter; only values above 0 reach the request.
     */
    private var selectedType = -1
    private var selectedUid = -1
    private lateinit var selectAdapter: TicketDetailsViewAdapter
    private var branchShop = false
    /**
     * This is read from AppCache on first use, which only happens when branchShop is true.
     */
    private val branchSid: Int? by lazy(LazyThreadSafetyMode.NONE) { AppCache.accessor.getBranchShopKey() }
    override fun getLayoutId(): Int {
        return R.layout.fragment_voucher_record_layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
        viewModel = model[MeViewModule::class.java]
        // The adapter must exist before loadCheckUsed, which sets its mode from the arguments.
        ticketTypeAdapter = TicketTypeCheckAdapter()
        loadBranchShopArg()
        loadCheckUsed()
        initViews()
        observeRecords()
    }

    private fun observeRecords() {
        viewModel.tkRecord.observe(viewLifecycleOwner) {
            getLoading()?.dismiss()
            // An empty page ends paging. On page 1 it also clears old rows and shows the empty
            // layout. nextPage is left unchanged on this path.
            if (it?.data?.list.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                ticketTypeAdapter.loadMoreModule.isEnableLoadMore = true
                ticketTypeAdapter.loadMoreModule.loadMoreEnd()

                if (nextPage == 1) {
                    ticketTypeAdapter.data.clear()
                    ticketTypeAdapter.notifyDataSetChanged()
                    ticketTypeAdapter.setEmptyView(R.layout.layout_xgallery_empty)
                }
                return@observe
            }
            it?.data?.let { body ->
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                ticketTypeAdapter.loadMoreModule.isEnableLoadMore = true
                body.list?.let { list ->
                    if (nextPage == 1) {
                        ticketTypeAdapter.setList(list)
                    } else {
                        ticketTypeAdapter.addData(list)
                    }
                    // A page with fewer than 10 rows is treated as the last one; for example, 7
                    // rows stops load-more, while 10 rows allows another request.
                    if (list.size < 10) {
                        ticketTypeAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        ticketTypeAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            // A missing next becomes 0, which requestRecords treats like 1, restarting from the
            // first page.
            nextPage = it?.data?.next ?: 0
        }
    }

    private fun initViews() {
        //筛选数据 dialog
        requireView().findViewById<TextView>(R.id.tv_v_select_time).click {
            showSelectDialog()
        }

        //选中标签显示
        initSelectAdapter()

        //数据列表联动
        requireView().findViewById<RecyclerView>(R.id.RV_Voucher_View).let {
            it.adapter = ticketTypeAdapter
        }

        //刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).setOnRefreshListener { _ ->
            ticketTypeAdapter.loadMoreModule.isEnableLoadMore = false
            // Refreshing clears every filter chip and loads page 1 unfiltered; load-more stays off
            // until the observer re-enables it.
            sharedViewModel?.refreshEvent()?.value = 0
            resetSelection()
            requestRecords()
        }

        //加载更多
        ticketTypeAdapter.loadMoreModule.setOnLoadMoreListener {
            // Load-more passes the current time filter; type and uid are read from fields inside
            // requestRecords.
            requestRecords(nextPage, startTime, endTime)
        }

        //item child click
        ticketTypeAdapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onThrottledClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only the confirm button reacts. It passes the record's check_no and id and picks
                // the navigation target by branch mode.
                if (view.id == R.id.tvConfirm) {
                    val tkRecordNewBean = adapter.getItem(position) as TKRecordNewBean
                    val bundle = Bundle()
                    bundle.putString("hx_order_no", tkRecordNewBean.check_no)
                    bundle.putString("_key_sid", tkRecordNewBean.id.toString())
                    if (branchShop) {
                        findNavController().navigate(R.id.action_select_branch_shop, bundle)
                    } else {
                        findNavController().navigate(R.id.action_goto_select_dialog, bundle)
                    }
                }
            }
        })
    }

    override fun loadData() {
        requestRecords()
    }

    private fun requestRecords(next: Int = 1, start: String? = null, end: String? = null) {
        // When offline, this stops the refresh spinner, shows an empty view with a retry button
        // and returns without changing nextPage.
        if (!NetworkUtils2.isAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            ticketTypeAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.placeholder_network_disabled_notice)
            return
        }
        ticketTypeAdapter.setEmptyView(R.layout.layout_xgallery_empty)
        getLoading()?.show()

        // Only 0 or 1 reset nextPage; any other argument is ignored and the stored nextPage is
        // sent, so paging relies on the field rather than the parameter.
        if (next == 0 || next == 1) {
            nextPage = 1
        }

        // A check_used of 1 requests status 2; any other value requests status 1.
        val status: kotlin.Int = if (checkUsed == 1) {
            2
        } else {
            1
        }

        request.arg = if (selectedType > 0) {
            selectedType
        } else {
            null
        }
        request.status = status
        request.next = nextPage
        request.start_time = start
        request.end_time = end
        // The person filter goes to apply_uid in the default mode and to check_uid when check_used
        // is 1; the other field is set to null.
        request.apply_uid = if (checkUsed != 1) {
            if (selectedUid > 0) selectedUid else null
        } else {
            null
        }
        request.check_uid = if (checkUsed == 1) {
            if (selectedUid > 0) selectedUid else null
        } else {
            null
        }
        // The branch id is sent only in branch mode; otherwise it is cleared.
        request.branch_sid = if (branchShop) branchSid else null
        viewModel.loadTkRecordList(request)
    }

    private var checkUsed = 0
    private fun loadCheckUsed() {
        arguments?.let {
            // getInt yields 0 when the key is absent, which selects the default mode.
            checkUsed = it.getInt("check_used")
        }
        ticketTypeAdapter.setMode(checkUsed)
    }

    private fun createEmptyView(): View {
        // Retry reloads page 1 with no time arguments, while selectedType and selectedUid still
        // apply.
        layoutInflater.inflate(R.layout.layout_xgallery_empty_loader, requireView().findViewById(R.id.RV_Voucher_View), false).also {
            it.findViewById<Button>(R.id.btn_emp_refresh).click {
                requestRecords()
            }
            return it
        }
    }

    private fun showSelectDialog() {
        TicketSelectDetailsDialog()
            .apply {
                val bundle = Bundle()
                // The dialog gets a copy of the current chips plus a key value chosen by mode.
                bundle.putParcelableArrayList("voucher_data", ArrayList(selectAdapter.data))
                bundle.putInt("ticket_out_key", if (checkUsed == 1) 5 else 4)
                arguments = bundle
                // On confirm, the selector style, the chip list and the request are all updated
                // from the returned list.
                setOnConfirmListener { list ->
                    refreshSelectTimeStyle(list.size)
                    selectAdapter.setList(list)
                    applyTicketFilter(list)
                }
            }
            .show(childFragmentManager, "select")
    }

    private fun initSelectAdapter() {
        selectAdapter = TicketDetailsViewAdapter(R.layout.expler_ticket_type_select_view)
        requireView().findViewById<RecyclerView>(R.id.RV_select_data_view).apply {
            adapter = selectAdapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        }
        // Tapping a chip removes it. If it was the only chip, the selector style returns to its
        // empty look. The chips that remain are then reapplied as the filter.
        selectAdapter.setOnItemChildClickListener { adapter, _, position ->
            if (adapter.data.size <= 1) {
                refreshSelectTimeStyle(0)
            }
            adapter.removeAt(position)
            applyTicketFilter(selectAdapter.data)
        }
    }

    private fun applyTicketFilter(list: List<TicketBase>) {
        var startTime: String? = ""
        var endTime: String? = ""
        var type = -1
        var uid = -1
        // Later chips of the same kind overwrite earlier ones, and types 1 and 2 both set the time
        // range from different classes. Example: chips [type 3 with arg 5, type 4 with uid null]
        // give selectedType 5 and selectedUid -1, so only arg is sent.
        list.forEach { base ->
            when (base.type) {
                1 -> {
                    startTime = (base as DialogTimeAfter).startTime ?: ""
                    endTime = base.endTime ?: ""
                }

                2 -> {
                    startTime = (base as DialogTimeSalt).startTime ?: ""
                    endTime = base.endTime ?: ""
                }

                3 -> {
                    type = (base as DialogTicketType).arg
                }

                4 -> {
                    uid = (base as DialogSelectManType).uid ?: -1
                }
            }
        }
        // Blank times become null so the request omits them.
        this.startTime = if (startTime.isNullOrEmpty()) null else startTime
        this.endTime = if (endTime.isNullOrEmpty()) null else endTime
        selectedType = type
        selectedUid = uid
        // Any filter change restarts from page 1.
        requestRecords(1, this.startTime, this.endTime)
    }

    private fun resetSelection() {
        startTime = null
        endTime = null
        selectedType = -1
        selectedUid = -1
        selectAdapter.setList(emptyList())
        // The selector is restored to the no-chip look.
        applySelectTimeStyle(0)
    }

    private fun refreshSelectTimeStyle(num: Int) {
        applySelectTimeStyle(num)
    }

    private fun applySelectTimeStyle(count: Int) {
        val textView = requireView().findViewById<TextView>(R.id.tv_v_select_time)
        // With at least one chip, the selector shows the cancel icon in white; otherwise it shows
        // the add icon in colour h2.
        val drawable = if (count > 0) {
            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_dialog_cancel_select).also {
                textView.setTextColor(ColorUtils.getColor(R.color.white))
            }
        } else {
            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_dialog_add_select).also {
                textView.setTextColor(ColorUtils.getColor(R.color.h2))
            }
        }
        // setCompoundDrawables uses the drawable's own bounds, so they are set from its minimum
        // size first.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        textView.setCompoundDrawables(drawable, null, null, null)
    }

    private fun loadBranchShopArg() {
        // A missing argument means non-branch mode.
        branchShop = arguments?.getBoolean("branch_shop_key") ?: false
    }

    companion object
}
