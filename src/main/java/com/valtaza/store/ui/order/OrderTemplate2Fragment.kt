/*
 * Lists orders of one type in a refreshable, paged RecyclerView and runs the actions on each item:
 * map navigation, payment, reminders, order cancellation, redemption cancellation and write-off
 * confirmation. A click handler saves the item's values in fields, then sends a request through
 * MeViewModule or NewOrderViewModel. A LiveData observer passes each result to an on…Response
 * handler, which shows a dialog or toast and usually calls loadData again. loadData always fetches
 * the page in pageNum, and onListLoaded moves pageNum to the server's next value, so refresh,
 * load-more and the date filter all share that one counter.
 */
package com.valtaza.store.ui.order

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.comment.view.CustomizeDialog
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogBeanEx
import com.valtaza.store.api.bean.PackLogListExBean
import com.valtaza.store.ui.adapter.OrderTemplateAdapter
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.view.CancelRedemptionDialog
import com.valtaza.store.view.CancelSuccessDialog
import com.valtaza.store.view.ConfirmationWriteOffDialog
import com.valtaza.store.view.RemindDialog
import com.valtaza.store.view.WriteOffSuccessDialog
import com.valtaza.store.viewmodel.MeViewModule
import com.valtaza.store.viewmodel.NewOrderViewModel
import common.DateRange
import syvilio.support.NetworkUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import mapnav.MapNavigator
import com.blankj.utilcode.util.StringUtils as StringResolver
import viewext.setSingleClick
import java.text.SimpleDateFormat
import java.util.Date

class OrderTemplate2Fragment : BaseExtendFragment() {

    companion object {
        /**
         * Stores the type under "type". readArguments copies it into orderType, which every list
         * request passes to loadPackLog; a missing argument falls back to 0.
         */
        fun newInstance(type: Int): OrderTemplate2Fragment {
            return OrderTemplate2Fragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
            }
        }
    }

    private lateinit var meViewModel: MeViewModule

    private lateinit var newOrderViewModel: NewOrderViewModel
    private lateinit var adapter: OrderTemplateAdapter

    /**
     * The count_dh of the last item acted on. RemindDialog and the CancelSuccessDialog navigation
     * bundle read it after the response arrives, so it must be set before the request is sent.
     */
    private var voucherUnused = 0
    private var startDate: Date? = null
    private var endDate: Date? = null
    private var orderType: Int = 0
    /**
     * 1 when the write-off was confirmed directly, 2 when it went through the cancel-then-yes
     * dialog; onWriteOffResponse shows the success dialog only for 1.
     */
    private var writeOffMode: Int = 1
    /**
     * Copied from the item when the write-off is confirmed, so WriteOffSuccessDialog can show the
     * values when the response arrives.
     */
    private var writeOffCount: Int = 0
    private var writeOffAmount: Int = 0
    /**
     * 0 marks a request that should also set the shared refreshEvent in loadData; -1, set by
     * load-more and after each list arrives, suppresses it.
     */
    private var pendingRequest: Int = -1
    /**
     * The page requested by loadData. It is reset to 1 for page-1 loads and replaced by the
     * server's next value in onListLoaded.
     */
    private var pageNum = 1

    /**
     * A new helper replaces this one on each write-off tap; its callback writes latitude and
     * longitude.
     */
    private var locationHelper: LocationHelper? = null
    // Stays "null" until a location fix has been received
    private var latitude: String? = "null"
    private var longitude: String? = "null"
    /**
     * Check number of the item whose reminder was requested, passed to RemindDialog together with
     * voucherUnused.
     */
    private var checkNo: String = ""

    fun readArguments() {
        arguments?.let {
            orderType = it.getInt("type", 0)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_order_template2

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models use this fragment as their owner, and NewInstanceFactory builds them
        // through their no-argument constructors.
        meViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        newOrderViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewOrderViewModel::class.java)
        // The adapter must exist before setupRecyclerView attaches it and setupListeners registers
        // click handlers on it.
        adapter = OrderTemplateAdapter()

        readArguments()
        setupRecyclerView()
        setupListeners()
        observeNewOrderData()
    }

    override fun initData() {
        loadData()
    }

    fun setupRecyclerView() {
        val rv = requireView().findViewById<RecyclerView>(R.id.RV_order_template)
        rv.adapter = adapter
        val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout)
        // Pull-to-refresh goes through onRefresh, which turns load-more off until onListLoaded
        // turns it back on.
        refresh.setOnRefreshListener { onRefresh(it) }

        adapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }
    }

    fun setupListeners() {
        // A date range chosen elsewhere arrives through the shared view model and reloads the list
        // from page 1 with those dates.
        sharedViewModel()?.dateRangeEvent()?.observe(this) {
            onDateRangeSelected(it)
        }

        // The status update's result reaches onDeleteOrderResponse through observeNewOrderData,
        // and that handler dismisses the loading view shown here.
        adapter.setOnChildViewClick { viewId, idx, adapter ->
            val data = adapter.data[idx] as PackLogListExBean
            if (viewId == R.id.tv_again_purchase) {
                loadingView()?.show()
                newOrderViewModel.updateStatus(data.id, 2)
            }
        }

        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val position = i
                val data = adapter.data[position] as PackLogListExBean
                when (view.id) {
                    R.id.btn_navigation -> {
                        // Navigation opens only when a_psydh is non-null and non-empty; return@let
                        // leaves just the inner block.
                        data.a_psydh?.let { navigation ->
                            childFragmentManager.let {
                                if (navigation.isEmpty()) return@let
                                val helper = MapNavigator()
                                helper.showNavigation(requireContext(), it, navigation)
                            }
                        }

                    }
                    R.id.btn_pay -> {
                        val bundle = Bundle()
                        bundle.putInt("oid", data.id)
                        findNavController().navigate(R.id.rechargeFragment, bundle)
                    }
                    R.id.btn_remind -> {
                        // Both values are saved before loadRemind because onRemindResponse builds
                        // RemindDialog from these fields, not from the item.
                        checkNo = data.check_no.toString()
                        voucherUnused = data.count_dh
                        meViewModel.loadRemind(checkNo)
                    }
                    R.id.cancel_btn -> {
                        val mCancelOrderDialog = CustomizeDialog(
                            "温馨提示", "是否确定取消订单？",
                            "取消", false, "确认"
                        )
                        val cancel = mCancelOrderDialog.apply {
                            setCancelCallback {
                                mCancelOrderDialog.dismiss()
                            }
                            setConfirmCallback {
                                mCancelOrderDialog.dismiss()
                                // voucherUnused is stored so a later success dialog passes this
                                // item's value.
                                voucherUnused = data.count_dh
                                // pendingRequest 0 makes the next loadData also set refreshEvent;
                                // the cancel result arrives in onCancelRedemptionResponse.
                                pendingRequest=0
                                data.check_no?.let { meViewModel.loadCancelPack(it) }
                            }
                        }
                        cancel.show(parentFragmentManager, "delete_order")
                    }
                    R.id.order_cancel_dialog -> {
                        // The confirm callback saves voucherUnused before the request, and the
                        // result goes to onCancelRedemptionResponse, as with cancel_btn.
                        val purchaseDialog = CancelRedemptionDialog(data)

                        purchaseDialog.setConfirmCallback {
                            voucherUnused = data.count_dh
                            data.check_no?.let { meViewModel.loadCancelPack(it) }
                            purchaseDialog.dismiss()
                        }
                        purchaseDialog.show(parentFragmentManager, "cancel_redemption_dialog")

                    }
                    R.id.confirmation_off -> {
                        locationHelper = LocationHelper(context)
                        // The fix arrives asynchronously, and until it does both fields still read
                        // "null". If getLocation() returns null, the safe call gives null and
                        // Kotlin's toString on null gives the text "null", so the check below also
                        // catches a missing fix.
                        locationHelper?.requestLocation {
                            latitude = locationHelper?.getLocation()?.latitude.toString()
                            longitude = locationHelper?.getLocation()?.longitude.toString()
                        }
                        val mConfirmationWriteOffDialog =
                            ConfirmationWriteOffDialog(data.count_dh, data.count_sj)
                        val confirmationWriteOffDialog = mConfirmationWriteOffDialog.apply {
                            setConfirmCallback {
                                writeOffCount = data.count_sj
                                writeOffAmount = data.count_dh
                                // Example: tapping confirm before the location callback has run
                                // leaves latitude at "null". Only the toast appears, and the
                                // dialog stays open for another try.
                                if (latitude == "null" || longitude == "null") {
                                    ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                                } else {
                                    writeOffMode=1
                                    pendingRequest=0
                                    data.check_no?.let {
                                        // The mode-1 result goes to onWriteOffResponse, which
                                        // shows WriteOffSuccessDialog with the count_sj and
                                        // count_dh saved above.
                                        meViewModel.loadCheckPage(it, writeOffMode, longitude, latitude)
                                    }
                                    dismiss()
                                }
                            }
                            // The cancel button does not just close the dialog. It dismisses it
                            // and opens a yes/no CustomizeDialog whose "yes" sends the same check
                            // request with mode 2.
                            setCancelCallback {
                                val cancelOrderDialog = CustomizeDialog(
                                    "温馨提示", "是否确定取消核销？",
                                    "否", false, "是"
                                )
                                val mcancelOrderDialog =
                                    cancelOrderDialog.apply {
                                        setCancelCallback {
                                            cancelOrderDialog.dismiss()
                                        }
                                        setConfirmCallback {
                                            cancelOrderDialog.dismiss()
                                            if (latitude == "null" || longitude == "null") {
                                                ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                                            } else {
                                                // Mode 2 makes onWriteOffResponse toast the server
                                                // message instead of showing the success dialog.
                                                writeOffMode=2
                                                pendingRequest=0
                                                data.check_no?.let { it1 ->
                                                    meViewModel.loadCheckPage(
                                                        it1,
                                                        writeOffMode,
                                                        longitude,
                                                        latitude
                                                    )
                                                }
                                            }
                                        }
                                    }
                                mcancelOrderDialog.show(
                                    this@OrderTemplate2Fragment.parentFragmentManager,
                                    "delete_order"
                                )
                                dismiss()
                            }
                        }
                        confirmationWriteOffDialog.show(
                            this@OrderTemplate2Fragment.parentFragmentManager ?: return,
                            "confirmation_off_dialog"
                        )
                    }

                }
            }
        })

        meViewModel.stringList.observe(viewLifecycleOwner) {
            onRemindResponse(it)
        }

        meViewModel.checkNoResult.observe(viewLifecycleOwner) {
            onCancelRedemptionResponse(it)
        }

        meViewModel.packLogEx.observe(viewLifecycleOwner) {
            onListLoaded(it)
        }

        meViewModel.checkResult.observe(viewLifecycleOwner) {
            onWriteOffResponse(it)
        }
    }

    fun observeNewOrderData() {
        newOrderViewModel.getStatusResult().observe(this) {
            onDeleteOrderResponse(it)
        }

    }

    /**
     * Handles the status update started from tv_again_purchase. Every non-null response toasts its
     * message, and code "1" also reloads page 1.
     */
    private fun onDeleteOrderResponse(u: ResponWrap<*>?) {
        loadingView()?.dismiss()
        if (u == null) {
            ToastUtils.showLong(StringResolver.getString(R.string.error_server))
            return
        }
        when (u.code) {
            "1" -> {
                loadData()
            }
            "0" -> {
            }
        }
        ToastUtils.showLong(u.msg)
    }


    /**
     * Uses writeOffCount and writeOffAmount as they were saved when the write-off was confirmed.
     */
    fun showWriteOffSuccessDialog() {
        val dialog = WriteOffSuccessDialog(writeOffCount, writeOffAmount)
        dialog.show(parentFragmentManager, "write_off_success_dialog")
    }

    /**
     * On code "1" the reminder dialog is built from the voucherUnused and checkNo saved at
     * btn_remind. Codes other than "1" and "0" show nothing.
     */
    private fun onRemindResponse(response: ResponWrap<*>?) {
        if (response == null) {
            ToastUtils.showLong(StringResolver.getString(R.string.error_server))
            return
        }

        when (response.code) {
            "1" -> {
                val remindDialog = RemindDialog(voucherUnused, checkNo)
                remindDialog.show(parentFragmentManager, "remind_dialog")
            }
            "0" -> ToastUtils.showLong(response.msg)
        }
    }

    private fun onRefresh(event: RefreshEvent) {
        pendingRequest = 0
        // Load-more is off while the refresh runs, so scrolling cannot request the next page in
        // the meantime; onListLoaded turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        // With page 1, pageNum is reset, so a pull-to-refresh always reloads from
        // the first page even after load-more has advanced it.
        loadData(1, startDate, endDate)
    }

    private fun onLoadMore() {
        // -1 keeps load-more pages from setting the shared refreshEvent. pageNum already holds the
        // server's next page, which is what gets fetched.
        pendingRequest = -1
        loadData(pageNum, startDate, endDate)
    }

    private fun onDateRangeSelected(selector: DateRange?) {
        if (selector == null) {
            ToastUtils.showLong(StringResolver.getString(R.string.error_server))
            return
        }

        // Both ends are turned into text and parsed as yyyy-MM-dd; text that does not start in
        // that pattern makes parse throw ParseException.
        val format = "yyyy-MM-dd"
        val isf = SimpleDateFormat(format)
        startDate = isf.parse(selector.startDate().toString())
        endDate = isf.parse(selector.endDate().toString())

        // The dates are kept in startDate and endDate, so later refreshes and load-more pages use
        // the same range.
        loadData(1, startDate, endDate)
    }

    fun createEmptyView(): View {
        // The view is inflated with the RecyclerView as parent for layout params but not attached
        // (false); the adapter shows it as its empty view.
        val view = layoutInflater.inflate(
            R.layout.layout_state_error,
            requireView().findViewById<ViewGroup>(R.id.RV_order_template),
            false
        )
        val retryButton = view.findViewById<Button>(R.id.btn_Retry)
        // Retry calls loadData with its defaults, page 1 and no date range.
        retryButton.setSingleClick { loadData() }
        return view
    }

    /**
     * page only decides whether pageNum is reset; the request itself always uses pageNum. Example:
     * page 1 returned next = 2, so onLoadMore's loadData(2, …) fetches page 2, while onRefresh's
     * loadData(1, …) first resets pageNum to 1.
     */
    fun loadData(page: Int = 1, start: Date? = null, end: Date? = null) {
        // When offline, this stops the refresh header, shows the retry view and returns without a
        // request, so pendingRequest and pageNum stay unchanged.
        if (!NetworkUtil.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.error_network_try)
            return
        }

        adapter.setEmptyView(R.layout.layout_state_loading)
        // The loading dialog shows only when the pull-to-refresh header is not already showing
        // progress; onListLoaded dismisses it.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).isRefreshing) {
            loadingView()?.show()
        }

        if (page == 1) {
            pageNum = 1
        }

        // pendingRequest is 0 after refresh, order cancellation and write-off requests but not
        // after load-more, so only those set the shared refreshEvent.
        if (pendingRequest != -1) {
            sharedViewModel()?.refreshEvent()?.value = ""
        }

        // The result comes back through packLogEx to onListLoaded.
        meViewModel.loadPackLog(start, end, pageNum, orderType, null, null, null)
    }

    private fun onWriteOffResponse(response: ResponWrap<String>?) {
        if (response == null) {
            ToastUtils.showLong(StringResolver.getString(R.string.error_server))
            return
        }

        when (response.code) {
            "1" -> {
                if (writeOffMode == 1) {
                    showWriteOffSuccessDialog()
                } else {
                    ToastUtils.showLong(response.msg)
                }
            }
            "0" -> ToastUtils.showLong(response.msg)
        }

        // Reloads after every non-null response, whether or not it succeeded, so the list shows
        // the server's current state.
        loadData()
    }

    private fun onCancelRedemptionResponse(response: ResponWrap<String>?) {
        if (response == null) {
            ToastUtils.showLong(StringResolver.getString(R.string.error_server))
            return
        }

        when (response.code) {
            "1" -> {
                // The dialog's confirm goes to the purchase screen with the saved voucherUnused.
                // Meanwhile the list reloads at once while the dialog is open.
                val cancellationSuccessDialog = CancelSuccessDialog()

                cancellationSuccessDialog.setConfirmCallback {
                    val bundle = Bundle()
                    bundle.putInt("voucher_unused", voucherUnused)
                    findNavController().navigate(R.id.action_orderFragment_to_purchaseFragment, bundle)
                    cancellationSuccessDialog.dismiss()
                }
                cancellationSuccessDialog.show(parentFragmentManager, "cancel_pack_dialog")
                loadData()
            }
            "0" -> ToastUtils.showLong(response.msg)
        }
    }

    private fun onListLoaded(packLogBeanEx: PackLogBeanEx?) {
        // Resetting to -1 means later load-more calls will not set refreshEvent until a refresh or
        // an action sets it to 0 again.
        pendingRequest = -1
        loadingView()?.dismiss()

        val list = packLogBeanEx?.list
        // On an empty page 1 the list is cleared and no empty view is shown; on later pages
        // load-more is marked as finished.
        if (list.isNullOrEmpty()) {
            // 没有更多数据时使用空视图或设置为加载结束
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (pageNum != 1) adapter.loadMoreModule.loadMoreEnd()
            else {
                adapter.removeEmptyView()
                adapter.data.clear()
                adapter.notifyDataSetChanged()
            }
            return
        }

        packLogBeanEx?.let {
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            it.list?.let { items ->
                if (pageNum == 1) adapter.setList(items) else adapter.addData(items)
                // A page with fewer than 10 items counts as the last one. Example: page 1 returns
                // 10 items with next = 2, so load-more stays on and fetches page 2; if that page
                // returns 4 items, loadMoreEnd stops further requests.
                if (items.size < 10) adapter.loadMoreModule.loadMoreEnd()
                else adapter.loadMoreModule.loadMoreComplete()
            }
            // The server's next value, not pageNum + 1, decides which page load-more fetches.
            pageNum = it.next
        }
    }


}
