/*
 * Shows one type of order log as a paged, pull-to-refresh list and runs the detail, cancel, call,
 * share and write-off actions from its rows. The fragment's type comes from its arguments, and the
 * shared filter feeds loadOrders, which asks MeViewModule for one page. The packLogEx observer
 * then fills or appends the adapter and stores the next page number. Results from MeViewModule and
 * NewOrderViewModel are watched on the view lifecycle and mostly end in a toast or a reload. A
 * write-off passes from the write-off result through a bottom dialog, a location lookup and a
 * confirm dialog, then reloads from page 1.
 */
package com.valtaza.store.ui.branch

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogListExBean
import com.valtaza.store.api.bean.PendingWriteOffResult
import com.valtaza.store.api.bean.WriteOffItem
import com.valtaza.store.ui.writeOff.dialog.ConfirmWriteOffDialog
import com.valtaza.store.ui.writeOff.dialog.WriteOffBottomDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.view.CancelSuccessDialog
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.view.RemindDialog
import com.valtaza.store.view.WriteOffSuccessDialog
import com.valtaza.store.viewmodel.MeViewModule
import com.valtaza.store.viewmodel.NewOrderViewModel
import app.network.FilterState
import app.network.NetworkUtils2
import app.feature.CallDialogHelper
import click.onSingleClick
import listener.ThrottledChildClickListener
import java.text.SimpleDateFormat
import java.util.Date

class OrderTemplateBFragment : BaseExtendFragment() {
    companion object {
        /**
         * Stores type under the "type" key that initArguments reads; a fragment built without
         * arguments keeps fragmentType 0.
         */
        fun createInstance(type: Int): OrderTemplateBFragment {
            return OrderTemplateBFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
            }
        }
    }

    private lateinit var adapter: OrderTemplateBAdapter
    private lateinit var meViewModel: MeViewModule
    private lateinit var newOrderViewModel: NewOrderViewModel
    /**
     * Page sent with the next request; loadOrders forces it to 1 for a first page, and the
     * packLogEx observer replaces it with the response's next value, or 0 when that is missing.
     */
    private var pageNumber = 1
    /**
     * Set only by applyFilter from the shared filter's text and sent as start_time and end_time;
     * null means no date bound on that side.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null
    private var listType = 1
    private var displayType = 1
    private var writeOffCount = 0
    private var unusedVoucherCount = 0
    private var keyword: String = ""
    private var locationHelper: LocationHelper? = null
    /**
     * Kept as text because it is handed to ConfirmWriteOffDialog as is.
     */
    private var latitude = "null"
    private var longitude = "null"

    // 核心查询条件 ============================================================
    private var fragmentType = 0          // 订单类型
    private var statusFilter: Int? = null   // 订单状态（从筛选获取）
    /**
     * 1 only when statusFilter is 2, else null; it is sent as order_mark.
     */
    private var filterFlag: Int? = null

    // 定义刷新类型常量
    private val REFRESH = 1   // 下拉刷新
    /**
     * -1 while idle; resetAndLoad and the cancel confirm set it to 0, and any value other than -1
     * makes loadOrders post on order_num_type until an observer resets it.
     */
    private var refreshState = -1
    private val LOAD_MORE = 0    // 上拉加载
    private var totalCount = 0
    /**
     * Read once, on first use, from AppCache.getBranchShopKey and sent as bUID; NONE mode skips
     * locking, so reads are meant to stay on the main thread.
     */
    private val pageSizeLazy = lazy(LazyThreadSafetyMode.NONE) {
        AppCache.getBranchShopKey()
    }
    private var writeOffDialog: WriteOffBottomDialog? = null
    private fun initArguments() {
        arguments?.let {
            fragmentType = it.getInt("type", 0)
        }
    }
    /**
     * Inflated against the RecyclerView without attaching, so it gets that parent's layout params;
     * the retry button calls loadOrders with defaults, which starts again at page 1.
     */
    private fun createEmptyView(): View {
        // 网络不可用时的空视图，带重试按钮
        val rv= this@OrderTemplateBFragment.findViewByIdCached< RecyclerView>(R.id.RV_order_template)
        val view= layoutInflater.inflate(R.layout.item_order_empty,
            rv, false)
        val  btnRetry= view.findViewById<Button>(R.id.btn_retry)
        btnRetry.onSingleClick {
            loadOrders()
        }
        return view
    }

    override fun getLayoutId(): Int = R.layout.fragment_order_template_a
     /**
      * Returns the value held by pageSizeLazy, which is the AppCache branch shop key sent as bUID.
      */
     fun getPageSize() = pageSizeLazy.value


    /**
     * Returns null when there is no shared view model, and applyFilter then leaves the current
     * dates and status unchanged.
     */
    fun getCurrentFilter(): FilterState? {
        return  if(sharedViewModel==null) {
           null
        } else{
           sharedViewModel?.currentFilter()
        }

    }

    override fun onResume() {
        super.onResume()
        LogUtils.d("onResume: 执行")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Cleared before any lookup, so ids cached from an earlier view of this fragment are
        // searched again in the new view.
        viewCache.clear()
        super.onViewCreated(view, savedInstanceState)

        // 初始化ViewModel
        meViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[MeViewModule::class.java]
        newOrderViewModel= ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[NewOrderViewModel::class.java]
        // Created before observeViewModel, which attaches the child click listener to it, and
        // before setupRecyclerView puts it on the list.
        adapter = OrderTemplateBAdapter()
        // Must run before observeViewModel, whose filter observer compares each event's orderType
        // with fragmentType.
        initArguments()

        setupRecyclerView()
        observeViewModel()
        observeNewOrderModel()

    }
    /**
     * The lazy first load asks for page 1 with the current shared filter.
     */
    override fun loadData() {
        LogUtils.e("===ononLazyLoad")
        loadOrders()
    }


    /**
     * Copies each item with orderSuccess -1 and groups the copies by sku_info.group. Groups keep
     * the order in which they first appear, and items without a group share one group. State 2
     * opens the dialog through showNow, state 1 through show, and any other state opens nothing.
     * When the dialog completes, the list resets and reloads from page 1.
     */
    @SuppressLint("SuspiciousIndentation")
    private fun showConfirmWriteOff(state: Int, list: List<WriteOffItem>) {
        if (state == 2) {
            ConfirmWriteOffDialog().showNow(requireContext(), list
                .map { it.copy(orderSuccess = -1) }  // 创建 item 拷贝
                .groupBy { it.sku_info?.group ?: "" } // 按组名分组
                .values
                .toList(), latitude, longitude) {
                resetAndLoad()
            }.show()
        } else if (state == 1) {
            ConfirmWriteOffDialog().show(requireContext(), list
                .map { it.copy(orderSuccess = -1) }  // 创建 item 拷贝
                .groupBy { it.sku_info?.group ?: "" } // 按组名分组
                .values
                .toList(), latitude, longitude) {
                resetAndLoad()
            }.show()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeViewModel() {

        sharedViewModel?.filterEvent()?.observe(viewLifecycleOwner, Observer {
            // Defaults to true when there is no shared view model.
            val SingleFlag = sharedViewModel?.isSingleFlag() ?: true
            LogUtils.e("======it.orderType=${it?.orderType}==type=${fragmentType} ==SingleFlag =${SingleFlag} this@Fragment=${this@OrderTemplateBFragment}")
            // Events for another order type are skipped, as are events that arrive while the
            // shared flag is false. After one event is handled, the flag is cleared, so observers
            // skip later events until it is set again.
            if(it?.orderType!=fragmentType) return@Observer
            if (!SingleFlag) return@Observer
            applyFilter(it)
            sharedViewModel?.setSingleFlag(false)
            refreshState = -1
            // Asks for page 1 with the dates that applyFilter has just copied into the fields.
            loadOrders(1, startDate, endDate)
        })
        adapter.setOnItemChildClickListener(object: ThrottledChildClickListener(){
            override fun onThrottledItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Every clickable child is treated as sitting on a PackLogListExBean row.
                val item = adapter.data[position] as PackLogListExBean
                when (view.id) {
                    R.id.CL_order_log -> {
                        val bundle= Bundle().apply {
                            putString("hx_order_no",item.check_no)
                            putString("_key_sid",item.id.toString())
                        }
                        findNavController().navigate(R.id.action_status_order_detail,bundle)
                    }
                    R.id.tv_order_cencel -> {
                        val title = StringUtils.getString(R.string.kind_tips)
                        val message =  "是否确定取消订单？"
                        val confirm ="取消"
                        // 显示确认对话框
                        val dialog = CustomizeDialog(title, message, confirm,false,StringUtils.getString(R.string.verify))
                        dialog.setDeleteListener{
                            dialog.dismiss()
                        }
                        dialog.setConfirmListener{
                            dialog.dismiss()
                            // Marks the reload that follows the cancel result, so loadOrders posts
                            // order_num_type; a null check_no sends no request.
                            refreshState=LOAD_MORE
                            item.check_no?.let { meViewModel.loadCancelPack(it) }
                        }
                        // 显示对话框
                        dialog.show(parentFragmentManager,"delete_order")

                    }
                    R.id.ll_call_phone -> {
                        // Status 1 or 2 calls a_psydh; any other status calls a_jxsdh.
                        val jxsdh = when {
                            item.status == 1 || item.status == 2 -> item.a_psydh
                            else -> item.a_jxsdh
                        }
                        // 号码为空直接return
                        if (jxsdh.isNullOrEmpty()) return
                        // 显示选择对话框
                        CallDialogHelper().showDialog(requireContext(),childFragmentManager,jxsdh)
                    }
                    R.id.ll_share->{
                        val bundle = Bundle().apply {
                            putInt("oid", item.id)
                        }
                        findNavController().navigate(R.id.action_to_shareIntoActivity, bundle)
                    }

                }

            }
        })
        meViewModel.packLogEx.observe(viewLifecycleOwner, Observer { data ->
            getLoading()?.dismissLoading()
            refreshState = -1
            // For an empty or missing list, a later page shows the end footer, while page 1 clears
            // the rows; the early return leaves pageNumber as it was.
            if (data?.list.isNullOrEmpty()) {
                 this@OrderTemplateBFragment.findViewByIdCached<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                // 数据为空时显示空状态或隐藏加载更多
                if (pageNumber != 1) {
                    adapter.loadMoreModule.loadMoreEnd() // 显示"没有更多数据"
                } else {
                    // 清空已有数据
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()

                }
                return@Observer
            }
            data?.let {
                 this@OrderTemplateBFragment.findViewByIdCached<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                it.list?.let { viewData ->
                    if (pageNumber == 1) {
                        adapter.setList(viewData)
                    } else {
                        adapter.addData(viewData)
                    }
                    // A page shorter than 10 rows ends paging: 10 rows keep load-more active,
                    // while 7 rows show the end footer.
                    if (viewData.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else
                        adapter.loadMoreModule.loadMoreComplete()
                }

            }
            // The next page to request comes from the response; with no next it becomes 0, which
            // loadOrders treats like LOAD_MORE and turns back into page 1.
            pageNumber = data?.next ?: 0

        })

        meViewModel.checkResult.observe(viewLifecycleOwner) {
            meViewModel.flag = false
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.all_fail))
            } else if (it.code == "1") {
                // On success, listType 1 shows the write-off success dialog, any other listType
                // shows the message, and either way the list reloads from page 1.
                if (listType == 1) {
                    showWriteOffSuccessDialog()
                }else ToastUtils.showLong(it.msg)
                loadOrders()
            } else if (it.code == "0") {
                ToastUtils.showLong(it.msg)
            }
            // After the code branch, any non-empty msg is toasted again, whatever the code.
            if (!it?.msg.isNullOrEmpty())
                ToastUtils.showLong(it?.msg)
        }
        // 2. 取消打包结果观察
        meViewModel.checkNoResult.observe(viewLifecycleOwner) {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.all_fail))
            } else if (it.code == "1") {
                // 创建并显示对话框
                val dialog = CancelSuccessDialog().apply {
                    // The callback opens the group-cancel screen with unusedVoucherCount and
                    // closes the dialog; the list reloads at once, without waiting for the
                    // callback.
                    setCallback {
                        val bundle = Bundle().apply {
                            putInt("voucher_unused", unusedVoucherCount)
                        }
                       this@OrderTemplateBFragment.findNavController().navigate(R.id.action_status_order_group_cancel, bundle)
                        dismiss() // 关闭对话框
                    }
                }

                dialog.show(parentFragmentManager, "cancel_pack_dialog")
                loadOrders()
            } else if (it.code == "0") {
                ToastUtils.showLong(it?.msg)
            }
        }
        // 4. 催单结果观察
        meViewModel.stringList.observe(viewLifecycleOwner) {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.all_fail))
            } else if (it.code == "1") {
                // Passes the voucher count, keyword and display type into the remind dialog.
                val dialog = RemindDialog(unusedVoucherCount, keyword, displayType)
                dialog.show(parentFragmentManager, "remind_dialog")
            } else if (it.code == "0") {
                ToastUtils.showLong(it?.msg)
            }
        }
    }
    private fun observeNewOrderModel() {
        newOrderViewModel.getActionResult().observe(viewLifecycleOwner) { apiResult ->
            getLoading()?.dismissLoading()
            when {
                apiResult == null -> ToastUtils.showLong(StringUtils.getString(R.string.all_fail))
                // Code 1 reloads page 1; code 0 does nothing beyond the message toast below.
                apiResult.code == "1" -> {
                    // 核销成功处理
                    loadOrders()
                }
                apiResult.code == "0" -> {
                }
            }
            if (!apiResult?.msg.isNullOrEmpty())
                ToastUtils.showLong(apiResult?.msg)
        }

        newOrderViewModel.getStatusResult().observe(viewLifecycleOwner) { apiResult ->
            getLoading()?.dismissLoading()
            if (apiResult == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.all_fail))
            }

            if (!apiResult?.msg.isNullOrEmpty())
                ToastUtils.showLong(apiResult?.msg)
        }

        newOrderViewModel.writeOffResult.observe(viewLifecycleOwner) { result ->
            // 关闭加载动画
            getLoading()?.dismissLoading()

            // A null result only stops the loading spinner; any other result opens the bottom
            // write-off dialog.
            if (result == null) {
                // 处理空数据情况
                return@observe
            }

            // 弹出核销对话框
           showWriteOffDialog(result)
        }

    }
    /**
     * Pull-to-refresh goes through resetAndLoad, and load-more requests pageNumber as stored from
     * the last response.
     */
    private fun setupRecyclerView() {
        this.findViewByIdCached<RecyclerView>(R.id.RV_order_template).adapter = adapter
        this.findViewByIdCached<SmartRefreshLayout>(R.id.SL_voucher_layout).setOnRefreshListener {
            resetAndLoad()
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            refreshState = -1
            loadOrders(pageNumber,startDate,endDate)
        }
    }

    /**
     * Load-more is turned off so it cannot fire during the reload, and the packLogEx observer
     * turns it back on; refreshState 0 makes loadOrders post order_num_type.
     */
    private fun resetAndLoad() {
        refreshState = 0
        adapter.loadMoreModule.isEnableLoadMore = false
        loadOrders()
    }

    /**
     * Requests one page of pack logs. A nextLast of 0 (LOAD_MORE) or 1 (REFRESH) means page 1,
     * while any other value keeps pageNumber as the last response set it. The dates sent are the
     * fields filled by applyFilter.
     */
    private fun loadOrders(
        nextLast: Int = 1,
        startDate: Date? = null,
        endDate: Date? = null,
    ) {
        // 添加网络检查并显示空状态
        if (!NetworkUtils2.isAvailable()) {
             // When offline, this stops the refresh spinner, shows the retry empty view and sends
             // no request.
             this@OrderTemplateBFragment.findViewByIdCached<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            adapter.setEmptyView(createEmptyView()) // 确保适配器有空视图
            ToastUtils.showLong(R.string.no_network)
            return
        }
        adapter.setEmptyView(R.layout.view_empty)
        // The loading dialog is shown only when the pull-to-refresh spinner is not already
        // running.
        if (!this@OrderTemplateBFragment.findViewByIdCached<SmartRefreshLayout>(R.id.SL_voucher_layout).isRefreshing)
            getLoading()?.showLoading() // 显示加载对话框

        if (nextLast == LOAD_MORE || nextLast == REFRESH) {
            pageNumber = 1
        }
        if(refreshState != -1) LiveDataBus.setValue("order_num_type", String::class.java,"")

        // Re-reads the shared filter on every load, so the dates and status follow its latest
        // state.
        applyFilter(getCurrentFilter()) // 从唯一入口获取参数
        // Statusfilter null sends pay_type null with filter 2, and statusFilter 1 sends pay_type 1
        // with filter null. Statusfilter 2 takes the else branch, with pay_type null, filter 2 and
        // order_mark 1.
        val countFilter= if(statusFilter==null) 2 else null
        LogUtils.e("===nextLast=$pageNumber")
        // 已完成状态单独处理
        if(statusFilter == null || statusFilter !=2){
            meViewModel.loadPackLog(
                start_time = this.startDate, // 使用筛选的日期
                end_time = this.endDate,
                next = pageNumber, // 使用动态页码
                status = fragmentType,
                is_pay = null,
                pay_type = statusFilter, // 直接使用筛选状态
                filter = countFilter,
                order_mark = filterFlag,
                bUID = getPageSize()
            )
        }else{
            meViewModel.loadPackLog(
                start_time = this.startDate, // 使用筛选的日期
                end_time = this.endDate,
                next = pageNumber, // 使用动态页码
                status = fragmentType,
                is_pay = null,
                pay_type = null,
                filter = 2,
                order_mark = filterFlag,
                bUID = getPageSize()
            )
        }


    }


    /**
     * A null state leaves all fields unchanged. Dates parse as yyyy-MM-dd; null or empty text
     * clears that bound, and text that cannot be parsed makes parse throw ParseException. A
     * negative status means no status filter.
     */
    private fun applyFilter(data: FilterState?) {
        // 添加空值检查
        data ?: return
        // 将原始日期转换为Date对象
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val startDateTxt = data.startTime
        startDate = if (startDateTxt.isNullOrEmpty())
            null
        else dateFormat.parse(data.startTime.toString())

        val endDateTxt = data.endTime
        endDate = if (endDateTxt.isNullOrEmpty()) {
            null
        } else {
            dateFormat.parse(data.endTime.toString())
        }
        // 应用状态过滤逻辑
        statusFilter = if (data.status < 0) null else data.status
        filterFlag = if (statusFilter == 2) 1 else null
    }

    /**
     * An earlier dialog that is still visible is dismissed first, so only one write-off sheet
     * shows at a time. A null other list becomes an empty one. The selected items and the chosen
     * state go to prepareLocationAndShow.
     */
    fun showWriteOffDialog(result: PendingWriteOffResult) {
        //关闭旧的弹窗
        writeOffDialog?.let { dialog ->
            if (dialog.isVisible) {
                dialog.dismiss() // 关闭旧的弹窗
            }
        }
        writeOffDialog = WriteOffBottomDialog().show(
            requireContext(),
            result.current ,
            result.other  ?: emptyList()
        ) { list, state ->
            prepareLocationAndShow(state,list)
        }
        //执行弹窗
        writeOffDialog?.show()

    }
    /**
     * Uses the cached location at once when there is one; otherwise it waits for requestLocation
     * and continues in onLocationReady.
     */
    private fun prepareLocationAndShow(state: Int,list: List<WriteOffItem>) {
        locationHelper = LocationHelper(this.context, childFragmentManager)
        val cached = LocationHelper.getCachedLatLng()
        if (cached == null) {
            locationHelper?.requestLocation {
                onLocationReady(state,list)
            }
        } else {
            latitude = cached.latitude.toString()
            longitude = cached.longitude.toString()
            showConfirmWriteOff(state,list)
        }
    }
    private fun onLocationReady(state: Int,list: List<WriteOffItem>) {
        // A missing location becomes the text "null" through toString on the nullable values.
        latitude = locationHelper?.getLocation()?.latitude.toString()
        longitude = locationHelper?.getLocation()?.longitude.toString()
        showConfirmWriteOff(state,
            list

        )
    }

    /**
     * Shows the counts held by the fragment in the success dialog.
     */
    fun showWriteOffSuccessDialog() {
      val dialog_WriteOff  = WriteOffSuccessDialog(
          writeOffCount, totalCount, displayType
      )
        dialog_WriteOff.show(parentFragmentManager, "write_off_success_dialog")
    }
    // 创建一个视图缓存
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Looks the id up in viewCache first, then in this fragment's current view. Only views that
     * are found get stored, so a miss is tried again on the next call. The Fragment receiver is
     * not used: lookups always go through this fragment's view and cache.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T: View> Fragment.findViewByIdCached(id: Int): T {
        // 先从缓存中获取视图
        var view = viewCache[id] as T?

        // 如果缓存中没有，则从视图根节点查找并缓存
        if (view == null) {
            view = this@OrderTemplateBFragment.getView()?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }

        return view as T
    }
}
