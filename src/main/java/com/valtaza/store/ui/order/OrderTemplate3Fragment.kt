/*
 * Shows a paged, date-filterable list of pack-log orders for one `type` and lets the user cancel
 * orders, write them off or reverse a write-off, send reminders and open detail screens.
 * `loadList` asks `MeViewModule.loadPackLog` for a page, and the `packLogEx` observer hands the
 * reply to `showPackLogs`, which fills the adapter and stores the next page number. Row clicks
 * call other view-model requests, whose replies come back through LiveData observers. Those
 * observers read state saved at click time, such as `count`, `dhCode` and the location strings.
 * `onViewCreated` must create the view model and adapter before `bindEvents` attaches listeners
 * and observers to them.
 */
package com.valtaza.store.ui.order

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener as ItemChildClickListener
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.comment.view.CustomizeDialog
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogBeanEx
import com.valtaza.store.api.bean.PackLogListExBean
import com.valtaza.store.api.bean.StoreOrderBean
import com.valtaza.store.ui.adapter.OrderTemplateAdapter
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.view.CancelRedemptionDialog
import com.valtaza.store.view.CancelSuccessDialog
import com.valtaza.store.view.ConfirmationWriteOffDialog
import com.valtaza.store.view.RemindDialog
import com.valtaza.store.viewmodel.MeViewModule
import common.DateRange
import syvilio.support.NetworkUtil
import click.onClick
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import com.blankj.utilcode.util.StringUtils as StringResolver
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import dialog.PsyDhDialog

class OrderTemplate3Fragment : BaseExtendFragment() {
    /**
     * Created in `onViewCreated`, before `bindEvents` registers the four result observers on it.
     */
    private lateinit var viewModel: MeViewModule
    /**
     * Set only by `handleDateRangeChanged`, then reused by pull-refresh and load-more; both stay
     * null until a range arrives.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * Copied from the clicked row's `count_dh` by the remind and cancel-redemption clicks, and
     * read later when their results arrive, by `RemindDialog` and by the `voucher_unused`
     * navigation argument.
     */
    private var count = 0
    /**
     * Rebuilt each time the write-off dialog is opened, so each opening registers its own location
     * callback.
     */
    private var locationHelper: LocationHelper? = null
    private var pendingCount = 0
    private var loadType = 0

    /**
     * Read from the `type` argument written by `newInstance`, and sent with every list request.
     */
    private var type = 0

    /**
     * Page sent by the next request; `loadList` resets it to 1 for first-page loads, and
     * `showPackLogs` replaces it with the reply's `next`.
     */
    private var page = 1
    private lateinit var adapter: OrderTemplateAdapter
    /**
     * Check number of the row whose reminder was requested, passed to `RemindDialog` when the
     * result comes back.
     */
    private var dhCode = ""

    // Stay "null" until a location fix has been received
    private var latitude = "null"
    private var longitude = "null"

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_template
    }

    /**
     * Loads the first page with no date range, because `loadList` defaults `start` and `end` to
     * null.
     */
    override fun loadData() {
        loadList()
    }

    /**
     * 1 when a write-off is confirmed and 2 when cancelling the write-off is confirmed; sent as
     * the mode argument of `loadCheckPage`.
     */
    private var verifyType = 1

    /**
     * Starts at -1, becomes 0 on pull-refresh and -1 again on load-more; any other value than -1
     * makes `loadList` clear the shared search event.
     */
    private var requestState = -1


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[MeViewModule::class.java]

        adapter = OrderTemplateAdapter()

        readArguments()
        setupRecyclerView()
        bindEvents()
    }

    private fun readArguments() {
        // Falls back to 0 both when the bundle lacks the key and when there are no arguments at
        // all.
        type = arguments?.getInt("type", 0) ?: 0

    }

    private fun setupRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.RV_order_template)
        recyclerView.adapter = adapter

        val smartRefresh = requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout)
        // Pull-refresh is wired to the `SL_voucher_layout` refresh layout, whose spinner
        // `loadList` and `showPackLogs` stop with `finishRefresh`.
        smartRefresh.setOnRefreshListener { handleRefresh(it) }

        // Load-more keeps the current `page`, which the previous reply set from its `next` value.
        adapter.loadMoreModule.setOnLoadMoreListener { reloadData() }
    }


    private fun bindEvents() {
        // A new date range from the shared view model reloads the list from page 1 with that
        // range.
        sharedViewModel()?.dateRangeEvent()?.observe(viewLifecycleOwner) { handleDateRangeChanged(it) }

        adapter.setOnChildClick { viewId, position, adapterRef ->
            val item = adapterRef.getItem(position)
            val storeOrderItem = item as PackLogListExBean
            when (viewId) {
                R.id.LL_formal_purchase_rate -> {
                    // Computes c_amount minus p_amount through BigDecimal built from each float's
                    // string form, e.g. 12.5 and 2.5 give 10.0; if either amount is null the
                    // result is null.
                    val cAmount = storeOrderItem.c_amount?.toFloat()?.let {
                        BigDecimal(it.toString())
                    }?.let { c -> storeOrderItem.p_amount?.toFloat()?.let { c.subtract(BigDecimal(it.toString())) } }
                        ?.toFloat()
                    // When the difference is null, `storeOrder` is null and the bundle carries a
                    // null `store_order`.
                    val storeOrder = cAmount?.let {
                        StoreOrderBean(storeOrderItem.id, cAmount.toString(), "")
                    }
                    val bundle = Bundle().apply {
                        putSerializable("store_order", storeOrder)
                    }
                    this.findNavController().navigate(R.id.action_to_storeOrderFragment, bundle)
                }

                R.id.LL_separate_order -> {
                    // Statuses 0 and 1 both show the same toast; any other status opens
                    // `orderLCLFragment` with the order id.
                    when (storeOrderItem.rev_status) {
                        0 -> {
                            ToastUtils.showLong("该订单未扫码核销")
                        }
                        1 -> {
                            ToastUtils.showLong("该订单未扫码核销")
                        }
                        else -> {
                            val bundle = Bundle()
                            bundle.putInt("oid", storeOrderItem.id)
                            this.findNavController().navigate(R.id.orderLCLFragment, bundle)
                        }
                    }
                }
            }
        }


        adapter.setOnItemChildClickListener(object : ItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int
            ) {
                val item = adapter.getItem(position) as PackLogListExBean
                when (view.id) {
                    R.id.LL_calcel_order -> {
                        val title = "温馨提示"
                        val content = "是否确定取消订单？"
                        val cancel = "取消"
                        val confirm = "确认"
                        // Confirming calls `loadCancelPack`, whose reply reaches
                        // `handleCancelResult` through `checkNoResult`; rows with a null
                        // `check_no` send nothing.
                        val dialog = CustomizeDialog(title, content, cancel, false, confirm)
                        dialog.setCancelCallback {
                            dialog.dismiss()
                        }

                        dialog.setConfirmCallback {
                            dialog.dismiss()
                            item.check_no?.let { viewModel.loadCancelPack(it) }
                        }

                        val fragmentManager = parentFragmentManager
                        if (fragmentManager != null) {
                            dialog.show(fragmentManager, "delete_order")
                        }

                    }

                    R.id.LL_orderHasComplaints -> {
                        val dialog = ConfirmationWriteOffDialog(item.count_dh, item.count_sj)
                        locationHelper = LocationHelper(context)
                        // If `getLocation()` returns null, `?.latitude.toString()` yields the
                        // string "null", so the sentinel survives a missing fix.
                        locationHelper?.onLocationReady {
                            latitude = locationHelper?.getLocation()?.latitude.toString()
                            longitude = locationHelper?.getLocation()?.longitude.toString()
                        }
                        dialog.setConfirmCallback {
                            pendingCount = item.count_sj
                            loadType = item.count_dh
                            // Either coordinate still at the sentinel blocks the request and keeps
                            // the dialog open, so the user can try again.
                            if (latitude == "null" || longitude == "null") {
                                ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                            } else {
                                verifyType = 1
                                item.check_no?.let {
                                    viewModel.loadCheckPage(
                                        it, verifyType, longitude, latitude
                                    )
                                }
                                dialog.dismiss()
                            }
                        }

                        // Cancelling the write-off dialog asks for a second confirmation;
                        // confirming it sends `verifyType` 2 under the same location check, and
                        // the reply reaches `handleWriteOffResult`.
                        dialog.setCancelCallback {
                            val title = "温馨提示"
                            val content = "是否确定取消核销？"
                            val cancel = "否"
                            val confirm = "是"
                            val cancelDialog = CustomizeDialog(title, content, cancel, false, confirm)
                            cancelDialog.setCancelCallback {
                                cancelDialog.dismiss()
                            }

                            cancelDialog.setConfirmCallback {
                                cancelDialog.dismiss()
                                if (latitude == "null" || longitude == "null") {
                                    ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                                } else {
                                    verifyType = 2
                                    item.check_no?.let {
                                        viewModel.loadCheckPage(
                                            it, verifyType, longitude, latitude
                                        )
                                    }
                                }
                            }

                            val fragmentManager = parentFragmentManager
                            if (fragmentManager != null) {
                                cancelDialog.show(fragmentManager, "delete_order")
                            }
                            // The first dialog closes only after the confirmation dialog is shown.
                            dialog.dismiss()
                        }

                        val fragmentManager = parentFragmentManager
                        if (fragmentManager != null) {

                            dialog.show(fragmentManager, "confirmation_off_dialog")

                        }
                    }

                    R.id.tvRemindUse -> {
                        // Both values are saved here because `handleRemindResult` only gets the
                        // server reply and needs them to build `RemindDialog`.
                        dhCode = item.check_no.toString()
                        count = item.count_dh
                        viewModel.loadRemind(dhCode)
                    }

                    R.id.pf_compatible_time -> {
                        val psyDh = item.a_psydh
                        if (psyDh.isNullOrEmpty()) {
                            // This `return` leaves only `onItemChildClick`, so a row without a
                            // dispatch code simply ignores the tap.
                            return
                        }

                        childFragmentManager?.let {
                            val popupMerchantSystem = PsyDhDialog()
                            popupMerchantSystem.show(requireContext(), it, psyDh)
                        }
                    }

                    R.id.iv_cancel_redemption_code -> {
                        val dialog = CancelRedemptionDialog(item)
                        dialog.setConfirmCallback {
                            // `count` is saved before the request so that a successful cancel can
                            // pass it on as `voucher_unused`.
                            count = item.count_dh
                            item.check_no?.let { viewModel.loadCancelPack(it) }
                            dialog.dismiss()
                        }

                        val fragmentManager = parentFragmentManager
                        if (fragmentManager != null) {
                            dialog.show(fragmentManager, "cancel_redemption_dialog")
                        }
                    }


                    R.id.iv_orderDetail -> {
                        val orderDetail = item.id
                        val bundle = Bundle()
                        bundle.putInt("oid", orderDetail)
                        this@OrderTemplate3Fragment.findNavController().navigate(R.id.action_to_detailsFragment, bundle)
                    }
                }
            }
        })


        // Each result LiveData is observed with the view lifecycle, so replies are handled only
        // while the view exists.
        viewModel.checkResult.observe(viewLifecycleOwner) { handleWriteOffResult(it) }

        viewModel.stringList.observe(viewLifecycleOwner) { handleRemindResult(it) }

        viewModel.checkNoResult.observe(viewLifecycleOwner) { handleCancelResult(it) }

        viewModel.packLogEx.observe(viewLifecycleOwner) { showPackLogs(it) }

    }

    private fun createEmptyView(): View {
        // The RecyclerView is given as parent only for layout parameters; `attachToRoot` is false
        // because the adapter attaches the view itself.
        val view = layoutInflater.inflate(
            R.layout.include_no_net_work,
            requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.RV_order_template),
            false
        )
        view.findViewById<android.widget.Button>(R.id.BT_go_wifi).onClick {
            // Retry reloads page 1 with no date range, not the stored range.
            loadList()
        }
        return view
    }

    private fun loadList(pageFlag: Int = 1, start: Date? = null, end: Date? = null) {
        // When offline, the refresh spinner is stopped and the no-network view replaces the list,
        // so no request is sent.
        if (!NetworkUtil.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            adapter.setEmptyView(createEmptyView())

            ToastUtils.showLong(R.string.网络连接异常)
            return
        }
        adapter.setEmptyView(R.layout.refresh_json_loading_view)
        // The loading dialog is skipped during a pull-refresh so that two progress indicators are
        // not shown at once.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).isRefreshing) loading()?.show()
        // Any `pageFlag` other than 1 keeps the current `page`; e.g. after a reply with `next` 3,
        // load-more requests page 3.
        if (pageFlag == 1) page = 1

        if (requestState != -1) {
            sharedViewModel()?.searchEvent()?.value = ""
        }
        viewModel.loadPackLog(start, end, page, type, null, null, null)
    }

    private fun handleDateRangeChanged(range: DateRange?) {
        if (null == range) {
            ToastUtils.showLong(StringResolver.getString(2131886155))
            return
        }
        // Parses the `toString()` of each range end as yyyy-MM-dd, so those strings must start in
        // that form or `parse` throws.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        startDate = simpleDateFormat.parse(range.start.toString())
        endDate = simpleDateFormat.parse(range.end.toString())

        loadList(start = startDate, end = endDate)
    }

    private fun handleRefresh(event: RefreshEvent) {
        requestState = 0
        // Load-more stays off while refreshing; `showPackLogs` turns it on again when the reply
        // arrives.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadList(start = startDate, end = endDate)
    }

    private fun reloadData() {
        requestState = -1
        // Load-more reuses the stored date range. A pull-refresh reuses it as well.
        loadList(page, startDate, endDate)
    }

    private fun showPackLogs(it: PackLogBeanEx?) {
        loading()?.hide()
        // A null reply or a null or empty list counts as empty: later pages end load-more, page 1
        // clears the list, and `page` is left unchanged.
        if (it?.list.isNullOrEmpty()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true

            if (page != 1) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.data.clear()
                adapter.notifyDataSetChanged()
            }
            return
        }

        it?.let { it ->
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true

            it.list?.let { it ->
                if (page == 1) {
                    adapter.setList(it)
                } else {
                    adapter.addData(it)
                }

                // Fewer than 10 rows marks the end of the data; e.g. 7 rows end load-more, while
                // 10 rows allow another request.
                if (it.size < 10) adapter.loadMoreModule.loadMoreEnd()
                else adapter.loadMoreModule.loadMoreComplete()
            }
        }
        // The next request uses the reply's `next`; e.g. page 1 answered with `next` 2 makes
        // load-more ask for page 2, and a null `next` resets it to 1.
        page = it?.next ?: 1
    }

    private fun handleWriteOffResult(it: ResponWrap<*>?) {
        if (it == null) {
            ToastUtils.showLong(StringResolver.getString(2131886155))
            return
        }

        // A success code of "1" reloads page 1 without the stored dates; the server message is
        // shown for any code.
        if (it.code == "1") {
            loadList()
        }

        if (!it.msg.isNullOrEmpty()) {
            ToastUtils.showLong(it.msg)
        }

    }

    private fun handleRemindResult(it: ResponWrap<*>?) {
        if (it == null) {
            ToastUtils.showLong(StringResolver.getString(2131886155))
            return
        }

        // Code "1" opens the reminder dialog with the `count` and `dhCode` saved at click time,
        // code "0" shows the server message, and other codes are ignored.
        if (it.code == "1") {
            val dialog = RemindDialog(count, dhCode)
            parentFragmentManager?.let { it1 -> dialog.show(it1, "remind_dialog") }
        } else if (it.code == "0") {
            ToastUtils.showLong(it.msg)
        }
    }

    private fun handleCancelResult(it: ResponWrap<*>?) {
        if (it == null) {
            ToastUtils.showLong(StringResolver.getString(2131886155))
            return
        }

        // On success the list reloads at once, while navigation waits until the user confirms the
        // success dialog.
        if (it.code == "1") {
            val dialog = CancelSuccessDialog()
            dialog.setConfirmCallback {
                val bundle = Bundle().apply {
                    putInt("voucher_unused", count)
                }
                this.findNavController().navigate(R.id.action_mePackCodeFragment_to_orderCancellationFragmentDialog, bundle)
                dialog.dismiss()
            }
            parentFragmentManager?.let { it1 -> dialog.show(it1, "cancel_pack_dialog") }

            loadList()
        } else if (it.code == "0") {
            ToastUtils.showLong(it.msg)
        }
    }

    companion object {

        /**
         * Stores `type` under the same key that `readArguments` reads, so the list request uses
         * it.
         */
        fun newInstance(type: Int): OrderTemplate3Fragment {
            val fragment = OrderTemplate3Fragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }


    }
}
