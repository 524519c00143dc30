/*
 * Shows one order's details for a branch shop and runs the actions a user can take on it.
 * onViewCreated builds the two view models and the adapters, reads the order id from the
 * arguments, wires the views and observers, and then calls refreshOrder. That load goes through
 * orderViewModel.loadOrderForm, and the order form observer in bindLiveData fills every section.
 * The observer also keeps the response in orderResp, which the click handlers, shareCash and the
 * SKU expand toggle read later. Action codes on actionEvent open confirm dialogs or call the view
 * model, and a successful action result starts refreshOrder again, so the screen re-renders from
 * fresh data.
 */
package com.valtaza.store.ui.branch

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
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
import com.valtaza.store.api.bean.OrderState
import com.valtaza.store.api.bean.ProEvenInfo
import com.valtaza.store.ui.adapter.SkuOrderListAdapter
import com.valtaza.store.ui.adapter.StateOrderListAdapter
import com.valtaza.store.ui.order.ShopOrderFormFragmentForMap
import com.valtaza.store.utils.AppCache
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.view.ShareTypeDialog
import com.valtaza.store.view.SimpleActionBar
import com.valtaza.store.viewmodel.LoginViewModule
import com.valtaza.store.viewmodel.NewOrderViewModel
import app.feature.formatMoney
import click.onClick
import click.onSingleClick
import app.feature.TextFormatter
import app.feature.findNavControllerOrNull
import app.feature.findNavHostController
import java.math.BigDecimal
import app.feature.DateUtils
import app.network.NetworkUtils2
import app.order.OrderStateBuilder
import app.order.OrderUtils
import app.pay.PaymentShareHelper
import permission.PermissionBuilder
import permission.PermissionCallback
import rationale.PermissionRationale

/**
 * The lateinit view models and adapters are all assigned at the start of onViewCreated, before any
 * helper that reads them runs, so that ordering has to be kept.
 */
class ShopOrderFormBFragment : BaseExtendFragment() {
    private lateinit var orderViewModel: NewOrderViewModel
    private lateinit var loginViewModel: LoginViewModule
    private lateinit var stateAdapter: StateOrderListAdapter
    private lateinit var skuAdapter: SkuOrderListAdapter
    private lateinit var priceAdapter: PriceAdapter
    /**
     * Carries view ids or raw integer codes. The observer in bindLiveData maps each code to a
     * dialog, a status update, a payment call or a coupon load; codes it does not list are
     * ignored.
     */
    private val actionEvent = SingleLiveEvent<Int>()
    private val textViews = HashMap<Int, TextView>()
    /**
     * The last loaded order response, null until the first load delivers data. The handlers that
     * read it either do nothing while it is null or render null counts.
     */
    private var orderResp: OrderFormResp? = null
    /**
     * Created on the first location-based action in dispatchAction and reused for later ones.
     */
    private var locationHelper: LocationHelper? = null
    /**
     * Holds -1 until onViewCreated reads the "oid" argument; every view model call in this class
     * passes this value.
     */
    private var orderId = -1
    /**
     * Copied from the status info of the last load; it decides whether the action bar is shown.
     */
    private var showMap = false

    /**
     * Read once when the fragment is constructed and "0" when the cache returns null.
     * updateButtonType compares it against the strings "1", "2" and "3".
     */
    private var userRole = AppCache.accessor.getCondition() ?: "0"
    /**
     * Thread-unsafe lazy: the key is fetched from the cache on the first refreshOrder and then
     * kept, so later cache changes are not seen by this fragment.
     */
    private val storeIdLazy = lazy(LazyThreadSafetyMode.NONE) { AppCache.accessor.getBranchShopKey() }

    companion object

    /**
     * One row for PriceAdapter; name is shown with a colon appended and price is shown as given.
     */
    data class PriceBean(
        val name: String,
        val price: String,
    )

    /**
     * Keeps a single map or header child fragment across reloads: an existing instance found by
     * class gets the new arguments through bindArguments, otherwise a new one is added into the
     * FL_map_fragment container.
     */
    private fun showMapFragment(args: Bundle) {
        val existed = FragmentUtils.findFragment(
            childFragmentManager,
            ShopOrderFormFragmentForMap::class.java
        )
        if (existed == null) {
            val fragment = ShopOrderFormFragmentForMap()
            fragment.arguments = args
            FragmentUtils.add(childFragmentManager, fragment, R.id.FL_map_fragment)
        } else if (existed is ShopOrderFormFragmentForMap) {
            existed.bindArguments(args)
        }
    }

    /**
     * 根据订单状态设置按钮类型
     */
    private fun updateButtonType(item: OrderForm) {
        // Derives itemButtonType from status, then type, role and pay_type. Statuses without a
        // branch, and sub-cases without a match, leave the previous value on the item. Example:
        // status 1, type 0, b_uid 0 gives "78", and b_uid 5 gives "76"; status 1, type 1 with role
        // "2" and pay_type 0 gives "9", while any other role or pay type gives "01".
        when (item.status) {
            4 -> {
                // Status 4 sets a type only for role "1" or "3" with pay_type 2 and a positive
                // p_amount; otherwise the field is left as it was.
                if ((userRole == "1" || userRole == "3") &&
                    item.pay_type == 2 && TextFormatter.isPositiveAmount(item.p_amount)
                ) {
                    item.itemButtonType = "x16"
                }
            }

            3 -> {
                item.itemButtonType = "9"
            }

            2 -> {
                item.itemButtonType = "x13"
            }

            1 -> {
                when (item.type) {
                    0 -> {
                        item.itemButtonType = if (item.b_uid <= 0) "78" else "76"
                    }

                    1 -> {
                        item.itemButtonType = if (userRole != "2" || item.pay_type != 0) {
                            "01"
                        } else {
                            "9"
                        }
                    }

                    2 -> {
                        item.itemButtonType = "76"
                    }
                }
            }
        }
    }

    private fun updateItemButtons(itemButtonType: String, item: OrderForm) {
        requireView().findViewById<LinearLayout>(R.id.FL_item_button).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.FL_item_empty).visibility = View.VISIBLE
    }

    /**
     * Shows the loading indicator before the request. Callers pass null for payWx and type 1 or 2.
     */
    private fun payOrder(oid: Int, payWx: String?, type: Int) {
        getLoading()?.show()
        orderViewModel.payWithWay(oid, payWx, type)
    }

    private fun showDiscount(order: OrderForm) {
        // Zero or negative dis_amount hides the discount row and returns early, so the label and
        // value are not touched.
        if (order.dis_amount <= 0f) {
            requireView().findViewById<ConstraintLayout>(R.id.LL_hui_view).visibility =
                View.GONE
            return
        }
        requireView().findViewById<ConstraintLayout>(R.id.LL_hui_view).visibility =
            View.VISIBLE

        // Only mkt_type 3, or mkt_type 2 with coupon_type 1 or 2, sets the label; any other
        // combination keeps whatever text the view already holds.
        when (order.mkt_type) {
            3 -> {
                //秒杀
                requireView().findViewById<TextView>(R.id.tv_hui_tip).setText("秒杀优惠")
            }

            2 -> {
                when (order.coupon_type) {
                    1 -> {
                        requireView().findViewById<TextView>(R.id.tv_hui_tip).setText("满减券")
                    }
                    2 -> {
                        requireView().findViewById<TextView>(R.id.tv_hui_tip).setText("折扣券")
                    }
                }
            }
        }

        // SpanUtils applies setFontSize to the piece appended just before it, so the string
        // resource is drawn at 11dp and the amount at 14dp. Example: dis_amount 5.5 gives "-",
        // then the resource, then formatMoney("5.5").
        SpanUtils.with(requireView().findViewById<TextView>(R.id.tv_sp_hui_value))
            .append("-")
            .append(StringUtils.getString(2131887208))
            .setFontSize(SizeUtils.dp2px(11f))
            .append(formatMoney(order.dis_amount.toString()))
            .setFontSize(SizeUtils.dp2px(14f))
            .create()
    }

    private fun getStoreId(): Int? = storeIdLazy.value

    @SuppressLint("InflateParams")
    private fun showPromotions(promotions: List<ProEvenInfo>?) {
        // Old promotion rows are removed first so that reloading the order does not stack
        // duplicates.
        requireView().findViewById<LinearLayoutCompat>(R.id.LL_pro_name_view).removeAllViews()
        if (promotions.isNullOrEmpty()) {
            requireView().findViewById<Group>(R.id.gp_Group_promotion_even).visibility =
                View.GONE
        } else {
            requireView().findViewById<Group>(R.id.gp_Group_promotion_even).visibility =
                View.VISIBLE
        }

        // Inflates one TextView per promotion with a null parent, which is why InflateParams is
        // suppressed; layout params from the item's root are therefore dropped. A null title
        // becomes empty text.
        promotions?.forEach {
            val view = LayoutInflater.from(requireContext())
                .inflate(2131493266, null) as TextView
            view.text = it.title ?: ""
            requireView().findViewById<LinearLayoutCompat>(R.id.LL_pro_name_view)
                .addView(view)
        }
    }

    /**
     * Joins the parts without any separator and treats null as empty. Example: ("A", null, "B")
     * gives "AB".
     */
    private fun concatStrings(vararg parts: String?): String {
        val sb = StringBuffer()
        for (item in parts) sb.append(item ?: "")
        return sb.toString()
    }

    /**
     * Needs the view to exist because it uses requireView throughout; the observers are tied to
     * viewLifecycleOwner, so they stop when the view is destroyed.
     */
    private fun bindLiveData() {

        // Opens the return record screen, passing the current orderId as "oid".
        requireView().findViewById<LinearLayout>(R.id.LL_pay_return_record).onClick {
            val bundle = Bundle()
            bundle.putInt("oid", orderId)
            findNavController().navigate(R.id.cash_return, bundle)
        }

        // Does nothing until a response is loaded; otherwise it passes the whole response as a
        // Parcelable under "actList".
        requireView().findViewById<TextView>(R.id.tv_operation_record).onClick {
            orderResp?.let {
                val bundle = Bundle()
                bundle.putParcelable("actList", it)
                findNavController().navigate(R.id.act_acc_List, bundle)
            }
        }

        actionEvent.observe(viewLifecycleOwner, object : Observer<Int?> {
            override fun onChanged(actionCode: Int?) {
                when (actionCode) {
                    R.id.FL_item_staff -> {
                        val bundle = Bundle()
                        orderResp?.order?.let {
                            // pay_start 2 is added only for orders with pay_type 0 and type 1; the
                            // distributor uid, order type and a store order bean are always added.
                            if (it.pay_type == 0 && it.type == 1) {
                                bundle.putInt("pay_start", 2)
                            }
                            bundle.putInt("distributor_uid", it.b_uid)
                            bundle.putInt("_type_order", it.type)
                            bundle.putSerializable(
                                "store_order",
                                OrderUtils.toStoreOrderBean(orderId, it)
                            )
                            findNavController().navigate(R.id.move_store_staff, bundle)
                        }
                    }

                    //拒绝订单
                    R.id.FL_item_orderCancellation -> {
                        // Reject confirmation: on confirm it calls refundOrder with an empty
                        // reason, the same call the cancel dialog makes, and dismisses itself.
                        val dialog = CommentOrderDialog()
                        val args = Bundle()
                        args.putString(CommentOrderDialog.titleKey, "是否拒绝该订单？")
                        args.putString(
                            CommentOrderDialog.cancelKey,
                            StringUtils.getString(2131887111)
                        )
                        args.putString(CommentOrderDialog.okKey, "拒绝")
                        args.putBoolean(CommentOrderDialog.btResKey, true)
                        orderResp?.let {
                            // The subtext merges follow_hr and hr2 from the loaded response;
                            // before a load the dialog has no subtext.
                            val hr = TextFormatter.combineHrNames(it.follow_hr, it.hr2)
                            args.putString(CommentOrderDialog.subTextKey, hr)
                        }
                        dialog.arguments = args
                        dialog.setOnConfirm {
                            getLoading()?.show()
                            orderViewModel.refundOrder(orderId, "")
                            dialog.dismiss()
                        }
                        dialog.show(childFragmentManager, "refuse")
                    }

                    //确认后调用 closeOrder
                    2131299623 -> {
                        // Confirm dialog built from string resources; confirming shows loading and
                        // calls closeOrder for the current order.
                        val dialog = CommentOrderDialog()
                        val args = Bundle()
                        args.putString(
                            CommentOrderDialog.titleKey,
                            StringUtils.getString(2131886308)
                        )
                        args.putString(
                            CommentOrderDialog.cancelKey,
                            StringUtils.getString(2131887111)
                        )
                        args.putString(
                            CommentOrderDialog.okKey,
                            StringUtils.getString(2131887175)
                        )
                        dialog.arguments = args
                        dialog.setOnConfirm {
                            getLoading()?.show()
                            orderViewModel.closeOrder(orderId)
                            dialog.dismiss()
                        }
                        dialog.show(childFragmentManager, "sure")
                    }

                    //取消订单
                    R.id.FL_item_cancellation -> {
                        val dialog = CommentOrderDialog()
                        val args = Bundle()
                        args.putString(CommentOrderDialog.titleKey, "确定取消该订单")
                        args.putString(CommentOrderDialog.cancelKey, "我再想想")
                        args.putString(CommentOrderDialog.okKey, "确定取消")
                        // The default message says the paid amount is returned by the original
                        // route. A positive d_amount adds a second line about the cash coupon
                        // going back to the user's coupons, and a null d_amount counts as zero.
                        var backMoneyTip = "已支付金额将原路返还至您的账户"
                        orderResp?.order?.let {
                            if ((it.d_amount ?: "0f").toFloat() > 0f) {
                                backMoneyTip =
                                    "已支付金额将原路返还至您的账户\n现金券将返还至【我的-可用现金券】"
                            }
                        }
                        args.putString(CommentOrderDialog.textKey, backMoneyTip)
                        orderResp?.let {
                            val hr = TextFormatter.combineHrNames(it.follow_hr, it.hr2)
                            args.putString(CommentOrderDialog.subTextKey, hr)
                        }
                        dialog.arguments = args
                        dialog.setOnConfirm {
                            getLoading()?.show()
                            orderViewModel.refundOrder(orderId, "")
                            dialog.dismiss()
                        }
                        dialog.show(childFragmentManager, "comment")

                    }

                    //仅已核销的订单可跳转
                    2131299649 -> {
                        // Only orders whose rev_status is neither 0 nor 1 navigate; 0 and 1 show a
                        // toast that the order was not scanned for write-off.
                        // findNavControllerOrNull skips navigation when no controller is found.
                        orderResp?.order?.let {
                            val revStatus = it.rev_status
                            if (revStatus != 0 && revStatus != 1) {
                                val bundle = Bundle()
                                bundle.putInt("oid", orderId)
                                this@ShopOrderFormBFragment.findNavControllerOrNull()
                                    ?.navigate(2131297136, bundle)
                            } else {
                                ToastUtils.showLong("该订单未扫码核销")
                            }
                        }
                    }

                    // Status updates 3, 2 and 1 all report through getStatusResult, whose observer
                    // hides loading and shows the message but does not reload the order.
                    R.id.FL_item_confirmGoods -> {
                        getLoading()?.show()
                        orderViewModel.updateStatus(orderId, 3)
                    }

                    R.id.FL_item_deliveryComplete -> {
                        getLoading()?.show()
                        orderViewModel.updateStatus(orderId, 2)
                    }

                    R.id.FL_item_accConfirm -> {
                        getLoading()?.show()
                        orderViewModel.updateStatus(orderId, 1)

                    }

                    //类型 2 的订单操作
                    2131296894 -> {
                        // Pays with type 2 directly, without the location permission check the
                        // accept action needs.
                        payOrder(orderId, null, 2)
                    }

                    //需要定位权限
                    R.id.FL_item_accept -> {
                        // With fine location already granted, payment starts at once. Otherwise a
                        // request with code 1024 and a rationale is made, and only onGranted
                        // continues to payOrder; denial and the settings tip only log.
                        if (PermissionBuilder.getInstance()
                                .hasPermission("android.permission.ACCESS_FINE_LOCATION")
                        ) {
                            payOrder(orderId, null, 1)
                        } else {
                            PermissionBuilder
                                .getInstance()
                                .requestCode(1024)
                                .permission("android.permission.ACCESS_FINE_LOCATION")
                                .showWhenDenied(true)
                                .rationale(
                                    PermissionRationale(
                                        StringUtils.getString(2131886848),
                                        StringUtils.getString(2131886840)
                                    )
                                )
                                .callback(object : PermissionCallback() {
                                    override fun onDeniedForever(
                                        requestCode: Int,
                                        permissionList: List<String>,
                                        isNeverAskAgain: Boolean
                                    ): Boolean {
                                        LogUtils.d("chenjing", "权限被拒绝并禁止再次询问")
                                        return super.onDeniedForever(
                                            requestCode,
                                            permissionList,
                                            isNeverAskAgain
                                        )
                                    }

                                    override fun onGranted(requestCode: Int) {
                                        super.onGranted(requestCode)
                                        LogUtils.d("chenjing", "权限已通过")
                                        //申请权限通过
                                        payOrder(orderId, null, 1)
                                    }

                                    override fun onDenied(
                                        requestCode: Int,
                                        permissionList: List<String>
                                    ) {
                                        super.onDenied(requestCode, permissionList)
                                        LogUtils.d("chenjing", "权限被拒绝")
                                    }

                                    override fun onShowSettingsTip() {
                                        super.onShowSettingsTip()
                                        LogUtils.d("chenjing", "弹出默认的权限详情设置提示弹出框")

                                    }
                                })
                                .request()
                        }
                    }

                    //优惠券
                    R.id.FL_item_coupons -> {
                        // The coupon result comes back through loginViewModel.couponEvent, whose
                        // observer opens shareCash.
                        loginViewModel.loadCoupon()
                    }
                }
            }
        })

        // Loading is hidden first on every delivery. A null wrapper shows an error toast, and a
        // wrapper whose data is null changes nothing else on screen.
        orderViewModel.getOrderFormResult().observe(viewLifecycleOwner) { wrap ->
            getLoading()?.hide()
            if (wrap == null) {
                ToastUtils.showLong(2131886515)
                return@observe
            }
            wrap.data?.let { orderResp ->
                this.orderResp = orderResp
                orderResp.timeline?.let { timeline ->
                    val dateList = ArrayList<String?>()
                    val timeList = ArrayList<String>()
                    val timeState = HashSet<Int>()
                    (timeline.indices).forEachIndexed { index, i ->
                        dateList.add(timeline[index].name)
                        timeList.add(timeline[index].date)
                        if (timeline[index].date
                                .isNotEmpty()
                        ) timeState.add(index)
                    }
                }

                showFollowShopTip(orderResp.follow_hr)

                showPromotions(orderResp.pro_list)

                orderResp.order?.let { order ->
                    // 撤销状态
                    if (order.cancel_status == 1) {
                        // d_amount is a string; a null or non-numeric value is treated as zero
                        // cash coupon.
                        val discount = order.d_amount?.toFloatOrNull() ?: 0f
                        // Inside the cancelled branch a paid order gets refund text. The row is
                        // visible only when r_amount or the coupon discount is positive, and a
                        // positive discount switches to the text that mentions coupons too.
                        // Example: r_amount 0 and d_amount "3" shows the row with the coupon
                        // wording. Unpaid orders hide the row.
                        if (!OrderUtils.isUnpaid(order)) {
                            var text = "付款金额已原路退回"
                            if (order.r_amount > 0f || discount > 0f) {
                                if (discount > 0f) text = "付款金额和现金券已原路退回"
                                requireView().findViewById<TextView>(R.id.tv_return_money).visibility =
                                    View.VISIBLE
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_return_money).visibility =
                                    View.GONE
                            }
                            requireView().findViewById<TextView>(R.id.tv_return_money)
                                .setText(text)
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_return_money).visibility =
                                View.GONE
                        }

                        requireView().findViewById<Group>(R.id.gp_Group_pay_cancel).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_order_pay_cancel)
                            .setText(order.cancel_cause ?: "")
                    } else {
                        requireView().findViewById<Group>(R.id.gp_Group_pay_cancel).visibility =
                            View.GONE
                    }

                    // The state rows are rebuilt from the order on each load and replace the
                    // adapter's list.
                    val list: List<OrderState> = OrderStateBuilder.buildStates(order)
                    stateAdapter.setList(list)

                    showDiscount(order)

                    //订单号
                    SpanUtils.with(requireView().findViewById<TextView>(R.id.tv_sp_Order_form))
                        .append("订货单号：")
                        .setForegroundColor(
                            ColorUtils.getColor(
                                2131099659
                            )
                        )
                        .append(order.out_trade_no.toString())
                        .create()

                    // Marketing types 1, 2 and 3 show total_amount and other types show c_amount.
                    // Example: mkt_type 2 with total_amount 100 and c_amount 90 shows 100.
                    val amount = when (order.mkt_type) {
                        1, 2, 3 -> {
                            order.total_amount
                        }

                        else -> order.c_amount
                    }
                    // A total_amount that is not positive shows the text meaning the distributor
                    // is still to be confirmed, instead of a formatted price.
                    val value =
                        if (order.total_amount > 0)
                            StringUtils.getString(
                                2131886762,
                                StringUtils.getString(2131886448),
                                formatMoney(amount.toString())
                            )
                        else "待确定配送商"
                    requireView().findViewById<TextView>(R.id.tv_total_amount_value)
                        .setText(value)

                    // A null, non-numeric or non-positive d_amount hides the cash row. Otherwise
                    // the row shows the amount with a minus and yuan sign, and the view also keeps
                    // a BigDecimal tag of it; shareCash later reads this TextView through
                    // TextFormatter.readAmount.
                    val amountValue = order.d_amount?.toDoubleOrNull()
                    if (amountValue != null && amountValue > 0.0) {
                        requireView().findViewById<Group>(R.id.Gp_cash_view).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_cash_amount_value)
                            .setText(
                                StringUtils.getString(
                                    2131886762,
                                    "-\uFFE5",
                                    formatMoney(amountValue.toString())
                                )
                            )

                        requireView().findViewById<TextView>(R.id.tv_cash_amount_value).tag =
                            BigDecimal(amountValue.toString())
                    } else {
                        requireView().findViewById<Group>(R.id.Gp_cash_view).visibility =
                            View.GONE
                    }

                    // 是否已支付
                    if (OrderUtils.isUnpaid(order)) {
                        requireView().findViewById<TextView>(R.id.tv_amount_value_tip)
                            .setText("应付款：")
                        val c = OrderUtils.subtract2(
                            order.c_amount,
                            TextFormatter.toDoubleOrDefault(order.d_amount)
                        )
                        if (order.total_amount > 0)
                            requireView().findViewById<TextView>(R.id.tv_amount_value)
                                .setText(
                                    StringUtils.getString(
                                        2131886762,
                                        StringUtils.getString(2131886448),
                                        formatMoney(c.toString())
                                    )
                                )
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_amount_value_tip)
                            .setText("实付款：")

                        if (order.total_amount > 0)
                            requireView().findViewById<TextView>(R.id.tv_amount_value)
                                .setText(
                                    StringUtils.getString(
                                        2131886762,
                                        StringUtils.getString(2131886448),
                                        formatMoney(order.p_amount.toString())
                                    )
                                )
                    }

                    // Pay types 0, 1 and 2 map to their string resources; any other value shows an
                    // empty label.
                    val payName = when (order.pay_type) {
                        0 -> StringUtils.getString(2131886578)
                        1 -> StringUtils.getString(2131886191)
                        2 -> StringUtils.getString(2131886449)
                        else -> ""
                    }
                    requireView().findViewById<TextView>(R.id.tv_sp_Order_PayType_value)
                        .setText(payName)

                    // The pay method block starts visible for paid orders but is hidden again
                    // below when no way text was found.
                    if (OrderUtils.isUnpaid(order)) {
                        requireView().findViewById<LinearLayout>(R.id.LL_pay_method_info).visibility = View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.LL_pay_method_info).visibility = View.VISIBLE
                        val payList = wrap.data?.pay

                        // 支付方式 + 支付时间
                        var payWayText = ""
                        if (!payList.isNullOrEmpty()) {
                            var payTimeText = ""

                            // Every record with result_status 1 overwrites the time and way, so
                            // the last successful record wins. The time falls back from
                            // result_time to create_time to empty. Example: records WXZF ok, one
                            // failed, ZFBZF ok end with the Alipay title.
                            for (i in payList.indices) {
                                val item = payList[i]
                                if (item.result_status == 1) {
                                    payTimeText = item.result_time
                                        ?: item.create_time
                                        ?: ""
                                    val wayRaw = item.pay_way ?: ""
                                    // Only the codes "WXZF" and "ZFBZF" are recognised; any other
                                    // code leaves the way text empty, which then hides the block.
                                    payWayText = when (wayRaw) {
                                        "WXZF" -> StringUtils.getString(R.string.string_pay_wx_title)
                                        "ZFBZF" -> StringUtils.getString(R.string.string_pay_zfb_title)
                                        else -> ""
                                    }
                                }
                            }

                            val payWayView = requireView().findViewById<TextView>(R.id.tv_order_pay_name)
                            SpanUtils.with(payWayView)
                                .append("支付方式：")
                                .setForegroundColor(ColorUtils.getColor(2131099659))
                                .append(payWayText)
                                .create()

                            val payTimeView = requireView().findViewById<TextView>(R.id.tv_sp_pay_time)
                            SpanUtils.with(payTimeView)
                                .append("支付时间：")
                                .setForegroundColor(ColorUtils.getColor(2131099659))
                                .append(payTimeText)
                                .create()
                        }

                        if (payWayText.isEmpty()) {
                            requireView().findViewById<LinearLayout>(R.id.LL_pay_method_info).visibility = View.GONE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.LL_pay_method_info).visibility = View.VISIBLE
                        }
                    }

                    // A null dy_time shows the text meaning "as soon as possible".
                    requireView().findViewById<TextView>(R.id.tv_sp_form_deliver_time)
                        .setText(order.dy_time ?: "尽快")

                    // The address parts are joined with no separators, and missing parts are
                    // skipped as empty.
                    requireView().findViewById<TextView>(R.id.tv_sp_Delivery_address).setText(
                        concatStrings(
                            order.province,
                            order.city,
                            order.district,
                            order.town,
                            order.address
                        )
                    )

                    if (order.note.isNullOrEmpty()) {
                        requireView().findViewById<Group>(R.id.gp_Group_pay_note).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_sp_Delivery_remarks)
                            .setText(order.note)
                        requireView().findViewById<Group>(R.id.gp_Group_pay_note).visibility =
                            View.VISIBLE
                    }

                    requireView().findViewById<TextView>(R.id.tv_sp_Delivery_remarks)
                        .setText(order.note ?: "")

                    // Runs after the amounts are filled and before the status label; it rewrites
                    // the button type stored on the order.
                    bindOrderButtons(order)

                    val status = OrderUtils.getOrderStatusText(order)
                    // The colour is chosen by comparing the label with the literal texts for
                    // completed and cancelled; any other wording gets the third colour.
                    when (status) {
                        "已完成" -> requireView().findViewById<TextView>(R.id.tv_sp_Order_form_state)
                            .setTextColor(ColorUtils.getColor(2131099758))

                        "已取消" -> requireView().findViewById<TextView>(R.id.tv_sp_Order_form_state)
                            .setTextColor(ColorUtils.getColor(2131099663))

                        else -> requireView().findViewById<TextView>(R.id.tv_sp_Order_form_state)
                            .setTextColor(ColorUtils.getColor(2131099876))
                    }
                    requireView().findViewById<TextView>(R.id.tv_sp_Order_form_state).text = status


                    // 构建状态信息以决定用哪种地图或者详情页
                    val info = OrderUtils.buildStatusInfo(order)
                    val bundle = Bundle()
                    bundle.putBoolean("_show_map", info.isShowMap)
                    if (info.isShowMap) {
                        bundle.putParcelable("_entity", orderResp)
                    } else {
                        val tempIndicator = info.mainTitle
                        bundle.putString("_main_title", tempIndicator)

                        var stValue = order.create_time
                        when (tempIndicator) {
                            // For this title the paid time is type_time when pay_type is 1. For
                            // other pay types it is the create_time of the one successful payment
                            // record when unpaid (singleOrNull gives null for zero or several
                            // matches), or pay_time when paid. A null or empty time falls back to
                            // create_time.
                            StringUtils.getString(2131886558) -> {

                                val paidTime =
                                    if (order.pay_type == 1) {
                                        order.type_time
                                    } else {
                                        if (OrderUtils.isUnpaid(order)) {
                                            orderResp.pay?.filter { it.result_status == 1 }?.singleOrNull()?.create_time
                                        } else {
                                            order.pay_time
                                        }
                                    }

                                val finalTime =
                                    if (paidTime.isNullOrEmpty()) order.create_time else paidTime


                                // Only pay_type 1 shows the bare time. Other types prefix the word
                                // for "paid", so a pay_time of T gives "已支付 T".
                                stValue = if (order.pay_type == 1) {
                                    finalTime.toString()
                                } else {
                                    "已支付 $finalTime"
                                }

                            }

                            // This title keeps create_time as its sub title and only sets the
                            // colour-format flag.
                            StringUtils.getString(2131886579) -> {
                                bundle.putBoolean("_format_color", true)
                            }

                            // Cancelled orders show cancel_time, or create_time when cancel_time
                            // is null.
                            StringUtils.getString(2131886552) -> {
                                stValue = order.cancel_time ?: order.create_time
                            }
                        }
                        bundle.putString("_sub_title", stValue)
                    }

                    showMapFragment(bundle)

                    showMap = info.isShowMap

                    // The action bar, including its back button, is shown only in map mode.
                    if (showMap) {
                        requireView().findViewById<SimpleActionBar>(R.id.shop_order_list_bar).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<SimpleActionBar>(R.id.shop_order_list_bar).visibility = View.GONE
                    }

                    // The return record entry is hidden for unpaid orders, the same rule that
                    // hides the pay method block.
                    if (OrderUtils.isUnpaid(order)) {
                        requireView().findViewById<LinearLayout>(R.id.LL_pay_return_record).visibility = View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.LL_pay_return_record).visibility = View.VISIBLE
                    }
                }

                //配送信息
                orderResp.delivery.let {
                    if (it.isNullOrEmpty()) requireView().findViewById<Group>(R.id.gp_Group_delivery_info).visibility =
                        View.GONE
                    else requireView().findViewById<Group>(R.id.gp_Group_delivery_info).visibility =
                        View.VISIBLE
                }

                //配送信息
                orderResp.delivery?.let {
                    if (it.isNotEmpty()) {

                        // The courier name and phone come from the order fields, not from the
                        // delivery list entries, and the phone is masked before display.
                        SpanUtils.with(requireView().findViewById<TextView>(R.id.tv_sp_delivery_man))
                            .append("配送员：")
                            .setForegroundColor(ColorUtils.getColor(2131099659))
                            .append(orderResp.order?.d_name ?: "")
                            .create()

                        SpanUtils.with(requireView().findViewById<TextView>(R.id.tv_sp_delivery_contact))
                            .append("联系电话：")
                            .setForegroundColor(ColorUtils.getColor(2131099659))
                            .append(TextFormatter.maskPhone(orderResp.order?.d_mobile ?: ""))
                            .create()
                    }
                }

                // A null or empty SKU list leaves the adapter and the toggle untouched. Otherwise
                // the full list is set first, and updateExpandView may cut it to three.
                orderResp.sku?.let {
                    if (it.isNotEmpty()) {
                        requireView().findViewById<RecyclerView>(R.id.RV_Order_SKU_list)
                            .setAdapter(skuAdapter)
                        skuAdapter.setList(it)
                        updateExpandView(it.size)
                    }
                }

                orderResp.act?.let {
                    if (it.isNotEmpty()) {
                        // Shows only the first activity entry: name, formatted update_time and
                        // event, joined without separators.
                        val date =
                            DateUtils.parseDate(it[0].update_time)
                        requireView().findViewById<TextView>(R.id.tv_operation_record)
                            .setText(
                                concatStrings(
                                    it[0].name,
                                    DateUtils.formatDate(date),
                                    it[0].event
                                )
                            )
                    }
                }
            }
        }
    }

    private fun observeViewModel() {
        // A null wrapper hides loading and shows a generic error. Code "1" reloads the order, and
        // any non-empty message is shown whatever the code.
        orderViewModel.getActionResult().observe(viewLifecycleOwner) { wrap ->
            getLoading()?.hide()
            if (wrap == null) {
                ToastUtils.showLong(StringUtils.getString(2131886317))
                return@observe
            }
            if (wrap.code == "1") {
                refreshOrder()
            } else if (wrap.code == "0") {

            }
            if (!wrap.msg.isNullOrEmpty()) {
                ToastUtils.showLong(wrap.msg)
            }
        }

        // Only hides loading and shows the message; status changes are not followed by a reload
        // here.
        orderViewModel.getStatusResult().observe(viewLifecycleOwner) { wrap ->
            getLoading()?.hide()
            if (wrap == null) {
                ToastUtils.showLong(StringUtils.getString(2131886317))
                return@observe
            }
            if (!wrap.msg.isNullOrEmpty()) {
                ToastUtils.showLong(wrap.msg)
            }
        }

        // 返回 [订单 id, 类型]
        orderViewModel.getSelectionResult().observe(viewLifecycleOwner) { wrap ->
            getLoading()?.hide()
            val isWorking = wrap?.code == "1"
            if (isWorking) {
                val data = wrap?.data
                val payId = data?.get(0) ?: 0
                val payWay = wrap?.data?.get(1) ?: -1
                dispatchAction(payId, payWay)
            } else {
                if (!wrap?.msg.isNullOrEmpty()) {
                    ToastUtils.showShort(wrap?.msg)
                }
            }
        }

        // The bean may be null; shareCash then treats the balance as zero.
        loginViewModel.couponEvent.observe(viewLifecycleOwner) { bean -> shareCash(bean) }
    }

    /**
     * Must run after the adapters are created, since it attaches stateAdapter to the state list.
     */
    private fun setupViews() {
        // 设置展开收起监听
        requireView().findViewById<TextView>(R.id.tvExpandOrClose).onSingleClick(0L) {
            collapseSkuList()
        }

        requireView().findViewById<SimpleActionBar>(R.id.shop_order_list_bar)
            .setSimpleActionBarListener(object : SimpleActionBar.ActionBarListener {
                override fun onBackClick(view: View) {
                    findNavHostController(this@ShopOrderFormBFragment).navigateUp()
                }
            })

        requireView().findViewById<RecyclerView>(R.id.RV_Order_State)
            .setAdapter(stateAdapter)

    }

    /**
     * Way 1 reports the position, and way 2 closes the order.
     */
    private fun dispatchAction(oid: Int, payWay: Int) {
        getLoading()?.show()
        when (payWay) {
            1 -> {
                if (locationHelper == null) {
                    locationHelper = LocationHelper(context, childFragmentManager)
                }
                val w = locationHelper!!
                // A cached position is reported straight away with its latitude and longitude as
                // strings.
                val lng = LocationHelper.getCachedLatLng()
                // A cached position is reported at once; otherwise requestLocation is called and
                // reporting waits for its callback.
                if (lng == null) {
                    w.requestLocation {
                        onLocationReady(w, this, oid)
                    }
                } else {
                    orderViewModel.reportLocation(
                        oid,
                        lng.latitude.toString(),
                        lng.longitude.toString()
                    )
                }
            }

            2 -> {
                orderViewModel.closeOrder(oid)
            }
        }
    }

    /**
     * A null location reports nothing. A coordinate whose text form is "null" also stops the
     * report, so both values must be present.
     */
    private fun onLocationReady(
        locationHelper: LocationHelper,
        fragment: ShopOrderFormBFragment,
        oid: Int
    ) {
        locationHelper.getLocation()?.let { point ->
            LogUtils.d("腾讯地图 经度：${point.longitude}  纬度：${point.latitude}")
            if (point.latitude.toString() != "null" && point.longitude.toString() != "null") {
                fragment.orderViewModel.reportLocation(
                    oid,
                    point.latitude.toString(),
                    point.longitude.toString()
                )
            }
        }
    }

    /**
     * Without a network it only shows a toast and returns, so no loading indicator is left
     * showing. Otherwise the request carries the lazily read store key.
     */
    private fun refreshOrder() {
        if (!NetworkUtils2.isAvailable()) {
            ToastUtils.showLong(2131886515)
            return
        }
        getLoading()?.show()
        orderViewModel.loadOrderForm(orderId, getStoreId())
    }

    /**
     * Builds the gift text with one name-plus-count-and-can-unit entry per item, and a Chinese
     * comma only between entries. Example: [A, 2], [B, 1] gives the prefix followed by "A2罐，B1罐".
     */
    private fun showFollowShopTip(followHr: List<HRFlowShop>?) {
        if (followHr.isNullOrEmpty()) {
            requireView().findViewById<Group>(R.id.Gp_follow_shop_tip).visibility =
                View.GONE
        } else {
            requireView().findViewById<Group>(R.id.Gp_follow_shop_tip).visibility =
                View.VISIBLE
            val giftTip = StringBuffer("随货搭赠：")
            followHr.forEachIndexed { index, item ->
                if (index == followHr.size - 1) {
                    giftTip.append("${item.name ?: ""}${item.awarded_num}罐")
                } else {
                    giftTip.append("${item.name ?: ""}${item.awarded_num}罐")
                    giftTip.append("，")
                }
            }
            requireView().findViewById<TextView>(R.id.tv_follow_shop_tip).text =
                giftTip.toString()
        }
    }

    /**
     * The button type has to be computed before the button area is refreshed, and a null type is
     * passed as an empty string.
     */
    private fun bindOrderButtons(item: OrderForm) {
        // 根据状态更新按钮类型
        updateButtonType(item)
        // 更新按钮区域显示
        updateItemButtons(item.itemButtonType ?: "", item)
    }

    /**
     * 金额支付
     */
    private fun shareCash(value: MyCashCouponBean?) {
        // Does nothing until an order is loaded. Only the user's balance comes from the coupon
        // bean; the share amount is derived from the cash row.
        orderResp?.order?.let {

            val skuNum = TextFormatter.formatCount(it.sku_num.toString())
            val num = TextFormatter.formatCount(it.buy_num.toString())

            val dialog = ShareTypeDialog()
            val bundle = Bundle().apply { putInt("b_uid", it.b_uid) }
            dialog.arguments = bundle

            //现金
            val cashBalance = value?.wqf_balance?.toFloat() ?: 0f

            val cashAmount = requireView().findViewById<TextView>(R.id.tv_cash_amount_value)
                .let { TextFormatter.readAmount(it) }
            // The amount to share is the cash row minus the balance when the balance is smaller,
            // otherwise the full cash amount. Examples: cash 10 with balance 4 gives 6; cash 10
            // with balance 15 gives 10; balance 0 gives 10; cash 0 gives 0.
            val mDeliveryCash = when {
                cashAmount <= 0f -> {
                    0f
                }

                cashBalance <= 0f -> {
                    cashAmount
                }

                cashAmount > cashBalance -> {
                    cashAmount - cashBalance
                }

                else -> {
                    cashAmount
                }
            }

            LogUtils.d("chenjing mDeliveryCash=$mDeliveryCash")

            // "pay_wx" shares a mini-program page and "pay_zfb" shares an Alipay page, both with
            // the order id, the title, the count text and the computed amount; other types do
            // nothing, and a detached fragment skips the share.
            dialog.setOnPayClick { type ->
                when (type) {
                    "pay_wx" -> {
                        this.getContext()?.let { context ->
                            PaymentShareHelper().shareMiniProgramPage(
                                context,
                                it.id,
                                StringUtils.getString(R.string.order_zfb_share_title),
                                StringUtils.getString(2131886568, skuNum, num, num),
                                mDeliveryCash
                            )
                        }
                    }

                    "pay_zfb" -> {
                        this.getContext()?.let { context ->
                            PaymentShareHelper().shareAlipayPage(
                                context,
                                it.id,
                                StringUtils.getString(R.string.order_zfb_share_title),
                                StringUtils.getString(2131886568, skuNum, num, num),
                                mDeliveryCash
                            )
                        }
                    }
                }
            }
            // Shown on parentFragmentManager, unlike the confirm dialogs, which use
            // childFragmentManager.
            dialog.show(parentFragmentManager, "share_type")
        }

    }

    /**
     * More than three SKUs show the toggle in its collapsed state with the total count, and the
     * adapter is cut to the first three. Example: 5 SKUs show "展开商品(共5件)" and three rows. Three or
     * fewer hide the toggle and keep the full list.
     */
    private fun updateExpandView(totalCount: Int) {

        requireView().findViewById<TextView>(R.id.tvExpandOrClose).visibility =
            if (totalCount > 3) View.VISIBLE else View.GONE

        if (totalCount > 3) {
            // 默认收起状态
            requireView().findViewById<TextView>(R.id.tvExpandOrClose).text =
                "展开商品(共${orderResp?.sku?.size}件)"
            val drawable = ContextCompat.getDrawable(requireContext(), 2131624501)
            requireView().findViewById<TextView>(R.id.tvExpandOrClose)
                .setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)

            skuAdapter.setList(orderResp?.sku?.take(3))
        }
    }

    /**
     * The state is read from the toggle text: text containing "展开" means the list is collapsed, so
     * a tap shows every SKU with the collapse label; any other text collapses back to three. A
     * hidden toggle ignores taps.
     */
    private fun collapseSkuList() {
        if (requireView().findViewById<TextView>(R.id.tvExpandOrClose).visibility == View.GONE) return
        val isExpanded =
            requireView().findViewById<TextView>(R.id.tvExpandOrClose).text.contains("展开")
        if (isExpanded) {
            requireView().findViewById<TextView>(R.id.tvExpandOrClose).text =
                "收起部分商品"

            val drawable = ContextCompat.getDrawable(requireContext(), 2131624511)
            requireView().findViewById<TextView>(R.id.tvExpandOrClose)
                .setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)

            skuAdapter.setList(orderResp?.sku)

        } else {
            requireView().findViewById<TextView>(R.id.tvExpandOrClose).text =
                "展开商品(共${orderResp?.sku?.size}件)"
            val drawable = ContextCompat.getDrawable(requireContext(), 2131624501)
            requireView().findViewById<TextView>(R.id.tvExpandOrClose)
                .setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)

            skuAdapter.setList(orderResp?.sku?.take(3))
        }
    }

    override fun getLayoutId(): Int = 2131493169

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // NewInstanceFactory with this fragment as owner scopes both view models to the fragment,
        // so a recreated view reuses the same instances while the fragment lives.
        orderViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[NewOrderViewModel::class.java]

        loginViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[LoginViewModule::class.java]

        stateAdapter = StateOrderListAdapter()
        skuAdapter = SkuOrderListAdapter()
        priceAdapter = PriceAdapter()

        // Without any arguments the id stays -1; arguments that lack "oid" give 0.
        orderId = arguments?.getInt("oid", 0) ?: -1

        // The order matters: views and observers are wired before refreshOrder, so the first load
        // result has an observer to receive it.
        setupViews()
        bindLiveData()
        refreshOrder()
        observeViewModel()
    }

    class PriceAdapter :
        BaseQuickAdapter<PriceBean, BaseViewHolder>(
            2131493265
        ) {
        /**
         * Each row shows the name with a colon and the price. The last row's price uses one colour
         * resource and all earlier rows another.
         */
        override fun convert(holder: BaseViewHolder, item: PriceBean) {
            holder.setText(R.id.tv_price_title, item.name + "：")
                .setText(R.id.tv_price_content, item.price)
            if (holder.adapterPosition == data.size - 1) {
                holder.setTextColorRes(R.id.tv_price_content, 2131099876)
            } else {
                holder.setTextColorRes(R.id.tv_price_content, 2131099662)
            }

        }
    }
}
