/*
 * Shows a delivered order so the receiving side can check it and then accept or reject it. It
 * loads the order named by the "oid" argument through NewOrderViewModel, then fills in the totals,
 * the item summary and the list, and sets the confirm button's label from the payment type and the
 * cached user role. A confirm click does one of three things: it goes straight to confirmReceipt,
 * it asks for a coupon that opens a share-to-pay dialog, or it jumps to the order success screen
 * with the order packed into arguments. confirmReceipt passes through navigateToPay, whose
 * fallback asks for fine location permission and then reports the position for the order. The
 * click handlers read orderResp, payType and userRole, which the order observer fills in, so most
 * of them toast or do nothing until the response arrives.
 */
package com.valtaza.store.ui.order

import android.Manifest
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.feature.TextFormatter
import app.feature.TextFormatter.textToFloat
import click.ViewClickUtils
import app.network.NetworkUtils2
import app.order.OrderUtils
import app.order.OrderUtils.isUnpaid
import app.pay.PaymentShareHelper
import permission.PermissionBuilder
import permission.PermissionCallback
import rationale.PermissionRationale
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.LiveDataBus
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.MyCashCouponBean
import com.valtaza.store.api.bean.OrderForm
import com.valtaza.store.api.bean.OrderFormResp
import com.valtaza.store.ui.adapter.DeliveryVerifyListAdapter
import com.valtaza.store.utils.AppCache
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.view.ShareTypeDialog
import com.valtaza.store.viewmodel.LoginViewModule
import com.valtaza.store.viewmodel.NewOrderViewModel
import java.math.BigDecimal

class DeliveryVerificationFragment : BaseExtendFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_verification
    private lateinit var newModel: NewOrderViewModel
    private lateinit var logViewModel: LoginViewModule
    private lateinit var adapter: DeliveryVerifyListAdapter
    private var locationHelper: LocationHelper? = null
    /**
     * Set from the "oid" argument. Loading, location reporting, sharing and rejection use it,
     * while confirmation uses the id inside the loaded order.
     */
    private var orderId: Int = -1
    /**
     * Holds the last loaded response and stays null until data first arrives. The click handlers
     * check it to decide whether to act.
     */
    private var orderResp: OrderFormResp? = null
    /**
     * Chooses the branch in navigateToPay: 1 and 2 open the order success screen, and any other
     * value, including the default 0, starts the location permission flow.
     */
    private var deliveryMode: Int = 0
    private var actualPayAmount = 0.0
    /**
     * Copied from the loaded order and 0 until then, so a confirm click before loading reaches
     * confirmReceipt and its no-data toast.
     */
    private var payType = 0
    /**
     * Read once when the fragment is built, with "0" as the default. For unpaid orders with
     * payType 1, roles "1" and "3" skip the coupon sharing step.
     */
    private var userRole: String = AppCache.accessor.getCondition() ?: "0"

    // 将订单数据渲染到界面上
    private fun bindOrder(order: OrderForm) {
        // Runs only from the order observer, which is bound to viewLifecycleOwner, so requireView
        // has a view here.
        requireView().findViewById<TextView>(R.id.tv_com_total_money).text =
            "¥" + TextFormatter.formatMoney(order.c_amount.toString())

        // 现金券抵扣
        val cdVal = order.d_amount?.toDoubleOrNull() ?: 0.0
        // A null or non-numeric d_amount parses to 0.0 and hides the coupon row.
        if (cdVal > 0) {
            requireView().findViewById<Group>(R.id.gp_cash_money).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_cash_money).apply {
                text = "-¥" + TextFormatter.formatMoney(cdVal.toString())
                // The tag keeps the deduction as a BigDecimal built from its string form, so a
                // value like 0.1 stays 0.1 rather than the double's binary expansion.
                tag = BigDecimal(cdVal.toString())
            }
        } else {
            requireView().findViewById<Group>(R.id.gp_cash_money).visibility = View.GONE
        }

        // 实付款 / 应付款
        if (!isUnpaid(order)) {
            // A paid order shows p_amount as the amount actually paid. An unpaid order instead
            // shows the total minus the coupon.
            requireView().findViewById<TextView>(R.id.tv_tip3).text = "实付款："
            requireView().findViewById<TextView>(R.id.tv_pay_money).text =
                "¥" + TextFormatter.formatMoney(order.p_amount.toString())
        } else {
            // The payable amount comes from OrderUtils.subtract2 applied to c_amount and the
            // parsed coupon amount. It is both displayed and kept in actualPayAmount.
            val payableAmount = OrderUtils.subtract2(
                order.c_amount,
                TextFormatter.parseDouble(order.d_amount)
            )
            actualPayAmount = payableAmount
            requireView().findViewById<TextView>(R.id.tv_tip3).text = "应付款："
            requireView().findViewById<TextView>(R.id.tv_pay_money).text =
                "¥" + TextFormatter.formatMoney(payableAmount.toString())
        }
    }

    private fun initHeaderBar() {
        // The header bar belongs to the host activity, not to this fragment's layout. If the bar
        // or its back button is missing, no listener is set.
        activity?.findViewById<HeaderBar>(R.id.header_bar)?.let { headerBar ->
            headerBar.findViewById<android.widget.FrameLayout>(R.id.btn_back)?.let {
                ViewClickUtils.setClickListener(it) {
                    findNavController().navigateUp()
                }
            }
        }
    }

    /**
     * Registered after loadOrderDetail has already started the request. LiveData hands a value set
     * before observing to a new observer once it becomes active, so the first response is not
     * lost.
     */
    private fun observeViewModels() {
        // 订单详情
        newModel.getOrderFormResult().observe(
            viewLifecycleOwner, Observer<ResponWrap<OrderFormResp>?> { resp ->
                loading?.dismiss()
                // The loading dialog closes before any check, so it closes even for empty
                // responses. A null wrapper shows a toast, while a null data field returns
                // silently.
                if (resp == null) {
                    ToastUtils.showLong(R.string.loading_null_msg)
                    return@Observer
                }
                val data = resp.data ?: return@Observer
                orderResp = data

                // The list is filled before the order check, so a response with sku but no order
                // still shows its items while the totals stay as they were.
                adapter.setShops(data.follow_hr)
                data.sku?.let { adapter.setList(it) }

                val order = data.order ?: return@Observer
                bindOrder(order)
                // Stored before the button label is chosen below and before any click reads it.
                payType = order.pay_type

                requireView().findViewById<TextView>(R.id.tv_delivery_no).text =
                    "订货单号：${order.out_trade_no}"

                // sku_num gives the product count and buy_num the box count. The same buy_num
                // value appears as both the expected and the received boxes.
                val boxNum = TextFormatter.formatCount(order.sku_num.toString())
                val itemNum = TextFormatter.formatCount(order.buy_num.toString())

                val html = "<font color=\"#797979\">货品清单：</font>"
                    .plus("共").plus(boxNum).plus("个商品、")
                    .plus("应收<font color=\"#000018\">")
                    .plus(itemNum).plus("</font>箱、")
                    .plus("实收<font color=\"#E3001B\">")
                    .plus(itemNum).plus("</font>箱")
                // The text carries font color tags, so it goes through Html.fromHtml to render as
                // styled text.
                requireView().findViewById<TextView>(R.id.tv_com_shop_list).text =
                    Html.fromHtml(html)

                // Only rev_status 2 relabels the confirm button, and other statuses keep the
                // layout's text. For payType 1, roles "1" and "3" always get the confirm label,
                // and other roles get the notify-the-manager label while the order is unpaid.
                // Example: role "0", payType 1 and an unpaid order give the notify label, and the
                // same order once paid gives the confirm label. An unknown payType returns without
                // changing the label.
                when (order.rev_status) {
                    2 -> {
                        val tip = when (payType) {
                            0, 2 -> "确认收货"
                            1 -> if (userRole == "1" || userRole == "3") "确认收货"
                            else if (isUnpaid(order)) "通知店长收货" else "确认收货"
                            else -> return@Observer
                        }
                        requireView().findViewById<Button>(R.id.bt_com_confirm_delivery).text = tip
                    }
                }
            })

        // 操作结果
        newModel.getActionResult().observe(
            viewLifecycleOwner, Observer<ResponWrap<Any>?> { resp ->
                if (resp == null) {
                    ToastUtils.showLong(StringUtils.getString(R.string.request_failed_msg))
                    return@Observer
                }
                // Code "1" closes this screen, "0" toasts the server message, and any other code
                // is ignored.
                when (resp.code) {
                    "1" -> findNavController().navigateUp()
                    "0" -> ToastUtils.showLong(resp.msg)
                }
            })

        // 分享券
        logViewModel.couponEvent.observe(viewLifecycleOwner, Observer<MyCashCouponBean?> { coupon ->
            showShareDialog(coupon)
        })
    }

    private fun initActions() {
        // 商品列表
        requireView().findViewById<RecyclerView>(R.id.RV_Commodity_view).adapter = adapter

        // 确认收货
        requireView().findViewById<Button>(R.id.bt_com_confirm_delivery).let {
            ViewClickUtils.setClickListener(it) {
                // payType 0 or 2 confirms directly, payType 1 depends on the role and the payment
                // state, and other types do nothing. Under payType 1 with no loaded order, the let
                // blocks are skipped and the click does nothing, unlike the 0/2 path, which
                // toasts.
                when (payType) {
                    0, 2 -> confirmReceipt()
                    1 -> {
                        if (userRole != "1" && userRole != "3") {
                            // For an unpaid order this requests a coupon, and the couponEvent
                            // observer then opens the share dialog.
                            orderResp?.order?.let { order ->
                                if (isUnpaid(order)) logViewModel.loadCoupon()
                                else confirmReceipt()
                            }
                        } else {
                            orderResp?.order?.let { order ->
                                if (isUnpaid(order)) {
                                    // Inclusive popUpTo removes the buyer_delivery_recipt
                                    // destination itself from the back stack, so going back from
                                    // the success screen does not return here. The bundle keys
                                    // match the ones built in navigateToPay.
                                    val navOpts = NavOptions.Builder()
                                        .setPopUpTo(R.id.buyer_delivery_recipt, true)
                                        .build()
                                    val oid = orderResp?.order?.id ?: 0
                                    val args = Bundle().apply {
                                        putSerializable("store_order", OrderUtils.toStoreOrderBean(oid, order))
                                        putInt("pay_start", 1)
                                        putInt("distributor_uid", order.b_uid)
                                        putInt("_type_order", order.type)
                                    }
                                    findNavController().navigate(
                                        R.id.action_buyerdeliveryReciptFragment_to_orderSuccessFragment,
                                        args, navOpts
                                    )
                                } else {
                                    confirmReceipt()
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
        }

        // 拒绝收货
        requireView().findViewById<Button>(R.id.bt_com_refuse).let {
            ViewClickUtils.setClickListener(it) {
                // The loaded order serves only as a guard, and the id passed on is orderId from
                // the arguments. The reject screen reports back through the "refuse_navigate" key
                // observed in onCreate.
                if (orderResp == null) {
                    ToastUtils.showLong("未获取到数据")
                    return@setClickListener
                }
                val bundle = Bundle().apply { putInt("oid", orderId) }
                findNavController().navigate(R.id.action_purchase_list_to_rejectOrder, bundle)
            }
        }
    }

    private fun confirmReceipt() {
        orderResp ?: run { ToastUtils.showLong("未获取到数据"); return }

        val oid = orderResp?.order?.id ?: 0
        // Takes the first delivery entry's id, or 0 when the list is empty or null. It is written
        // to AppCache before navigateToPay runs.
        val did = orderResp?.delivery?.firstOrNull()?.id ?: 0
        AppCache.setOrderDid(did)

        navigateToPay(oid, did)
    }

    private fun showShareDialog(data: MyCashCouponBean?) {
        val order = orderResp?.order
        val skuText = TextFormatter.formatCount(order?.sku_num.toString())
        val buyText = TextFormatter.formatCount(order?.buy_num.toString())

        val shareDialog = ShareTypeDialog()
        shareDialog.arguments = Bundle().apply { putInt("b_uid", orderResp?.order?.b_uid ?: 0) }

        var walletBal = data?.wqf_balance?.toFloat() ?: 0f
        // Read back from the text that bindOrder set, not from the BigDecimal tag.
        var mDeliveryCash = requireView().findViewById<TextView>(R.id.tv_cash_money).textToFloat()

        // The deduction is reduced by the wallet balance only when the balance is positive and
        // smaller than it. Examples: a deduction of 30 with a balance of 10 gives 20; a deduction
        // of 5 with a balance of 10 stays 5; a deduction of 0 or less becomes 0.
        if (mDeliveryCash > 0) {
            if (walletBal > 0 && mDeliveryCash > walletBal) {
                mDeliveryCash -= walletBal
            }
        } else {
            mDeliveryCash = 0f
        }
        LogUtils.d("xiaoming mDeliveryCash=$mDeliveryCash")

        // The lambda parameter shadows the payType field and holds the channel string from the
        // dialog. Both channels send the same title, summary and amount, and differ only in which
        // PaymentShareHelper method they call.
        shareDialog.setOnPayClick { payType ->
            when (payType) {
                "pay_wx" -> context?.let {
                    val bar = PaymentShareHelper()
                    bar.shareMiniProgramPage(
                        it, orderId,
                        StringUtils.getString(R.string.order_zfb_share_title),
                        StringUtils.getString(R.string.app_bar_content, skuText, buyText, buyText),
                        mDeliveryCash
                    )
                }
                "pay_zfb" -> context?.let {
                    val bar = PaymentShareHelper()
                    bar.shareAlipayPage(
                        it, orderId,
                        StringUtils.getString(R.string.order_zfb_share_title),
                        StringUtils.getString(R.string.app_bar_content, skuText, buyText, buyText),
                        mDeliveryCash
                    )
                }
            }
        }
        shareDialog.show(parentFragmentManager, "share_type")
    }

    private fun loadOrderDetail() {
        // When offline it toasts and returns without showing the dialog, and nothing in this class
        // retries the load.
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.loading_null_msg)
            return
        }
        // The order observer dismisses this dialog.
        loading?.show()
        newModel.loadOrderForm(orderId)
    }

    private fun requestLocation() {
        // Each call builds a new helper and replaces the field. onDestroyView stops updates on
        // whichever helper is current.
        locationHelper = LocationHelper(requireContext(), childFragmentManager)
        // Cached coordinates are reported at once with no dialog. Otherwise a fresh fix is
        // requested, with the loading dialog shown until the callback runs.
        val cached = LocationHelper.getCachedLatLng()
        if (cached == null) {
            loading?.show()
            locationHelper?.requestLocation {
                loading?.dismiss()
                val lat = locationHelper?.getLocation()?.latitude
                val lng = locationHelper?.getLocation()?.longitude
                LogUtils.d("腾讯地图 经度：$lng  纬度：$lat")
                // If either coordinate is missing there is no fix, so the user is told to turn on
                // location and nothing is reported.
                if (lat != null && lng != null) {
                    newModel.reportLocation(
                        orderId, lat.toString(), lng.toString()
                    )
                } else {
                    ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                }
            }
        } else {
            newModel.reportLocation(
                orderId,
                cached.latitude.toString(),
                cached.longitude.toString()
            )
        }
    }

    private fun requestPermission() {
        // Request code 1024 tags this request in the callbacks. Only onGranted goes on to
        // requestLocation; the denial callbacks just log, so a denial leaves no location reported.
        PermissionBuilder.create()
            .requestCode(1024)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .askAgain(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_title),
                    StringUtils.getString(R.string.permission_des)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onDeniedNeverAskAgain(
                    requestCode: Int, permissions: MutableList<String>, firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("xiaoming", "权限被拒绝并禁止再次询问")
                    return super.onDeniedNeverAskAgain(requestCode, permissions, firstDismissAsk)
                }

                override fun onGranted(requestCode: Int) {
                    super.onGranted(requestCode)
                    LogUtils.d("xiaoming", "权限已通过")
                    requestLocation()
                }

                override fun onDenied(requestCode: Int, permissions: MutableList<String>) {
                    super.onDenied(requestCode, permissions)
                    LogUtils.d("xiaoming", "权限被拒绝")
                }

                override fun onShowSettingDialog() {
                    super.onShowSettingDialog()
                    LogUtils.d("xiaoming", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }

    private fun navigateToPay(oid: Int, did: Int) {
        // Modes 1 and 2 build the same order arguments, except that mode 1 also sets pay_start to
        // 1. Without a loaded order, the bundle holds only pay_start or nothing at all.
        if (deliveryMode == 1) {
            val args = Bundle().apply {
                putInt("pay_start", 1)
                orderResp?.order?.let {
                    putSerializable("store_order", OrderUtils.toStoreOrderBean(oid, it))
                    putInt("distributor_uid", it.b_uid)
                    putInt("_type_order", it.type)
                }
            }
            findNavController().navigate(
                R.id.action_buyerdeliveryReciptFragment_to_orderSuccessFragment, args
            )
        } else if (deliveryMode == 2) {
            val args = Bundle().apply {
                orderResp?.order?.let {
                    putSerializable("store_order", OrderUtils.toStoreOrderBean(oid, it))
                    putInt("distributor_uid", it.b_uid)
                    putInt("_type_order", it.type)
                }
            }
            findNavController().navigate(
                R.id.action_buyerdeliveryReciptFragment_to_orderSuccessFragment, args
            )
        } else {
            // 其他方式需先取得定位权限再上报位置
            requestPermission()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops updates on the current location helper, if one was created.
        locationHelper?.stopLocationUpdates()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 拒绝收货成功回调: registered once per fragment, not per view, so the reject screen's value,
        // set while this view is gone, still reaches it on return, and only once.
        LiveDataBus.getInstance().with("refuse_navigate", Int::class.javaPrimitiveType!!)
            .observe(this) { findNavController().navigateUp() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds each ViewModel with its no-argument constructor. Scoping them
        // to this fragment keeps the same instances across view recreation, so they re-deliver
        // their last result to the new observers.
        newModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(NewOrderViewModel::class.java)
        logViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(LoginViewModule::class.java)
        adapter = DeliveryVerifyListAdapter()

        // A missing bundle or key falls back to -1.
        orderId = arguments?.getInt("oid", -1) ?: -1

        // The ViewModels and adapter must exist before these calls, because loadOrderDetail uses
        // newModel and initActions attaches the adapter.
        initHeaderBar()
        loadOrderDetail()
        initActions()
        observeViewModels()
    }
}
