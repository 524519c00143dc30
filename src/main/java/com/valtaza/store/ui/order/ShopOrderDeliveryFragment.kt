/*
 * Shows one delivery order's details. On view creation it reads the order id from the arguments
 * and asks NewOrderViewModel for data. When the order-form LiveData emits, it renders the payment
 * state, status label, amounts, progress timeline, first delivery note and latest operation
 * record. The last response is kept in orderResp so the statistics, operation-record and
 * amount-toggle clicks can work from it, and those clicks do nothing before the first response
 * arrives. Action buttons are built per order and report their id through clickEvent, and a
 * successful action result reloads the order.
 */
package com.valtaza.store.ui.order

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.OrderForm
import com.valtaza.store.api.bean.OrderFormResp
import com.valtaza.store.utils.PointProcessBar
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.NewOrderViewModel
import app.feature.DateUtils
import app.network.NetworkUtils2
import click.ViewClickUtils
import click.ViewClickUtils.withNumberFormat
import app.feature.bindHeaderBack
import app.feature.findNavControllerOrNull
import app.feature.formatCount
import ui.setTextDrawable
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

class ShopOrderDeliveryFragment : BaseExtendFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_shop_order_details
    }

    /**
     * Created in onViewCreated with NewInstanceFactory and scoped to this fragment, so both the
     * order-form result and the action result come from this one instance.
     */
    private lateinit var newModel: NewOrderViewModel
    /**
     * Holds the data of the last non-null order response; it stays null until then, and every
     * handler that reads it does nothing while it is null.
     */
    private var orderResp: OrderFormResp? = null
    /**
     * Stays -1 only when the fragment has no arguments at all; arguments without an "oid" key give
     * 0.
     */
    private var orderId: Int = -1
    /**
     * Read once when the fragment is constructed; a missing cached type is treated as "0", which
     * suppresses all action buttons in buildItemButtons.
     */
    private val userType: String = AppCache.getUserType() ?: "0"
    /**
     * Carries the view id of the action button the user tapped, from the button click listeners in
     * createButton to the single observer set up in setupListeners.
     */
    private var clickEvent = SingleLiveEvent<Int>()
    /**
     * Maps a button id to the TextView first built for it, so a rebuild re-adds the same view
     * instead of creating a new one.
     */
    private val buttonCache = HashMap<Int, TextView>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both caches hold views of the previous view hierarchy after the view is recreated, so
        // they are emptied before anything can be looked up again.
        viewCache.clear()
        buttonCache.clear()
        super.onViewCreated(view, savedInstanceState)
        newModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(NewOrderViewModel::class.java)
        // Falls back to 0 when the "oid" key is absent, and to -1 only when there are no
        // arguments.
        orderId = arguments?.getInt("oid", 0) ?: -1
        // The observer on the order-form result is registered before loadOrder starts the request.
        setupListeners()
        observeOrder()
        loadOrder()
        observeOperationResult()
    }

    private fun setupListeners() {
        // 标题栏
        bindHeaderBack(this, requireActivity(), R.id.layout_header)

        // 货物统计
        ViewClickUtils.onClick(getViewById(R.id.tv_sp_Statistics) as TextView) {
            // Passes the whole response under "OrderForm" to the goods screen; the tap is ignored
            // until an order has loaded.
            orderResp?.let { resp ->
                val data = Bundle()
                data.putParcelable("OrderForm", resp)
                findNavController().navigate(R.id.item_order_manage, data)
            }
        }

        // 操作记录
        ViewClickUtils.onClick(getViewById(R.id.tv_operation_record) as TextView) {
            orderResp?.let { resp ->
                val data = Bundle()
                // The same response object is sent, this time under the "actList" key, to the
                // operation-record screen.
                data.putParcelable("actList", resp)
                findNavController().navigate(R.id.item_operating, data)
            }
        }

        // 按钮点击事件
        clickEvent.observe(viewLifecycleOwner, Observer {
            // Only the receive button id has a branch here; any other id posted by a button is
            // ignored.
            when (it) {
                R.id.btn_receive -> {
                    orderResp?.let { resp ->
                        resp.order?.apply {
                            // A rev_status of 0 or 1 shows the not-yet-scanned toast and returns
                            // from apply, so navigation to the receive screen happens only for
                            // other values.
                            if (rev_status == 0 || rev_status == 1) {
                                ToastUtils.showLong("该订单未扫码核销")
                                return@apply
                            }
                            val bundle = Bundle()
                            bundle.putInt("oid", orderId)
                            findNavControllerOrNull()?.navigate(R.id.receive, bundle)
                        }
                    }
                }
            }
        })
    }

    /**
     * Toggles the total and discount rows under the amount line and swaps the arrow drawable on
     * tv_amount_value to match.
     */
    private fun onAmountClick(view: View) {
        val totalViewState = (getViewById(R.id.Gp_total_view) as Group).visibility
        // The visibility of the total group is the toggle state: visible means collapse, anything
        // else means expand.
        if (totalViewState == View.VISIBLE) {
            (getViewById(R.id.Gp_total_view) as Group).visibility = View.GONE
            (getViewById(R.id.Gp_discount_view) as Group).visibility = View.GONE
            val amountDrawable = resources.getDrawable(R.drawable.ic_ddq_arrow_down)
            amountDrawable.setTextDrawable(requireActivity(), null, R.id.tv_amount_value, true)
        } else {
            // Expanding with no loaded order still flips the arrow to "up", but it shows neither
            // group.
            orderResp?.let { resp ->
                (getViewById(R.id.Gp_total_view) as Group).visibility = View.VISIBLE
                resp.order?.apply {
                    // Both amounts go through their string form into BigDecimal, so the difference
                    // is exact in decimal. For example, total_amount 120.5 minus c_amount 100
                    // gives 20.5, so the discount row is shown.
                    val discountAmount = total_amount.toString().toBigDecimal().subtract(c_amount.toString().toBigDecimal())
                    if (discountAmount.toFloat() != 0.0f) {
                        (getViewById(R.id.Gp_discount_view) as Group).visibility = View.VISIBLE
                    } else {
                        (getViewById(R.id.Gp_discount_view) as Group).visibility = View.GONE
                    }
                }
            }

            val amountDrawable = resources.getDrawable(R.drawable.ic_ddq_arrow_up)
            amountDrawable.setTextDrawable(requireActivity(), null, R.id.tv_amount_value, true)
        }
    }

    /**
     * Besides observing the order result, this also wires the amount line's click to
     * onAmountClick.
     */
    private fun observeOrder() {
        (getViewById(R.id.tv_amount_value) as TextView).setOnClickListener { it ->
            onAmountClick(it)
        }


        // Every emission first dismisses the loading dialog. A null response only shows the
        // network-error toast, and a response with null data changes nothing.
        newModel.getOrderFormResult().observe(viewLifecycleOwner, Observer { resp ->
            getLoading()?.dismissLoading()
            if (resp == null) {
                ToastUtils.showLong(R.string.NetworkError)
                return@Observer
            }
            resp.data?.let { data ->
                orderResp = data

                data.order?.apply {
                    // A p_amount of exactly 0.0 is shown as unpaid. Any other value, including a
                    // negative one, is shown as paid.
                    if (p_amount == 0.0) {
                        (getViewById(R.id.iv_sp_pay_state) as ImageView).run { background = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_ddq_no_payment); }
                        (getViewById(R.id.tv_sp_pay_state) as TextView).run { text = "未支付"; setTextColor(Color.parseColor("#E3001B")); }
                        (getViewById(R.id.tv_sp_pay_state_time) as TextView).run { text = "收货后，金额才转至配送商账户" }
                    } else {
                        (getViewById(R.id.iv_sp_pay_state) as ImageView).run { background = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_ddq_pay); }
                        (getViewById(R.id.tv_sp_pay_state) as TextView).run { text = "已支付"; setTextColor(Color.parseColor("#00AF29")); }

                        // The loop keeps overwriting the time text, so the last pay entry with
                        // result_status 1 wins. Its result_time is used first, then create_time,
                        // then an empty string; if no entry matches, the layout's text stays.
                        data.pay?.apply {
                            if (!this.isEmpty()) {
                                (0 until size).forEach { index ->
                                    if (this[index].result_status == 1) {
                                        val payTime = this[index].result_time ?: (this[index].create_time
                                            ?: "")
                                        (getViewById(R.id.tv_sp_pay_state_time) as TextView).run { text = payTime }
                                    }
                                }
                            }
                        }
                    }

                    // The returned label also picks the text colour: blue for the completed text,
                    // grey for the cancelled text, and dark grey otherwise, including the empty
                    // label.
                    val status = statusText(this)
                    when (status) {
                        "已完成" -> {
                            (getViewById(R.id.tv_sp_Order_form_state) as TextView).setTextColor(ColorUtils.getColor(R.color.blue_1599DA))
                        }

                        "已取消" -> {
                            (getViewById(R.id.tv_sp_Order_form_state) as TextView).setTextColor(ColorUtils.getColor(R.color.color_99))
                        }

                        else -> {
                            (getViewById(R.id.tv_sp_Order_form_state) as TextView).setTextColor(ColorUtils.getColor(R.color.color_404040))
                        }
                    }

                    (getViewById(R.id.tv_sp_Order_form_state) as TextView).text = status
                    (getViewById(R.id.tv_sp_Statistics) as TextView).text = "${formatCount(sku_num.toString())}个商品 ${formatCount(buy_num.toString())}箱"

                    // A total_amount of zero or less shows the "distributor to be determined" text
                    // instead of a price.
                    val totalAmount = if (total_amount > 0) {
                        "¥" + total_amount.toString().withNumberFormat()
                    } else {
                        "待确定配送商"
                    }
                    (getViewById(R.id.tv_total_amount_value) as TextView).text = totalAmount

                    // The same exact subtraction as in onAmountClick, narrowed to Float. For
                    // example, total 100 and c_amount 90 give 10.0, shown as "-¥" followed by the
                    // formatted 10.0; a negative difference shows a dash instead.
                    val discountAmount = total_amount.toString().toBigDecimal().subtract(c_amount.toString().toBigDecimal()).toFloat()
                    if (discountAmount != 0.0f) {
                        var disContent = if (discountAmount > 0) {
                            "-¥" + discountAmount.toString().withNumberFormat()
                        } else {
                            "——"
                        }
                        // The discount text is only written when a total exists, so with a zero
                        // total the view keeps its earlier text.
                        if (total_amount > 0) (getViewById(R.id.tv_discount_amount_value) as TextView).text = disContent
                    } else {
                        (getViewById(R.id.Gp_discount_view) as Group).visibility = View.GONE
                    }
                    // For a payable order the label reads "amount due" with c_amount, otherwise
                    // "amount paid" with p_amount. The figure is written only when that amount and
                    // total_amount are both positive.
                    if (isPayableOrder(this)) {
                        (getViewById(R.id.tv_amount_value_tip) as TextView).text = "应付款："
                        if (c_amount > 0 && total_amount > 0) {
                            (getViewById(R.id.tv_amount_value) as TextView).text = "¥" + c_amount.toString().withNumberFormat()
                        }
                    } else {
                        (getViewById(R.id.tv_amount_value_tip) as TextView).text = "实付款："
                        if (p_amount > 0 && total_amount > 0) {
                            (getViewById(R.id.tv_amount_value) as TextView).text = "¥" + p_amount.toString().withNumberFormat()
                        }
                    }
                    // Status 5 has no label in statusText, but it still controls the refund line:
                    // visible only when r_amount is above zero. For other statuses the line keeps
                    // its current visibility.
                    if (this.status == 5) {
                        if (r_amount > 0f) {
                            (getViewById(R.id.tv_return_money) as TextView).visibility = View.VISIBLE
                        } else {
                            (getViewById(R.id.tv_return_money) as TextView).visibility = View.GONE
                        }
                    }
                    (getViewById(R.id.tv_sp_Order_number) as TextView).text = "订货单号：$out_trade_no"

                    // Runs after the text fields are filled; it may set the order's itemButtonType
                    // before the buttons are built.
                    applyItemButtons(this)
                }

                /** 渲染处理进度 **/
                data.timeline?.apply {
                    // Each timeline step adds its name and date at the same index, and a step
                    // counts as finished when its date is non-empty.
                    val contents = ArrayList<String>()
                    val times = ArrayList<String>()
                    val finished = HashSet<Int>()
                    (0 until size).forEach { index ->
                        contents.add(get(index).name)
                        // The last argument is the count of dated steps minus one. For example,
                        // three dated steps give 2, and no dated steps give -1.
                        times.add(get(index).date)
                        if (!get(index).date.isNullOrEmpty()) {
                            finished.add(index)
                        }
                    }
                    (getViewById(R.id.point_process_bar) as PointProcessBar).updateData(
                        contents,
                        times,
                        finished, finished.size - 1
                    )
                }

                /** 配送单 **/
                data.delivery?.let {
                    // Only the first delivery entry is shown. A null dy_time shows the "as soon as
                    // possible" text, and an empty note shows "none".
                    if (it.isNotEmpty()) {
                        it[0].let {
                            (getViewById(R.id.tv_sp_Order_form) as TextView).text =
                                "送货单：${it.d_no}"
                            (getViewById(R.id.tv_sp_delivery_phone) as TextView).text =
                                "${data.order?.d_name ?: ""} ${it.mobile}"
                            (getViewById(R.id.tv_sp_delivery_time) as TextView).text =
                                data.order?.dy_time ?: "尽快"
                            if (it.note.isNullOrEmpty()) {
                                (getViewById(R.id.tv_sp_Delivery_remarks) as TextView).text = "无"
                            } else {
                                (getViewById(R.id.tv_sp_Delivery_remarks) as TextView).text =
                                    it.note
                            }
                        }
                    }
                }
                // Only the first act entry is used: its name, then update_time parsed and
                // re-formatted by DateUtils, then its event, joined with no separators.
                data.act?.apply {
                    if (isNotEmpty()) {
                        val date = DateUtils.parseDate(get(0).update_time)
                        (getViewById(R.id.tv_operation_record) as TextView).setText(
                            "${get(0).name}" + "${
                                DateUtils.formatDate(
                                    date
                                )
                            }${get(0).event}"
                        )
                    }
                }
            }
        })
    }

    /**
     * Handles the result of order actions. Null shows the data-error toast. Otherwise code "1"
     * reloads the order and, whatever the code, resp.msg is toasted.
     */
    private fun observeOperationResult() {
        newModel.getActionResult().observe(viewLifecycleOwner, Observer { resp ->
            getLoading()?.dismissLoading()
            if (resp == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.DataError))
            } else {
                when (resp.code) {
                    "1" -> {
                        loadOrder()
                    }

                    "0" -> {

                    }
                }
                ToastUtils.showLong(resp.msg)
            }
        })
    }

    /**
     * Returns the cached button when one exists for the id, so the text, colour, layout params and
     * click handler from the first call stay and later arguments are ignored.
     */
    private fun createButton(
        @IdRes g: Int,
        text: String,
        layoutParams: LinearLayout.LayoutParams,
        isDark: Boolean
    ): TextView {
        if (buttonCache.containsKey(g)) {
            buttonCache[g]?.let { return it }
        }
        val button = TextView(requireContext())
        button.id = g
        button.text = text
        // Dark buttons get white text on button_selector; light ones get dark grey text on the
        // white background.
        if (isDark) {
            button.setTextColor(resources.getColor(com.valtaza.network.R.color.white))
            button.setBackgroundResource(R.drawable.button_selector)
        } else {
            button.setTextColor(resources.getColor(R.color.gray_404040))
            button.setBackgroundResource(R.drawable.button_white_bg)
        }
        button.gravity = Gravity.CENTER
        button.layoutParams = layoutParams
        // The click only posts the button id into clickEvent; the action itself is chosen by the
        // observer in setupListeners.
        ViewClickUtils.onClick(button) {
            clickEvent.value = g
        }
        return button
    }

    /**
     * Shows the loading dialog and calls closeOrder with the order id when connected; the dialog
     * is dismissed by the result observers. Offline, only a network-error toast appears.
     */
    private fun loadOrder() {
        if (NetworkUtils2.isConnected()) {
            getLoading()?.showLoading()
            newModel.closeOrder(orderId)
        } else {
            ToastUtils.showLong(R.string.NetworkError)
        }
    }

    private fun applyItemButtons(item: OrderForm) {
        // Status 3 forces button type "9" by writing it onto the order object itself; any other
        // status keeps its own itemButtonType, and null becomes an empty type, which means no
        // buttons.
        if (item.status == 3) {
            item.itemButtonType = "9"
        }

        buildItemButtons(item.itemButtonType ?: "", item)
    }

    /**
     * Status 3 splits on rev_status (2 gives the "awaiting receipt" text, otherwise "awaiting
     * scan"), and status 4 splits on cancel_status (1 gives the cancelled text, otherwise
     * completed). Unlisted statuses give an empty string.
     */
    private fun statusText(order: OrderForm): String {
        return when (order.status) {
            1 -> "待接单"
            2 -> "待配送"
            3 -> if (order.rev_status == 2) "待收货" else "待扫码核销"
            4 -> if (order.cancel_status == 1) "已取消" else "已完成"
            else -> ""
        }
    }

    private fun isPayableOrder(item: OrderForm): Boolean {
        // True only for user type "1" with c_amount above p_amount. For example, 100 against 60 is
        // payable, while 100 against 100 is not.
        return item.c_amount > item.p_amount && userType == "1"
    }


    /**
     * Rebuilds the action row from scratch. An empty type or user type "0" shows the empty
     * placeholder instead.
     */
    private fun buildItemButtons(itemButtonType: String, item: OrderForm) {
        if (itemButtonType.isNotEmpty() && userType != "0") {
            // Each button gets weight 1 in a LinearLayout, so the buttons share the row's width
            // equally; the margins are in pixels.
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            lp.weight = 1.0f
            lp.setMargins(10, 0, 10, 0)

            (getViewById(R.id.FL_item_button) as LinearLayout?)?.removeAllViews()
            // Only type "9" produces buttons; any other non-empty type leaves the row empty, which
            // shows the placeholder.
            when (itemButtonType) {
                "9" -> {
                    val payable = isPayableOrder(item)
                    // The receive button appears when rev_status is 2 and is drawn dark only when
                    // the order is not payable. For example, user type "1" with c_amount 100,
                    // p_amount 0 and rev_status 2 shows a light receive button and a dark pay
                    // button.
                    if (item.rev_status == 2) {
                        val button = createButton(R.id.btn_receive, "去收货", lp, !payable)
                        (getViewById(R.id.FL_item_button) as LinearLayout).addView(button, lp)
                    }
                    if (userType == "1" && payable) {
                        val button = createButton(R.id.btn_pay, "去支付", lp, payable)
                        (getViewById(R.id.FL_item_button) as LinearLayout).addView(button, lp)
                    }
                }
            }
            // Whether the row has any child decides which of the button row and the empty
            // placeholder is visible.
            if ((getViewById(R.id.FL_item_button) as LinearLayout).childCount > 0) {
                (getViewById(R.id.FL_item_empty) as LinearLayout).visibility = View.GONE
                (getViewById(R.id.FL_item_button) as LinearLayout).visibility = View.VISIBLE
            } else {
                (getViewById(R.id.FL_item_empty) as LinearLayout).visibility = View.VISIBLE
                (getViewById(R.id.FL_item_button) as LinearLayout).visibility = View.GONE
            }
        } else {
            (getViewById(R.id.FL_item_empty) as LinearLayout).visibility = View.VISIBLE
            (getViewById(R.id.FL_item_button) as LinearLayout).visibility = View.GONE
        }
    }


    // 按 id 缓存已找到的视图
    private val viewCache = mutableMapOf<Int,View?>()
    /**
     * Looks up a view in the fragment's current view and caches it by id. A null result is looked
     * up again on the next call, and the cache is emptied in onViewCreated so views from an older
     * hierarchy are never returned.
     */
    fun getViewById(id:Int) : View? {
        if (viewCache[id] == null) {
            viewCache[id] = this.view?.findViewById<View>(id)
        }
        return viewCache[id]
    }
}
