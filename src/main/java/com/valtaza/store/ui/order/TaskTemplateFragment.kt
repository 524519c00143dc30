/*
 * Shows a paged, filterable list of PackLogListExBean orders for one orderType and runs the
 * actions on each row: paying, reminding, status changes, closing, write-off by scan or by dialog,
 * log navigation and sharing a payment page. onViewCreated creates three view models and the
 * adapter, reads orderType, then wires the list, the click listeners and the LiveData observers.
 * Every load goes through loadData, which re-reads the shared filter, picks a state value and
 * calls meViewModule.loadPackLog; the packLogEx observer fills or appends rows and stores the next
 * page. Actions show the loading view and call a view model; the matching observer hides it,
 * toasts the message and, on code "1", usually reloads from page 1. Location is held as
 * latitude/longitude strings, where "null" means no fix yet.
 */
package com.valtaza.store.ui.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import click.setThrottledClick
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.comment.view.CommentOrderDialog
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.MyCashCouponBean
import com.valtaza.store.api.bean.PackLogListExBean
import com.valtaza.store.api.bean.PendingWriteOffResult
import com.valtaza.store.api.bean.SkuInfo
import com.valtaza.store.api.bean.WriteOffItem
import com.valtaza.store.ui.adapter.TaskTemplateAdapter
import com.valtaza.store.ui.writeOff.dialog.ConfirmWriteOffDialog
import com.valtaza.store.ui.writeOff.dialog.WriteOffBottomDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.view.ConfirmationWriteOffDialog
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.view.RemindDialog
import com.valtaza.store.view.ShareTypeDialog
import com.valtaza.store.view.WriteOffSuccessDialog
import com.valtaza.store.viewmodel.LoginViewModule
import com.valtaza.store.viewmodel.MeViewModule
import com.valtaza.store.viewmodel.NewOrderViewModel
import app.feature.amountOrDefault
import app.feature.findNavControllerOrNull
import app.feature.formatCount
import kotlinx.android.synthetic.main.fragment_task_template.*
import listener.ThrottledChildClickListener
import app.network.FilterState
import app.network.NetworkUtils2
import app.order.OrderUtils.subtract2
import app.pay.PaymentShareHelper
import permission.PermissionBuilder
import permission.PermissionCallback
import rationale.PermissionRationale
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.LazyThreadSafetyMode

class TaskTemplateFragment : BaseExtendFragment() {

    // ---- ViewModels ----
    private lateinit var adapter: TaskTemplateAdapter
    /**
     * Each of the three view models is obtained with NewInstanceFactory on this fragment, so they
     * are scoped to this fragment and not to the activity.
     */
    private lateinit var meViewModule: MeViewModule
    private lateinit var newOrderViewModel: NewOrderViewModel
    private lateinit var loginViewModel: LoginViewModule

    // ---- Query / state ----
    private var startDate: Date? = null
    /**
     * startDate and endDate are set together by applyDateFilter; null leaves that end of the range
     * open. Refresh, load more and the filter observer pass them to loadData.
     */
    private var endDate: Date? = null
    /**
     * Next page to request. loadData(1, ...) resets it to 1, and each non-empty packLogEx result
     * replaces it with pack.next, so load more asks for whatever page the server reported.
     */
    private var page: Int = 1
    /**
     * checkNo, num, type and skuInfo are saved on the R.id.three click and read later by the
     * stringList observer to build RemindDialog.
     */
    private var checkNo = ""
    private var num = 0
    /**
     * Kept as strings. cacheCurrentLocation also produces "null" when the helper has no fix,
     * because toString on a null Double? gives "null".
     */
    private var latitude = "null"
    private var longitude = "null"
    /**
     * Set to 1 or 2 just before loadCheckPage. The checkResult observer reads it to choose between
     * the success dialog (1) and a plain toast (2).
     */
    private var writeOffType = 1
    /**
     * Item type of the last tapped bean. Any click overwrites it, and WriteOffSuccessDialog and
     * RemindDialog receive it.
     */
    private var type = 1
    /**
     * Comes from ARG_TYPE and defaults to 0. Filter events for other order types are ignored, and
     * every loadPackLog call carries this value.
     */
    private var orderType: Int = 0

    // ---- Write-off state ----
    private var saleCount = 0      // count_sj
    /**
     * Copied from the bean when the custom write-off dialog is cancelled, together with saleCount,
     * and shown by WriteOffSuccessDialog.
     */
    private var redeemCount = 0    // count_dh
    /**
     * The filter observer and load more set it to -1; resetAndReload and the write-off requests
     * set it to 0. Any value other than -1 makes loadData clear sharedViewModel.searchEvent.
     */
    private var eventFlag = -1
    private var skuInfo: SkuInfo? = null
    /**
     * Status from the shared filter, or null when that status is negative. It decides which filter
     * and state arguments loadData sends.
     */
    private var filterType: Int? = null
    /**
     * Set to 1 only when the filter status is 2, otherwise null.
     */
    private var filterFlag: Int? = null
    /**
     * The last bottom dialog opened, kept so a visible one can be dismissed before a new one
     * opens.
     */
    private var writeOffDialog: WriteOffBottomDialog? = null
    /**
     * Bean whose tv_pay was tapped. The couponEvent observer needs it to open the share dialog
     * once loadCoupon answers, and does nothing while it is null.
     */
    private var currentBean: PackLogListExBean? = null
    /**
     * Read from AppCache on first access, falling back to "1" when the stored condition is null.
     * NONE means the lazy value is created without synchronization.
     */
    private val cacheValue: String by lazy(LazyThreadSafetyMode.NONE) { AppCache.accessor.getCondition() ?: "1" }

    // ---- Helpers ----
    private var locationHelper: LocationHelper? = null

    /**
     * 扫码核销结果弹窗
     */
    private fun showWriteOffSuccess() {
        // Shows the counts copied in the ConfirmationWriteOffDialog cancel listener. The
        // checkResult observer calls this only when writeOffType is 1.
        val dialog = WriteOffSuccessDialog(saleCount, redeemCount, type)
        dialog.show(parentFragmentManager, "write_off_success_dialog")
    }

    // ---- Creation / lifecycle ----
    override fun getLayoutId(): Int = R.layout.fragment_task_template

    /**
     * With no arguments orderType stays 0. newInstance is what puts ARG_TYPE into the bundle.
     */
    private fun readArguments() {
        arguments?.let { bundle -> orderType = bundle.getInt(ARG_TYPE, 0) }
    }

    /**
     * The order matters. The view models and adapter must exist before initRecycler attaches the
     * adapter and before the observers and listeners are registered on them. readArguments must
     * also run before bindObservers, so the first filter event is compared against the right
     * orderType.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        meViewModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        newOrderViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewOrderViewModel::class.java)
        loginViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(LoginViewModule::class.java)
        adapter = TaskTemplateAdapter()
        readArguments()
        initRecycler()
        bindObservers()
        observeWriteOffResults()
    }

    // Empty view shown without network; its button retries loading
    private fun createEmptyView(): View {
        // Inflated with RV_order_template as parent for layout params but not attached;
        // setEmptyView hands it to the adapter.
        val view = layoutInflater.inflate(
            R.layout.layout_release_release,
            RV_order_template,
            false
        )
        view.findViewById<Button>(R.id.btnRetry).setThrottledClick {
            // Retries page 1 with null dates. loadData still refreshes startDate and endDate from
            // the shared filter, but it sends the null start and end it was given.
            loadData(1, null, null)
        }
        return view
    }

    /**
     * Base-class entry point. Like the retry button, it requests page 1 with no date range.
     */
    override fun loadData() = loadData(1, null, null)

    /**
     * notifyDataSetChanged is used when the first page comes back empty.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun bindObservers() {
        // Acts only when the event's orderType matches this fragment and the shared model reports
        // this tab as active; a missing answer counts as active. It then applies dates and status,
        // clears the pending flag and reloads page 1 with the new range.
        sharedViewModel?.getFilterLiveData()?.observe(viewLifecycleOwner) { filterState ->
            val isActiveTab = sharedViewModel?.isActive() ?: true
            if (filterState?.orderType != orderType || !isActiveTab) return@observe
            applyDateFilter(filterState)
            sharedViewModel?.setFilterPending(false)
            // -1 keeps loadData from clearing searchEvent on this filter-driven reload.
            eventFlag = -1
            loadData(1, startDate, endDate)
        }

        // RecyclerView item/child click
        adapter.setClickListener { viewId, position, adapter ->
            val bean = adapter.data[position] as PackLogListExBean
            // Set on every click, whatever the button, so dialogs opened later use the last tapped
            // item.
            type = bean.type
            skuInfo = bean.sku_info
            when (viewId) {
                R.id.bt_pay -> {
                    // If fine location is already granted, the action is requested at once.
                    // Otherwise it runs only from onGranted, and a denial just logs.
                    if (PermissionBuilder.get().hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
                        requestOrderAction(bean.id, null, 1)
                    } else {
                        // Request code 1024 with a rationale. Each callback override calls super
                        // and logs; only onGranted goes on to request the action.
                        PermissionBuilder.get().requestCode(1024)
                            .permissions("android.permission.ACCESS_FINE_LOCATION")
                            .showRationale(true)
                            .rationale(
                                PermissionRationale(
                                    StringUtils.getString(R.string.permission_location_title),
                                    StringUtils.getString(R.string.permission_location_desc)
                                )
                            )
                            .callback(object : PermissionCallback() {
                                override fun onDeniedNeverAsk(
                                    requestCode: Int,
                                    permissions: List<String>,
                                    firstDismissAsk: Boolean
                                ): Boolean {
                                    LogUtils.d("xiaoming", "权限被拒绝并禁止再次询问")
                                    return super.onDeniedNeverAsk(requestCode, permissions, firstDismissAsk)
                                }

                                override fun onGranted(requestCode: Int) {
                                    super.onGranted(requestCode)
                                    LogUtils.d("xiaoming", "权限已通过")
                                    requestOrderAction(bean.id, null, 1)
                                }

                                override fun onDenied(requestCode: Int, permissions: List<String>) {
                                    super.onDenied(requestCode, permissions)
                                    LogUtils.d("xiaoming", "权限被拒绝")
                                }

                                override fun onShowSettingsTip() {
                                    super.onShowSettingsTip()
                                    LogUtils.d("xiaoming", "弹出默认的权限详情设置提示弹出框")
                                }
                            })
                            .request()
                    }
                }
                // Same payWithWay request as bt_pay, but with type 2 and no permission check.
                R.id.pay -> {
                    requestOrderAction(bean.id, null, 2)
                }
                // Saves the reminder context before loadRemind. When the reply code is "1", the
                // stringList observer builds RemindDialog from these fields.
                R.id.three -> {
                    checkNo = bean.check_no.toString()
                    num = bean.count_dh
                    type = bean.type
                    skuInfo = bean.sku_info
                    meViewModule.loadRemind(checkNo)
                }
                // The bean is kept because the coupon answer arrives later through couponEvent,
                // which opens the share dialog for it.
                R.id.tv_pay -> {
                    currentBean = bean
                    loginViewModel.loadCoupon()
                }
                // The location lookup and loadPendingWriteOffList start together. A cached fix
                // fills latitude and longitude at once; otherwise the helper callback fills them
                // later. The list result reaches showWriteOffBottomDialog through writeOffResult.
                R.id.one -> {
                    // 开始获取定位
                    locationHelper = LocationHelper(context, childFragmentManager)
                    val loc = LocationHelper.getCachedLatLng()
                    if (loc == null) {
                        locationHelper?.requestLocation { cacheCurrentLocation() }
                    } else {
                        latitude = loc.latitude.toString()
                        longitude = loc.longitude.toString()
                    }
                    loading?.show()
                    newOrderViewModel.loadPendingWriteOffList(bean.id.toString())
                }
                // Sends status 2; R.id.kh below sends 1. The getStatusResult observer only toasts
                // the outcome and does not reload the list.
                R.id.remind -> {
                    loading?.showLoading()
                    newOrderViewModel.updateStatus(bean.id, 2)
                }

                R.id.kh -> {
                    loading?.showLoading()
                    newOrderViewModel.updateStatus(bean.id, 1)
                }

                // A reason dialog comes first. closeOrder runs only from its confirm callback, and
                // the dialog is shown on the child fragment manager.
                R.id.confirm -> {
                    val dialog = CommentOrderDialog()
                    val bundle = Bundle()
                    bundle.putString(CommentOrderDialog.titleKey, StringUtils.getString(R.string.dialog_cancel_order_title))
                    bundle.putString(CommentOrderDialog.textKey, StringUtils.getString(R.string.input_cancel_reason))
                    bundle.putString(CommentOrderDialog.btResKey, StringUtils.getString(R.string.cancel_order))
                    dialog.arguments = bundle
                    dialog.setOnConfirm {
                        loading?.showLoading()
                        newOrderViewModel.closeOrder(bean.id)
                        dialog.dismiss()
                    }
                    dialog.show(childFragmentManager, this.javaClass.simpleName)
                }

                R.id.tvViewLog -> {
                    // A rev_status of 0 or 1 gets a toast and no navigation. Any other value opens
                    // the log screen with the order id under ARG_OID.
                    if (bean.rev_status == 0 || bean.rev_status == 1) {
                        ToastUtils.showLong("该订单未扫码核销")
                        return@setClickListener
                    }

                    var bundle = Bundle()
                    bundle.putInt(ARG_OID, bean.id)
                    findNavControllerOrNull()?.navigate(
                        R.id.daiwrite_off_view_fragment_to_travel_log_view_fragment,
                        bundle
                    )
                }
            }
        }

        // Second, throttled listener for other child views. Like the first, it finds the bean by
        // adapter position.
        adapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onThrottledItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bean = adapter.data[position] as PackLogListExBean
                when (view.id) {
                    // Same location step as R.id.one, then a ConfirmationWriteOffDialog built from
                    // count_dh and count_sj. A missing cp_title falls back to a fixed product
                    // name.
                    R.id.ll_custom_write_off -> {
                        // 开始获取定位
                        locationHelper = LocationHelper(context, childFragmentManager)
                        val loc = LocationHelper.getCachedLatLng()
                        if (loc == null) {
                            locationHelper?.requestLocation { cacheCurrentLocation() }
                        } else {
                            latitude = loc.latitude.toString()
                            longitude = loc.longitude.toString()
                        }
                        val dialog = ConfirmationWriteOffDialog(
                            num = bean.count_dh,
                            delivery_num = bean.count_sj,
                            deliveryName = bean.cp_title ?: "红牛维生素功能饮料250ml"
                        )
                        // The cancel listener performs the type-1 write-off. It copies the counts
                        // for the success dialog, then calls loadCheckPage only if both
                        // coordinates are known and check_no is not null. Without a location it
                        // toasts and leaves the dialog open.
                        dialog.setOnCancelListener {
                            // 补充saleCount 和 redeemCount
                            saleCount = bean.count_sj
                            redeemCount = bean.count_dh
                            if (latitude != "null" && longitude != "null") {
                                writeOffType = 1
                                eventFlag = 0
                                bean.check_no?.let { checkNo ->
                                    meViewModule.loadCheckPage(checkNo, writeOffType, longitude, latitude)
                                }
                                dialog.dismiss()
                            } else ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                        }
                        // The confirm listener opens a yes/no CustomizeDialog and dismisses this
                        // dialog. Only the yes button sends loadCheckPage with writeOffType 2, and
                        // again both coordinates must be known.
                        dialog.setOnConfirmListener {
                            val customizeDialog = CustomizeDialog(
                                StringUtils.getString(R.string.kind_tips),
                                "是否确定取消核销？",
                                "否",
                                false,
                                "是"
                            )
                            customizeDialog.setDeleteListener {
                                customizeDialog.dismiss()//点击取消的回调
                            }
                            customizeDialog.setConfirmListener {
                                customizeDialog.dismiss()//点击删除的回调
                                if (latitude != "null" && longitude != "null") {
                                    writeOffType = 2
                                    eventFlag = 0
                                    bean.check_no?.let { checkNo ->
                                        meViewModule.loadCheckPage(checkNo, writeOffType, longitude, latitude)
                                    }
                                } else {
                                    ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                                }
                            }
                            parentFragmentManager?.let { manager -> customizeDialog.show(manager, "delete_order") }//显示删除提示框
                            dialog.dismiss()
                        }
                        parentFragmentManager?.let { manager -> dialog.show(manager, "confirmation_off_dialog") }
                    }

                    // Opens the order view screen with the order id under ARG_OID.
                    R.id.tv_travel_log -> {
                        var bundle = Bundle()
                        bundle.putInt(ARG_OID, bean.id)
                        findNavController().navigate(R.id.daiwrite_off_view_fragment_to_view_order_fragment, bundle)
                    }

                    // Opens the scan screen with check_no under hx_order_no and the id, as a
                    // string, under _key_sid.
                    R.id.item_content -> {
                        var bundle = Bundle()
                        bundle.putString("hx_order_no", bean.check_no)
                        bundle.putString("_key_sid", bean.id.toString())
                        findNavController().navigate(R.id.daiwrite_off_view_fragment_to_qr_code_sacn_fragment, bundle)
                    }
                }
            }
        })

        // LiveData: pack logs
        meViewModule.packLogEx.observe(viewLifecycleOwner) { pack ->
            loading?.hideLoading()
            // For an empty or null list: stop the refresh, clear the rows on page 1 or mark the
            // end on later pages. This path returns before page is updated, so pack.next is not
            // stored.
            val list = pack?.list
            if (list.isNullOrEmpty()) {
                SL_voucher_layout.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true

                if (page != 1) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return@observe
            }

            // 取到数据：收口刷新，恢复可加载更多
            pack?.let { packs ->
                SL_voucher_layout.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true

                val beans = packs.list
                if (beans == null) {
                    // 这里与上面的 isNullOrEmpty 基本不会走到
                    return@let
                }

                // 过滤：仅保留 status != 3 或 list_type == 1
                val filteredBeans = arrayListOf<PackLogListExBean>()
                // For example, status 3 with list_type 0 is dropped, while status 3 with list_type
                // 1 or status 2 is kept.
                beans.forEach { b ->
                    if (b.status != 3 || b.list_type == 1) filteredBeans.add(b)
                }

                // Page 1 replaces the rows; later pages append.
                if (page == 1) {
                    adapter.setList(filteredBeans)
                } else {
                    adapter.addData(filteredBeans)
                }

                // 根据原始返回数量判断是否结束
                if (beans.size < 10) {
                    // Fewer than 10 raw rows ends paging. The count is taken before filtering, so
                    // 10 rows with 3 dropped shows 7 and still allows another load.
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }

            // 更新下一页页码
            page = pack!!.next
        }

        // LiveData: remind
        meViewModule.stringList.observe(viewLifecycleOwner) { api ->
            if (api == null) {
                // A null reply is treated as a network failure.
                ToastUtils.showLong(StringUtils.getString(R.string.network_abnormality))
            } else {
                // "1" opens RemindDialog from the fields saved on the three click, "0" toasts the
                // message, and any other code does nothing.
                when (api.code) {
                    "1" -> {
                        // 当返回码为1时显示提醒弹窗
                        val dialog = RemindDialog(num, checkNo, type, skuInfo)
                        dialog.show(parentFragmentManager, "remind_dialog")
                    }

                    "0" -> {
                        ToastUtils.showLong(api.msg)
                    }
                }
            }
        }

        // LiveData: write off
        meViewModule.checkResult.observe(viewLifecycleOwner) { api ->
            meViewModule.flag = false
            // meViewModule.flag has already been reset, whatever the reply turns out to be.
            if (api == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.network_abnormality))
            } else {
                when (api.code) {
                    "1" -> {
                        // On "1", a type-1 write-off shows the success dialog and type 2 toasts
                        // the message. Both then reload page 1 without dates; eventFlag is still 0
                        // from the write-off, so searchEvent is cleared too.
                        if (writeOffType == 1) showWriteOffSuccess()
                        else ToastUtils.showLong(api.msg)
                        loadData(1, null, null)
                    }
                    "0" -> {
                        ToastUtils.showLong(api.msg)
                    }
                }
            }
        }
    }

    /**
     * A null state changes nothing. SimpleDateFormat uses the default time zone here, so each
     * bound becomes midnight of that day; an empty string clears the bound, and text not matching
     * yyyy-MM-dd makes parse throw.
     */
    private fun applyDateFilter(data: FilterState?) {
        data ?: return
        val utcFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")
        startDate = if (data.startDate.isNullOrEmpty()) null else utcFormat.parse(data.startDate.toString())
        endDate = if (data.endDate.isNullOrEmpty()) null else utcFormat.parse(data.endDate.toString())
        // Status -1 gives filterType null and filterFlag null. Status 2 gives filterType 2 and
        // filterFlag 1. Status 0 gives filterType 0 and filterFlag null.
        val statusFilter = data.status.takeIf { it >= 0 }
        filterType = statusFilter
        filterFlag = if (statusFilter == 2) 1 else null
    }

    private fun initRecycler() {
        // Refresh goes through resetAndReload, which disables load more until the next result
        // re-enables it. Load more sets eventFlag to -1 and asks for the stored next page with the
        // current range.
        RV_order_template.adapter = adapter

        SL_voucher_layout.setOnRefreshListener { resetAndReload() }

        adapter.loadMoreModule.setOnLoadMoreListener {
            eventFlag = -1
            loadData(page, startDate, endDate)
        }
    }

    private fun observeWriteOffResults() {
        // Hides the loading view. Code "1" resets and reloads page 1, and any non-empty message is
        // toasted whatever the code.
        newOrderViewModel.getActionResult().observe(viewLifecycleOwner) { result ->
            loading?.hideLoading()
            if (result == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.network_abnormality))
                return@observe
            }
            when (result.code) {
                "1" -> {
                    resetAndReload()
                }
                "0" -> {}
                else -> {}
            }
            if (!result.msg.isNullOrEmpty()) ToastUtils.showLong(result.msg)
        }
        // Status changes are only reported with a toast; the list is not reloaded here.
        newOrderViewModel.getStatusResult().observe(viewLifecycleOwner) { result ->
            loading?.hideLoading()
            if (result == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.network_abnormality))
                return@observe
            }
            if (!result.msg.isNullOrEmpty()) {
                ToastUtils.showLong(result.msg)
            }
        }
        // 返回 [订单id, 类型]，按类型继续处理
        newOrderViewModel.getSelectionResult().observe(viewLifecycleOwner) { result ->
            loading?.hideLoading()
            // Only code "1" continues. data[0] is the order id and data[1] the action, defaulting
            // to 0 and -1, and writeOffByType ignores actions other than 1 and 2. Any other code
            // shows the message if there is one.
            val ok = result?.code == "1"
            if (ok) {
                val oid = result?.data?.get(0) ?: 0
                val actionType = result?.data?.get(1) ?: -1
                writeOffByType(oid, actionType)
            } else {
                if (!result?.msg.isNullOrEmpty()) ToastUtils.showShort(result?.msg)
            }
        }
        // A non-null pending list opens the bottom dialog; null only hides the loading view.
        newOrderViewModel.writeOffResult.observe(viewLifecycleOwner) { vm ->
            loading?.hideLoading()
            vm ?: return@observe
            showWriteOffBottomDialog(vm) }
        // The coupon may be null, in which case showShareDialog treats the balance as 0.
        loginViewModel.couponEvent.observe(viewLifecycleOwner) {
            currentBean?.let { bean -> showShareDialog(bean, it) } }
    }

    /**
     * Shows the loading view, which the observer of the matching result hides. The type parameter
     * shadows the field of the same name.
     */
    private fun requestOrderAction(oid: Int, payWay: String?, type: Int) {
        loading?.showLoading()
        newOrderViewModel.payWithWay(oid, payWay, type)
    }

    /**
     * Action 1 reports the location for the order, using the cached fix or the helper callback,
     * and toasts if no fix can be read. Action 2 closes the order.
     */
    private fun writeOffByType(oid: Int, actionType: Int) {
        loading?.showLoading()
        when (actionType) {
            1 -> {
                // Reuses the helper from an earlier click when there is one; otherwise it creates
                // one and stores it.
                val helper = locationHelper ?: LocationHelper(context, childFragmentManager).also { locationHelper = it }
                val loc = LocationHelper.getCachedLatLng()
                if (loc == null) {
                    helper.requestLocation {
                        val current = helper.getLocation()
                        if (current != null && current.latitude.toString() != "null" && current.longitude.toString() != "null") {
                            newOrderViewModel.reportLocation(oid, current.latitude.toString(), current.longitude.toString())
                        } else {
                            loading?.hideLoading()
                            ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                        }
                    }
                } else {
                    newOrderViewModel.reportLocation(oid, loc.latitude.toString(), loc.longitude.toString())
                }
            }

            2 -> newOrderViewModel.closeOrder(oid)
        }
    }

    /**
     * The value returned by the dialog's show call is stored and then shown. Its callback passes
     * the chosen items and a state on to requestLocationThenShow.
     */
    private fun showWriteOffBottomDialog(vm: PendingWriteOffResult) {
        // 避免添加多个弹窗
        writeOffDialog?.takeIf { it.isVisible }?.dismiss()
        val dialog = WriteOffBottomDialog()
        writeOffDialog = dialog.show(
            requireContext(),
            vm.current,
            vm.other ?: emptyList()
        ) { list, state ->
            requestLocationThenShow(state, list)
        }
        writeOffDialog?.show()
    }

    /**
     * The confirm dialog opens only after latitude and longitude are set: at once from the cache,
     * or inside the helper callback. If the callback gets no fix, the strings are "null" when the
     * dialog receives them.
     */
    private fun requestLocationThenShow(type: Int, list: List<WriteOffItem>) {
        // 开始获取定位
        locationHelper = LocationHelper(context, childFragmentManager)
        val loc = LocationHelper.getCachedLatLng()
        if (loc == null) {
            locationHelper?.requestLocation {
                cacheCurrentLocation()
                showWriteOffDialog(type, list)
            }
        } else {
            latitude = loc.latitude.toString()
            longitude = loc.longitude.toString()
            showWriteOffDialog(type, list)
        }
    }

    private fun showWriteOffDialog(type: Int, list: List<WriteOffItem>) {
        // 复制后按 sku 分组展示
        if (2 == type) {
            val dialog = ConfirmWriteOffDialog()
            dialog.showNow(
                requireContext(),
                list.map { it.copy(select_num = -1) }.groupBy { it.sku_info?.group ?: "" }.values.toList(),
                latitude,
                longitude) {
                resetAndReload()
            }.show()
        } else if (1 == type) {
            val dialog = ConfirmWriteOffDialog()
            dialog.show(
                requireContext(),
                list.map { it.copy(select_num = -1) }.groupBy { it.sku_info?.group ?: "" }.values.toList(),
                latitude,
                longitude) {
                resetAndReload()
            }.show()
        }
    }

    /**
     * eventFlag 0 makes loadData clear searchEvent. Load more stays disabled until the packLogEx
     * observer turns it back on, so no load-more request starts while page 1 is reloading.
     */
    private fun resetAndReload() {
        eventFlag = 0
        adapter.loadMoreModule.isEnableLoadMore = false
        loadData(1, startDate, endDate)
    }

    /**
     * With no helper or no fix, both fields become the string "null", which the write-off click
     * paths check before sending.
     */
    private fun cacheCurrentLocation() {
        latitude = locationHelper?.getLocation()?.latitude.toString()
        longitude = locationHelper?.getLocation()?.longitude.toString()
    }

    /**
     * Offline, it stops the refresh, shows the retry empty view and returns without a request.
     * Online, it restores the normal empty view, shows the loading view unless pull-to-refresh
     * already shows progress, and sets this.page to 1 when page 1 is asked. The request itself
     * always uses this.page.
     */
    private fun loadData(page: Int, start: Date?, end: Date?) {
        val networkConnected = NetworkUtils2.isConnected()
        if (!networkConnected) {
            SL_voucher_layout.finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.tip_network_error)
            return
        }
        adapter.setEmptyView(R.layout.empty_home)
        if (!SL_voucher_layout.isRefreshing) {
            loading?.showLoading()
        }
        if (page == 1) this.page = 1
        if (eventFlag != -1) {
            sharedViewModel?.searchEvent?.value = ""
        }
        // The shared filter is re-read on every load, so filterType and filterFlag follow it; the
        // dates sent are still the start and end arguments.
        applyDateFilter(currentFilter())
        var state: Int? = null
        // No status filter sends filter null and state 2. Filter 2 also sends null and state 2,
        // but with filterFlag 1. Any other status, such as 0, sends filter 0 and state null.
        if (filterType == null) {
            state = 2
        } else {
            state = null
        }
        if (filterType != 2) {
            meViewModule.loadPackLog(start, end, this.page, orderType, null, filterType, state, filterFlag)
        } else {
            meViewModule.loadPackLog(start, end, this.page, orderType, null,  null, 2, filterFlag)
        }
    }

    private fun currentFilter(): FilterState? = sharedViewModel?.filterState

    companion object {
        private const val ARG_TYPE = "type"
        private const val ARG_OID = "oid"

        /**
         * Stores type under ARG_TYPE, which readArguments turns into orderType.
         */
        fun newInstance(type: Int): TaskTemplateFragment {
            val fragment = TaskTemplateFragment()
            val args = Bundle().apply { putInt(ARG_TYPE, type) }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Builds the share sheet for one order, passing b_uid to it. The chosen channel opens a share
     * page with the formatted sku and buy counts and the amount left to pay.
     */
    private fun showShareDialog(bean: PackLogListExBean, myCashCouponBean: MyCashCouponBean?) {
        val skuNum = bean.sku_num.toString().formatCount()
        val buyNum = bean.buy_num.toString().formatCount()
        subtract2(bean.c_amount, bean.d_amount.amountOrDefault())

        val bottomSheet = ShareTypeDialog()
        bottomSheet.arguments = Bundle().apply {
            putInt("b_uid", bean.b_uid)
        }
        val mCash = myCashCouponBean?.wqf_balance?.toFloat() ?: 0f
        val mDeliveryCash = bean.d_amount?.toFloat() ?: 0f
        // d_amount minus a positive coupon balance when the balance is smaller, else the full
        // d_amount; 0 when d_amount is missing or not positive. For example, 30 with balance 10
        // gives 20, with balance 40 gives 30, and d_amount 0 gives 0.
        val mCanDeCash = if (mDeliveryCash > 0f){
            if (mCash > 0f && mDeliveryCash > mCash){
                mDeliveryCash - mCash
            } else {
                mDeliveryCash
            }
        } else 0f
        LogUtils.d("xiaoming mDeliveryCash=$mCanDeCash")
        // pay_wx calls shareMiniProgramPage and pay_zfb calls shareAlipayPage. Other values do
        // nothing, and nothing happens while the fragment has no context.
        bottomSheet.setOnPayClick { type ->
            if (type == "pay_wx") {
                context?.let {
                    PaymentShareHelper().shareMiniProgramPage(
                        context = it,
                        oid = bean.id,
                        title = StringUtils.getString(R.string.order_zfb_share_title),
                        des = StringUtils.getString(R.string.repair_goods_num_and_date, skuNum, buyNum, buyNum),
                        dAmount = mCanDeCash,
                    )
                }
            } else if (type == "pay_zfb") {
                context?.let {
                    PaymentShareHelper().shareAlipayPage(
                        context = it,
                        oid = bean.id,
                        title = StringUtils.getString(R.string.order_zfb_share_title),
                        des = StringUtils.getString(R.string.repair_goods_num_and_date, skuNum, buyNum, buyNum),
                        dAmount = mCanDeCash,
                    )
                }
            }
        }
        bottomSheet.show(parentFragmentManager, "share_type")
    }
}
