/*
 * Shows one store order's detail screen and runs the actions available on it. onViewCreated
 * creates the view models and adapters, reads the order id, wires the views and click routing,
 * then requests the order form. The getOrderFormResult observer stores the response in orderResp
 * and fills every section, ending with the bottom buttons and the map or status child fragment.
 * Each bottom button posts its view id into clickEvent, and that observer turns the id into a
 * dialog, a navigation or a view-model call. The observers in observeViewModel receive the results
 * of those calls, dismiss the loading dialog and may reload the order.
 */
package com.valtaza.store.ui.order

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.comment.view.CommentOrderDialog
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.HRFlowShop
import com.valtaza.store.api.bean.MyCashCouponBean
import com.valtaza.store.api.bean.OrderForm
import com.valtaza.store.api.bean.OrderFormResp
import com.valtaza.store.api.bean.ProEvenInfo
import com.valtaza.store.ui.adapter.SkuOrderListAdapter
import com.valtaza.store.ui.adapter.StateOrderListAdapter
import com.valtaza.store.utils.AppCache
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.view.ShareTypeDialog
import com.valtaza.store.view.SimpleActionBar
import com.valtaza.store.viewmodel.LoginViewModule
import com.valtaza.store.viewmodel.NewOrderViewModel
import click.clickThrottled
import app.feature.formatPrice
import click.setDebouncedClickListener
import app.feature.TextFormatter
import app.feature.findNavControllerOrNull
import app.feature.findNavHostController
import app.feature.formatCount
import app.feature.getDiscountOrZero
import app.feature.isPositiveAmount
import app.feature.maskMobile
import kotlin.text.toFloat
import java.math.BigDecimal
import kotlinx.android.synthetic.main.fragment_shop_order_form_view.*
import app.feature.DateUtils
import app.network.NetworkUtils2
import app.order.OrderStateBuilder
import app.order.OrderUtils
import app.pay.PaymentShareHelper
import permission.PermissionBuilder
import permission.PermissionCallback
import rationale.PermissionRationale

/**
 * orderResp, orderId and role are the state shared by the load observer, the button rendering and
 * the click handlers. Any handler that needs order fields does nothing until the first successful
 * load.
 */
class ShopOrderFormFragment : BaseExtendFragment() {


    /**
     * Scoped to this fragment through NewInstanceFactory. Loads, status updates, payments, order
     * closing and location reports all go through it.
     */
    private lateinit var newModel: NewOrderViewModel
    /**
     * Used only to load coupon data here. Its couponEvent opens the share dialog.
     */
    private lateinit var loginViewModule: LoginViewModule


    override fun getLayoutId(): Int = R.layout.fragment_shop_order_form_view

    /**
     * Holds the state rows that OrderStateBuilder builds for RV_Order_State.
     */
    private lateinit var adapter: StateOrderListAdapter
    /**
     * Holds either the first three SKUs or all of them, as set by updateExpandButton and
     * toggleExpand.
     */
    private lateinit var shopAdapter: SkuOrderListAdapter
    private lateinit var priceAdapter: PriceAdapter
    /**
     * Carries the view id of the bottom button that was tapped. createButton posts ids here, and
     * the observer in bindEvents maps each id to its action.
     */
    private var clickEvent = SingleLiveEvent<Int>()

    /**
     * Checked by createButton before it builds a view. A stored entry for an id is returned as it
     * is.
     */
    private var buttonCache = hashMapOf<Int, TextView>()
    /**
     * Holds the latest order form data. It is null before the first successful load, so every
     * block wrapped in orderResp?.let is skipped until then.
     */
    private var orderResp: OrderFormResp? = null
    /**
     * Created on the first type-1 action in handleAction and reused after that.
     */
    private var locationHelper: LocationHelper? = null

    /**
     * Stays -1 until onViewCreated reads the arguments.
     */
    private var orderId = -1
    /**
     * Read once, when the fragment is constructed. It becomes "0" when the cache returns null, and
     * renderButtons shows no buttons for "0". Only "1", "2" and "3" are compared elsewhere.
     */
    private var role: String = AppCache.accessor.getCondition() ?: "0"
    /**
     * Copies the isShowMap value from the last buildStatusInfo call. It decides whether the action
     * bar is visible.
     */
    private var showMap = false

    /**
     * The view models and adapters must exist before setupViews and bindEvents use them.
     * bindEvents also registers the order form observer before loadOrder starts the request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        newModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewOrderViewModel::class.java)
        loginViewModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[LoginViewModule::class.java]
        adapter = StateOrderListAdapter()
        shopAdapter = SkuOrderListAdapter()
        priceAdapter = PriceAdapter()
        // A missing "oid" key gives 0. A missing arguments bundle gives -1. Either value is passed
        // on to loadOrder unchanged.
        orderId = arguments?.getInt("oid", 0) ?: -1


        setupViews()
        bindEvents()
        loadOrder()
        observeViewModel()
    }

    /**
     * Each observer first dismisses the loading dialog that was shown by the call producing the
     * result. A null response shows the generic error toast.
     */
    private fun observeViewModel() {
        newModel.getActionResult().observe(viewLifecycleOwner) { respon ->
            getLoading()?.dismiss()
            if (respon == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.error_toast))
                return@observe
            }
            // Code "1" reloads the order so the screen shows the effect of the action. Any other
            // code leaves the screen as it is. A non-empty message is toasted in both cases.
            when (respon.code) {
                "1" -> {
                    loadOrder()
                }

                "0" -> {
                }
            }
            if (!respon.msg.isNullOrEmpty()) {
                ToastUtils.showLong(respon.msg)
            }
        }

        // Status update results only show their message. Unlike action results, they never call
        // loadOrder here.
        newModel.getStatusResult().observe(viewLifecycleOwner) { respon ->
            getLoading()?.dismiss()
            if (respon == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.error_toast))
                return@observe
            }
            if (!respon.msg.isNullOrEmpty()) {
                ToastUtils.showLong(respon.msg)
            }
        }

        // On code "1", data[0] is used as the order id and data[1] as the action type for
        // handleAction, with defaults of 0 and -1. A type of -1 matches neither branch in
        // handleAction. Any other code, including a null response, only toasts a non-empty
        // message.
        newModel.getSelectionResult().observe(viewLifecycleOwner) {
            getLoading()?.dismiss()
            when (it?.code) {
                "1" -> {
                    handleAction(it?.data?.get(0) ?: 0, it?.data?.get(1) ?: -1)
                }

                else -> {
                    if (!it?.msg.isNullOrEmpty()) {
                        ToastUtils.showShort(it?.msg)
                    }
                }
            }
        }

        // Fires after menu_id_assign has called loadCoupon. The coupon value may be null and is
        // passed to the share dialog as it is.
        loginViewModule.couponEvent.observe(viewLifecycleOwner) {
            showShareDialog(it)
        }
    }

    private fun setupViews() {
        // The expand toggle uses a throttle interval of zero. The action bar's back button
        // navigates up through the host nav controller.
        tvExpandOrClose.clickThrottled(0L) { toggleExpand() }
        shop_order_list_bar.setSimpleActionBarListener(object : SimpleActionBar.ActionBarListener {
            override fun onBackClick(view: View) {
                findNavHostController().navigateUp()
            }
        })
        RV_Order_State.adapter = adapter
    }

    /**
     * Wires the two fixed links, the clickEvent dispatcher for the dynamic buttons, and the order
     * form observer that renders the whole screen.
     */
    private fun bindEvents() {
        // Passes the current orderId under "oid", so the link works even before the order data has
        // loaded.
        LL_pay_return_record.setDebouncedClickListener {
            val bundle = Bundle().apply {
                putInt("oid", orderId)
            }
            findNavController().navigate(R.id.fragmentShopPayBackRecord, bundle)
        }
        // Passes the whole cached response as a Parcelable. Taps before the first load do nothing.
        tv_operation_record.setDebouncedClickListener {
            orderResp?.let {
                val bundle = Bundle().apply {
                    putParcelable("actList", it)
                }
                findNavController().navigate(R.id.fragmentOrderOperationTimeLine, bundle)
            }
        }
        clickEvent.observe(viewLifecycleOwner) {
            when (it) {
                R.id.tv_type_show -> {
                    // A type-1 payment request needs the fine location permission. If the
                    // permission is already granted, the request is sent at once. Otherwise it is
                    // sent from onGranted, and a denial only logs a line.
                    if (PermissionBuilder.getInstance().isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        requestPayment(orderId, null, 1)
                    } else {
                        PermissionBuilder.getInstance()
                            .requestCode(1024)
                            .permission(
                                Manifest.permission.ACCESS_FINE_LOCATION
                            )
                            .showRationale(true)
                            .rationale(
                                PermissionRationale(
                                    StringUtils.getString(R.string.access_room_title_postion),
                                    StringUtils.getString(R.string.access_room_decription_position)
                                )
                            )
                            .callback(object : PermissionCallback() {
                                override fun onGranted(requestCode: Int, isAll: Boolean) {
                                    requestPayment(orderId, null, 1)
                                }

                                override fun onDenied(requestCode: Int, isAll: Boolean) {
                                    LogUtils.d("onDenied")
                                }
                            })
                            .request()
                    }
                }

                // Same payment request as the tv_type_show path, but with type 2 and no permission
                // check.
                R.id.menu_id_choose_pay_type -> {
                    requestPayment(orderId, null, 2)
                }

                // Only loads coupon data here. The share dialog opens when couponEvent fires.
                R.id.menu_id_assign -> {
                    loginViewModule.loadCoupon()
                }

                // Status codes 1, 2 and 3 go to updateStatus unchanged. The getStatusResult
                // observer dismisses the loading dialog.
                R.id.menu_id_transfer -> {
                    getLoading()?.show()
                    newModel.updateStatus(orderId, 1)
                }

                R.id.menu_id_confirm -> {
                    getLoading()?.show()
                    newModel.updateStatus(orderId, 2)
                }

                // Code 3 is also sent when the refuse dialog is confirmed.
                R.id.menu_id_settlement -> {
                    getLoading()?.show()
                    newModel.updateStatus(orderId, 3)
                }

                // Confirming this dialog does not cancel the order directly. It navigates to the
                // reason screen with the id under "_order_id" and then dismisses the dialog.
                R.id.menu_id_cancel -> {
                    val dialog = CommentOrderDialog()
                    val bundle = Bundle().apply {
                        val msg = orderResp?.let { resp ->
                            resp.order?.let {
                                // Elvis binds more tightly than the comparison, so this reads as
                                // (d_amount as Float, or 0) > 0. For example, "5.00" picks the
                                // text that also mentions the cash coupon, and a null d_amount,
                                // order or response picks the shorter text.
                                if (it.d_amount?.toFloat() ?: 0F > 0) {
                                    "已支付金额将原路返还至您的账户\n现金券将返还至【我的-可用现金券】"
                                } else {
                                    "已支付金额将原路返还至您的账户"
                                }
                            }
                        } ?: "已支付金额将原路返还至您的账户"
                        putString(CommentOrderDialog.titleKey, "确定取消该订单")
                        putString(CommentOrderDialog.cancelKey, "我再想想")
                        putString(CommentOrderDialog.okKey, "确定取消")
                        putString(CommentOrderDialog.textKey, msg)
                        // The sub-text combines the names from follow_hr and hr2. It is set only
                        // once a response exists.
                        orderResp?.let {
                            putString(
                                CommentOrderDialog.subTextKey, TextFormatter.combineHrNames(it.follow_hr, it.hr2)
                            )
                        }
                    }
                    dialog.arguments = bundle
                    dialog.setOnConfirm {
                        val bundle = Bundle().apply {
                            putInt("_order_id", orderId)
                        }
                        findNavController().navigate(R.id.fragmentOrderRemoveReason, bundle)
                        dialog.dismiss()
                    }
                    dialog.show(childFragmentManager, "comment")
                }

                // Only this dialog sets btResKey to true. Confirming shows the loading dialog and
                // sends status code 3, the same code as menu_id_settlement.
                R.id.menu_id_refuse -> {
                    val dialog = CommentOrderDialog()
                    val bundle = Bundle().apply {
                        putString(CommentOrderDialog.titleKey, "是否拒绝该订单？")
                        putString(CommentOrderDialog.cancelKey, StringUtils.getString(R.string.order_confirm_cancel))
                        putString(CommentOrderDialog.okKey, "拒绝")
                        putBoolean(CommentOrderDialog.btResKey, true)
                        orderResp?.let {
                            val hr = TextFormatter.combineHrNames(it.follow_hr, it.hr2)
                            putString(
                                CommentOrderDialog.subTextKey, hr
                            )
                        }
                    }
                    dialog.arguments = bundle
                    dialog.setOnConfirm {
                        getLoading()?.show()
                        newModel.updateStatus(orderId, 3)
                    }
                    dialog.show(childFragmentManager, "refuse")
                }

                // The confirmation dialog is built entirely from string resources. Confirming
                // sends status 2 and dismisses the dialog.
                R.id.menu_id_sure -> {
                    val dialog = CommentOrderDialog()
                    val bundle = Bundle().apply {
                        putString(CommentOrderDialog.titleKey, StringUtils.getString(R.string.common_confirm_title))
                        putString(CommentOrderDialog.cancelKey, StringUtils.getString(R.string.order_confirm_cancel))
                        putString(CommentOrderDialog.okKey, StringUtils.getString(R.string.common_confirm_ok))
                    }
                    dialog.arguments = bundle
                    dialog.setOnConfirm {
                        getLoading()?.show()
                        newModel.updateStatus(orderId, 2)
                        dialog.dismiss()
                    }
                    dialog.show(childFragmentManager, "sure")
                }

                // pay_start is set to 2 only for pay_type 0 together with type 1. The distributor
                // uid, the order type and a store-order bean built by OrderUtils are always
                // passed. Nothing happens until orderResp and its order are loaded.
                R.id.menu_id_dispatch -> {
                    val bundle = Bundle()
                    orderResp?.let {
                        it.order?.let { o ->
                            if (o.pay_type == 0 && o.type == 1) {
                                bundle.putInt("pay_start", 2)
                            }
                            bundle.putInt("distributor_uid", o.b_uid)
                            bundle.putInt("_type_order", o.type)
                            bundle.putSerializable("store_order", OrderUtils.toStoreOrderBean(orderId, o))
                            findNavController().navigate(R.id.dispatcherDialogFragment, bundle)
                        }
                    }
                }

                // rev_status 0 or 1 stops here with a toast saying the order has not been scanned
                // and verified. Any other value opens the credit record screen, and
                // findNavControllerOrNull skips the navigation when no controller is found.
                R.id.menu_id_credit -> {
                    orderResp?.let { reps ->
                        reps.order?.let { order ->
                            if (order.rev_status == 0 || order.rev_status == 1) {
                                ToastUtils.showLong("该订单未扫码核销")
                            } else {
                                val bundle = Bundle().apply {
                                    putInt("oid", orderId)
                                }
                                findNavControllerOrNull()?.navigate(R.id.action_fragmentShopOrderFormView_to_fragmentShopCreditRecord, bundle)
                            }
                        }
                    }
                }
            }
        }
        // Renders the whole screen from one response. It runs after every loadOrder, so each
        // section sets both its shown and its hidden state instead of relying on layout defaults.
        newModel.getOrderFormResult().observe(viewLifecycleOwner) {
            getLoading()?.dismiss()
            // A null result is treated as a network failure. A non-null result with null data
            // leaves both the screen and orderResp unchanged.
            if (it == null) {
                ToastUtils.showLong(R.string.no_network_tip)
                return@observe
            }
            it.data?.let { data ->
                orderResp = data
                data.timeline?.let { timelineList ->
                    val timeline: ArrayList<String> = arrayListOf()
                    val completed: ArrayList<String?> = arrayListOf()
                    val completedIndices = hashSetOf<Int>()
                    for (i in timelineList.indices) {
                        timeline.add(timelineList[i].name)
                        completed.add(timelineList[i].date)
                        if (timelineList[i].date.isNotEmpty()) completedIndices.add(i)
                    }
                }
                showFollowShops(data.follow_hr)
                showPromotions(data.pro_list)
                data.order?.let { newOrder ->
                    if (newOrder.cancel_status == 1) {
                        // A null or non-numeric d_amount is treated as zero cash coupon.
                        val couponAmount = newOrder.d_amount?.toFloatOrNull() ?: 0f
                        // For cancelled orders (cancel_status 1), the refund line appears only for
                        // paid orders where r_amount or the coupon amount is positive. For
                        // example, r_amount 0 with d_amount "10" shows the text that mentions both
                        // the payment and the coupon.
                        if (OrderUtils.isUnpaid(newOrder)) {
                            tv_return_money.visibility = View.GONE
                        } else {
                            val refundText = if (newOrder.r_amount > 0 || couponAmount > 0) {
                                tv_return_money.visibility = View.VISIBLE
                                if (couponAmount > 0) {
                                    "付款金额和现金券已原路退回"
                                } else {
                                    "付款金额已原路退回"
                                }
                            } else {
                                tv_return_money.visibility = View.GONE
                                "付款金额已原路退回"
                            }
                            tv_return_money.text = refundText
                        }
                        // The cancel_cause text is written only when cancel_status is 1. The group
                        // below, however, is shown whenever cancel_cause is non-empty.
                        tv_order_pay_cancel.text = newOrder.cancel_cause ?: ""
                    }
                    gp_Group_pay_cancel.visibility = if (newOrder.cancel_cause.isNullOrEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }

                    val state = OrderStateBuilder.build(newOrder)
                    adapter.setList(state)
                    showDiscountInfo(newOrder)
                    SpanUtils.with(tv_sp_Order_form)
                        .append("订货单号：")
                        .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                        .append("${newOrder.out_trade_no}")
                        .create()
                    // mkt_type 1, 2 or 3 shows total_amount, and any other value shows c_amount.
                    // For example, mkt_type 2 with total_amount 120 and c_amount 100 shows 120. A
                    // price string is shown only when total_amount is positive; otherwise
                    // placeholder text appears.
                    val okPrice = when (newOrder.mkt_type) {
                        1, 2, 3 -> newOrder.total_amount
                        else -> {
                            newOrder.c_amount
                        }
                    }
                    val price = if (newOrder.total_amount > 0) {
                        StringUtils.getString(R.string.invoice_price, StringUtils.getString(R.string.money_flag), formatPrice("$okPrice"))
                    } else {
                        "待确定配送商"
                    }
                    tv_total_amount_value.text = price
                    // d_amount is parsed as a Double, so a null or non-numeric value hides the
                    // cash row. The parsed value is stored as a BigDecimal tag on
                    // tv_cash_amount_value. showShareDialog reads it back from there.
                    val cash = newOrder.d_amount?.toDoubleOrNull()
                    if (cash != null && cash > 0) {
                        Gp_cash_view.visibility = View.VISIBLE
                        tv_cash_amount_value.text = StringUtils.getString(R.string.invoice_price, "-￥", formatPrice("$cash"))
                        tv_cash_amount_value.tag = BigDecimal("$cash")
                    } else {
                        Gp_cash_view.visibility = View.GONE
                    }

                    // Unpaid orders show the amount due: c_amount minus the discount from
                    // getDiscountOrZero. For example, c_amount 100 and d_amount "20" give 80. Paid
                    // orders show p_amount. In both cases tv_amount_value is not touched when
                    // total_amount is not positive.
                    if (OrderUtils.isUnpaid(newOrder)) {
                        tv_amount_value_tip.text = "应付款："
                        val payValue = OrderUtils.subtract2(newOrder.c_amount, getDiscountOrZero(newOrder.d_amount))
                        if (newOrder.total_amount > 0) {
                            tv_amount_value.text = StringUtils.getString(
                                R.string.invoice_price,
                                StringUtils.getString(R.string.money_flag),
                                formatPrice("$payValue")
                            )
                        }
                    } else {
                        tv_amount_value_tip.text = "实付款："
                        if (newOrder.total_amount > 0) {
                            tv_amount_value.text = StringUtils.getString(
                                R.string.invoice_price,
                                StringUtils.getString(R.string.money_flag),
                                formatPrice("${newOrder.p_amount}")
                            )
                        }
                    }
                    // pay_type 0, 1 and 2 map to string resources. Any other value gives an empty
                    // label.
                    val payTypeName = when (newOrder.pay_type) {
                        0 -> {
                            StringUtils.getString(R.string.pay_method_wqf_pay)
                        }

                        1 -> {
                            StringUtils.getString(R.string.pay_method_wx_pay)
                        }

                        2 -> {
                            StringUtils.getString(R.string.pay_method_pending)
                        }

                        else -> {
                            ""
                        }
                    }
                    tv_sp_Order_PayType_value.text = payTypeName

                    // For paid orders, the loop visits every pay record, and each one with
                    // result_status 1 overwrites the name and the time, so the last successful
                    // record wins. The time falls back to create_time and then to an empty string.
                    // An unknown pay_way gives an empty name.
                    if (OrderUtils.isUnpaid(newOrder)) {
                        LL_pay_method_info.visibility = View.GONE
                    } else {
                        LL_pay_method_info.visibility = View.VISIBLE
                        var payWayName = ""
                        var payTime = ""
                        it?.data?.pay?.let { pays ->
                            if (pays.isNotEmpty()) {
                                // 以最后一条成功的支付记录为准
                                for (i in pays.indices) {
                                    if (pays[i].result_status == 1) {
                                        payTime = pays[i].result_time ?: (pays[i].create_time ?: "")
                                        val payWay = pays[i].pay_way ?: ""
                                        payWayName = when (payWay) {
                                            "WXLQZF" -> {
                                                StringUtils.getString(R.string.string_pay_wxl_title)
                                            }

                                            "WXZF" -> {
                                                StringUtils.getString(R.string.string_pay_wx_title)
                                            }

                                            "WQFZF" -> {
                                                StringUtils.getString(R.string.string_pay_wqf_title)
                                            }

                                            "ZFBZF" -> {
                                                StringUtils.getString(R.string.string_pay_zfb_title)
                                            }

                                            else -> {
                                                ""
                                            }
                                        }
                                    }
                                }
                                SpanUtils.with(tv_order_pay_name)
                                    .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                                    .append(payWayName)
                                    .create()
                                SpanUtils.with(tv_sp_pay_time)
                                    .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                                    .append(payTime)
                                    .create()
                            }
                        }
                        // The final visibility depends on whether a known pay way was found. It
                        // overrides the VISIBLE value set above.
                        if (payWayName.isEmpty()) {
                            LL_pay_method_info.visibility = View.GONE
                        } else {
                            LL_pay_method_info.visibility = View.VISIBLE
                        }
                    }
                    // A null dy_time shows the default "as soon as possible" text. concatAll joins
                    // the address parts with no separator.
                    tv_sp_form_deliver_time.text = newOrder.dy_time ?: "尽快"
                    tv_sp_Delivery_address.text = concatAll(newOrder.province, newOrder.city, newOrder.district, newOrder.town, newOrder.address)
                    if (newOrder.note.isNullOrEmpty()) {
                        gp_Group_pay_note.visibility = View.GONE
                    } else {
                        tv_sp_Delivery_remarks.text = newOrder.note
                        gp_Group_pay_note.visibility = View.VISIBLE
                    }
                    tv_sp_Delivery_remarks.text = newOrder.note ?: ""
                    // Runs after orderResp has been set. renderButtons builds the bottom bar from
                    // this order and the current role.
                    updateButtons(newOrder)
                    // The color is chosen by comparing the status text with the completed and
                    // cancelled literals, so it depends on OrderUtils returning exactly those
                    // strings. Every other status gets the third color.
                    val orderStateText = OrderUtils.getOrderStatusText(newOrder)
                    if (orderStateText == "已完成") {
                        tv_sp_Order_form_state.setTextColor(ColorUtils.getColor(R.color.color_34c759))
                    } else if (orderStateText == "已取消") {
                        tv_sp_Order_form_state.setTextColor(ColorUtils.getColor(R.color.color_ff3b30))
                    } else {
                        tv_sp_Order_form_state.setTextColor(ColorUtils.getColor(R.color.color_ff9500))
                    }
                    tv_sp_Order_form_state.text = orderStateText
                    // buildStatusInfo chooses between the map and a text header. With isShowMap
                    // set, the whole response is passed as _entity; otherwise a title is passed,
                    // with a subtitle chosen from that title.
                    OrderUtils.buildStatusInfo(newOrder).let { status ->
                        val bundle = Bundle().apply {
                            putBoolean("_show_map", status.isShowMap)
                            if (status.isShowMap) {
                                putParcelable("_entity", data)
                            } else {
                                status.title.let { title ->
                                    putString("_main_title", title)
                                    val subText: String? = when (title) {
                                        // For the paid title, the time comes from type_time when
                                        // pay_type is 1, from the create_time of the single
                                        // successful pay record when the order is unpaid, and from
                                        // pay_time otherwise. An empty result falls back to the
                                        // order's create_time. singleOrNull gives null when zero
                                        // records, or more than one, have result_status 1. Only
                                        // pay types other than 1 get the "paid" prefix.
                                        StringUtils.getString(R.string.order_status_item_paid) -> {
                                            val unpaid = OrderUtils.isUnpaid(newOrder)
                                            var typeTime = if (newOrder.pay_type == 1) {
                                                newOrder.type_time
                                            } else if (unpaid) {
                                                data.pay?.singleOrNull { it.result_status == 1 }?.create_time
                                            } else {
                                                newOrder.pay_time
                                            }
                                            if (typeTime.isNullOrEmpty()) {
                                                typeTime = newOrder.create_time
                                            }
                                            if (newOrder.pay_type == 1) "$typeTime" else "已支付 $typeTime"
                                        }
                                        // _format_color is set only for the delivery title.
                                        StringUtils.getString(R.string.order_status_delivercy) -> {
                                            putBoolean("_format_color", true)
                                            newOrder.create_time
                                        }
                                        // Cancelled orders use cancel_time and fall back to
                                        // create_time.
                                        StringUtils.getString(R.string.order_status_canceled) -> {
                                            newOrder.cancel_time ?: newOrder.create_time
                                        }
                                        else -> {
                                            newOrder.create_time
                                        }
                                    }
                                    putString("_sub_title", subText)
                                }
                            }
                        }
                        // On the first load the child fragment is added. Later loads only rebind
                        // its arguments.
                        showMapFragment(bundle)
                        showMap = status.isShowMap
                        // The action bar with its back button is shown only in map mode.
                        if (showMap) {
                            shop_order_list_bar.visibility = View.VISIBLE
                        } else {
                            shop_order_list_bar.visibility = View.GONE
                        }
                    }
                    // The LL_pay_return_record link is hidden while the order is unpaid.
                    LL_pay_return_record.visibility = if (OrderUtils.isUnpaid(newOrder)) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
                // The delivery group is shown whenever the delivery list is non-empty. The rider
                // name and phone, however, come from the order's d_name and d_mobile, and the
                // phone is passed through maskMobile.
                gp_Group_delivery_info.visibility = if (data.delivery.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                data.delivery?.let {
                    if (it.isNotEmpty()) {
                        SpanUtils.with(tv_sp_delivery_man)
                            .append("配送员：")
                            .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                            .append(data.order?.d_name ?: "")
                            .create()
                        SpanUtils.with(tv_sp_delivery_contact)
                            .append("联系电话：")
                            .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                            .append((data.order?.d_mobile ?: "").maskMobile())
                            .create()
                    }
                }
                // The SKU adapter is attached and refilled on every load that has SKUs.
                // updateExpandButton then trims the list to three items when there are more than
                // three. A null or empty sku list leaves the previous rows and toggle unchanged.
                data.sku?.let {
                    if (it.isNotEmpty()) {
                        RV_Order_SKU_list.adapter = shopAdapter
                        shopAdapter.setList(it)
                        updateExpandButton(it.size)
                    }
                }
                // Only the first act entry is shown: its name, its update_time parsed and
                // formatted by DateUtils, and its event, joined with no separators.
                data.act?.let {
                    if (it.isNotEmpty()) {
                        val updateTime = DateUtils.parseDate(it[0].update_time)
                        tv_operation_record.text = concatAll(it[0].name, DateUtils.formatDate(updateTime), it[0].event)
                    }

                }
            }
        }
    }

    /**
     * When offline, it shows a toast and sends no request. Otherwise it shows the loading dialog,
     * which the order form observer dismisses.
     */
    private fun loadOrder() {
        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastUtils.showLong(R.string.no_network_tip)
            return
        }
        getLoading()?.show()
        newModel.loadOrderForm(orderId)
    }

    /**
     * The row is hidden when dis_amount is zero or less. A label is set for mkt_type 2 with
     * coupon_type 1 or 2, and for mkt_type 3; any other combination keeps the label text the view
     * already has. In the span, setFontSize applies to the part appended just before it, so the
     * currency sign is 11dp and the amount is 14dp.
     */
    private fun showDiscountInfo(order: OrderForm) {
        if (order.dis_amount <= 0) {
            LL_hui_view.visibility = View.GONE
        } else {
            LL_hui_view.visibility = View.VISIBLE
            when (order.mkt_type) {
                2 -> {
                    when (order.coupon_type) {
                        1 -> {
                            tv_hui_tip.text = "满减券"
                        }

                        2 -> {
                            tv_hui_tip.text = "折扣券"
                        }
                    }
                }

                3 -> tv_hui_tip.text = "秒杀优惠"
            }
            SpanUtils.with(tv_sp_hui_value)
                .append("-").append(StringUtils.getString(R.string.invoice_price_chinese))
                .setFontSize(SizeUtils.dp2px(11f))
                .append(formatPrice("${order.dis_amount}"))
                .setFontSize(SizeUtils.dp2px(14f))
                .create()
        }
    }


    /**
     * Appends each entry as name, awarded_num and the 罐 unit, with a full-width comma between
     * entries and none after the last. For example, [(A,2),(B,1)] gives the prefix followed by
     * A2罐，B1罐. A null name is written as an empty string.
     */
    private fun showFollowShops(list: List<HRFlowShop>?) {
        if (list.isNullOrEmpty()) {
            Gp_follow_shop_tip.visibility = View.GONE
        } else {
            Gp_follow_shop_tip.visibility = View.VISIBLE
            val text = StringBuffer("随货搭赠：")
            list.forEachIndexed { index, it ->
                if (index == list.size - 1) {
                    text.append((it.name ?: "") + it.awarded_num + '罐')
                } else {
                    text.append((it.name ?: "") + it.awarded_num + '罐')
                    text.append("，")
                }
            }
            tv_follow_shop_tip.text = text.toString()
        }

    }

    /**
     * Clears the container first so reloads do not stack rows. It then inflates one TextView per
     * promotion with a null parent, which is why InflateParams is suppressed.
     */
    @SuppressLint("InflateParams")
    private fun showPromotions(pro: List<ProEvenInfo>?) {
        LL_pro_name_view.removeAllViews()
        if (pro.isNullOrEmpty()) {
            gp_Group_promotion_even.visibility = View.GONE
        } else {
            gp_Group_promotion_even.visibility = View.VISIBLE
        }
        pro?.forEach {
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.pro_name_layout_item, null) as TextView
            view.text = it.title ?: ""
            LL_pro_name_view.addView(view)
        }
    }

    /**
     * Appends each part in order, treating null as an empty string and adding no separator. For
     * example, ("A", null, "B") gives "AB".
     */
    private fun concatAll(vararg parts: String?): String {
        val sb = StringBuffer()
        for (s in parts) {
            sb.append(s ?: "")
        }
        return sb.toString()
    }


    /**
     * assignButtonType must run first, because it writes itemButtonType on the order. A null type
     * becomes an empty string, which hides the bar.
     */
    private fun updateButtons(item: OrderForm) {
        assignButtonType(item)
        renderButtons(item.itemButtonType ?: "", item)
    }

    // 根据订单状态确定按钮类型
    private fun assignButtonType(item: OrderForm) {
        // With status 1, type 2 gives "76". Type 1 gives "9" only for role "2" with pay_type 0,
        // and "01" otherwise. Type 0 gives "78" when b_uid is 0 or less, and "76" otherwise.
        // Status 2 gives "x13" and status 3 gives "9". Status 4 sets "x16" only for role "1" or
        // "3" with pay_type 2 and a positive p_amount. Any case not matched leaves the order's
        // existing itemButtonType.
        when (item.status) {
            1 -> {
                when (item.type) {
                    2 -> {
                        item.itemButtonType = "76"
                    }

                    1 -> {
                        item.itemButtonType = if (role == "2" && item.pay_type == 0) {
                            "9"
                        } else {
                            "01"
                        }
                    }

                    0 -> {
                        if (item.b_uid <= 0) {
                            item.itemButtonType = "78"
                        } else {
                            item.itemButtonType = "76"
                        }
                    }

                    else -> {

                    }
                }
            }

            2 -> {
                item.itemButtonType = "x13"
            }

            3 -> {
                item.itemButtonType = "9"
            }

            4 -> {
                if (role == "1" || role == "3") {
                    if (item.pay_type == 2) {
                        if (isPositiveAmount(item.p_amount)) {
                            item.itemButtonType = "x16"
                        }
                    }
                }
            }

            else -> {

            }
        }

    }

    // 根据按钮类型和当前角色生成底部操作按钮
    private fun renderButtons(itemBtnType: String, item: OrderForm) {
        // An empty type or role "0" shows no buttons. Otherwise all buttons share one params
        // object with weight 1 and 10px side margins, so they split the row equally.
        if (itemBtnType.isEmpty() || role == "0") {
            FL_item_button.visibility = View.GONE
            FL_item_empty.visibility = View.VISIBLE
        } else {
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                weight = 1f
                setMargins(10, 0, 10, 0)
            }
            // Old buttons are removed so that each reload rebuilds the bar from scratch.
            FL_item_button?.removeAllViews()
            // Role "2" has its own labels and actions. All other roles share the second branch,
            // where some types also check for role "1" or "3".
            when (role) {
                "2" -> {
                    when (itemBtnType) {
                        "x13" -> {
                            val transfer = createButton(R.id.menu_id_confirm, "催送货", params)
                            FL_item_button.addView(transfer, params)
                        }

                        "76" -> {
                            val transfer = createButton(R.id.menu_id_transfer, "催接单", params)
                            FL_item_button.addView(transfer, params)
                        }

                        "01" -> {
                            val confirmOrder = createButton(
                                R.id.menu_id_sure, StringUtils.getString(R.string.string_confirm_the_order),
                                params, true
                            )
                            FL_item_button.addView(confirmOrder, params)
                        }

                        "9" -> {
                            // payText and operator_click_id are computed first, and rev_status
                            // then decides how they are used. For example, pay_type 1, unpaid,
                            // c_amount 50 and d_amount "50" leave nothing to pay, so the id
                            // becomes tv_type_show with the receipt label; tapping it then checks
                            // the location permission and sends a type-1 payment request.
                            val rev_status = item.rev_status
                            var operator_click_id = R.id.menu_id_credit
                            var payText: String = when (item.pay_type) {
                                0 -> {
                                    StringUtils.getString(R.string.confirm_receipt)
                                }

                                1 -> {
                                    if (OrderUtils.isUnpaid(item)) {
                                        if (OrderUtils.subtract2(item.c_amount, getDiscountOrZero(item.d_amount)) > 0) {
                                            StringUtils.getString(R.string.app_of_pay_wx)
                                        } else {
                                            operator_click_id = R.id.tv_type_show
                                            StringUtils.getString(R.string.confirm_receipt)
                                        }
                                    } else {
                                        StringUtils.getString(R.string.confirm_receipt)
                                    }
                                }

                                else -> {
                                    StringUtils.getString(R.string.confirm_receipt)
                                }
                            }
                            // rev_status 0 recomputes the text for pay_type 0. Status 2 shows one
                            // dark button with the id and text computed above. Any other value
                            // adds no button.
                            when (rev_status) {
                                0 -> {
                                    // At rev_status 0, only unpaid pay_type 0 orders get a button.
                                    // A positive amount due shows the pay text and routes to
                                    // menu_id_assign, which loads coupons and opens the share
                                    // dialog. A zero amount shows the confirm label and routes to
                                    // menu_id_choose_pay_type, which sends a type-2 payment
                                    // request.
                                    payText = if (item.pay_type == 0) {
                                        if (OrderUtils.isUnpaid(item)) {
                                            if (OrderUtils.subtract2(item.c_amount, getDiscountOrZero(item.d_amount)) > 0) {
                                                StringUtils.getString(R.string.text_to_pay)
                                            } else {
                                                StringUtils.getString(R.string.string_confirm_the_order)
                                            }
                                        } else {
                                            ""
                                        }
                                    } else {
                                        ""
                                    }
                                    if (payText.isNotEmpty()) {
                                        val saoMa = createButton(
                                            if (payText == StringUtils.getString(R.string.text_to_pay)) R.id.menu_id_assign else R.id.menu_id_choose_pay_type,
                                            payText, params, true
                                        )
                                        FL_item_button.addView(saoMa, params)
                                    }
                                }

                                2 -> {
                                    val remove = createButton(operator_click_id, payText, params, true)
                                    FL_item_button.addView(remove, params)
                                }
                            }
                        }

                        else -> {

                        }
                    }
                }

                else -> {
                    when (itemBtnType) {
                        "x13" -> {
                            // For roles "1" and "3", a cancel button is added only for type 0
                            // orders whose rev_status is not 2. The reminder button that sends
                            // status 2 is always added after it.
                            if (role == "1" || role == "3") {
                                if (item.rev_status != 2 && item.type == 0) {
                                    val cancel = createButton(
                                        R.id.menu_id_cancel, StringUtils.getString(R.string.cancel_order_bt),
                                        params
                                    )
                                    FL_item_button.addView(cancel, params)
                                }
                                val transfer = createButton(R.id.menu_id_confirm, "催送货", params)
                                FL_item_button.addView(transfer, params)
                            }
                        }

                        "78" -> {
                            // Orders in this state get a cancel button and a button that sends
                            // status 3 through menu_id_settlement.
                            val cancel = createButton(
                                R.id.menu_id_cancel, StringUtils.getString(R.string.cancel_order_bt),
                                params
                            )
                            FL_item_button.addView(cancel, params)
                            val transfer = createButton(R.id.menu_id_settlement, "催转单", params)
                            FL_item_button.addView(transfer, params)
                        }

                        "76" -> {
                            // paid holds the result of isUnpaid, so un_pay is true for unpaid
                            // pay_type 0 orders. Those orders get cancel plus a dark button that
                            // opens the dispatcher dialog; other orders get cancel plus the
                            // reminder that sends status 1.
                            val paid = OrderUtils.isUnpaid(item)
                            val un_pay = item.pay_type == 0 && paid
                            val cancel = createButton(
                                R.id.menu_id_cancel, StringUtils.getString(R.string.cancel_order_bt),
                                params
                            )
                            FL_item_button.addView(cancel, params)
                            if (!un_pay) {
                                val transfer = createButton(R.id.menu_id_transfer, "催接单", params)
                                FL_item_button.addView(transfer, params)
                            }
                            if (un_pay) {
                                val toPay = createButton(R.id.menu_id_dispatch, "去支付", params, un_pay)
                                FL_item_button.addView(toPay, params)
                            }
                        }

                        "01" -> {
                            // A refuse button is always added. It is followed by the dark confirm
                            // button when un_pay is false, or by the dark dispatch button when
                            // un_pay is true.
                            val paid = OrderUtils.isUnpaid(item)
                            val un_pay = item.pay_type == 0 && paid
                            if (!un_pay) {
                                val refuse = createButton(R.id.menu_id_refuse, "拒绝", params)
                                FL_item_button.addView(refuse, params)
                                val confirmOrder = createButton(R.id.menu_id_sure, "确认订单", params, !un_pay)
                                FL_item_button.addView(confirmOrder, params)
                            }
                            if (un_pay) {
                                val refuse = createButton(R.id.menu_id_refuse, "拒绝", params)
                                FL_item_button.addView(refuse, params)
                                val toPay = createButton(R.id.menu_id_dispatch, "去支付", params, un_pay)
                                FL_item_button.addView(toPay, params)
                            }
                        }

                        "x16" -> {
                            // The settlement confirm for roles "1" and "3" also routes to
                            // menu_id_dispatch, which opens the dispatcher dialog.
                            if (role == "1" || role == "3") {
                                val confirmOrder = createButton(
                                    R.id.menu_id_dispatch, "确认结算",
                                    params, true
                                )
                                FL_item_button.addView(confirmOrder, params)
                            }
                        }

                        "9" -> {
                            // un_pay is false for any pay_type other than 0. A cancel button is
                            // added for type 0 orders before rev_status 2. The receipt button
                            // appears only at rev_status 2 and is dark unless un_pay is true.
                            val paid = OrderUtils.isUnpaid(item)
                            val un_pay = if (item.pay_type != 0) false else paid
                            if (item.rev_status != 2 && item.type == 0) {
                                val corn = createButton(
                                    R.id.menu_id_cancel, StringUtils.getString(R.string.cancel_order_bt),
                                    params
                                )
                                FL_item_button.addView(corn, params)
                            }
                            if (item.rev_status == 2) {
                                val receipt = createButton(
                                    R.id.menu_id_credit, StringUtils.getString(R.string.confirm_receipt),
                                    params, !un_pay
                                )
                                FL_item_button.addView(receipt, params)
                            }
                        }

                        else -> {

                        }
                    }
                }
            }

            // Type and role combinations that add no button fall back to the empty placeholder.
            if (FL_item_button.childCount > 0) {
                FL_item_button.visibility = View.VISIBLE
                FL_item_empty.visibility = View.GONE
            } else {
                FL_item_button.visibility = View.GONE
                FL_item_empty.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each new TextView takes the menu id as its own view id and posts that id into clickEvent on
     * a debounced click, so the observer in bindEvents only ever receives ids. isClick set to
     * false gives a disabled gray button, and isDark picks the filled style over the outlined one.
     * Every caller here leaves isClick as true.
     */
    private fun createButton(
        @IdRes id: Int,
        text: String,
        layoutParams: LinearLayout.LayoutParams,
        isDark: Boolean = false,
        isClick: Boolean = true
    ): TextView {
        // A cached view for the id is returned without applying the new text, style or params.
        if (buttonCache.containsKey(id)) {
            buttonCache[id]?.let { return it }
        }
        return TextView(requireContext()).apply {
            this.id = id
            this.text = text
            if (!isClick) {
                setBackgroundResource(R.drawable.corn_round_gray_19)
                setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
                isEnabled = false
            } else {
                if (isDark) {
                    setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
                    setBackgroundResource(R.drawable.green_corner_selector)
                } else {
                    setTextColor(ColorUtils.getColor(R.color.color_007aff))
                    setBackgroundResource(R.drawable.corn_stroke_order_form)
                }
            }
            gravity = Gravity.CENTER
            this.layoutParams = layoutParams
            setDebouncedClickListener {
                clickEvent.value = id
            }
        }
    }

    /**
     * Needs a loaded order; the coupon value is optional. The amount passed to the share helper is
     * the cash tag, reduced by wqf_balance when that balance is positive and smaller than the tag.
     * For example, tag 30 and balance 10 give 20, balance 40 gives 30, and no tag gives 0.
     */
    private fun showShareDialog(value: MyCashCouponBean?) {
        orderResp?.let { resp ->
            resp.order?.let { o ->
                val count = formatCount("${o.sku_num}")
                val nums = formatCount("${o.buy_num}")
                // box repeats nums, so the second and third placeholders in the share text both
                // get the formatted buy_num.
                val box = nums
                val dialog = ShareTypeDialog()
                val bundle = Bundle().apply {
                    putInt("b_uid", o.b_uid)
                }
                dialog.arguments = bundle
                val deliveryCash = value?.wqf_balance?.toFloat() ?: 0F
                val mDeliveryCash = tv_cash_amount_value.let { v ->
                    val total = (v.tag as? BigDecimal)?.toFloat() ?: 0F
                    if (total > 0) {
                        if (deliveryCash > 0 && total > deliveryCash) {
                            total - deliveryCash
                        } else {
                            total
                        }
                    } else {
                        0F
                    }
                }

                LogUtils.d("devtag mDeliveryCash=$mDeliveryCash")
                // Both share types build the same title and content and differ only in which
                // PaymentShareHelper method they call. Any other type does nothing. The id used
                // here is the order's own id field, not the fragment's orderId.
                dialog.setOnPayClick { type ->
                    when (type) {
                        "pay_wx" -> {
                            context?.let { context ->
                                val orderId = o.id
                                val title = StringUtils.getString(R.string.order_zfb_share_title)
                                val content = StringUtils.getString(R.string.voucher_issue_give_friend, "$count", "$nums", "$box")
                                val paymentHelper = PaymentShareHelper()
                                paymentHelper.shareMiniProgramPage(context, orderId, title, content, mDeliveryCash)
                            }
                        }

                        "pay_zfb" -> {
                            context?.let { context ->
                                val orderId = o.id
                                val title = StringUtils.getString(R.string.order_zfb_share_title)
                                val content = StringUtils.getString(R.string.voucher_issue_give_friend, "$count", "$nums", "$box")
                                val paymentHelper = PaymentShareHelper()
                                paymentHelper.shareAlipayPage(context, orderId, title, content, mDeliveryCash)
                            }
                        }

                        else -> {
                        }
                    }
                }
                // Shown on parentFragmentManager, unlike the confirmation dialogs, which use
                // childFragmentManager.
                dialog.show(parentFragmentManager, "share_type")
            }
        }
    }

    /**
     * Looks up the existing child fragment by class. The first call adds it into
     * menu_id_order_map_container with the bundle as its arguments. Later calls pass the new
     * bundle to bindArguments so the child is never added twice.
     */
    private fun showMapFragment(bundle: Bundle?) {
        val fragment = FragmentUtils.findFragment(
            childFragmentManager,
            ShopOrderFormFragmentForMap::class.java
        )
        if (fragment == null) {
            val bottomFragment = ShopOrderFormFragmentForMap()
            bottomFragment.arguments = bundle
            FragmentUtils.add(childFragmentManager, bottomFragment, R.id.menu_id_order_map_container)
        } else if (fragment is ShopOrderFormFragmentForMap) {
            fragment.bindArguments(bundle)
        }
    }

    /**
     * With three items or fewer, the toggle is hidden and the full list set by the caller stays.
     * With more, the collapsed label shows the total count and the adapter is trimmed to the first
     * three. For example, 5 SKUs show three rows and a count of 5.
     */
    private fun updateExpandButton(size: Int) {
        tvExpandOrClose.isVisible = size > 3
        if (size > 3) {
            tvExpandOrClose.text = "展开商品(共${orderResp?.sku?.size}件)"
            val drawable = ContextCompat.getDrawable(requireContext(), R.mipmap.open_order)
            tvExpandOrClose.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            shopAdapter.setList(orderResp?.sku?.take(3))
        }
    }

    /**
     * The label text itself holds the state. Text containing 展开 (expand) means the list is
     * collapsed, so a tap shows all SKUs and switches to the collapse label; otherwise the list is
     * trimmed back to three. These labels must match the ones set in updateExpandButton.
     */
    private fun toggleExpand() {
        if (tvExpandOrClose.visibility == View.GONE) return
        if (tvExpandOrClose.text.contains("展开")) {
            tvExpandOrClose.text = "收起部分商品"
            val drawable = ContextCompat.getDrawable(requireContext(), R.mipmap.close_order)
            tvExpandOrClose.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            shopAdapter.setList(orderResp?.sku)
        } else {
            tvExpandOrClose.text = "展开商品(共${orderResp?.sku?.size}件)"
            val drawable = ContextCompat.getDrawable(requireContext(), R.mipmap.open_order)
            tvExpandOrClose.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            shopAdapter.setList(orderResp?.sku?.take(3))
        }
    }

    /**
     * Shows the loading dialog before the payment call. Every caller here passes a null pay way.
     */
    private fun requestPayment(oid: Int, payWay: String?, type: Int) {
        getLoading()?.show()
        newModel.payWithWay(oid, payWay, type)
    }

    /**
     * Type 1 reports the device location for the order, using the cached coordinates when present
     * and otherwise requesting a fix. Type 2 closes the order. Any other type shows the loading
     * dialog but makes no call.
     */
    private fun handleAction(oid: Int, type: Int) {
        getLoading()?.show()
        when (type) {
            1 -> {
                // The helper is kept in the field so that repeated actions reuse it.
                if (locationHelper == null) locationHelper = LocationHelper(context, childFragmentManager)
                val loc = locationHelper!!
                LocationHelper.getCachedLatLng().let {
                    if (it == null) {
                        loc.requestLocation {
                            loc.getLocation()?.let {
                                // A string template turns a null coordinate into the text "null",
                                // which is why the report is skipped for that text.
                                val latitude = "${it.latitude}"
                                val longitude = "${it.longitude}"
                                LogUtils.d("腾讯地图 经度：${it.longitude}  纬度：${it.latitude}")
                                if (latitude != "null" && longitude != "null") {
                                    newModel.reportLocation(
                                        oid, latitude,
                                        longitude
                                    )
                                }
                            }
                        }
                    } else {
                        val latitude = "${it.latitude}"
                        val longitude = "${it.longitude}"
                        newModel.reportLocation(oid, latitude, longitude)
                    }
                }
            }

            2 -> {
                newModel.closeOrder(oid)
            }
        }
    }

    companion object

    /**
     * Binds one title, with a colon appended, and one value per row. The last row, judged against
     * the current data size, gets a different color resource from the other rows.
     */
    class PriceAdapter : BaseQuickAdapter<PriceBean, BaseViewHolder>(R.layout.fragment_sku_order_form_price_item) {
        override fun convert(holder: BaseViewHolder, item: PriceBean) {
            holder.setText(R.id.tv_sp_form_price_title, item.getName3() + "：")
                .setText(R.id.tv_sp_form_price_value, item.getPrice())
            if (holder.adapterPosition == data.size - 1) {
                holder.setTextColorRes(R.id.tv_sp_form_price_value, R.color.color_ff9500)
            } else {
                holder.setTextColorRes(R.id.tv_sp_form_price_value, R.color.color_101010)
            }
        }
    }

    /**
     * Holds a name and a price, readable only through getName3 and getPrice.
     */
    data class PriceBean(private var name: String, private var price: String) {
        fun getName3() = name

        fun getPrice() = price
    }


}
