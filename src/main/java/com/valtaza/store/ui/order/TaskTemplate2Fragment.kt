/*
 * A fragment that shows a paged list of pack-log records filtered by the shared date range, and
 * lets the user open, delete, write off or cancel a write-off for each row. Loads go through
 * loadData into MeViewModule.loadPackLog, and the packLogEx observer fills or extends the adapter
 * and stores the next page index. Row actions call MeViewModule or NewOrderViewModel, and their
 * result observers reload page 1. The pageLoadState field is shared by these paths and decides
 * whether a load also posts the shared refresh event. The view models and adapter are created in
 * onViewCreated before any listener is attached.
 */
package com.valtaza.store.ui.order

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.comment.view.CustomizeDialog
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogListExBean
import com.valtaza.store.ui.adapter.TaskTemplateAdapter
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.view.ConfirmationWriteOffDialog
import com.valtaza.store.view.RemindDialog
import com.valtaza.store.view.WriteOffSuccessDialog
import com.valtaza.store.viewmodel.MeViewModule
import com.valtaza.store.viewmodel.NewOrderViewModel
import syvilio.support.NetworkUtil
import click.click
import java.text.SimpleDateFormat
import java.util.Date
import com.blankj.utilcode.util.StringUtils as StringResolver

/**
 * The type argument is passed to every loadPackLog call; -1 is what a fragment built with no
 * argument gets.
 */
class TaskTemplate2Fragment(private var type: Int = -1) : BaseExtendFragment() {
    init {
        // Kept in the arguments, which the framework hands back to a fragment it rebuilds.
        arguments = Bundle().apply { putInt("type", type) }
    }
    /**
     * Both view models are created in onViewCreated, so no member may touch them before the view
     * exists.
     */
    private lateinit var model: MeViewModule
    private lateinit var newModel: NewOrderViewModel
    /**
     * These stay null until the shared date-range event arrives, so loads before then pass null
     * dates.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * Holds the page the next load-more asks for; it is reset to 1 by page-1 loads and taken from
     * the response's next field after each result.
     */
    private var pageIndex = 1
    private lateinit var adapter: TaskTemplateAdapter
    private var remindMessage: String = ""
    private var remindCount = 0
    private var locationHelper: LocationHelper? = null    //定位
    /**
     * The text "null" means no fix yet: toString on a null latitude gives exactly that string, and
     * the write-off paths check for it.
     */
    private var latitude = "null"
    private var longitude = "null"
    private var writeOffType = 1  //核销类型
    /**
     * -1 marks a paginated or settled load; 0 marks a user-started reload (pull-to-refresh or
     * write-off), which makes loadData post the shared refresh event.
     */
    private var pageLoadState = -1
    /**
     * These are captured when a write-off is confirmed and shown later by the success dialog.
     */
    private var writeOffCount: Int = 0
    private var writeOffTotal: Int = 0

    override fun lazyLoad() {
        loadData()
    }

    /**
     * Builds the no-network placeholder; it is inflated against the RecyclerView without attaching
     * so it gets the right layout params, and its retry button reloads page 1.
     */
    private fun createEmptyView(): View {
        val emptyView =
            layoutInflater.inflate(com.valtaza.store.R.layout.comm_fragment_empty,
                requireView().findViewById<RecyclerView>(com.valtaza.store.R.id.RV_order_template),
                false)
        val btnRetry = emptyView.findViewById<Button>(R.id.btn_retry)
        btnRetry.click {
            loadData()
        }
        return emptyView
    }

    private fun initListeners() {
        // Each new date range replaces the stored dates and reloads from page 1; a null event only
        // shows the invalid toast.
        sharedViewModel()?.dateRangeEvent()?.observe(viewLifecycleOwner) {
            it?.let {
                // The start and end times must be text in yyyy-MM-dd form; for example
                // "2023-05-01" parses to midnight of that day.
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                startDate = sdf.parse(it.startTime().toString())  //开始时间
                endDate = sdf.parse(it.endTime().toString()) //截止时间
                // The parsed dates are kept in fields because load-more and later reloads reuse
                // them.
                loadData(startDate = startDate, endDate = endDate)
            } ?: let {
                ToastUtils.showLong(StringResolver.getString(com.valtaza.store.R.string.invalid))
                return@let
            }
        }

        // The delete button marks the record with status 2; the result arrives in
        // observeNewOrderViewModel, which hides this loading dialog and reloads.
        adapter.setOnChildViewClick { viewId, position, adapter ->
            val item = adapter.data[position] as PackLogListExBean
            when (viewId) {
                com.valtaza.store.R.id.tv_delete -> {
                    loading()?.show()
                    newModel.updateStatus(item.id, 2)
                }
            }
        }

        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int,
            ) {
                val item = adapter.data[position] as PackLogListExBean

                when (view.id) {
                    // Opens the order detail screen, passing the record id as "oid".
                    R.id.tv_check_no -> {
                        val bundle = Bundle().apply {
                            putInt("oid", item.id)
                        }
                        findNavController().navigate(
                            R.id.action_nav_task_to_orderDetailFragment, bundle
                        )
                    }

                    R.id.tv_batch_writeOff -> {
                        // The location is requested anew on each tap and is filled in
                        // asynchronously, so a confirm pressed before the callback runs still sees
                        // "null" and only gets the toast.
                        locationHelper = LocationHelper(context)      //获取定位
                        locationHelper?.requestLocation {
                            latitude = locationHelper?.getLocation()?.latitude.toString()
                            longitude = locationHelper?.getLocation()?.longitude.toString()
                        }

                        // The dialog is built from the row's count_dh and count_sj values.
                        val confirmationDialog = ConfirmationWriteOffDialog(item.count_dh, item.count_sj)
                        confirmationDialog.setConfirmCallback { //确定核销
                            //记录核销数量，用于成功弹窗
                            writeOffCount = item.count_sj
                            writeOffTotal = item.count_dh
                            // Setting 0 here means the reload after the check result posts the
                            // shared refresh event.
                            pageLoadState = 0
                            if (latitude != "null" && longitude != "null") {
                                writeOffType = 1
                                // Write-off type 1 goes to the check request only when the row has
                                // a check_no; the result is handled by the checkResult observer.
                                item.check_no?.let { model.loadCheckPage(it, writeOffType, longitude, latitude) }
                                confirmationDialog.dismiss()
                            } else {
                                ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                            }
                        }

                        // Cancelling opens a second yes/no dialog; only its confirm sends a type 2
                        // request, and its "no" just closes it.
                        confirmationDialog.setCancelCallback { //取消核销
                            val confirmationCancelDialog =
                                    CustomizeDialog("温馨提示", "是否确定取消核销？", "否", false, "是")
                            confirmationCancelDialog.setCancelCallback { confirmationCancelDialog.dismiss() }
                            confirmationCancelDialog.setConfirmCallback { //取消核销
                                confirmationCancelDialog.dismiss()

                                if (latitude != "null" && longitude != "null") {
                                    // Type 2 makes the checkResult observer show the server
                                    // message instead of the success dialog.
                                    writeOffType = 2
                                    pageLoadState = 0
                                    item.check_no?.let {
                                        model.loadCheckPage(it, writeOffType,
                                            longitude, latitude)
                                    }
                                } else {
                                    ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                                }
                            }
                            parentFragmentManager?.let { confirmationCancelDialog.show(it, "delete_order") }
                            confirmationDialog.dismiss()
                        }
                        //显示按钮弹窗
                        parentFragmentManager?.let { confirmationDialog.show(it, "confirmation_off_dialog") }
                    }
                }
            }
        })

        // Every result resets pageLoadState to -1, so only the load right after a refresh or
        // write-off posts the refresh event.
        model.packLogEx.observe(viewLifecycleOwner) {
            pageLoadState = -1
            loading()?.hide()
            // An empty or null result clears the list on page 1 and ends load-more on later pages;
            // in both cases refresh stops and load-more is turned back on.
            if (it?.list.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout)
                    .finishRefresh()
                // Turned back on because pull-to-refresh switches it off while the first page
                // reloads.
                adapter.loadMoreModule.isEnableLoadMore = true
                if (pageIndex != 1) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return@observe
            }
            //将上拉加载更多的数据添加到adapter中
            it?.let { voucherBean ->
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout)
                    .finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                voucherBean.list?.let { list ->
                    val filteredList = arrayListOf<PackLogListExBean>()
                    val size = list.size
                    for (index in 0 until size) {
                        //过滤掉 status 为 3 且 list_type 不为 1 的数据
                        val logListBean = list[index]
                        // Only records with status 3 and a list_type other than 1 are dropped; for
                        // example status 3 with list_type 2 is hidden, while status 3 with
                        // list_type 1 stays.
                        if (logListBean.status != 3 || logListBean.list_type == 1) {
                            filteredList.add(logListBean)
                        }
                    }

                    if (pageIndex == 1) {//当 pageIndex == 1 时说明第一次加载，直接加载数据即可
                        adapter.setList(filteredList)
                    } else {
                        //当 pageIndex != 1 时说明加载到第N页了，此时列表已经有数据了
                        adapter.addData(filteredList)
                    }
                    // The check uses the raw page size, not the filtered one: a full page of 10
                    // with 2 records hidden adds 8 rows and still allows another load.
                    if (list.size < 10) {
                        //当数据或者请求的数量小于分页数时，设置加载更多结束
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule
                            .loadMoreComplete() //--->完成本次加载更多，可以再次加载下一页数据
                    }
                }
            }
            // The next page number comes from the server, so load-more asks for whatever page it
            // reports.
            pageIndex = it.next
        }

        // Code "1" shows the remind dialog with the stored count and message; code "0" shows the
        // server message.
        model.stringList.observe(viewLifecycleOwner) {
            if (it == null) {
                ToastUtils.showLong(StringResolver.getString(com.valtaza.store.R.string.invalid))
                return@observe
            }
            when (it.code) {
                "1" -> {
                    val remindDialog = RemindDialog(remindCount, remindMessage)
                    parentFragmentManager?.let { it1 -> remindDialog.show(it1, "remind_dialog") }
                }
                "0" -> {
                    ToastUtils.showLong(it.msg)
                }
            }
        }

        // The write-off type that was last sent decides the feedback: type 1 success shows the
        // counts dialog, and any other case shows the server message.
        model.checkResult.observe(viewLifecycleOwner) {
            if (it == null) {
                ToastUtils.showLong(StringResolver.getString(com.valtaza.store.R.string.invalid))
                return@observe
            }
            when (it.code) {
                "1" -> {
                    if (writeOffType == 1) {//核销
                        showWriteOffSuccessDialog()
                    } else {//取消核销
                        ToastUtils.showLong(it.msg) //提示状态
                    }
                }

                "0" -> {  //请求错误提示
                    ToastUtils.showLong(it.msg) //提示状态
                }
            }
            // Both success and error cases reload page 1 with the stored date range.
            loadData()
        }
    }

    private fun observeNewOrderViewModel() {
        // Only code "1" reloads the list, but the server message is shown for every non-null
        // result.
        newModel.getStatusResult().observe(viewLifecycleOwner) {
            loading()?.hide()
            if (it == null) {
                ToastUtils.showLong(StringResolver.getString(com.valtaza.store.R.string.invalid))
                return@observe
            }
            when {
                it.code == "1" -> {
                    loadData()
                }
            }
            ToastUtils.showLong(it.msg)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reading the type back from the arguments lets a fragment rebuilt by the framework keep
        // the type it was created with, not the default -1.
        type = arguments?.getInt("type", type) ?: type
        super.onViewCreated(view, savedInstanceState)
        // Both view models are scoped to this fragment and built by the no-argument factory, so
        // they live as long as the fragment and are shared by all its observers.
        model =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        newModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewOrderViewModel::class.java)
        adapter = TaskTemplateAdapter(2)
        // The adapter must be attached and set up before initListeners, which registers click
        // handlers and observers on it.
        initRecyclerView()
        initListeners()
        observeNewOrderViewModel()
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(com.valtaza.store.R.id.RV_order_template).adapter = adapter
        // Pull-to-refresh disables load-more so a page request cannot overlap the page-1 reload.
        requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).setOnRefreshListener {
            pageLoadState = 0
            //禁用LoadMore功能
            adapter.loadMoreModule.isEnableLoadMore = false
            loadData() //加载第一页数据
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Load-more keeps pageLoadState at -1 so paging never posts the shared refresh event.
            pageLoadState = -1
            loadData(pageIndex, startDate, endDate)
        }
    }

    private fun showWriteOffSuccessDialog() {
        val dialog = WriteOffSuccessDialog(writeOffCount, writeOffTotal)
        parentFragmentManager?.let {
            dialog.show(it, "write_off_success_dialog")
        }
    }

    /**
     * The pageIndex parameter only matters when it is 1, where it resets the field; any other
     * value is ignored and the stored field is sent instead.
     */
    private fun loadData(
        pageIndex: Int = 1,
        startDate: Date? = this.startDate,
        endDate: Date? = this.endDate,
    ) {
        // With no connection the refresh spinner is stopped and the retry placeholder replaces the
        // list's empty view, so a user can reload by tapping.
        if (NetworkUtil.isConnected().not()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout)
                .finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(com.valtaza.store.R.string.network_error)
            return
        }
        adapter.setEmptyView(com.valtaza.store.R.layout.comm_fragment_loading)
        // The loading dialog is skipped during pull-to-refresh, since the refresh header already
        // shows progress.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).isRefreshing)
            loading()?.show()

        if (pageIndex == 1)
            this.pageIndex = 1
        //非分页加载时发送共享事件
        if (pageLoadState != -1)
            sharedViewModel()?.refreshEvent()?.value = ""
        // The date range comes from the parameters, which default to the stored fields, while the
        // page always comes from the field.
        model.loadPackLog(startDate, endDate, this.pageIndex, type, null, null, null)
    }

    override fun getLayoutId(): Int = com.valtaza.store.R.layout.fragment_task_template
}
