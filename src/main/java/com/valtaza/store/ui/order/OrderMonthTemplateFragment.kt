/*
 * Shows a paged, pull-to-refresh list of PackLogListExBean order records and turns taps on each
 * row's buttons into dialogs, navigation or order requests. Pages come from
 * MeViewModule.loadPackLog, and the packLogEx observer either replaces or appends rows and stores
 * the next page number. Order actions go through NewOrderViewModel or MeViewModule, and their
 * results come back through LiveData observers that show a toast and often reload page 1. Click
 * handlers write shared fields such as voucherUnused, checkNo, loadState and the coordinates
 * before sending a request, and the observers read those fields when the reply arrives.
 * onViewCreated must create the view models and the adapter before listeners and observers are
 * attached, because both use them.
 */
package com.valtaza.store.ui.order

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.comment.view.CommentOrderDialog
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogListExBean
import com.valtaza.store.ui.adapter.OrderTemplateAdapter
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.view.CancelRedemptionDialog
import com.valtaza.store.view.CancelSuccessDialog
import com.valtaza.store.view.ConfirmationWriteOffDialog
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.view.RemindDialog
import com.valtaza.store.viewmodel.MeViewModule
import com.valtaza.store.viewmodel.NewOrderViewModel
import kotlinx.android.synthetic.main.fragment_order_template.*
import app.network.NetworkUtils2
import app.feature.CallDialogHelper
import app.order.OrderUtils
import click.ViewClickUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import listener.ThrottledChildClickListener
import java.util.Date

/*
* 订单-月付
*/
class OrderMonthTemplateFragment : BaseExtendFragment() {

    //已兑换数
    private var exchangeCount = 0

    /**
     * Read from the "type" argument; it picks the loadPackLog arguments in loadData and is passed
     * on to RemindDialog.
     */
    private var type = 0

    private lateinit var adapter: OrderTemplateAdapter
    private lateinit var meViewModel: MeViewModule
    private lateinit var newOrderViewModel: NewOrderViewModel
    /**
     * The next page to request. It is reset to 1 for first-page loads and replaced by the
     * response's next value. The packLogEx observer also compares it with 1 to choose between
     * replacing and appending rows.
     */
    private var page = 1
    /**
     * Read only by onLoadMore; within this class both keep their initial null.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null

    /**
     * Written by a click handler before its request is sent and read later by the checkNoResult or
     * stringList observer, because the reply arrives after the handler has returned.
     */
    private var voucherUnused: Int = 0 // 剩余的要取消的数量
    private var checkNo: String = "" // 核销单号
    private var locationHelper: LocationHelper? = null
    /**
     * The literal string "null" marks an unknown position. saveLocation also produces it when no
     * location is available, since toString on a null Double gives "null". Both write-off buttons
     * refuse to send a request while either value equals this marker.
     */
    private var latitude = "null"
    private var longitude = "null"
    private var actualCount: Int = 0 // 实兑数量
    /**
     * Sent to loadCheckPage: 1 from the write-off dialog's cancel listener, 2 from the second
     * confirmation dialog.
     */
    private var operateType = 1
    private var orderType = 1


    companion object {
        /**
         * Example: a page of 7 rows calls loadMoreEnd and stops paging, while a page of exactly 10
         * rows calls loadMoreComplete so another load-more can follow.
         */
        private const val MAX_ITEMS = 10 // 返回条数少于此数时表示没有更多数据

        /**
         * The type is stored in the arguments bundle under "type", which loadArguments reads back.
         * Fragment arguments survive recreation, unlike constructor parameters.
         */
        fun newInstance(type: Int): OrderMonthTemplateFragment {
            val tabFragment = OrderMonthTemplateFragment()
            val bundle = Bundle().apply {
                putInt("type", type)
            }
            tabFragment.arguments = bundle
            return tabFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_template
    }

    /**
     * The base-class load hook always starts from page 1 with no date range.
     */
    override fun loadData() {
        loadData(1, null, null)

    }

    /**
     * If the argument is missing, type stays 0, and loadData falls through to its else branch.
     */
    fun loadArguments() {
        arguments?.let {
            type = it.getInt("type", 0)
        }
    }

    /**
     * Used only when offline; its retry button reloads page 1. The view is inflated against the
     * RecyclerView for layout params but not attached, because the adapter attaches it.
     */
    fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(R.layout.view_empty_status_net, RV_order_template, false)
        val retryButton = emptyView.findViewById<Button>(R.id.btnReset)
        ViewClickUtils.setOnClick(retryButton) { loadData(1, null, null) }
        return emptyView
    }

    /**
     * Passing this as the owner scopes both view models to this fragment. loadArguments runs
     * before the listeners so that type is set before any reload they trigger.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        meViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        newOrderViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewOrderViewModel::class.java)
        adapter = OrderTemplateAdapter()
        loadArguments()
        setupRecyclerView()
        setupListeners()
        observeWriteOff()
    }

    fun setupRecyclerView() {
        RV_order_template.adapter = adapter
        SL_voucher_layout.setOnRefreshListener(::onRefresh)
        adapter.loadMoreModule.setOnLoadMoreListener(::onLoadMore)
    }

    /**
     * -1 marks a plain or load-more load. 0 is set by refresh and by cancel and write-off actions,
     * so that the next loadData also fires the shared refreshEvent. It returns to -1 when
     * packLogEx delivers a page.
     */
    private var loadState = -1

    /**
     * Load-more is switched off so it cannot overlap the refresh; the packLogEx observer switches
     * it back on.
     */
    private fun onRefresh(it: RefreshEvent) {
        loadState = 0
        adapter.loadMoreModule.isEnableLoadMore = false
        loadData(1, null, null)
    }


    /**
     * Keeps loadState at -1 so paging never fires the shared refresh event. It requests the page
     * number stored from the last response.
     */
    private fun onLoadMore() {
        loadState = -1
        loadData(page, startDate, endDate)
    }

    /**
     * When offline, it stops the refresh spinner, shows the retry view and a toast, and sends no
     * request. Otherwise the plain empty layout is set in case the result is empty, and the
     * loading dialog appears only when the pull-to-refresh header is not already showing. next is
     * only compared with 1 and never copied into page, so onLoadMore passing page 3 leaves page at
     * 3.
     */
    fun loadData(next: Int = 1, start: Date? = null, end: Date? = null) {
        if (!NetworkUtils2.isConnected()) {
            SL_voucher_layout.finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.net_error)
            return
        }
        adapter.setEmptyView(R.layout.layout_empty_data)
        if (!SL_voucher_layout.isRefreshing) {
            loading?.show()
        }
        if (next == 1) {
            page = 1
        }
        // Action-driven and pull-to-refresh reloads notify the shared view model with an empty
        // string.
        if (loadState != -1) {
            sharedViewModel?.refreshEvent()?.value = ""
        }
        // Example: type 6 calls loadPackLog(start, end, page, 4, 2, 2, null), type 4 passes 3 in
        // the sixth argument, and every other type passes null there.
        when (type) {
            6 -> meViewModel.loadPackLog(start, end, page, 4, 2, 2, null)
            4 -> meViewModel.loadPackLog(start, end, page, type, 3, 2, null)
            else -> meViewModel.loadPackLog(start, end, page, type, null, 2, null)
        }
    }

    fun setupListeners() {
        // This listener receives the tapped view's id as an Int, which is compared with the
        // resource ids below.
        adapter.setClickListener { view, pos, adapter ->
            val item = adapter.data[pos] as PackLogListExBean
            when (view) {
                // After confirmation, it shows the loading dialog and calls closeOrder.
                // observeWriteOff dismisses the loading dialog when the result arrives.
                R.id.tv_confirm_order -> {
                    val commentOrderDialog = CommentOrderDialog()
                    val bundle = Bundle()
                    bundle.putString(CommentOrderDialog.titleKey, StringUtils.getString(R.string.sure_cancel_order))
                    bundle.putString(CommentOrderDialog.cancelKey, StringUtils.getString(R.string.cancel_consider_again))
                    bundle.putString(CommentOrderDialog.okKey, StringUtils.getString(R.string.verify))
                    commentOrderDialog.arguments = bundle
                    commentOrderDialog.setOnConfirm {
                        loading?.show()
                        newOrderViewModel.closeOrder(item.id)
                        commentOrderDialog.dismiss()
                    }
                    commentOrderDialog.show(childFragmentManager, "sure")
                }

                // 退款
                R.id.tv_cancel_order -> {
                    // Both this branch and iv_delete call refundOrder with an empty string. They
                    // differ only in the dialog texts and the subTextKey flag.
                    val commentOrderDialog = CommentOrderDialog()
                    val bundle = Bundle()
                    bundle.putString(CommentOrderDialog.titleKey, "确定取消该订单？")
                    bundle.putString(CommentOrderDialog.cancelKey, "我再想想")
                    bundle.putString(CommentOrderDialog.okKey, "确定取消")
                    commentOrderDialog.arguments = bundle
                    commentOrderDialog.setOnConfirm {
                        loading?.show()
                        newOrderViewModel.refundOrder(item.id, "")
                        commentOrderDialog.dismiss()
                    }
                    commentOrderDialog.show(childFragmentManager, "comment")

                }

                R.id.iv_delete -> {
                    val commentOrderDialog = CommentOrderDialog()
                    val bundle = Bundle()
                    bundle.putString(CommentOrderDialog.titleKey, "是否拒绝该订单？")
                    bundle.putString(CommentOrderDialog.cancelKey, StringUtils.getString(R.string.cancel_consider_again))
                    bundle.putString(CommentOrderDialog.okKey, "拒绝")
                    bundle.putBoolean(CommentOrderDialog.subTextKey, true)
                    commentOrderDialog.arguments = bundle
                    commentOrderDialog.setOnConfirm {
                        loading?.show()
                        newOrderViewModel.refundOrder(item.id, "")
                        commentOrderDialog.dismiss()
                    }
                    commentOrderDialog.show(childFragmentManager, "refuse")
                }


                // The three status buttons send codes 2, 1 and 3 to updateStatus, and
                // observeWriteOff handles each result.
                R.id.tv_urge_delivery -> { // 派送
                    loading?.show()
                    newOrderViewModel.updateStatus(item.id, 2)
                }
                R.id.tv_urge_accept -> { // 确认送达
                    loading?.show()
                    newOrderViewModel.updateStatus(item.id, 1)
                }
                R.id.tv_urge_transfer -> { // 自提完成
                    loading?.show()
                    newOrderViewModel.updateStatus(item.id, 3)
                }
                R.id.tv_confirm_receipt -> { // 查看评价
                    // A rev_status of 0 or 1 only shows a toast; any other value opens the
                    // evaluation screen with the order id as "oid".
                    if (item.rev_status == 0 || item.rev_status == 1) {
                        ToastUtils.showLong("该订单未扫码核销")
                        return@setClickListener
                    }
                    val bundle = Bundle()
                    bundle.putInt("oid", item.id)
                    findNavController().navigate(R.id.action_to_merchant_evaluation, bundle)

                }
                R.id.tv_btn6 -> { // 查看订单
                    val bundle = Bundle()
                    // The log row is converted by OrderUtils and passed as a Serializable under
                    // "store_order".
                    bundle.putSerializable("store_order", OrderUtils.toStoreOrderBeanFromLog(item.id, item))
                    findNavController().navigate(R.id.action_to_store_order_details, bundle)

                }
            }
        }
        // Child-view taps go through ThrottledChildClickListener, a second path beside
        // setClickListener.
        adapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onThrottledChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val item = adapter.data[position] as PackLogListExBean
                when (view.id) {
                    R.id.btnMerchant -> {
                        val bundle = Bundle()
                        bundle.putInt("oid", item.id)
                        findNavController().navigate(R.id.action_to_merchant, bundle)
                    }
                    R.id.tvCallUser -> { // 联系用户
                        // status 为 1 或 2 时拨打 a_psydh，其他都拨打 a_jxsdh
                        val phoneNumber = if (item.status == 1 || item.status == 2) {
                            item.a_psydh
                        } else {
                            item.a_jxsdh
                        }
                        val userId = item.a_uid
                        // No call dialog appears when the chosen number is null or empty.
                        if (!phoneNumber.isNullOrEmpty()) {
                            childFragmentManager.let {
                                CallDialogHelper().apply { showDialog(requireContext(), it, phoneNumber) }
                            }
                        }
                    }

                    R.id.tvCancelOrder -> { // 取消订单
                        // On confirm, it sets loadState to 0 so the reload after success fires the
                        // shared refresh. It saves count_dh so the checkNoResult observer can pass
                        // it on. No request is sent when check_no is null.
                        val deleteOrderDialog = CustomizeDialog(StringUtils.getString(R.string.kind_tips), "是否确定取消订单？",
                            "取消", false, StringUtils.getString(R.string.verify))
                        deleteOrderDialog.setDeleteListener {
                            deleteOrderDialog.dismiss()
                        }
                        deleteOrderDialog.setConfirmListener {
                            deleteOrderDialog.dismiss()
                            loadState = 0
                            voucherUnused = item.count_dh
                            item.check_no?.let { checkNo -> meViewModel.loadCancelPack(checkNo) }

                        }
                        parentFragmentManager.let { deleteOrderDialog.show(it, "delete_order") }
                    }

                    R.id.btCancelPickup -> { // 取消提货
                        // It sends the same cancel request as tvCancelOrder, but the trigger is
                        // the CancelRedemptionDialog callback instead of a confirm dialog.
                        val cancelRedemptionDialog = CancelRedemptionDialog(item)
                        cancelRedemptionDialog.setCallback {
                            loadState = 0
                            voucherUnused = item.count_dh
                            item.check_no?.let { checkNo -> meViewModel.loadCancelPack(checkNo) }
                            cancelRedemptionDialog.dismiss()
                        }
                        parentFragmentManager.let { cancelRedemptionDialog.show(it, "cancel_redemption_dialog") }
                    }
                    R.id.btReminderPickup -> { // 提醒提货
                        // It saves the order number, remaining count and type before loadRemind so
                        // the stringList observer can build RemindDialog from them.
                        checkNo = item.check_no.toString()
                        voucherUnused = item.count_dh
                        orderType = item.type
                        meViewModel.loadRemind(checkNo) // 提醒取货
                    }

                    R.id.btnWriteOffPickup -> { // 核销提货

                        // A new LocationHelper is made on each tap. A cached position fills the
                        // coordinates at once; otherwise saveLocation fills them from
                        // requestLocation's callback. The coordinates are checked only when a
                        // dialog button is pressed.
                        locationHelper = LocationHelper(context, childFragmentManager)
                        val latLng = LocationHelper.getCachedLatLng()
                        if (latLng==null){
                            // 获取定位信息
                            locationHelper?.requestLocation { saveLocation() }
                        }else{
                            latitude = latLng.latitude.toString()
                            longitude = latLng.longitude.toString()
                        }

                        val countDh = item.count_dh  // 剩余数量 count_dh
                        val countSj = item.count_sj  // 实兑数量 count_sj
                        val cpTitle = item.cp_title ?: "示例维生素功能饮料250ml" // 饮料名

                        // 核销提货弹框
                        val confirmationWriteOffDialog = ConfirmationWriteOffDialog(countDh,countSj,cpTitle)


                        // It sends operateType 1 only when coordinates are known. On the marker it
                        // shows a toast and leaves the dialog open, because dismiss runs only in
                        // the else branch.
                        confirmationWriteOffDialog.setOnCancelListener {
                            actualCount = item.count_sj
                            exchangeCount = item.count_dh
                            loadState = 0
                            if (latitude == "null" || longitude == "null") {
                                ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                            } else {
                                operateType = 1
                                item.check_no?.let { checkNo ->
                                    meViewModel.loadCheckPage(checkNo, operateType, longitude, latitude)
                                }
                                confirmationWriteOffDialog.dismiss()
                            }
                        }

                        // The first dialog closes as soon as the second opens, and only a "是"
                        // answer there sends operateType 2.
                        confirmationWriteOffDialog.setOnConfirmListener {
                            // 二次确认弹框
                            val secondDialog = CustomizeDialog(StringUtils.getString(R.string.kind_tips), "是否确定取消核销？",
                                "否", false, "是")
                            secondDialog.setDeleteListener {
                                secondDialog.dismiss()
                            }
                            secondDialog.setConfirmListener {
                                secondDialog.dismiss()
                                if (latitude == "null" || longitude == "null") {
                                    ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                                } else {
                                    operateType = 2
                                    loadState = 0
                                    item.check_no?.let { checkNo ->
                                        meViewModel.loadCheckPage(checkNo, operateType, longitude, latitude)
                                    }
                                }
                            }
                            parentFragmentManager.let { secondDialog.show(it, "delete_order") }
                            confirmationWriteOffDialog.dismiss()
                        }
                        parentFragmentManager.let { confirmationWriteOffDialog.show(it, "confirmation_off_dialog") }

                    }
                }
            }
        })

        // An empty list on page 1 clears the rows so the empty view shows, while an empty later
        // page only ends paging. Example: page 1 returns 10 rows with next = 2, so the rows are
        // replaced, loadMoreComplete runs and page becomes 2 for the next load-more.
        meViewModel.packLogEx.observe(viewLifecycleOwner, Observer {
            loading?.dismiss()
            loadState = -1
            val beans = it?.list
            if (beans.isNullOrEmpty()) {
                SL_voucher_layout.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (page != 1) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return@Observer
            }
            SL_voucher_layout.finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (page == 1) {
                adapter.setList(beans)
            } else {
                adapter.addData(beans)
            }
            if (beans.size < MAX_ITEMS) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }
            it?.let {
                page = it.next
            }
        })

        // Result of loadCheckPage: code "1" reloads page 1, and any non-empty msg is shown
        // whatever the code.
        meViewModel.checkResult.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.unknow_error))
                return@Observer
            }

            if (it.code == "1") {
                // 成功则刷新列表
                loadData(1, null, null)
            }
            if (!it.msg.isNullOrEmpty()) {
                ToastUtils.showLong(it.msg)
            }
        })

        // 取消提货结果
        meViewModel.checkNoResult.observe(viewLifecycleOwner, Observer {
            // Result of loadCancelPack. Code "1" shows the success dialog and reloads; the
            // dialog's callback passes the saved voucherUnused to CancelPackOfGoodsFragment. Code
            // "0" shows the message, and any other code does nothing.
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.unknow_error))
                return@Observer
            }

            when (it.code) {
                "1" -> {
                    val cancelSuccessDialog = CancelSuccessDialog()
                    cancelSuccessDialog.setCallback {
                        val bundle = Bundle()
                        bundle.putInt("voucher_unused", voucherUnused)
                        findNavController().navigate(R.id.CancelPackOfGoodsFragment, bundle)
                        cancelSuccessDialog.dismiss()
                    }
                    parentFragmentManager.let { cancelSuccessDialog.show(it, "cancel_pack_dialog") }
                    loadData(1, null, null)
                }

                "0" -> {
                    ToastUtils.showLong(it.msg)
                }
            }
        })

        // 提醒提货结果
        meViewModel.stringList.observe(viewLifecycleOwner, Observer {
            // Result of loadRemind. Code "1" opens RemindDialog with the count, order number and
            // type saved when the button was tapped.
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.unknow_error))
                return@Observer
            }

            when (it.code) {
                "1" -> {
                    val remindDialog = RemindDialog(voucherUnused, checkNo, type)
                    parentFragmentManager.let { remindDialog.show(it, "remind_dialog") }
                }
                "0" -> {
                    ToastUtils.showLong(it.msg)
                }
            }
        })
    }

    /**
     * If getLocation returns null, toString gives "null", which keeps the unknown marker that the
     * write-off buttons check.
     */
    private fun saveLocation() {
        latitude = locationHelper?.getLocation()?.latitude.toString()
        longitude = locationHelper?.getLocation()?.longitude.toString()
    }

    /**
     * 订单操作结果监听
     */
    fun observeWriteOff() {
        // Handles results of closeOrder, refundOrder and updateStatus. It dismisses the loading
        // dialog in every case and reloads page 1 on code "1". For any non-null result it shows
        // msg as a toast.
        newOrderViewModel.getActionResult().observe(viewLifecycleOwner, { result ->
            loading?.dismiss()
            if (result == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.unknow_error))
                return@observe
            }
            when (result.code) {
                "1" -> { // 成功
                    loadData(1, null, null)
                }
                "0" -> {
                }
            }
            ToastUtils.showLong(result.msg)
        })
    }
}
