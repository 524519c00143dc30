/*
 * Shows a paged list of pack-log orders for one order type and lets staff open an order, check its
 * devices, or confirm or cancel its write-off. Loads go through loadData, which asks MeViewModule
 * for a page; the packLogEx observer then hands the page to onListLoaded, which fills the adapter
 * and stores the next page number in pageNo. Pull-to-refresh, load-more and date-range changes all
 * end in loadData, and the refreshState and pageNo fields are shared between these steps. The
 * write-off buttons read the device location and send it with the order's check number; the
 * checkResult observer then shows the outcome.
 */
package com.valtaza.store.ui.order

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.comment.view.CustomizeDialog
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogBeanEx
import com.valtaza.store.api.bean.PackLogListExBean
import com.valtaza.store.api.bean.StoreOrderBean
import com.valtaza.store.ui.adapter.TaskTemplateAdapter
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.view.ConfirmationWriteOffDialog
import com.valtaza.store.view.RemindDialog
import com.valtaza.store.viewmodel.MeViewModule
import common.DateRange
import syvilio.support.NetworkUtil
import click.clickWithTrigger
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_order_template.*
import com.chad.library.adapter.base.listener.OnItemChildClickListener as ItemChildClickListener
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import com.blankj.utilcode.util.StringUtils as StringResolver

/**
 * type is passed unchanged to every loadPackLog call and selects which orders the list shows.
 */
class TaskTemplate3Fragment(private val type: Int) : BaseExtendFragment() {
    private lateinit var viewModel: MeViewModule
    private lateinit var adapter: TaskTemplateAdapter
    private var startDate:Date? = null
    private var endDate:Date? = null
    private val remindType  = 0
    private var locationHelper: LocationHelper? = null
    private var filterStatus = 0
    private var tabIndex = 0
    private var pageNo = 1
    private var remindMessage = ""
    /**
     * Starts as the text "null" so that write-off requests are refused until a location has been
     * read.
     */
    private var latitude: String = "null"
    private var longitude: String = "null"
    /**
     * Set to 1 when a write-off is confirmed and to 2 when it is cancelled, just before
     * loadCheckPage is called.
     */
    private var checkMode: Int = 1
    /**
     * Starts at -1. onDateRangeChanged does not set it, so a date change keeps whatever value the
     * last refresh or load-more left.
     */
    private var refreshState = -1 // 刷新状态：0=下拉刷新 -1=加载更多

    override fun getLayoutId(): Int {
        return R.layout.activity_order_template
    }
    //点击空页面重试
    private fun createEmptyView(): View {
        // The RecyclerView is given as parent only for layout params; attachToRoot is false
        // because the adapter takes ownership of the view.
        val emptyView = layoutInflater.inflate(R.layout.layout_empty_retry, RV_order_template, false)
        // Retrying calls loadData with its defaults, so it reloads page 1 with no date range.
        emptyView.findViewById<Button>(R.id.tvRetry).clickWithTrigger {
            loadData()
        }
        return emptyView
    }

    override fun refreshData() {
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
    adapter = TaskTemplateAdapter(3)
        initViews()
        initListeners()
    }

    private fun initViews() {
        RV_order_template.adapter = adapter
        SL_voucher_layout.setOnRefreshListener { onRefresh(it) }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
    }

    private fun initListeners() {
        // Each new date range parses the dates and reloads from page 1.
        getSharedViewModel()?.getDateRangeEvent()?.observe(this,Observer<DateRange>{onDateRangeChanged(it)} )
        adapter .setOnItemViewClickListener { viewId, position, adapter ->
            val packLogListExBean = adapter.data[position] as PackLogListExBean
            when( viewId ) {
                //二维码核销
                R.id.ll_order_qrcode -> {
                    val arguments = Bundle()
                    arguments.putSerializable(
                        "store_order",
                        StoreOrderBean(packLogListExBean.id, packLogListExBean.c_amount.toString(), "")
                    )
                    findNavController().navigate(R.id.action_TaskTemplate3Fragment_to_OrderCheckFragment, arguments)
                }
                //核销设备
                R.id.ll_order_device -> {
                    // A rev_status of 0 or 1 means the order has not been scan-verified, so only a
                    // toast is shown; any other value opens the device check for this order id.
                    when (packLogListExBean.rev_status) {
                        0, 1 -> {
                            ToastUtils.showLong("该订单未扫码核销")
                        }
                        else -> {
                            //已核销
                            val arguments = Bundle()
                            arguments.putInt("oid", packLogListExBean.id)

                            findNavController().navigate(R.id.action_TaskTemplate3Fragment_to_DeviceCheckFragment, arguments)
                        }
                    }

                }
                else -> {
                }
            }
        }

        //查看详情与确认核销
        adapter.setOnItemChildClickListener(object : ItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val order = adapter.data[position] as PackLogListExBean
                when (view.id) {
                    R.id.buttonDetail -> {
                        val arguments = Bundle()
                        arguments.putInt("oid", order.id) //订单id
                        findNavController().navigate(R.id.action_TaskTemplate3Fragment_to_ordersFragment, arguments)
                    }
                    R.id.buttonConfirm-> {
                         // A new helper is made on each tap and replaces the previous one. The
                         // request callback stores the coordinates as soon as a fix arrives, which
                         // the cancel path relies on.
                         locationHelper = LocationHelper(context)
                         locationHelper?.requestLocation { updateCoordinates() }
                        val confirmationWriteOffDialog = ConfirmationWriteOffDialog(order.count_dh,order.count_sj)
                        confirmationWriteOffDialog.setConfirmCallback {
                                // Coordinates here are read again from the last device location
                                // through updateCoordinates, and the "null" check compares
                                // against the text that toString gives for a missing value.
                                updateCoordinates()
                                // The dialog is dismissed only when both coordinates are known;
                                // otherwise it stays open so the user can retry after turning on
                                // location.
                                if (latitude != "null" && longitude != "null") {
                                        checkMode = 1
                                        // If check_no is null, no request is sent, yet the dialog
                                        // is still dismissed.
                                        order.check_no?.let { viewModel.loadCheckPage(it, checkMode,longitude,latitude) }
                                    confirmationWriteOffDialog.dismiss()
                                }
                                else{
                                        ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                                    }

                        }
                        confirmationWriteOffDialog.setCancelCallback{
                                // Cancelling opens a second yes/no dialog. The first dialog is
                                // dismissed right after it, at the end of this callback.
                                val customizeDialog = CustomizeDialog("温馨提示", "是否确定取消核销？", "否", false, "是")
                                customizeDialog.setCancelCallback {//点击取消
                                    customizeDialog.dismiss()
                                }
                                customizeDialog.setConfirmCallback {//点击确定
                                    //提交取消核销
                                    customizeDialog.dismiss(

                                    )
                                    // This path does not call updateCoordinates, so it uses
                                    // whatever values the location callback or an earlier confirm
                                    // last stored.
                                    if (latitude != "null" && longitude != "null") {
                                        checkMode = 2
                                        order.check_no?.let { viewModel.loadCheckPage(it, checkMode,longitude,latitude) }

                                    }
                                    else{
                                        ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                                    }
                                }
                                parentFragmentManager?.let { customizeDialog.show(it, "delete_order") }
                                confirmationWriteOffDialog.dismiss()
                        }
                        parentFragmentManager?.let { confirmationWriteOffDialog.show(it, "confirmation_off_dialog") }

                    }
                }
            }
            // Writes the fragment's fields. If there is no helper or no location, toString of the
            // null Double gives "null", which the checks above reject.
            private fun updateCoordinates() {
                    latitude = locationHelper?.getLocation()?.latitude.toString()
                    longitude = locationHelper?.getLocation()?.longitude.toString()

            }
        })

        // Both observers use viewLifecycleOwner, so they stop when the view is destroyed.
        viewModel.checkResult.observe(viewLifecycleOwner) { onWriteOffResult(it) }
        viewModel.packLogEx.observe(viewLifecycleOwner) { onListLoaded(it) }

    }

    private fun onRefresh(refreshEvent: RefreshEvent) {
        refreshState = 0
        // Load-more is turned off while a pull-to-refresh request runs; onListLoaded turns it back
        // on.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadData(1, startDate, endDate)
    }

    private fun  onDateRangeChanged( dateRange: DateRange?)
    {   if(dateRange == null){
        ToastUtils.showLong(StringResolver.getString(R.string.set_date))
        return
        }
        // Parses the toString form of the range value as yyyy-MM-dd. A value whose text does not
        // start in that form makes parse throw ParseException.
        startDate = SimpleDateFormat("yyyy-MM-dd").parse(dateRange?.getStartDate().toString())
        endDate = SimpleDateFormat("yyyy-MM-dd").parse(dateRange?.getEndDate().toString())
        loadData(1,startDate,endDate)
    }

    /**
     * A null result shows the set_date message. Code "1" opens the remind dialog, code "0" toasts
     * the server message, and any other code does nothing.
     */
    private  fun  onWriteOffResult( baseUpdate: ResponWrap<*>?)
    {   if(baseUpdate == null){
        ToastUtils.showLong(StringResolver.getString(R.string.set_date))
        return
        }
        //核销成功
       if (baseUpdate.code == "1"){
            RemindDialog(remindType, remindMessage).let {
                parentFragmentManager?.let { it1 -> it.show(it1, "remind_dialog") }
           }
       }
       else if (baseUpdate.code == "0"){
           ToastUtils.showLong(baseUpdate.msg)
       }

   }

    private fun  onListLoaded( storeOrderManageBean: PackLogBeanEx?)
    {
        //移除加载和失败进度框
        getBaseLoading()?.dismiss()

        // An empty page returns before pageNo is updated. Past page 1 it marks the end of loading;
        // on page 1 it clears the list so the empty view shows.
        if (storeOrderManageBean?.list.isNullOrEmpty()) {
            SL_voucher_layout.finishRefresh() //结束刷新动画
            adapter.loadMoreModule.isEnableLoadMore = true
            if (pageNo != 1){
                adapter.loadMoreModule.loadMoreEnd()//声明加载(下一页数据为null)
            }
            else{
                adapter.data.clear()
                adapter.notifyDataSetChanged()
            }
            return
        } else {
            if (storeOrderManageBean != null) {
                SL_voucher_layout.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                // Drops orders with status 3 unless their list_type is 1. For example, status 3
                // with list_type 2 is removed, while status 3 with list_type 1 is kept.
                val items = storeOrderManageBean.list?.filter { it.status != 3 || it.list_type ==1 } as MutableList
                // 将过滤后的数据设置给 Adapter
                if (pageNo == 1) {
                    adapter.setList(items)
                } else {
                    adapter.addData(items)
                }
                // The end test uses the unfiltered page size. Ten raw items with two filtered out
                // show 8 rows, but loading still continues.
                if (storeOrderManageBean.list.size < 10 ) {
                    adapter.loadMoreModule.loadMoreEnd()
                }
                else{
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
        }
        // The next page number comes from the server's next field. This line is only reached with
        // a non-empty list, so the bean is non-null here.
        pageNo = storeOrderManageBean!!.next
    }

    private fun onLoadMore() {
        refreshState = -1
        // Passes the stored next page; loadData uses the pageNo field in any case.
        loadData(pageNo, startDate, endDate)
    }

    /**
     * pageNum only matters when it is 1, where it resets pageNo. Any other value is ignored and
     * the stored pageNo is requested.
     */
    private fun loadData(pageNum: Int = 1,startTime:Date ? =null,endTime: Date? = null) {
        // 检查是否有网络
        val allowed = NetworkUtil.isConnected()
        if(!allowed) {
            SL_voucher_layout.finishRefresh() //结束刷新动画
            // With no network, the empty view becomes the retry layout and no request is sent.
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.sys_network_error)
            return
        }
        else{
            adapter.setEmptyView(R.layout.layout_view_empty)
        }

        // During pull-to-refresh the refresh animation already shows progress, so the loading
        // dialog is shown only for other loads.
        if (!SL_voucher_layout.isRefreshing){
            //显示加载进度框
            getBaseLoading()?.show()}

        //pageNum == 1时从第一页刷新
        if(pageNum == 1){
        pageNo = 1}

        //刷新消息提醒
        if (refreshState != -1){
            // Every load except load-more pushes an empty string to the shared remind event, so
            // the reminder count refreshes too.
            getSharedViewModel()?.getRemindRefreshEvent()?.value = ""
        }
        viewModel.loadPackLog(startTime, endTime, pageNo, type, null, null, null)  }

}
