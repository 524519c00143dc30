/*
 * Shows a paged list of order records of one type, with pull-to-refresh and load-more, and turns
 * taps on row buttons into dialogs and view-model requests. fetchList is the single path for
 * loading: it checks the network, shows a loading indicator, resets paging for page 1 and calls
 * MeViewModule.loadPackLog. The result arrives through observed LiveData in onListLoaded, which
 * replaces or appends adapter rows and stores the next page number. Refund, close and status
 * actions go through NewOrderViewModel and end in onNewOrderResult; write-off, cancel and remind
 * actions go through MeViewModule. The location strings must be filled by refreshLocation before a
 * write-off request can be sent.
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
import com.valtaza.store.viewmodel.NewOrderViewModel
import common.DateRange
import syvilio.support.NetworkUtil
import click.ViewClickBinder
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import com.blankj.utilcode.util.StringUtils as StringResolver
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import dialogs.OrderDialogHelper

class OrderTemplate1Fragment : BaseExtendFragment() {

    private var orderType = 0 // 订单类型
    /**
     * -1 after a list result or a load-more; refresh, write-off and cancel flows set 0 so the next
     * fetchList clears the shared result event.
     */
    private var loadState = -1
    /**
     * Page to request next: reset to 1 for first-page fetches and replaced by the `next` value of
     * each loaded result.
     */
    private var pageNum = 1
    private var pos = 0
    private var remindType = 0
    private var totalCount = 0
    private var startDate: Date? = null
    private var endDate: Date? = null
    private var checkNo = ""
    private var opType = 1 // 1 核销，2 取消核销
    /**
     * Latitude and longitude as strings; the literal "null" is what toString gives when no fix
     * exists, and both handlers test for it before sending a write-off.
     */
    private var countDh = "null"
    private var countSj = "null"
    private var locationHelper: LocationHelper? = null

    private lateinit var adapter: OrderTemplateAdapter
    private lateinit var meViewModel: MeViewModule
    private lateinit var newOrderViewModel: NewOrderViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_template1
    }

    override fun loadData() {
        fetchList()
    }

    /**
     * View models and the adapter are created before the helpers below run, because the listeners
     * and observers they register use them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory with this fragment as owner gives each fragment instance its own view
        // models.
        meViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        newOrderViewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewOrderViewModel::class.java)
        adapter = OrderTemplateAdapter()
        readArguments()
        initRecyclerView()
        bindAdapterListeners()
        observeNewOrderResult()
    }

    private fun readArguments() {
        // With no "type" argument the fragment lists type 0; newInstance is what puts the value
        // there.
        arguments?.let { args ->
            orderType = args.getInt("type", 0)
        }
    }

    private fun observeNewOrderResult() {
        // Bound to viewLifecycleOwner, so results stop arriving once the fragment's view is
        // destroyed.
        newOrderViewModel.getActionResult().observe(viewLifecycleOwner) {
            onNewOrderResult(it)
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.RV_order_template).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout)
            .setOnRefreshListener(this::onRefresh)
        // 加载更多
        adapter.loadMoreModule.setOnLoadMoreListener {
            // loadNextPage requests pageNum, which the last onListLoaded set from the response.
            loadNextPage()
        }
    }

    private fun bindAdapterListeners() {
        // A picked date range from the shared model reloads page 1 for that range.
        sharedModel()?.dateRangeEvent()
            ?.observe(this, this::onDateRangeSelected)

        // Rows are cast to PackLogListExBean; any other row type would throw ClassCastException
        // here.
        adapter.setChildClickAction { viewId, position, quickAdapter ->
            val oper = quickAdapter.data[position] as PackLogListExBean
            when (viewId) {
                R.id.tv_order_check -> {
                    // 取消订单
                    val dialog =
                        CustomizeDialog("温馨提示", "是否确定取消订单？", "取消", false, "确认")

                    dialog.setCancelCallback {
                        dialog.dismiss()
                    }
                    // 确认取消按钮点击事件
                    dialog.setConfirmCallback {
                        loadingView()?.show()
                        // The refuse button below sends the same refundOrder call with the same
                        // empty second argument; only the dialog text differs.
                        newOrderViewModel.refundOrder(oper.id, "")
                        dialog.dismiss()
                    }

                    dialog.show(childFragmentManager, "comment")
                }

                R.id.tv_order_refuse -> {
                    val cancelDialog = CustomizeDialog(
                        "温馨提示", "是否确定拒绝订单？", "取消", false, "确认"
                    )
                    cancelDialog.setCancelCallback {
                        cancelDialog.dismiss()
                    }
                    // 确认拒绝按钮点击事件
                    cancelDialog.setConfirmCallback {
                        loadingView()?.show()
                        newOrderViewModel.refundOrder(
                            oper.id, ""
                        )
                        cancelDialog.dismiss()
                    }

                    cancelDialog.show(childFragmentManager, "refuse")
                }

                R.id.tv_order_confirm -> {
                    loadingView()?.show()
                    // Closing needs no confirmation; the loading view is hidden again in
                    // onNewOrderResult.
                    newOrderViewModel.closeOrder(oper.id)
                }

                R.id.tv_xd -> {
                    val cancelDialog = CustomizeDialog(
                        "接受代下单？", "接受代下单并去支付", "取消", false, "确认"
                    )

                    cancelDialog.setCancelCallback {
                        cancelDialog.dismiss()
                    }
                    cancelDialog.setConfirmCallback {
                        val priceString = oper.c_amount
                        // The difference is taken in BigDecimal and then turned into a Float, e.g.
                        // c_amount 100.5 and p_amount 20 give 80.5, passed on as "80.5".
                        val bigDecimal = BigDecimal(priceString.toString())
                        val subtract = bigDecimal.subtract(BigDecimal(oper.p_amount.toString()))
                        val resultPrice = subtract.toFloat()
                        val args = Bundle()
                        // Only type-1 orders add pay_start = 2; other types navigate without it.
                        if (oper.type == 1) {
                            args.putInt("pay_start", 2)
                        }
                        args.putSerializable(
                            "store_order", StoreOrderBean(
                                oper.id, resultPrice.toString(), ""
                            )
                        )
                        findNavController().navigate(
                            R.id.action_me_navigation_to_order_select_payment, args
                        )
                        cancelDialog.dismiss()
                    }

                    cancelDialog.show(childFragmentManager, "cus")
                }

                R.id.tv_order_ok -> {
                    loadingView()?.show()
                    // The two status buttons differ only in the value sent, 1 here and 3 for the
                    // finish button.
                    newOrderViewModel.updateStatus(oper.id, 1)
                }

                R.id.tv_order_finish -> {
                    loadingView()?.show()
                    newOrderViewModel.updateStatus(oper.id, 3)
                }
            }
        }

        adapter.setOnItemChildClickListener { adapter, view, position ->
            val order = adapter.data[position] as PackLogListExBean
            when (view.id) {
                R.id.tv_view_order -> {
                    val args = Bundle()
                    args.putInt("oid", order.id)
                    findNavController().navigate(R.id.action_navigation_me_to_orderMsgDetailFragment, args)
                }

                R.id.btn_write_off -> {
                    // A new LocationHelper is created on each tap, and each fix it reports
                    // rewrites countDh and countSj.
                    locationHelper = LocationHelper(context)
                    locationHelper?.setOnLocated { refreshLocation() }
                    // The dialog is given the order's own count_dh and count_sj fields, not the
                    // device location.
                    val dialog = ConfirmationWriteOffDialog(order.count_dh, order.count_sj)

                    dialog.setConfirmCallback {
                        // The latest fix from the locator is read again before the request is
                        // sent.
                        refreshLocation()
                        loadState = 0
                        // Without a location the dialog stays open and only a toast is shown.
                        if (countDh != "null" && countSj != "null") {
                            opType = 1
                            // When check_no is null no request is sent, but the dialog is still
                            // dismissed.
                            order.check_no?.let { checkNoValue ->
                                meViewModel.loadCheckPage(checkNoValue, opType, countSj, countDh)
                            }
                            dialog.dismiss()
                        } else {
                            ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                        }
                    }

                    // The secondary button closes this dialog and opens a second confirmation for
                    // cancelling the write-off.
                    dialog.setNextCallback {
                        val cancelDialog =
                            CustomizeDialog("温馨提示", "是否确定取消核销？", "否", false, "是")
                        cancelDialog.setCancelCallback {
                            cancelDialog.dismiss()
                        }

                        // 确认取消按钮点击事件
                        cancelDialog.setConfirmCallback {
                            cancelDialog.dismiss()
                            // Same location gate as the write-off path, with opType 2 selecting
                            // cancellation.
                            if (countDh != "null" && countSj != "null") {
                                opType = 2
                                order.check_no?.let { checkNoValue ->
                                    meViewModel.loadCheckPage(checkNoValue, opType, countSj, countDh)
                                }
                            } else {
                                ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                            }
                        }
                        parentFragmentManager?.let { cancelDialog.show(it, "delete_order") }
                        dialog.dismiss()
                    }
                    parentFragmentManager?.let { dialog.show(it, "confirmation_off_dialog") }
                }
                R.id.tv_chong_xiao -> {
                    val dialog = CustomizeDialog("温馨提示", "是否确定取消订单？", "取消", false, "确认")

                    dialog.setCancelCallback {
                        dialog.dismiss()
                    }

                    // The dialog closes first; the answer arrives in onCancelPackResult.
                    dialog.setConfirmCallback {
                        dialog.dismiss()
                        loadState = 0
                        order.check_no?.let { checkNoValue ->
                            meViewModel.loadCancelPack(checkNoValue)
                        }
                    }
                    parentFragmentManager?.let { dialog.show(it, "delete_order") }
                }

                R.id.btn_remind_merchant -> {
                    checkNo = order.check_no.toString()
                    checkNo = order.count_dh

                    // checkNo is kept in the field so onRemindResult can show it in RemindDialog
                    // when the call succeeds.
                    meViewModel.loadRemind(checkNo)
                }

                R.id.btn_cancel_redemption -> {
                    // The dialog is given the whole order and only calls back on confirm.
                    val dialog = CancelRedemptionDialog(order)
                    dialog.setConfirmCallback {
                        loadState = 0
                        checkNo = order.count_dh
                        order.check_no?.let { checkNoValue ->
                            meViewModel.loadCancelPack(checkNoValue)
                        }
                        dialog.dismiss()
                    }
                    parentFragmentManager?.let { dialog.show(it, "cancel_redemption_dialog") }
                }
                R.id.tv_table -> {
                    val a_jxsdh = order.a_jxsdh
                    // With a null or empty a_jxsdh the tap does nothing.
                    if (!a_jxsdh.isNullOrEmpty()) {
                        childFragmentManager?.run {
                            OrderDialogHelper().show(requireContext(), this, a_jxsdh)
                        }

                    }
                }
            }
        }
        // These three observers use the fragment as owner and feed the list, cancel/write-off and
        // remind handlers.
        meViewModel.packLogEx.observe(
            this, this::onListLoaded
        )
        meViewModel.checkNoResult.observe(
            this, this::onCancelPackResult
        )
        meViewModel.stringList.observe(
            this, this::onRemindResult
        )
    }


    private fun refreshLocation() {
        // Both values come from the same helper; when it or its location is null they become
        // "null", which blocks write-off.
        countDh = locationHelper?.getLocation()?.latitude.toString()
        countSj = locationHelper?.getLocation()?.longitude.toString()
    }

    private fun onRefresh(it: RefreshEvent) {
        // Load-more is disabled while refreshing so the two cannot run together; onListLoaded
        // enables it again.
        loadState = 0
        adapter.loadMoreModule.isEnableLoadMore = false
        // Refresh keeps the current date range rather than clearing it.
        fetchList(1, startDate, endDate)
    }

    private fun onDateRangeSelected(dateRange: DateRange?) {
        // A null range shows a toast and keeps the previous dates.
        if (dateRange == null) {
            ToastUtils.showLong(
                StringResolver.getString(R.string.action_refresh)
            )
            return
        }
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // parse throws ParseException when the value's text does not start in yyyy-MM-dd form.
        startDate = sdf.parse(dateRange.start.toString())
        endDate = sdf.parse(dateRange.end.toString())
        fetchList(1, startDate, endDate)
    }

    private fun onCancelPackResult(it: ResponWrap<*>?) {
        if (it == null) {
            ToastUtils.showLong(
                StringResolver.getString(R.string.action_refresh)
            )
            return
        }
        // Code "1" shows the success dialog, "0" shows the server message, and any other code is
        // ignored.
        if (it.code == "1") {
            val cancelDialog = CancelSuccessDialog()
            cancelDialog.setConfirmCallback {
                findNavController().navigate(R.id.action_store_result_to_home)
                cancelDialog.dismiss()
            }
            parentFragmentManager?.let { cancelDialog.show(it, "cancel_pack_dialog") }
            // The list reloads at once, without waiting for the dialog's confirm, which leaves
            // this screen.
            fetchList()
        } else if (it.code == "0") {
            ToastUtils.showLong(it.msg)
        }
    }

    private fun onNewOrderResult(it: ResponWrap<*>?) {
        // The loading view is hidden first, so it also goes away on a null result.
        loadingView()?.hide()
        if (it == null) {
            ToastUtils.showLong(
                StringResolver.getString(R.string.action_refresh)
            )
            return
        }
        if (it.code == "1") {
            fetchList()
        } else if (it.code == "0") {

        }
        // The message is shown for every non-null result, success included.
        ToastUtils.showLong(it.msg)
    }

    private fun onListLoaded(it: PackLogBeanEx?) {

        loadState = -1
        loadingView()?.hide()

        // A null or empty list on page 1 clears the adapter; on later pages it marks the end and
        // keeps the rows already shown.
        if (it?.list.isNullOrEmpty()) {
            // 刷新完成
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true

            // 如果是1就不可能出现【暂无更多数据】的情况
            if (pageNum != 1) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                // 清除所有数据
                adapter.data.clear()
                adapter.notifyDataSetChanged()
            }

            return
        }

        it?.run {
            // 刷新完成
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true

            // 处理数据
            this.list?.let { listItems ->
                if (pageNum == 1) {
                    // Page 1 replaces the rows; later pages are appended.
                    adapter.setList(listItems)
                } else {
                    adapter.addData(listItems)
                }

                // 判断是否为最后一页
                if (listItems.size < 10) {
                    // A page of fewer than 10 rows ends paging, e.g. 7 rows; a full page of 10
                    // allows one more request, which may come back empty and then ends through the
                    // branch above.
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    // 完成一页加载
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
        }
        // The next page number is taken from the result, so loadNextPage requests whatever the
        // result reported.
        pageNum = it.next
    }

    private fun onRemindResult(it: ResponWrap<*>?) {
        if (it == null) {
            ToastUtils.showLong(
                StringResolver.getString(R.string.action_refresh)
            )
            return
        }
        // Only code "1" opens the remind dialog; "0" shows the server message and other codes are
        // ignored.
        if (it.code == "1") {
            val remindDialog = RemindDialog(remindType, checkNo)
            parentFragmentManager?.let { remindDialog.show(it, "remind_dialog") }
        } else if (it.code == "0") {
            ToastUtils.showLong(it.msg)
        }
    }

    private fun loadNextPage() {
        // Marked -1 so that paging does not clear the shared result event in fetchList.
        loadState = -1
        fetchList(pageNum, startDate, endDate)

    }

    /**
     * Defaults mean fetchList() loads page 1 without a date filter, as loadData, the success
     * handlers and the retry button do.
     */
    private fun fetchList(page: Int = 1, startDate: Date? = null, endDate: Date? = null) {
        // Offline, no request is made: the refresh stops and the no-network view with its retry
        // button is shown.
        if (!isNetConnect()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.hint_no_net)
            return
        } else {
            // Online, the normal empty view replaces any no-network view left from an earlier
            // failure.
            adapter.setEmptyView(R.layout.layout_empty_view)
        }
        // 加载动画
        if (requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).isRefreshing) {
            // 刷新动画
        } else {
            // The loading view is shown only when the refresh animation is not already running, so
            // two indicators never show together.
            loadingView()?.show()
        }
        // Only page 1 resets the counter; for other pages the stored pageNum is sent and the
        // argument is not otherwise used.
        if (page == 1) {
            pageNum = 1
        }

        if (loadState != -1) {
            // Refresh, write-off and cancel flows leave loadState at 0, so their reload sets the
            // shared result event to an empty string.
            sharedModel()?.resultEvent()?.value = ""
        }


        // Only the date range, page and order type are sent; the last three filters are always
        // null here.
        meViewModel.loadPackLog(startDate, endDate, pageNum, orderType, null, null, null)

    }

    private fun isNetConnect(): Boolean {
        return NetworkUtil.isConnected()
    }

    private fun createEmptyView(): View {
        val requireView = requireView()
        val rvOrderTemplate = requireView.findViewById<ViewGroup>(R.id.RV_order_template)
        // The RecyclerView is passed for layout parameters only; attachToRoot false leaves
        // attaching to the adapter.
        val emptyLayout = layoutInflater.inflate(R.layout.layout_no_net, rvOrderTemplate, false)
        // Retry reloads page 1 and re-runs the network check.
        ViewClickBinder.bind(emptyLayout.findViewById<Button>(R.id.btn_refresh_order_data)) {
            fetchList()
        }
        return emptyLayout
    }

    companion object {
        /**
         * The value is stored under "type", the key readArguments reads into orderType.
         */
        fun newInstance(st: Int): OrderTemplate1Fragment {
            val fragment = OrderTemplate1Fragment()
            val args = Bundle()
            args.putInt("type", st)
            fragment.arguments = args
            return fragment
        }
    }

}
