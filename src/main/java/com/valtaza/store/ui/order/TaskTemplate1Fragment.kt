/*
 * Shows a paged, pull-to-refresh list of pack-log orders for one order type, and lets the user
 * open an order's detail or confirm or cancel a write-off for it. Loading always goes through
 * loadOrders, which asks MeViewModule for a page; the packLogEx observer feeds onListLoaded, which
 * filters the rows, fills the adapter and stores the next page number. Pull-to-refresh, load-more,
 * the empty-view button and date-range events from the shared view model all call loadOrders.
 * Write-offs read a location stored in latitude/longitude, call loadCheckPage, and are answered
 * through the checkResult observer.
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
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.valtaza.comment.view.CustomizeDialog
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogBeanEx
import com.valtaza.store.api.bean.PackLogListExBean
import com.valtaza.store.ui.adapter.TaskTemplateAdapter
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.view.ConfirmationWriteOffDialog
import com.valtaza.store.view.RemindDialog
import com.valtaza.store.viewmodel.MeViewModule
import common.DateRange
import syvilio.support.NetworkUtil
import click.ViewClickBinder
import java.text.SimpleDateFormat
import java.util.Date
import com.blankj.utilcode.util.StringUtils as StringResolver

/**
 * The constructor argument becomes orderType in the init block, which runs after the property
 * initializers and so replaces the default of 1.
 */
class TaskTemplate1Fragment(type: Int) : BaseExtendFragment() {
    private lateinit var viewModel: MeViewModule
    private var startDate: Date? = null
    private var endDate: Date? = null
    private var remindCount = 0
    private var locationHelper: LocationHelper? = null
    private var lastCount = 0
    private var lastType = 0
    private var orderType = 1
    private lateinit var adapter: TaskTemplateAdapter
    private var page = 1
    private var remindMessage = ""
    /**
     * Kept as strings so they can be passed straight to loadCheckPage; the literal "null" means no
     * location fix has been recorded yet.
     */
    private var latitude = "null"
    private var longitude = "null"
    private var checkType = 1
    /**
     * -1 marks a load-more request and 0 a pull-to-refresh; any value other than -1 makes
     * loadOrders send a refreshEvent on the shared view model.
     */
    private var refreshState: Int = -1
    override fun lazyLoad() {
        loadOrders()
    }
    init {
        orderType = type
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)

        // 创建适配器并配置列表
        adapter = TaskTemplateAdapter(1)
        setupRecyclerView()

        bindEvents()
    }

    private fun createEmptyView(): View {
        // The RecyclerView is passed only as the parent for layout parameters, and attachToRoot is
        // false, so the adapter owns the inflated view.
        val emptyView = layoutInflater.inflate(R.layout.empty_order_view, view?.findViewById<ViewGroup>(R.id.RV_order_template), false)
        ViewClickBinder.bindClick(emptyView.findViewById<Button>(R.id.btnEmptyViewRefresh)) {
            loadOrders() // 刷新数据
        }
        return emptyView
    }

    private fun bindEvents() {
        sharedViewModel()?.dateRangeEvent()?.observe(this) { dateRange: DateRange? ->
            onDateRangeChanged(dateRange)
        }

        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Each row of this adapter is assumed to be a PackLogListExBean; the cast fails if
                // the adapter holds any other type.
                val bean = adapter.data[position] as PackLogListExBean
                when (view.id) {
                    R.id.btnDetail -> {
                        val bundle = Bundle()
                        bundle.putInt("oid", bean.id)
                        findNavController().navigate(R.id.action_TaskTemplate1Fragment_to_orderDetailFragment, bundle)
                    }

                    R.id.btnVerification -> {
                        // 获取位置信息
                        locationHelper = LocationHelper(context)
                        // The location request and the dialog below start together, so the stored
                        // coordinates are those known when the user presses a dialog button, not
                        // necessarily a fresh fix.
                        locationHelper?.requestLocation {
                            syncLocation(this@TaskTemplate1Fragment)
                        }

                        val dialog = ConfirmationWriteOffDialog(bean.count_dh,bean.count_sj)
                        dialog.setOnWriteOffListener {
                            lastCount = bean.count_sj
                            lastType = bean.count_dh
                            // Both a confirm (checkType 1) and a confirmed cancel (checkType 2)
                            // need a location, and rows without a check_no send no request.
                            if (latitude !="null" && longitude !="null"){
                                checkType = 1
                                bean.check_no?.let { viewModel.loadCheckPage(it, checkType, longitude, latitude) }
                                dialog.dismiss() // 关闭对话框
                            }
                            else{
                                ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                            }
                        }
                        // Cancelling opens a second yes/no dialog and closes the write-off dialog
                        // straight away, so the final choice is made in the CustomizeDialog.
                        dialog.setOnCancelWriteOffListener {
                            val customizeDialog = CustomizeDialog("温馨提示", "是否确定取消核销？", "否", false, "是")
                            customizeDialog.setCancelCallback {
                                customizeDialog.dismiss()
                            }
                            customizeDialog.setConfirmCallback {
                                customizeDialog.dismiss()
                                if (latitude !="null" && longitude !="null"){
                                    checkType = 2
                                    bean.check_no?.let { viewModel.loadCheckPage(it, checkType, longitude, latitude) }
                                }
                                else{
                                    ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                                }
                            }
                            customizeDialog.show(parentFragmentManager, "delete_order") // 显示对话框
                            dialog.dismiss() // 关闭对话框
                        }
                        dialog.show(parentFragmentManager, "confirmation_off_dialog") // 显示对话框
                    }
                }
            }
        })

        viewModel.packLogEx.observe(this) { response ->
            onListLoaded(response)
        }

        viewModel.checkResult.observe(this) { response ->
            onWriteOffResult(response)
        }
    }

    // 配置 RecyclerView
    private fun setupRecyclerView() {
        val rv = requireView().findViewById<RecyclerView>(R.id.RV_order_template)
        rv.adapter = adapter

        requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).setOnRefreshListener { refreshLayout ->
            onRefresh(refreshLayout)
        }

        // 启用加载更多功能
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadNextPage()
        }
    }

    private fun syncLocation(templateFragment: TaskTemplate1Fragment) {
        // toString on a null Double gives "null", so a missing location leaves the same sentinel
        // the write-off checks look for.
        templateFragment.latitude = locationHelper?.getLocation()?.latitude.toString()
        templateFragment.longitude = locationHelper?.getLocation()?.longitude.toString()
    }

    // 处理日期范围变化
    private fun onDateRangeChanged(dateRange: DateRange?) {
        if (dateRange == null) {
            ToastUtils.showLong(StringResolver.getString(R.string.back_server_error))
            return
        }
        // The start and end dates are turned into strings and parsed back at day precision, and
        // the list is reloaded from page 1 for the new range.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        startDate = dateFormat.parse(dateRange.getStartDate().toString())
        endDate = dateFormat.parse(dateRange.getEndDate().toString())
        loadOrders(1, startDate, endDate)
    }

    // 加载下一页
    private fun loadNextPage() {
        // Load-more keeps the stored page number, which onListLoaded set from the previous
        // response's next field.
        refreshState = -1
        loadOrders(page, startDate, endDate)
    }

    // 刷新事件
    private fun onRefresh(refreshLayout: RefreshLayout) {
        refreshState = 0
        // Load-more is switched off during a refresh so both cannot request pages together;
        // onListLoaded switches it back on.
        adapter.loadMoreModule.isEnableLoadMore = false // 禁用加载更多
        loadOrders(1, startDate, endDate) // 重新加载数据
    }

    // 处理加载的订单列表
    private fun onListLoaded(response: PackLogBeanEx?) {
        loadingView()?.hideLoading()
        val dataList = response?.list
        // A null response also ends here, so the response!! further down is only reached with a
        // non-null response.
        if (dataList.isNullOrEmpty()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true // 启用加载更多
            // Past page 1 an empty result only ends paging; on page 1 the old rows are cleared so
            // a stale list is not shown.
            if (page != 1) {
                adapter.loadMoreModule.loadMoreEnd() // 标记加载结束
            } else {
                adapter.data.clear()
                adapter.notifyDataSetChanged()
            }
            return
        }

        response?.let {
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            val list = it.list
            if (list != null) {

                // 2. 过滤 status 为 3 且 list_type 不为 1 的记录
                val newList = ArrayList<PackLogListExBean>()
                for (item in list) {
                    // Rows with status 3 are dropped unless list_type is 1, e.g. status
                    // 3/list_type 2 is hidden and status 3/list_type 1 is kept.
                    if (item.status == 3 && item.list_type != 1) {
                        continue
                    }
                    newList.add(item)
                }


                // 3. 刷新 UI
                if (page == 1) {
                    adapter.setList(newList)
                } else {
                    adapter.addData(newList)
                }

                // 5. 处理分页
                if (list.size < 10) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
        }
        // The server's next value becomes the page that loadNextPage asks for.
        page = response!!.next
    }

    // 处理核销结果
    private fun onWriteOffResult(response: ResponWrap<*>?) {
        if (response == null) {
            ToastUtils.showLong(StringResolver.getString(R.string.back_server_error))
            return
        }

        val code = response.code

        // Code "1" opens a RemindDialog and code "0" shows the server message; any other code does
        // nothing.
        if (code == "1") {
            val dialog = RemindDialog(remindCount, remindMessage)
            dialog.show(parentFragmentManager, "remind_dialog")
        } else if (code == "0") {
            ToastUtils.showLong(response.msg)
        }
    }

    // 加载订单列表
    private fun loadOrders(page: Int = 1, startDate: Date? = null, endDate: Date? = null) {
        if (!NetworkUtil.isConnected()) {
            // 明确网络连接状态，如果没有网络则设置为空页面并提示
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_error)
            return
        }

        // While a request runs the empty view shows a loading layout, replacing the no-network
        // view from a previous failure.
        adapter.setEmptyView(R.layout.list_loading_view)

        // The full-screen loading view is shown only when the pull-to-refresh spinner is not
        // already visible.
        if (requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).isRefreshing == false) {
            loadingView()?.showLoading()
        }

        // Only the page-1 check uses the parameter; for any other value the request uses the
        // stored this.page.
        if (page == 1) {
            this.page = 1
        }
        if(refreshState != -1) {
            sharedViewModel()?.refreshEvent()?.setValue("")
        }
        // The three trailing arguments are always null here.
        viewModel.loadPackLog(startDate, endDate, this.page, orderType, null, null, null)

    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_order_common
    }
}
