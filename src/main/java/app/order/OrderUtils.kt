/*
 * Order helpers for display and conversion. toChineseAmount writes a number as uppercase Chinese
 * currency text. bindPayAmount fills a holder's payment rows. add2 and subtract2 do decimal
 * arithmetic on BigDecimals built from each Double's string form. The to*StoreOrderBean functions
 * map three source beans into StoreOrderBean. Two status-text functions, one for OrderForm and one
 * for PackLogListExBean, have identical branches, so changing one leaves them out of step unless
 * the other changes too. buildStatusInfo reads getOrderStatusText, and bindPayAmount uses
 * isLogUnpaid to choose its payable or paid label.
 */
package app.order

import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.OrderForm
import com.valtaza.store.api.bean.PackLogListExBean
import com.valtaza.store.api.bean.StoreOrderBean
import com.valtaza.store.api.bean.StoreOrderDetailsBean
import app.feature.isPositive
import app.feature.toDoubleOrDefault
import app.feature.formatMoney
import java.math.BigDecimal

object OrderUtils {

// 订单相关的公共工具方法

/**
 * 将金额转换为中文大写形式，例如 "壹佰元整"。
 */
fun toChineseAmount(n: Double): String {
    // The loop below reads tenths for i=0 and hundredths for i=1. For example, 0.5 gives
    // floor(5.0)%10=5, so "伍角", and floor(50.0)%10=0, so "零分", which the regex drops. When both
    // digits are zero, the result becomes "整".
    val fraction = arrayOf("角", "分")
    val digit = arrayOf("零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖")
    val unit = arrayOf(arrayOf("元", "万", "亿"), arrayOf("", "拾", "佰", "仟"))
    val head = if (n < 0.0) "负" else ""
    val abs = Math.abs(n)
    var result = ""
    for (i in 0 until 2) {
        val part = digit[(Math.floor(abs * 10.0 * Math.pow(10.0, i.toDouble())) % 10).toInt()] + fraction[i]
        result += part.replace(Regex("(零.)+"), "")
    }
    if (result.isEmpty()) {
        result = "整"
    }
    // The integer part is split into at most three four-digit groups, ending in 元, 万 and 亿. The
    // inner loop always consumes four digits, so a group can start with zeros. Trace 100.0: the
    // group builds "零仟壹佰零拾零", the trim leaves "零仟壹佰", this becomes "零仟壹佰元整", and the leading "零仟"
    // is stripped below to give "壹佰元整".
    var integerPart = Math.floor(abs).toInt()
    var i = 0
    while (i < unit[0].size && integerPart > 0) {
        var section = ""
        var j = 0
        while (j < unit[1].size && abs > 0.0) {
            section = digit[integerPart % 10] + unit[1][j] + section
            integerPart /= 10
            j++
        }
        // Trailing zero digits of a group are removed; an all-zero group becomes "" and is then
        // written as "零" before its group unit, which the later passes fold away.
        val trimmed = section.replace(Regex("(零.)*零$"), "")
        result = trimmed.replace(Regex("^$"), "零") + unit[0][i] + result
        i++
    }
    // Cleanup runs in this order: zeros running into 元 are merged, the first run of zero-plus-unit
    // pairs is removed, and any remaining runs collapse to a single "零".
    val merged = result.replace(Regex("(零.)*零元"), "元")
    val leading = merged.replaceFirst(Regex("(零.)+"), "")
    val collapsed = leading.replace(Regex("(零.)+"), "零")
    // An input of 0 reaches here as "整" and is returned as "零元整"; a negative input keeps its "负"
    // prefix in front of the result.
    return head + collapsed.replace(Regex("^整$"), "零元整")
}

// ---------------------------------------------------------------------------
// 公共支付信息绑定
// ---------------------------------------------------------------------------

/**
 * 绑定支付相关信息（应付合计、优惠劵、实付款/应付款）。
 */
fun bindPayAmount(holder: BaseViewHolder, item: PackLogListExBean) {
    // Market types 1, 2 and 3 show total_amount; any other type shows c_amount.
    val amountVal: Double = when (item.mkt_type) {
        1, 2, 3 -> item.total_amount
        else -> item.c_amount
    }
    // If total_amount is not positive, "0.00" is shown even when c_amount is positive.
    val payBillAmount = if (item.total_amount > 0) amountVal.toString().formatMoney().toString() else "0.00"
    SpanUtils.with(holder.getViewOrNull<TextView>(R.id.tvPayBillAmount))
        .append(StringUtils.getString(R.string.single_price_prefix))
        .setFontSize(11, true)
        .append(payBillAmount)
        .setFontSize(14, true)
        .create()

    // The discount row appears only when d_amount parses to a number above zero; a null,
    // unparsable or zero value hides it.
    val dAmount = item.d_amount?.toDoubleOrNull()
    if (dAmount != null && dAmount > 0) {
        holder.setGone(R.id.llPayDiscount, false)
        SpanUtils.with(holder.getViewOrNull<TextView>(R.id.tvPayDiscount))
            .append("-" + StringUtils.getString(R.string.single_price_prefix))
            .setFontSize(11, true)
            .append(dAmount.toString().formatMoney().toString())
            .setFontSize(14, true)
            .create()
    } else {
        holder.setGone(R.id.llPayDiscount, true)
    }

    // An unpaid record shows c_amount minus d_amount as the payable amount, and a paid record
    // shows p_amount. Both are blank when total_amount is not positive, which leaves only the
    // currency prefix.
    val payAmount = if (isLogUnpaid(item)) {
        holder.setText(R.id.tvPayLabel, "应付款：")
        val receivable = subtract2(item.c_amount, item.d_amount.toDoubleOrDefault())
        if (item.total_amount > 0) receivable.toString().formatMoney().toString() else ""
    } else {
        holder.setText(R.id.tvPayLabel, "实付款：")
        if (item.total_amount > 0) item.p_amount.toString().formatMoney().toString() else ""
    }
    SpanUtils.with(holder.getViewOrNull<TextView>(R.id.tvPayAmount))
        .append(StringUtils.getString(R.string.single_price_prefix))
        .setFontSize(13, true)
        .append(payAmount)
        .setFontSize(16, true)
        .create()
}

// ---------------------------------------------------------------------------
// 金额加减法工具（经 BigDecimal 计算，避免浮点误差）
// ---------------------------------------------------------------------------

fun add2(cAmount: Double, dAmount: Double): Double {
    // The string form keeps the short decimal text, so 0.1 + 0.2 becomes BigDecimal("0.1") +
    // BigDecimal("0.2") = 0.3 rather than the 0.30000000000000004 of plain Double addition.
    val pa = BigDecimal(cAmount.toString())
    val pb = BigDecimal(dAmount.toString())
    return pa.add(pb).toDouble()
}

fun subtract2(cAmount: Double, dAmount: Double): Double {
    return BigDecimal(cAmount.toString()).subtract(BigDecimal(dAmount.toString())).toDouble()
}

// ---------------------------------------------------------------------------
// 订单状态信息（供 UI 层展示）
// ---------------------------------------------------------------------------

fun buildStatusInfo(order: OrderForm): OrderStatusInfo {
    // Statuses 1 and 5 hide the action and statuses 2 to 4 show it; any other status leaves the
    // OrderStatusInfo default.
    val info = OrderStatusInfo()
    when (order.status) {
        1 -> info.isShowAction = false
        2, 3, 4 -> info.isShowAction = true
        5 -> info.isShowAction = false
    }
    info.statusText = getOrderStatusText(order)
    return info
}

// ---------------------------------------------------------------------------
// OrderForm → StoreOrderBean 转换
// ---------------------------------------------------------------------------

/**
 * 将 PackLogListExBean 转换为 StoreOrderBean。
 */
fun toStoreOrderBeanFromLog(oid: Int, order: PackLogListExBean): StoreOrderBean =
    StoreOrderBean(
        total_amount = subtract2(order.c_amount, order.d_amount.toDoubleOrDefault()),
        out_trade_no = "",
        total_all_price = order.c_amount.toString(),
        discount_price = subtract2(order.total_amount, order.c_amount),
        cash_coupons_price = order.d_amount.toDoubleOrDefault(),
        avg_price = order.avg_price,
        spu_num = order.spu_num,
        sku_num = order.sku_num,
        buy_num = order.buy_num,
        oid = oid
    )

/**
 * Same mapping as toStoreOrderBeanFromLog. For example, total 100, c 90 and d 10 give total_amount
 * 80, discount_price 10 and cash_coupons_price 10.
 */
fun toStoreOrderBean(oid: Int, order: OrderForm): StoreOrderBean = StoreOrderBean(
    total_amount = subtract2(order.c_amount, order.d_amount.toDoubleOrDefault()),
    out_trade_no = "",
    total_all_price = order.c_amount.toString(),
    discount_price = subtract2(order.total_amount, order.c_amount),
    cash_coupons_price = order.d_amount.toDoubleOrDefault(),
    avg_price = order.avg_price,
    spu_num = order.spu_num,
    sku_num = order.sku_num,
    buy_num = order.buy_num,
    oid = oid
)

/**
 * 从 StoreOrderDetailsBean 转换为 StoreOrderBean。
 * discount_price 固定为 0，不从 c_amount/total_amount 推算。
 */
fun toStoreOrderBeanFromDetails(oid: Int, order: StoreOrderDetailsBean): StoreOrderBean {
    val ca = order.c_amount ?: ""
    val da = order.d_amount ?: ""
    val pa = subtract2(ca.ifEmpty { "0.0" }.toDouble(), da.ifEmpty { "0.0" }.toDouble())
    return StoreOrderBean(
        total_amount = pa,
        out_trade_no = "",
        total_all_price = order.c_amount.toString(),
        discount_price = 0.0,
        cash_coupons_price = order.d_amount.toDoubleOrDefault(),
        avg_price = order.avg_price,
        spu_num = order.spu_num,
        sku_num = order.sku_num,
        buy_num = order.buy_num,
        oid = oid
    )
}

// ---------------------------------------------------------------------------
// 订单状态文字映射
// ---------------------------------------------------------------------------

fun getOrderStatusText(order: OrderForm): String = when (order.status) {
    // Type 0 tests b_uid first, so a record with no positive b_uid is "not delivered" whatever its
    // payment. After that, a nonzero pay_type wins over the unpaid check.
    1 -> when (order.type) {
        0 -> when {
            order.b_uid <= 0 -> StringUtils.getString(R.string.order_type_not_delivered)
            order.pay_type != 0 -> StringUtils.getString(R.string.order_status_pending_order_action)
            isUnpaid(order) -> StringUtils.getString(R.string.order_type_delivered)
            else -> StringUtils.getString(R.string.order_status_pending_order_action)
        }
        1 -> when {
            order.pay_type != 0 -> StringUtils.getString(R.string.order_status_to_be_confirmed)
            isUnpaid(order) -> StringUtils.getString(R.string.order_type_delivered)
            else -> StringUtils.getString(R.string.order_status_pending_order_action)
        }
        2 -> StringUtils.getString(R.string.order_status_pending_order_action)
        else -> ""
    }

    2 -> StringUtils.getString(R.string.order_status_pending_delivery)
    // Only rev_status 2 reads as pending receipt; every other value reads as pending give.
    3 -> when {
        order.rev_status == 2 -> StringUtils.getString(R.string.order_status_pending_receipt)
        else -> StringUtils.getString(R.string.order_status_pending_give)
    }
    // The pending-settlement text needs pay_type 2 and a positive p_amount; otherwise a status 4
    // record reads as completed.
    4 -> when {
        order.pay_type == 2 && order.p_amount.isPositive() -> StringUtils.getString(R.string.order_status_pending_settlement)
        else -> StringUtils.getString(R.string.order_status_completed)
    }

    5 -> StringUtils.getString(R.string.order_status_cancelled)
    else -> ""
}

/**
 * 子日志记录状态文字映射
 */
fun getLogStatusText(order: PackLogListExBean): String = when (order.status) {
    // Branch for branch the same as getOrderStatusText, but it uses isLogUnpaid.
    1 -> when (order.type) {
        0 -> when {
            order.b_uid <= 0 -> StringUtils.getString(R.string.order_type_not_delivered)
            order.pay_type != 0 -> StringUtils.getString(R.string.order_status_pending_order_action)
            isLogUnpaid(order) -> StringUtils.getString(R.string.order_type_delivered)
            else -> StringUtils.getString(R.string.order_status_pending_order_action)
        }
        1 -> when {
            order.pay_type != 0 -> StringUtils.getString(R.string.order_status_to_be_confirmed)
            isLogUnpaid(order) -> StringUtils.getString(R.string.order_type_delivered)
            else -> StringUtils.getString(R.string.order_status_pending_order_action)
        }
        2 -> StringUtils.getString(R.string.order_status_pending_order_action)
        else -> ""
    }

    2 -> StringUtils.getString(R.string.order_status_pending_delivery)
    3 -> when {
        order.rev_status == 2 -> StringUtils.getString(R.string.order_status_pending_receipt)
        else -> StringUtils.getString(R.string.order_status_pending_give)
    }
    4 -> when {
        order.pay_type == 2 && order.p_amount.isPositive() -> StringUtils.getString(R.string.order_status_pending_settlement)
        else -> StringUtils.getString(R.string.order_status_completed)
    }
    5 -> StringUtils.getString(R.string.order_status_cancelled)
    else -> ""
}

/**
 * Any pay_status other than 1, including 0 and unknown codes, counts as unpaid.
 */
fun isUnpaid(item: OrderForm): Boolean = item.pay_status != 1

fun isLogUnpaid(item: PackLogListExBean): Boolean = item.pay_status != 1
}
