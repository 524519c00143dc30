/*
 * Builds an order screen for a list of goods and submits it: ordinary goods priced through a
 * discount-ticket flow when fromType is 2, or flash-sale goods priced from their flash price when
 * fromType is 1. Goods arrive from arguments and bus events and are merged into the adapter by id.
 * Each change either recomputes totals locally or asks the view model for usable tickets. The
 * ticket reply picks one ticket, spreads its discount over unit prices and refreshes the totals,
 * with state shared through ticketSelectInfo, huiAmount and the select_ticket_key bus value.
 * Address, time, remarks and payment type come from dialogs and go to submitOrder, whose reply
 * navigates by payment type.
 */
package com.valtaza.store.ui.store

import app.map.MapAddressEvent as LocationEvent
import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.addresslibrary.address.LocationMapActivity
import com.valtaza.comment.view.DividerView
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.CouponItem
import com.valtaza.store.api.bean.FlashGood
import com.valtaza.store.api.bean.OrderState
import com.valtaza.store.api.bean.RecommendationResult
import com.valtaza.store.api.bean.ShopInfoBean
import com.valtaza.store.api.bean.SkuArrRequest
import com.valtaza.store.api.bean.SkuPayGoodsDataBean
import com.valtaza.store.ui.adapter.ActingHuiAdapter
import com.valtaza.store.ui.dialog.ActingOkOrderDialog
import com.valtaza.store.ui.dialog.ActingRemarksDialog
import com.valtaza.store.ui.store.bean.HuiOrderBean
import com.valtaza.store.ui.store.bean.HuiOrderBeanResp
import com.valtaza.store.ui.store.bean.HuiSkuShopObj
import com.valtaza.store.ui.store.bean.HuiTicketSelectInfo
import com.valtaza.store.ui.store.viewModel.ProductDetailsViewModel
import com.valtaza.store.view.PaymentMethodDialog
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.LiveDataBusWrapper
import app.feature.add
import app.feature.bindHeaderBack
import app.feature.findNavControllerOrNull
import app.feature.isEmptyValue
import common.loginName
import common.loginUid
import app.feature.minus
import app.feature.multiply
import app.feature.subtract
import app.feature.formatPrice
import click.setOnThrottledClickListener
import java.math.BigDecimal
import java.util.Calendar
import kotlin.math.abs
import listener.ThrottledChildClickListener
import app.order.OrderUtils
import permission.PermissionBuilder
import permission.PermissionCallback
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder as DatePickerBuilder
import rationale.PermissionRationale
import app.feature.DateUtils
import app.network.ImageLoader

class ActingHuiOrderFragment : BaseExtendFragment() {

    /**
     * Created in initViews; whether it is already set tells a first view apart from a view made
     * again for the same fragment instance.
     */
    private lateinit var module: ProductDetailsViewModel
    /**
     * Created again by getListActing on every view, so parseArguments must only run after
     * bindClicks.
     */
    private lateinit var mActingAdapter: ActingHuiAdapter
    /**
     * A value of 0 means no coordinate is known; showOkOrderDialog then sends null instead of 0.
     */
    private var lng: Float = 0f
    private var lat: Float = 0f
    /**
     * Index into the payment labels: 0, 1 and 2 have their own labels and any other value gets the
     * last one; storeOrderDetailsEvent navigates only for 0 and 1.
     */
    private var payType = 0
    /**
     * Amount payable, rewritten by every updateTotals call from the adapter lines and huiAmount.
     */
    private var totalAmount: Double = 0.0
    /**
     * Current discount; updateTicketView clamps it to 0 when the offer is not positive, and for
     * fromType 1 updateTotals sets it to list price minus flash price.
     */
    private var huiAmount: Double = 0.0
    /**
     * Read from the "FromType" argument in parseArguments and defaults to 2; it chooses which bean
     * toSkuShopObj casts to and whether totals come from flash prices or from the ticket reply.
     */
    private var fromType: Int = 2
    private var distributorUid = 0
    /**
     * Handed to the adapter through setDiffNewData; addSku scans it by id to find a line to merge
     * into.
     */
    private var skuList: ArrayList<HuiSkuShopObj> = ArrayList()
    /**
     * Last ticket list from the view model; bindClicks passes it to the ticket picker screen.
     */
    private var huiOrders: ArrayList<HuiOrderBeanResp> = ArrayList()
    /**
     * Current ticket choice: coupon_id above 0 means a ticket or flash id is active and drives
     * currentPayMode and resetHuiPrices.
     */
    private val ticketSelectInfo = HuiTicketSelectInfo(0, 0, 0.0)
    /**
     * Coupon ids already applied during one pass over a ticket reply; callers clear it first so
     * applyHuiOrder takes only the first matching entry.
     */
    private val selectedCouponIds = ArrayList<Int>()
    /**
     * Ticket handed in through the "_ticket" argument; when set it takes priority over the first
     * ticket of a reply.
     */
    private var ticketCoupon: CouponItem? = null
    /**
     * Coupon passed to the shopping screen; applyHuiOrder keeps it in step with the applied ticket
     * or falls back to ticketCoupon.
     */
    private var selectedCoupon: CouponItem? = null

    private lateinit var modelMe: MeViewModule

    /**
     * The dialog opens on the current payType, and its callback stores the new index and writes
     * the matching label into the pay row.
     */
    private fun showPaymentDialog() {
        PaymentMethodDialog(payType).apply {
            setCallback {
                this@ActingHuiOrderFragment.payType = it
                this@ActingHuiOrderFragment.requireView().findViewById<TextView>(R.id.tv_hui_payInfo).text = StringUtils.getString(
                    when (this@ActingHuiOrderFragment.payType) {
                        0 -> R.string.payment_wxzf
                        1 -> R.string.payment_htdf
                        2 -> R.string.payment_zxzf
                        else -> R.string.payment_yezf
                    }
                )
            }
        }.show(parentFragmentManager, "payment_method_dialog")
    }

    /**
     * Type 1 edits the remarks field, any other type edits the detailed address. The dialog opens
     * with the field's current text and writes the result back into that same field.
     */
    private fun showRemarksDialog(type: Int) {
        val extra = if (type == 1) {
            requireView().findViewById<TextView>(R.id.tv_delivery_remarks).text.toString()
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_delivery_details_address).text.toString()
        }
        
        ActingRemarksDialog(type, extra).apply {
            setCallback { content ->
                if (type == 1) {
                    this@ActingHuiOrderFragment.requireView()
                        .findViewById<TextView>(R.id.tv_delivery_remarks).text = content as CharSequence?
                } else {
                    this@ActingHuiOrderFragment.requireView()
                        .findViewById<AppCompatTextView>(R.id.tv_delivery_details_address).text = content as CharSequence?
                }
            }
        }.show(parentFragmentManager, "acting_dialog")
    }

    /**
     * Limits the picker to year, month and day, from today to the same day one month later.
     * Calendar is lenient by default, so month + 1 in December moves into January of the next
     * year.
     */
    private fun showDatePicker() {
        val currentCalendar = Calendar.getInstance()
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance().apply {
            set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DATE))
        }
        val endDate = Calendar.getInstance().apply {
            set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH) + 1, currentCalendar.get(Calendar.DATE))
        }

        selectedDate.apply {
            set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DATE))
        }

        // The chosen date is formatted by DateUtils, shown in a toast and written into the
        // delivery time field that submitOrder reads.
        DatePickerBuilder(context) { date, _ ->
            val dateStr = DateUtils.format(date)
            ToastUtils.showLong(dateStr)
            requireView().findViewById<TextView>(R.id.tv_expected_delivery_time_select).text = dateStr
        }.apply {
            setType(booleanArrayOf(true, true, true, false, false, false))
            setCancelText("取消")
            setCancelColor(R.color.text_warning)
            setSubmitText("确定")
            setSubmitColor(R.color.color_confirm)
            setContentTextSize(18)
            setCyclic(true)
            setOutSideCancelable(false)
            setRange(startDate, endDate)
            setLabel("年", "月", "日", "", "", "")
            setCenterLabel(true)
        }.build().show()
    }

    /**
     * getListActing must run here because it creates mActingAdapter, which every click handler and
     * parseArguments use. All handlers are throttled against repeated taps.
     */
    private fun bindClicks() {
        bindHeaderBack(requireActivity(), R.id.title_header)
        getListActing()

        requireView().findViewById<AppCompatButton>(R.id.btn_hui_submit).setOnThrottledClickListener {
            showOkOrderDialog()
        }

        requireView().findViewById<ImageView>(R.id.img_add_commodity_default).setOnThrottledClickListener {
            // The shopping screen gets type 2 and the current selectedCoupon, which may be null
            // when no ticket applies.
            val bundle = Bundle().apply {
                putInt("_key_type", 2)
                putParcelable("_key_parameter", selectedCoupon)
            }
            findNavControllerOrNull()?.navigate(R.id.smartShoppingFragment, bundle)
        }

        // Passes the last ticket list from huiOrderListEvent; the picker's choice comes back on
        // "hui_select_key".
        requireView().findViewById<ConstraintLayout>(R.id.cl_select_hui_ticket).setOnThrottledClickListener {
            val bundle = Bundle().apply {
                putParcelableArrayList("hui_ticket_list_key", huiOrders)
            }
            findNavControllerOrNull()?.navigate(R.id.huiTicketFragment, bundle)
        }

        requireView().findViewById<TextView>(R.id.tv_hui_payInfo).setOnThrottledClickListener {
            showPaymentDialog()
        }

        requireView().findViewById<ConstraintLayout>(R.id.cons_expected_delivery_time).setOnThrottledClickListener {
            showDeliveryTimePicker()
        }

        requireView().findViewById<ConstraintLayout>(R.id.cons_delivery_address).setOnThrottledClickListener {
            chooseAddress()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_delivery_details_address).setOnThrottledClickListener {
            showRemarksDialog(2)
        }

        requireView().findViewById<ConstraintLayout>(R.id.cons_delivery_remarks).setOnThrottledClickListener {
            showRemarksDialog(1)
        }
    }

    /**
     * With an active coupon the discounted prices come from the server: loading is shown and
     * recommendationEvent later calls applyRecommendationPrices. With no coupon each line's
     * huiPrice falls back to its list price right away.
     */
    private fun resetHuiPrices() {
        if (ticketSelectInfo.coupon_id > 0) {
            loading?.showLoading()
            module.fetchRecommendations(ticketSelectInfo.coupon_id)
        } else {
            mActingAdapter.data.forEach { it.huiPrice = it.price }
            mActingAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Flash orders (fromType 1) never ask for tickets; their totals are computed locally in
     * updateTotals.
     */
    private fun requestHuiOrders() {
        if (fromType == 1) return

        // Sends one entry per adapter line (id and quantity); the reply arrives on
        // huiOrderListEvent.
        val list = ArrayList<HuiOrderBean>()
        mActingAdapter.data.forEach { order ->
            list.add(HuiOrderBean(order.id, order.select_num))
        }
        loading?.showLoading()
        module.fetchHuiOrders(list)
    }

    /**
     * Only lines whose p_no appears in the map get a new huiPrice; other lines keep their current
     * value.
     */
    private fun applyRecommendationPrices(recommendationResults: List<RecommendationResult>) {
        val priceMap = buildPriceMap(recommendationResults)

        mActingAdapter.data.forEach { bean ->
            if (priceMap.containsKey(bean.p_no)) {
                bean.huiPrice = priceMap[bean.p_no]
            }
        }

        mActingAdapter.notifyDataSetChanged()
    }

    /**
     * The ticket row shows only for ticket orders (fromType other than 1) with a non-empty amount.
     * A non-positive amount stores huiAmount as 0 and prints its absolute value, so -3.0 stores 0
     * and displays 3.0. A positive amount is stored and shown in green with a leading minus sign.
     */
    private fun updateTicketView(huiAmount: Double) {
        requireView().findViewById<ConstraintLayout>(R.id.cl_select_hui_ticket).visibility =
            if (!huiAmount.isEmptyValue() && fromType != 1) View.VISIBLE else View.GONE

        if (huiAmount <= 0) {
            this.huiAmount = 0.0
            requireView().findViewById<TextView>(R.id.tv_select_hui_value).text =
                StringUtils.getString(R.string.order_preferential_amount, abs(huiAmount).toString().formatPrice())
        } else {
            this.huiAmount = huiAmount
            SpanUtils.with(requireView().findViewById(R.id.tv_select_hui_value))
                .append("-" + StringUtils.getString(R.string.currency))
                .setBold()
                .setFontSize(SizeUtils.dp2px(11f))
                .setForegroundColor(ColorUtils.getColor(R.color.text_green))
                .append(huiAmount.toString().formatPrice())
                .setFontSize(SizeUtils.dp2px(14f))
                .setBold()
                .setForegroundColor(ColorUtils.getColor(R.color.text_green))
                .create()
        }
    }

    /**
     * With showRightImg the address is drawn in the warning color with a right arrow; without it,
     * in dark text and with no drawables.
     */
    private fun setDeliveryAddress(address: String, showRightImg: Boolean = true) {
        requireView().findViewById<TextView>(R.id.tv_delivery_address).apply {
            text = address
            if (showRightImg) {
                setTextColor(ColorUtils.getColor(R.color.text_warning))
                val drawable = AppCompatResources.getDrawable(requireContext(), R.mipmap.ic_arrow_right)
                if (drawable != null) {
                    // setCompoundDrawables uses the drawable's own bounds, so they must be set
                    // first or the arrow is not drawn.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    setCompoundDrawables(null, null, drawable, null)
                }
            } else {
                setTextColor(ColorUtils.getColor(R.color.text_dark))
                setCompoundDrawables(null, null, null, null)
            }
        }
    }

    /**
     * Rows are inflated without a parent and added to the container one by one, which is why the
     * lint warning is suppressed.
     */
    @SuppressLint("InflateParams")
    private fun showOrderStates(list: List<OrderState>) {
        // Clears old rows so a repeated shop info reply replaces the list instead of adding to it.
        requireView().findViewById<LinearLayoutCompat>(R.id.hui_order_info_container).removeAllViews()

        list.forEachIndexed { index, orderState ->
            val itemView = LayoutInflater.from(requireContext())
                .inflate(R.layout.layout_order_info_item, null)
            val ivLine = itemView.findViewById<DividerView>(R.id.iv_line)
            // The divider is hidden for the first row only, so dividers appear only between rows.
            if (index != 0) {
                ivLine.visibility = View.VISIBLE
            } else {
                ivLine.visibility = View.GONE
            }

            val tvName = itemView.findViewById<TextView>(R.id.tv_name)
            tvName.setTextColor(ColorUtils.getColor(R.color.text_gray))
            tvName.setTypeface(null, Typeface.NORMAL) // 设置为普通字体
            tvName.text = orderState.name ?: ""
            val set = 300f
            tvName.maxWidth = SizeUtils.dp2px(set)

            itemView.findViewById<TextView>(R.id.tv_state).apply {
                setTextColor(ColorUtils.getColor(R.color.text_black))
                text = orderState.state
            }

            val ivState = itemView.findViewById<ImageView>(R.id.iv_state)
            val imgStr = orderState.img
            // buildOrderStates stores a drawable resource id as a decimal string, so a non-empty
            // img is parsed back into an Int resource id; an empty one loads the default icon.
            if (imgStr.isNullOrEmpty()) {
                ImageLoader.loadImage(requireContext(), R.mipmap.ic_order_default, ivState)
            } else {
                ivState.setImageResource(imgStr.toInt())
            }

            requireView().findViewById<LinearLayoutCompat>(R.id.hui_order_info_container).addView(itemView)
        }
    }

    /**
     * With no active coupon the mode is 1. With one, fromType 1 gives 3, fromType 2 gives 2 when
     * huiAmount is 0 or more (else 1), and any other fromType gives 0, which is returned as null.
     * For example coupon_id 5, fromType 2 and huiAmount 3.0 give 2.
     */
    private fun currentPayMode(): Int? {
        val info = ticketSelectInfo
        val mode = if (info.coupon_id > 0) {
            when (fromType) {
                1 -> 3
                2 -> {
                    if (huiAmount >= 0) 2 else 1
                }
                else -> 0
            }
        } else {
            1
        }
        return if (mode > 0) mode else null
    }

    /**
     * Mode 2 sends the ticket record id (rec_id), mode 3 sends the coupon or flash id, and other
     * modes send none. Zero or negative ids become null.
     */
    private fun resolveCouponId(): Int? {
        val couponId = when (currentPayMode()) {
            2 -> ticketSelectInfo.rec_id
            3 -> ticketSelectInfo.coupon_id
            else -> 0
        }
        return if (couponId > 0) couponId else null
    }

    /**
     * Builds the adapter for the current fromType and binds it to the list, then starts with
     * skuList as its data.
     */
    private fun getListActing() {
        requireView().findViewById<RecyclerView>(R.id.rv_hui_select_list).apply {
            visibility = View.VISIBLE
            // The item animator is removed because prices and quantities are redrawn with
            // notifyDataSetChanged, which would otherwise animate.
            itemAnimator = null
        }

        mActingAdapter = ActingHuiAdapter().apply {
            adapterType = fromType
            // Lines match by id, and contents match by equality of the whole bean.
            setDiffCallback(object : DiffUtil.ItemCallback<HuiSkuShopObj>() {
                override fun areItemsTheSame(oldItem: HuiSkuShopObj, newItem: HuiSkuShopObj): Boolean {
                    return oldItem.id == newItem.id
                }

                override fun areContentsTheSame(oldItem: HuiSkuShopObj, newItem: HuiSkuShopObj): Boolean {
                    return oldItem == newItem
                }
            })
        }

        requireView().findViewById<RecyclerView>(R.id.rv_hui_select_list).apply {
            layoutManager = LinearLayoutManager(this@ActingHuiOrderFragment.context)
            adapter = mActingAdapter
        }

        mActingAdapter.setDiffNewData(skuList)

        mActingAdapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.id == R.id.iv_del) {
                    // Lines of a flash order cannot be deleted.
                    if (fromType == 1) return

                    mActingAdapter.data.removeAt(position)
                    mActingAdapter.notifyDataSetChanged()

                    if (mActingAdapter.data.size > 0) {
                        requireView().findViewById<AppCompatButton>(R.id.btn_hui_submit).isEnabled = true
                        requireView().findViewById<CardView>(R.id.hui_cardView_layout).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<AppCompatButton>(R.id.btn_hui_submit).isEnabled = false
                        requireView().findViewById<CardView>(R.id.hui_cardView_layout).visibility = View.GONE
                        updateTicketView(0.0)
                        ticketCoupon = null
                        selectedCoupon = null
                        LiveDataBus.removeEven("select_ticket_key")
                    }

                    if (fromType == 1) {
                        updateTotals()
                    } else if (mActingAdapter.data.size > 0) {
                        requestHuiOrders()
                    }
                }
            }
        })

        // Tied to the view lifecycle, so each new view registers it again. On an adapter change,
        // flash orders recompute locally and ticket orders refetch tickets.
        LiveDataBusWrapper.instance.observe2(viewLifecycleOwner, "adapter_change", String::class.java, Observer {
            if (fromType == 1) {
                updateTotals()
            } else {
                requestHuiOrders()
            }
        })
    }

    /**
     * For flash orders huiAmount becomes list total minus flash total and the payable becomes the
     * flash total. For example item_all_price 30 and 20 give 50; flash 8×2 plus 5×3 gives 31, so
     * the discount is 19 and the payable is 31. For ticket orders the payable is the list total
     * minus huiAmount, floored at 0, so 50 minus 12 gives 38 and 50 minus 60 gives 0.
     */
    private fun updateTotals() {
        totalAmount = 0.0
        var flashAmount = 0.0

        mActingAdapter.data.forEach {
            // Lines whose item_all_price is null or not a number are left out of the total.
            it.item_all_price?.toDoubleOrNull()?.let { price ->
                totalAmount = BigDecimal(price.toString()).add(BigDecimal(totalAmount.toString())).toDouble()
            }

            if (fromType == 1) {
                val price = multiply(
                    "${it.flash_price}",
                    "${it.select_num}"
                )
                flashAmount = add(flashAmount.toString(), price.toString()).toDouble()
            }
        }

        when (fromType) {
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_hui_tip).text = "秒杀优惠："
                huiAmount = subtract(totalAmount, flashAmount).toDouble()
                totalAmount = flashAmount
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.tv_hui_tip).text = "已优惠："
                totalAmount = if (huiAmount >= totalAmount) {
                    0.0
                } else {
                    subtract(totalAmount, huiAmount).toDouble()
                }
            }
        }

        // The discount rows are hidden unless the discount is positive.
        requireView().findViewById<Group>(R.id.group_hui_amount).visibility =
            if (huiAmount > 0) View.VISIBLE else View.GONE

        SpanUtils.with(requireView().findViewById(R.id.tv_hui_value))
            .append(StringUtils.getString(R.string.currency))
            .setFontSize(SizeUtils.dp2px(12f))
            .setForegroundColor(ColorUtils.getColor(R.color.text_green))
            .append(huiAmount.toString().formatPrice())
            .setFontSize(SizeUtils.dp2px(18f))
            .setForegroundColor(ColorUtils.getColor(R.color.text_green))
            .create()

        SpanUtils.with(requireView().findViewById(R.id.tv_total_amount_value))
            .append(StringUtils.getString(R.string.currency))
            .setFontSize(SizeUtils.dp2px(12f))
            .setForegroundColor(ColorUtils.getColor(R.color.text_green))
            .append(totalAmount.toString().formatPrice())
            .setFontSize(SizeUtils.dp2px(18f))
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.text_green))
            .create()
    }

    /**
     * Needs mActingAdapter, which bindClicks creates, and runs only on the first view so arguments
     * are not added twice.
     */
    private fun parseArguments() {
        distributorUid = sharedViewModel.loginUid()

        arguments?.let { args ->
            fromType = args.getInt("FromType", 2)
            mActingAdapter.adapterType = fromType

            // toSkuShopObj casts according to fromType, so "_good" is expected with FromType 2 and
            // "_flash" with FromType 1.
            args.getParcelable<RecommendationResult>("_good")?.let { good ->
                toSkuShopObj(good)?.let {
                    addSku(it)
                }
            }

            args.getParcelable<FlashGood>("_flash")?.let { flash ->
                toSkuShopObj(flash)?.let {
                    // The flash item's per-user limit becomes the adapter maximum (1 when missing)
                    // and its buy_num becomes the step.
                    mActingAdapter.maxValue = flash.maxCurrentLimitNum ?: 1
                    mActingAdapter.step = flash.buy_num
                    // The flash id is stored as coupon_id, so currentPayMode gives 3 and
                    // resolveCouponId sends this flash id.
                    ticketSelectInfo.coupon_id = it.flash_id
                    ticketSelectInfo.price = it.flash_price
                    ticketSelectInfo.num = it.limit_num
                    addSku(it)
                }
            }

            val ticketArg = args.getParcelable<CouponItem>("_ticket")
            ticketArg?.let { ticket ->
                ticketCoupon = ticket
                ticketSelectInfo.coupon_id = ticket.coupon_id
                ticketSelectInfo.rec_id = ticket.rec_uid ?: 0
                // A missing more_sub counts as an offer of 0.
                ticketSelectInfo.calc_offer_amount = (ticket.more_sub ?: "0").toDouble()
                updateTicketView(ticketSelectInfo.calc_offer_amount)
            }

            // With no ticket argument the ticket view is reset to a zero discount.
            if (ObjectUtils.isEmpty(ticketArg)) {
                updateTicketView(0.0)
            }

            LogUtils.e("=====$ticketSelectInfo")
        }
    }

    /**
     * Merges a sku into an existing line with the same id, or appends it as a new line. On a merge
     * the quantities add up and the line price is rebuilt from the unit price. For example an
     * existing quantity of 2 plus 1 new at "4.5" gives 3 and "13.5".
     */
    private fun addSku(mSkuAttribute: HuiSkuShopObj) {
        var updateIndex = 0
        var isNewSku = true

        val size = skuList.size
        for (i in 0 until size) {
            if (mSkuAttribute.id == skuList[i].id) {
                isNewSku = false
                updateIndex = i
                // The match index comes from skuList but the old quantity is read from the adapter
                // data at that index, so the two lists must stay in the same order.
                mSkuAttribute.select_num = mSkuAttribute.select_num + mActingAdapter.data[updateIndex].select_num
                mSkuAttribute.item_all_price = (mSkuAttribute.select_num * mSkuAttribute.price.toFloat()).toString()
                break
            }
        }

        LogUtils.v("mSkuAttribute add", "mSkuAttribute=$mSkuAttribute")
        if (!isNewSku) {
            mActingAdapter.setData(updateIndex, mSkuAttribute)
        } else {
            mActingAdapter.addData(mSkuAttribute)
        }

        // The submit button and goods card follow whether any line remains.
        if (mActingAdapter.data.size > 0) {
            requireView().findViewById<AppCompatButton>(R.id.btn_hui_submit).isEnabled = true
            requireView().findViewById<CardView>(R.id.hui_cardView_layout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatButton>(R.id.btn_hui_submit).isEnabled = false
            requireView().findViewById<CardView>(R.id.hui_cardView_layout).visibility = View.GONE
        }

        // Flash orders cannot add goods, so the add button is hidden and totals are computed
        // locally. Ticket orders keep the add button and fetch tickets for the new list.
        if (fromType == 1) {
            updateTotals()
            requireView().findViewById<ImageView>(R.id.img_add_commodity_default).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.img_add_commodity_default).visibility = View.VISIBLE
            requestHuiOrders()
        }
    }

    /**
     * Sku requests are built when the dialog opens, so the order sent is the list shown at that
     * moment, not any later edit.
     */
    private fun showOkOrderDialog() {
        val mList = ArrayList<SkuArrRequest>()
        val payGoodsDataBeans = ArrayList<SkuPayGoodsDataBean>()

        mActingAdapter.data.forEach {
            mList.add(SkuArrRequest(it.id.toString(), it.p_no, null, it.select_num.toString()))
            payGoodsDataBeans.add(SkuPayGoodsDataBean(it.spu_name, it.select_num))
        }

        ActingOkOrderDialog(payType, null).apply {
            setCallback {
                val remark = this@ActingHuiOrderFragment.requireView()
                    .findViewById<TextView>(R.id.tv_delivery_remarks).text.toString()
                // The placeholder text shown in the empty remarks field is sent as an empty
                // remark.
                val handleRemark = if (remark == "选填") "" else remark

                LogUtils.e("==ticket=" + currentPayMode().toString() + " id=" + resolveCouponId())
                LogUtils.e("==sku mList=" + mList.toString())

                // The reply arrives on storeOrderDetailsEvent, which decides where to navigate.
                module.submitOrder(
                    distributorUid.toString(),
                    mList,
                    this@ActingHuiOrderFragment.requireView()
                        .findViewById<TextView>(R.id.tv_expected_delivery_time_select).text.toString(),
                    handleRemark,
                    if (lng == 0f) null else lng,
                    if (lat == 0f) null else lat,
                    this@ActingHuiOrderFragment.requireView()
                        .findViewById<AppCompatTextView>(R.id.tv_delivery_details_address).text.toString(),
                    null,
                    this@ActingHuiOrderFragment.payType,
                    null,
                    0,
                    null,
                    currentPayMode(),
                    resolveCouponId()
                )
            }
        }.show(parentFragmentManager, "acting_ok_order")
    }

    /**
     * Order matters: bindClicks creates the adapter, which parseArguments then writes to, before
     * the observers start. The ticket bus key is cleared first so a stale selection from an
     * earlier visit is not reused. A view made again on coming back (goods list, ticket picker)
     * gets a new adapter over the same lines and shows the held ticket and totals: arguments, the
     * key clearing and the observers (on the fragment's lifecycle) belong to the first view.
     */
    override fun initViews(view: View) {
        // lateinit module on the fragment instance survives view destruction, so it is unset only
        // before the first initViews of this instance.
        val firstView = !::module.isInitialized
        module = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(ProductDetailsViewModel::class.java)

        modelMe = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(MeViewModule::class.java)

        if (firstView) LiveDataBus.removeEven("select_ticket_key")

        bindClicks()
        if (!firstView) {
            // The ticket view runs first because it clamps and stores huiAmount, which
            // updateTotals then reads.
            updateTicketView(huiAmount)
            updateTotals()
            return
        }
        parseArguments()
        observeViewModels()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_hui_order_layout
    }

    /**
     * The shop info result is handled by the shopInfo observer set up in observeViewModels.
     */
    override fun loadData() {
        super.loadData()
        modelMe.loadShopInfo()
    }

    /**
     * The last option (index 4) opens the date picker instead of writing its own label; other
     * options write their label as the delivery time.
     */
    private fun showDeliveryTimePicker() {
        val mList = arrayListOf("尽快", "今天内", "三天内", "一周内", "指定时间")
        val time = OptionsPickerBuilder(context) { options1, option2, options3, v ->
            if (options1 == 4) {
                showDatePicker()
            } else {
                requireView().findViewById<TextView>(R.id.tv_expected_delivery_time_select).text = mList[options1]
            }
        }.apply {
            setSubmitText("确定")
            setCancelText("取消")
            setTitleText("期望送货时间")
            setCancelColor(R.color.text_warning)
            setSubmitColor(R.color.color_confirm)
            setContentTextSize(18)
            setCyclic(true)
            setOutSideCancelable(true)
        }.build<String>()
        time.setItems(mList)
        time.show()
    }

    /**
     * Asks for fine location with a rationale. Once granted it opens the map screen, whose pick
     * comes back on "address_location_ley" and is handled by onLocationChanged.
     */
    private fun chooseAddress() {
        PermissionBuilder.create().setRequestCode(1024).setPermission(Manifest.permission.ACCESS_FINE_LOCATION).setShowTips(true).setRationale(
            PermissionRationale(
                StringUtils.getString(R.string.permission_need_hint),
                StringUtils.getString(R.string.map_permission)
            )
        ).setCallback(object : PermissionCallback() {
            override fun shouldShowRationale(requestCode: Int, permissions: MutableList<String>, firstDismissAsk: Boolean): Boolean {
                return super.shouldShowRationale(requestCode, permissions, firstDismissAsk)
            }

            override fun onGranted(requestCode: Int) {
                super.onGranted(requestCode)
                LogUtils.d("zhangsan", "权限已通过")
                // 避免Context为空
                activity?.let { LocationMapActivity.start(it) }
            }

            override fun onDenied(requestCode: Int, permissions: MutableList<String>) {
                super.onDenied(requestCode, permissions)
                LogUtils.d("zhangsan", "权限被拒绝")
            }
        }).request()
    }

    /**
     * The region parts fill the main address line and the street number and address fill the
     * detail line, with missing parts as empty strings. Missing coordinates become 0, which is
     * later sent as null.
     */
    private fun fillShopAddress(bean: ShopInfoBean) {
        requireView().findViewById<TextView>(R.id.tv_delivery_address).text = StringUtils.getString(
            R.string.plurals_address,
            bean.l_province ?: "",
            bean.l_city ?: "",
            bean.l_district ?: "",
            bean.l_town ?: ""
        )
        requireView().findViewById<AppCompatTextView>(R.id.tv_delivery_details_address).text = StringUtils.getString(
            R.string.plurals_address,
            bean.l_street_number ?: "",
            bean.address ?: "",
            "",
            ""
        )
        lng = bean.l_longitude?.toFloat() ?: 0f
        lat = bean.l_latitude?.toFloat() ?: 0f
    }

    /**
     * Returns exactly three rows. The person comes from the last member whose condition is "1"
     * (unknown when none matches), then the shop name and the logged-in name. Each row holds its
     * icon id as a string for showOrderStates to parse.
     */
    private fun buildOrderStates(bean: ShopInfoBean): List<OrderState> {
        var shopName = bean.shop_name ?: "未知"
        var medicineMan = "未知"
        
        bean.member?.forEach { member ->
            if (member.condition.toString() == "1") {
                medicineMan = member.nick_name ?: ""
            }
        }
        
        val patientName = sharedViewModel.loginName()
        
        return arrayListOf(
            OrderState(medicineMan, "${R.mipmap.vip_edit}", "下单"),
            OrderState(shopName, "${R.mipmap.store_edit}", "订货"),
            OrderState(patientName, "${R.mipmap.delivery_edit}", "配送")
        )
    }

    /**
     * Spreads huiAmount over the matched lines in proportion to unit price, against the sum of
     * unit price × quantity. For example prices 10 (quantity 2) and 30 (quantity 1) give 50; a
     * discount of 5 makes them 10−1=9 and 30−3=27. A negative huiAmount leaves prices unchanged.
     */
    private fun buildPriceMap(recommendationResults: List<RecommendationResult>): HashMap<String, String> {
        val priceMap = HashMap<String, String>()
        val orderList = mActingAdapter.data
        var totalPrices = 0f

        recommendationResults.forEach { recommendation ->
            orderList.forEach { sku ->
                if (recommendation.p_no == sku.p_no) {
                    // A line is counted once for each recommendation whose p_no matches it.
                    totalPrices += sku.price.toFloat() * sku.select_num
                }
            }
        }

        recommendationResults.forEach { recommendation ->
            orderList.forEach { sku ->
                if (sku.p_no == recommendation.p_no) {
                    val priceStr = if (huiAmount < 0.0) {
                        sku.price
                    } else {
                        val skuHuiPrice = sku.price.toFloat() / totalPrices * huiAmount
                        minus(sku.price, skuHuiPrice.toString()).toString()
                    }
                    priceMap[sku.p_no] = priceStr
                }
            }
        }

        return priceMap
    }

    /**
     * The bean type is chosen from fromType, not from the argument. New lines start at quantity 1
     * with huiPrice equal to the list price, and any other fromType gives null.
     */
    private fun toSkuShopObj(sku: Any?): HuiSkuShopObj? {
        return when (fromType) {
            2 -> {
                val good = sku as RecommendationResult
                HuiSkuShopObj(
                    good.id,
                    good.uid,
                    good.gid,
                    good.p_no,
                    good.s_no,
                    good.name,
                    good.icon,
                    good.price,
                    good.spu_name,
                    1,
                    good.price,
                    huiPrice = good.price
                )
            }
            1 -> {
                val flashItem = sku as FlashGood
                HuiSkuShopObj(
                    flashItem.id,
                    flashItem.uid,
                    flashItem.gid,
                    flashItem.p_no,
                    flashItem.s_no,
                    flashItem.name,
                    flashItem.icon,
                    flashItem.price ?: "0f",
                    flashItem.spu_name,
                    1,
                    flashItem.price,
                    flash_price = flashItem.flash_price,
                    flash_id = flashItem.flash_id,
                    limit_num = flashItem.limit_num,
                    remainNum = if (flashItem.rem_num < (flashItem.maxCurrentLimitNum ?: 1)) {
                        flashItem.rem_num
                    } else {
                        flashItem.maxCurrentLimitNum ?: 1
                    }
                )
            }
            else -> null
        }
    }

    /**
     * Applies one ticket entry. A positive offer is taken only once per coupon id in a pass, and
     * its record id is published on select_ticket_key so later replies pick the same ticket. A
     * non-positive offer clears coupon_id. The display and huiAmount are updated last through
     * updateTicketView.
     */
    private fun applyHuiOrder(huiBean: HuiOrderBeanResp) {
        if (huiBean.calc_offer_amount > 0) {
            if (selectedCouponIds.contains(huiBean.coupon_id)) return
            selectedCouponIds.add(huiBean.coupon_id)
            LiveDataBus.setValue("select_ticket_key", Int::class.java, huiBean.id)
        }

        ticketSelectInfo.apply {
            if (huiBean.calc_offer_amount > 0) {
                coupon_id = huiBean.coupon_id
                rec_id = huiBean.id
            } else {
                coupon_id = 0
            }
            calc_offer_amount = huiBean.calc_offer_amount
        }

        // With an offer, selectedCoupon is created or updated to the applied coupon and amount;
        // without one, it goes back to the ticket from the arguments, or null.
        if (huiBean.calc_offer_amount > 0) {
            if (ObjectUtils.isEmpty(ticketCoupon)) {
                selectedCoupon = CouponItem(
                    huiBean.coupon_id,
                    more_sub = huiBean.calc_offer_amount.toString()
                )
            } else {
                if (ObjectUtils.isEmpty(selectedCoupon)) {
                    selectedCoupon = CouponItem(
                        huiBean.coupon_id,
                        more_sub = huiBean.calc_offer_amount.toString()
                    )
                } else {
                    selectedCoupon?.apply {
                        coupon_id = huiBean.coupon_id
                        more_sub = huiBean.calc_offer_amount.toString()
                    }
                }
            }
        } else {
            selectedCoupon = if (ObjectUtils.isEmpty(ticketCoupon)) null else ticketCoupon
        }

        updateTicketView(huiBean.calc_offer_amount)
    }

    /**
     * Updates the shown address and coordinates from the map pick; the coordinates are later sent
     * with the order.
     */
    private fun onLocationChanged(event: LocationEvent) {
        setDeliveryAddress(event.address)
        lng = event.longitude.toFloat()
        lat = event.latitude.toFloat()

        requireView().findViewById<AppCompatTextView>(R.id.tv_delivery_details_address).apply {
            text = event.detailAddress
            setTextColor(ColorUtils.getColor(R.color.text_warning))
        }
    }

    /**
     * Runs once per fragment instance from initViews and is tied to the fragment's lifecycle, not
     * the view's, so observers are not duplicated when the view is made again.
     */
    private fun observeViewModels() {
        module.recommendationEvent.observe(
            this,
            Observer { recommendationResults ->
                loading?.hideLoading()
                // An empty reply only hides the loading; prices stay as they were.
                if (ObjectUtils.isEmpty(recommendationResults)) return@Observer

                if (recommendationResults?.code == "0" && !recommendationResults?.msg.isNullOrEmpty()) {
                    ToastUtils.showLong(recommendationResults?.msg)
                }

                recommendationResults?.data?.let {
                    applyRecommendationPrices(it)
                }
            }
        )

        // A ticket chosen on the picker screen. selectedCouponIds is cleared so applyHuiOrder does
        // not skip it. Prices are then refetched or reset, and the ticket view and totals are
        // redrawn in that order.
        LiveDataBus.observe(this, "hui_select_key", HuiOrderBeanResp::class.java, Observer {
            ticketSelectInfo.apply {
                rec_id = it.id
                coupon_id = it.coupon_id
                calc_offer_amount = it.calc_offer_amount
            }
            huiAmount = it.calc_offer_amount
            selectedCouponIds.clear()
            applyHuiOrder(it)
            resetHuiPrices()
            updateTicketView(huiAmount)
            updateTotals()
        })

        LiveDataBus.observe(
            this,
            "address_location_ley",
            LocationEvent::class.java,
            Observer { onLocationChanged(it) }
        )

        // 观察商家信息
        modelMe.shopInfo.observe(this, Observer { data ->
            data ?: return@Observer
            // Code "1" fills the order rows and the shop address, "0" shows the message, and other
            // codes are ignored.
            when (data.code) {
                "1" -> data.data?.let {
                    showOrderStates(buildOrderStates(it))
                    fillShopAddress(it)
                }
                "0" -> ToastUtils.showLong(data.msg)
            }
        })

        // A good added from the shopping screen goes through the same merge path as the "_good"
        // argument.
        LiveDataBusWrapper.instance.observe2(
            this,
            "_event_add_good",
            RecommendationResult::class.java,
            Observer { good ->
                toSkuShopObj(good)?.let { addSku(it) }
            }
        )

        module.storeOrderDetailsEvent.observe(this, Observer {
            // A null reply is shown as a network error.
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.network_error))
                return@Observer
            }
            when (it.code) {
                "1" -> {
                    // Pay type 0 goes to goods confirmation and pay type 1 goes to central
                    // payment, both clearing the whole nav graph from the back stack; other pay
                    // types stay on this screen.
                    when (payType) {
                        0 -> {
                            it.data?.let { order ->
                                val builder = NavOptions.Builder().apply {
                                    setPopUpTo(R.id.nav_graph, true)
                                }
                                val bundle = Bundle().apply {
                                    // A missing oid is passed as 0.
                                    putSerializable("store_order", OrderUtils.toStoreOrderBeanFromDetails(order.oid?.toInt() ?: 0, order))
                                    putInt("distributor_uid", distributorUid)
                                }
                                findNavControllerOrNull()?.navigate(R.id.confirmGoodsFragment, bundle, builder.build())
                            }
                        }
                        1 -> {
                            val builder = NavOptions.Builder().apply {
                                setPopUpTo(R.id.nav_graph, true)
                            }
                            val bundle = Bundle().apply {
                                it.data?.oid?.let { oid ->
                                    putInt("oid", oid.toInt())
                                }
                            }
                            findNavControllerOrNull()?.navigate(R.id.centralPayFragment, bundle, builder.build())
                        }
                    }
                }
                "0" -> ToastUtils.showLong(it.msg)
            }
        })

        // Code "0" means no ticket applies: the discount and coupon are cleared and prices go back
        // to list prices. Any data list is still processed afterwards.
        module.huiOrderListEvent.observe(this, Observer {
            loading?.hideLoading()
            if (ObjectUtils.isEmpty(it)) return@Observer

            if (it?.code == "0") {
                updateTicketView(0.0)
                updateTotals()
                ticketSelectInfo.apply {
                    coupon_id = 0
                }
                selectedCoupon = null
                resetHuiPrices()
            }

            it?.data?.let { huiList ->
                selectedCouponIds.clear()
                // -1 stands for no ticket published yet on the bus.
                val selectTicketId = LiveDataBus.getValue("select_ticket_key", Int::class.java) ?: -1

                // Without a published ticket, a ticket passed in arguments is matched by coupon id
                // and shown with its own amount; otherwise the first entry is applied. A published
                // ticket is matched again by record id.
                if (selectTicketId < 0) {
                    if (ObjectUtils.isNotEmpty(ticketCoupon)) {
                        val tikMoney = ticketCoupon?.more_sub ?: "0f"
                        updateTicketView(tikMoney.toDouble())
                        val couponId = ticketCoupon?.coupon_id ?: 0
                        huiList.forEach { huiOrder ->
                            if (huiOrder.coupon_id == couponId) {
                                applyHuiOrder(huiOrder)
                            }
                        }
                    } else {
                        huiList.firstOrNull()?.let { firstOrder ->
                            applyHuiOrder(firstOrder)
                        }
                    }
                } else {
                    huiList.forEach { huiOrder ->
                        if (huiOrder.id == selectTicketId) {
                            applyHuiOrder(huiOrder)
                        }
                    }
                }

                // The order matters: applyHuiOrder has already set coupon_id and huiAmount, which
                // resetHuiPrices and updateTotals read.
                resetHuiPrices()
                huiOrders.clear()
                huiOrders.addAll(huiList)
                updateTotals()
            }
        })
    }

    companion object
}
