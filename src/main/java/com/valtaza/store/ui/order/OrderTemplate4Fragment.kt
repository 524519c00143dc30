/*
 * Shows a paged, pull-to-refresh list of pack-log orders filtered by a type passed in the
 * arguments, and lets each row start a cancellation, waybill tracking, a location-tagged write-off
 * or its reversal, a reminder, or navigation to its details. Requests go through MeViewModule, and
 * its LiveData results come back to onPackLogLoaded, onCancelResult and onRemindResult, which fill
 * the adapter or open dialogs. The fields page, startDate and endDate are shared by loadData, the
 * refresh and load-more callbacks, and onPackLogLoaded, which stores the next page the server
 * reports. A date range from the shared view model restarts the list at page 1 with that range.
 */
package com.valtaza.store.ui.order

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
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
import com.valtaza.store.viewmodel.MeViewModule
import common.DateRange
import syvilio.support.NetworkUtil
import click.ViewClickBinder
import java.text.SimpleDateFormat
import java.util.Date
import logistics.WaybillTracker
import com.blankj.utilcode.util.StringUtils as StringResolver

class OrderTemplate4Fragment : BaseExtendFragment() {
    private var startDate: Date? = null
    private var endDate: Date? = null

    /**
     * count_dh of the row last acted on; RemindDialog and the cancel-voucher navigation bundle
     * read it later, when the async result arrives.
     */
    private var unusedCount: Int = 0
    private lateinit var model: MeViewModule

    private var locationHelper: LocationHelper? = null
    private var savedIndex: Int = 0
    private var savedState: Int = 0
    /**
     * Read from the arguments and sent as the filter argument of every loadPackLog request.
     */
    private var type = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_order_template
    }
    companion object Factory {
        /**
         * Stores type under the key "type", which readArguments reads back, falling back to 0 when
         * it is absent.
         */
        fun newInstance(type:Int): OrderTemplate4Fragment = OrderTemplate4Fragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
            }
        }
    }

    lateinit var adapter: OrderTemplateAdapter

    /**
     * Next page to request. 1 means first page; after each non-empty load it is overwritten with
     * the next value from the server.
     */
    private var page = 1;
    /**
     * Kept so RemindDialog can show the check number once the reminder result comes back.
     */
    private var checkNo: String = ""
    /**
     * Latitude and longitude as text. The literal "null" means no fix yet; calling toString on a
     * null Double also yields "null", so a failed lookup leaves them in that state.
     */
    private var countDh = "null"
    private var countSj = "null"
    private var writeOffType = 1  //核销：1 ， 取消:2
    /**
     * Keeps its last value between loads, so after one pull-refresh, later date-driven loads also
     * clear the date event until a load-more sets it back to -1.
     */
    private var loadState: Int = -1  //下拉刷新：0，加载更多：-1

    /**
     * Model and adapter must exist before initViews attaches the adapter and bindObservers
     * registers listeners on it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(MeViewModule::class.java)
        adapter = OrderTemplateAdapter()
        readArguments()
        initViews()
        bindObservers()
    }

    private fun readArguments() {
        type = arguments?.getInt("type", 0) ?: 0
    }

    private fun initViews() {
        requireView().findViewById<RecyclerView>(R.id.RV_order_template).apply {
            adapter = this@OrderTemplate4Fragment.adapter
        }
        // onRefresh turns load-more off during the refresh, and onPackLogLoaded turns it back on.
        requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).setOnRefreshListener(::onRefresh)
        adapter.loadMoreModule.setOnLoadMoreListener {
            reloadOnRefresh()
        }
    }

    private fun bindObservers() {

        // Observed with the fragment itself as owner, not the view lifecycle used for the model
        // observers below.
        sharedViewModel()?.dateRangeEvent()?.observe(this, Observer(::onDateSelected))

        adapter.setOnItemChildClickListener { quickAdapter, view, position ->
            val item = quickAdapter.data[position] as PackLogListExBean
            when (view.id) {
                R.id.tv_useless_order -> { // 作废
                    val cancelDialog = CustomizeDialog(
                        "\u6e29\u99a8\u63d0\u793a",
                        "\u662f\u5426\u786e\u5b9a\u53d6\u6d88\u8ba2\u5355\uff1f",
                        "\u53d6\u6d88",
                        false,
                        "\u786e\u8ba4"
                    )
                    cancelDialog.setCancelListener {
                        cancelDialog.dismiss()
                    }
                    cancelDialog.setConfirmListener {
                        cancelDialog.dismiss()
                        // With a null check_no nothing is sent.
                        item.check_no?.let { model.loadCancelPack(it) }
                    }
                    val fragmentManager = parentFragmentManager
                    fragmentManager.let {
                        cancelDialog.show(fragmentManager!!, "delete_order")
                    }
                }
                R.id.tv_pack_order_up->{ //订单追踪
                    val status = item.status
                    var wayBillNumber: String?
                    when (status) {
                        0 -> {
                            wayBillNumber = item.a_jxsdh
                        }
                        1,2 -> {
                            wayBillNumber = item.a_psydh
                        }
                        else -> {
                            wayBillNumber = item.a_jxsdh
                        }
                    }
                    // The tracker opens only for a non-empty number.
                    if (wayBillNumber.isNullOrEmpty().not()) {
                        childFragmentManager.let {
                            wayBillNumber?.let { it1 ->
                                requireContext().let { it2 ->
                                    WaybillTracker().show(it2, it, it1)
                                }
                            }
                        }
                    }
                }

                R.id.iv_voucher_item_check -> { // 一键核销
                    // A new helper is made on each click, and its callback fills countDh and
                    // countSj asynchronously, so confirming before the fix arrives hits the "null"
                    // check below.
                    locationHelper = LocationHelper(context)
                    // 定位完成后记录经纬度
                    fun fillLocation(){
                        countDh = locationHelper?.getLocation()?.latitude.toString()
                        countSj = locationHelper?.getLocation()?.longitude.toString()
                    }
                    locationHelper?.requestLocation { fillLocation() }
                    val dialog: ConfirmationWriteOffDialog = ConfirmationWriteOffDialog(item.count_dh,item.count_sj)
                    dialog.setConfirmListener {
                        savedIndex = item.count_sj
                        savedState = item.count_dh
                        // Without a fix, a toast is shown and the dialog stays open so the user
                        // can retry.
                        if (countDh != "null" && countSj != "null"){
                            writeOffType = 1
                            // loadCheckPage receives the longitude text before the latitude text.
                            item.check_no?.let { model.loadCheckPage(it,writeOffType,countSj,countDh) }    //核销
                            dialog.dismiss()
                        }else{
                            ToastUtils.showLong("\u624b\u673a\u5b9a\u4f4d\u529f\u80fd\u672a\u6253\u5f00\uff0c\u8bf7\u524d\u5f80\u8bbe\u7f6e\u540e\u5728\u64cd\u4f5c")
                        }
                    }

                    dialog.setCancelListener {
                        // Cancelling the write-off asks for a second confirmation, then sends type
                        // 2 under the same location check.
                        val cancelDialog = CustomizeDialog(
                            "\u6e29\u99a8\u63d0\u793a",
                            "\u662f\u5426\u786e\u5b9a\u53d6\u6d88\u6838\u9500\uff1f",
                            "\u5426",
                            false,
                            "\u662f"
                        )
                        cancelDialog.setCancelListener {
                            cancelDialog.dismiss()
                        }
                        cancelDialog.setConfirmListener {
                            cancelDialog.dismiss()
                            if (countDh != "null" && countSj != "null"){
                                writeOffType = 2
                                item.check_no?.let { model.loadCheckPage(it,writeOffType,countSj,countDh) }    //取消
                            }else{
                                ToastUtils.showLong("\u624b\u673a\u5b9a\u4f4d\u529f\u80fd\u672a\u6253\u5f00\uff0c\u8bf7\u524d\u5f80\u8bbe\u7f6e\u540e\u5728\u64cd\u4f5c")
                            }
                        }
                        val fragmentManager = parentFragmentManager
                        fragmentManager.let {
                            cancelDialog.show(fragmentManager!!, "delete_order")
                        }
                        // The write-off dialog is closed right away, whatever the user picks in
                        // the confirmation.
                        dialog.dismiss()
                    }
                    parentFragmentManager?.let {
                        dialog.show(it, "confirmation_off_dialog")
                    }
                }

                R.id.btn_voucher_consume_detail ->{ // 跳消费详情界面OrderDetailFragment
                    val bundle = Bundle()
                    // The detail screen receives the row id under the key "oid".
                    bundle.putInt("oid", item.id)
                    findNavController().navigate(R.id.action_voucher_list_to_orderDetailFragment, bundle)
                }

                R.id.tv_remind -> { // 提醒
                    // A null check_no becomes the text "null" here.
                    checkNo = item.check_no.toString()
                    unusedCount = item.count_dh
                    model.loadRemind(checkNo)
                }

                R.id.btn_voucher_cancel_redemption -> { // 取消核销
                    val dialog: CancelRedemptionDialog = CancelRedemptionDialog(item)
                    dialog.setConfirmListener{
                        // Set before the request so the success dialog in onCancelResult can
                        // forward it.
                        unusedCount = item.count_dh
                        item.check_no?.let {model.loadCancelPack(it)}
                        dialog.dismiss()
                    }
                    parentFragmentManager?.let {
                        dialog.show(it, "cancel_redemption_dialog")
                    }
                }

            }
        }

        model.packLogEx.observe(viewLifecycleOwner, Observer(::onPackLogLoaded))

        model.checkNoResult.observe(viewLifecycleOwner, Observer(::onCancelResult))

        model.stringList.observe(viewLifecycleOwner, Observer(::onRemindResult))

    }

    /**
     * A null result shows load_failed. Code "1" opens a success dialog and reloads page 1 without
     * dates. Code "0" shows the server message, and any other code is ignored.
     */
    private fun onCancelResult(responWrap: ResponWrap<String>?) {
        if (responWrap == null) {
            ToastUtils.showLong(StringResolver.getString(R.string.load_failed))
            return
        }
        when (responWrap.code) {
            "1" -> {
                val cancelSuccessDialog = CancelSuccessDialog()
                cancelSuccessDialog.setConfirmListener {
                    val bundle = Bundle()
                    bundle.putInt("voucher_unused",unusedCount)
                    // Confirming the success dialog opens the cancel-voucher screen with
                    // unusedCount under "voucher_unused".
                    findNavController().navigate(R.id.action_saleTab_to_cancelVoucherFragment, bundle)
                    cancelSuccessDialog.dismiss()
                }
                parentFragmentManager?.let {
                    cancelSuccessDialog.show(it, "cancel_pack_dialog")
                }
                loadData()
            }
            "0" -> {
                ToastUtils.showLong(responWrap.msg)
            }
        }
    }

    /**
     * Marks the load as a refresh and blocks load-more until the response re-enables it;
     * loadData() then resets to page 1 with no dates.
     */
    fun onRefresh(refreshLayout: RefreshLayout) {
        loadState = 0
        adapter.loadMoreModule.isEnableLoadMore = false
        loadData()
    }

    /**
     * SimpleDateFormat.parse throws ParseException if the text from start() or end() does not
     * begin in the yyyy-MM-dd form.
     */
    private fun onDateSelected(dateRange: DateRange?) {

        when(dateRange){
            null -> ToastUtils.showLong(StringResolver.getString(R.string.load_failed))
            is DateRange  -> {
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val dateBegin: Date? = sdf.parse(dateRange.start().toString())
                val dateEnd: Date? = sdf.parse(dateRange.end().toString())
                // Passing page 1 makes loadData reset the page and store this range for later
                // load-more calls.
                startDate = dateBegin;endDate = dateEnd;loadData(1, startDate, endDate)
            }
        }
    }

    /**
     * Handles each pack-log response. A page-1 result replaces the list and a later page appends
     * to it; a page of fewer than 10 items ends load-more. For example, 7 items on page 1 are set
     * and loadMoreEnd is called.
     */
    private fun onPackLogLoaded(list: PackLogBeanEx?) {
        loading()?.dismiss()
        // True both for a null response and for a null or empty list.
        when (list?.list.isNullOrEmpty()) {
            true -> {
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                adapter.loadMoreModule?.isEnableLoadMore = true
                // An empty later page only ends load-more, while an empty first page clears rows
                // left from an earlier range.
                if (page != 1) {
                    adapter.loadMoreModule?.loadMoreEnd()
                } else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return
            }

            else -> {
                if (list != null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                    adapter.loadMoreModule?.isEnableLoadMore = true
                    list.list?.let {
                        when (page) {
                            1 -> {
                                adapter.setList(it)
                            }

                            else -> {
                                adapter.addData(it)
                            }
                        }
                        when {
                            it.size < 10 -> {
                                adapter.loadMoreModule.loadMoreEnd()
                            }

                            else -> {
                                adapter.loadMoreModule.loadMoreComplete()
                            }
                        }
                    }
                }
            }
        }
        // Reached only for a non-empty list, since the empty branch returns.
        page = list!!.next

    }

    /**
     * Code "1" shows RemindDialog with the unusedCount and checkNo captured at click time; code
     * "0" shows the server message.
     */
    private fun onRemindResult(responWrap: ResponWrap<*>?) {
        if (responWrap == null) {
            ToastUtils.showLong(StringResolver.getString(R.string.load_failed))
            return}

        when (responWrap.code) {
            "1" -> {
                val dialog = RemindDialog(unusedCount,checkNo)
                parentFragmentManager?.let {
                    dialog.show(it, "remind_dialog")
                }
            }
            "0" -> {
                ToastUtils.showLong(responWrap.msg)
            }
        }
    }

    /**
     * The first load uses page 1 with no dates, and loadState is still -1, so the date event is
     * not cleared.
     */
    override fun lazyLoad() {
        loadData()
    }

    /**
     * Despite its name, this runs on load-more: it requests the stored page with the stored dates,
     * so loadData keeps them.
     */
    private fun reloadOnRefresh() {
        loadState = -1
        loadData(page, startDate, endDate)
    }

    /**
     * Called with no arguments, it resets to page 1 and clears any selected date range; onRefresh
     * and the retry button rely on this.
     */
    private fun loadData(page:Int = 1, startDate: Date? = null, endDate: Date? = null) {  //重新加载
        // Offline, the refresh is stopped and a network-error view with a retry button replaces
        // the empty view. No request is sent.
        if (!NetworkUtil.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_error)
            return
        }  else {
            adapter.setEmptyView(R.layout.empty)
        }

        // The loading dialog is skipped while the pull-refresh header already shows progress.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).isRefreshing){
            loading()?.show()
        }
        // Only a request for page 1 resets the stored page and dates. Any other value is ignored,
        // and this.page is what gets sent.
        when (page) {
            1 -> { this.page = 1; this.startDate = startDate; this.endDate = endDate }
        }

        // Any load other than load-more clears the shared date event.
        when(loadState) {
            -1 -> {}
            else -> { sharedViewModel()?.clearDateEvent()?.value = "" }
        }
        // The dates sent are the parameters, not the fields; load-more passes the stored fields,
        // so both agree there.
        model.loadPackLog(startDate, endDate, this.page, type, null, null, null)
    }

    private fun createEmptyView() :View {
        val layoutInflater = layoutInflater
        // The RecyclerView is given as parent only for layout params; the view is not attached to
        // it.
        val emptyView = layoutInflater.inflate(R.layout.layout_network_error, view?.findViewById<RecyclerView>(R.id.RV_order_template), false)
        // Retry reloads page 1 without dates.
        ViewClickBinder.onClick(emptyView.findViewById<Button>(R.id.BT_network_position)){loadData()}
        return  emptyView
    }
    
}
