/*
 * Binds one payment record per row of a load-more list: the amount paid, a reward section whose
 * wording and default unit price depend on the record type and on whether the payment time falls
 * before a fixed cutoff, the crediting account, the redeeming user and the payment time. convert
 * runs for each bound row and calls isBeforeCutoff up to three times per record. Every visibility
 * it changes is set on each path of its branch, so a recycled row never keeps a previous record's
 * visibility.
 */
package com.valtaza.store.ui.adapter

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.PayLogListBean
import app.feature.formatNumber
import app.network.ColorSpanHelper

class CollectionRecordAdapter : BaseQuickAdapter<PayLogListBean, BaseViewHolder>(R.layout.item_collection_record), LoadMoreModule {
    
    override fun convert(holder: BaseViewHolder, item: PayLogListBean) {
        // 第一行：换购支付金额
        val amountPrefix = "换购支付金额："
        val amountValue = "${item.pay_money}元"
        // The space between label and value is the same string passed to setColorSpan2 as its
        // separator argument.
        val amountText = "$amountPrefix $amountValue"
        val amountTv = holder.getView<TextView>(R.id.tv_amount)
        val colorSpanHelper = ColorSpanHelper()
        colorSpanHelper.setColorSpan2(context, amountTv, amountText, " ", R.color.color_8f)

        // 设置优惠类型和积分信息
        when (item.type) {
            // Type 1 hides the price and money rows and uses only the integral row, whose label
            // switches at the cutoff.
            1 -> {
                holder.getView<TextView>(R.id.tv_type_price).visibility = View.GONE
                holder.getView<TextView>(R.id.tv_type_money).visibility = View.GONE
                // The binding after the when sets tv_type again for every record; for type 1 it is
                // the same gift string.
                holder.setText(R.id.tv_type, StringUtils.getString(R.string.coupon_integral_gift))
                holder.setText(
                    R.id.tv_type_integral,
                    if (isBeforeCutoff(item.pay_time)) StringUtils.getString(R.string.pay_standard_integral_price) else StringUtils.getString(R.string.pay_gift_integral)
                )

                // 标准积分和奖品积分
                val quantity = item.card_count - (item.no_reward_num ?: 0)
                // 未返回金额时按时间取默认单价
                val multiplier = if (item.call_money.isNullOrEmpty()) {
                    // Without call_money, payments before the cutoff fall back to "0.50" and later
                    // ones to "0.15"; a server value is shown as received.
                    if (isBeforeCutoff(item.pay_time)) "0.50" else "0.15"
                } else {
                    item.call_money
                }
                val integralType = if (isBeforeCutoff(item.pay_time)) R.string.pay_standard_integral else R.string.pay_integral_unit
                // Example: card_count 10, no_reward_num 3 (null counts as 0) and no call_money
                // after the cutoff give the text "0.15" + unit + "X7".
                holder.setText(R.id.tv_type_integral_money, "$multiplier${StringUtils.getString(integralType)}X$quantity")

                if (quantity > 0) {
                    // This compares strings, so the row hides only when the multiplier text is
                    // exactly "0.0"; a quantity of zero or less hides it regardless.
                    if (multiplier != "0.0") {
                        holder.getView<TextView>(R.id.tv_type_integral).visibility = View.VISIBLE
                        holder.getView<TextView>(R.id.tv_type_integral_money).visibility = View.VISIBLE
                        holder.getView<TextView>(R.id.tv_nick_name).visibility = View.VISIBLE
                        holder.setText(R.id.tv_nick_name, "到账账户：" + item.c_nick_name)
                    } else {
                        holder.getView<TextView>(R.id.tv_type_integral).visibility = View.GONE
                        holder.getView<TextView>(R.id.tv_type_integral_money).visibility = View.GONE
                        holder.getView<TextView>(R.id.tv_nick_name).visibility = View.GONE
                    }
                } else {
                    holder.getView<TextView>(R.id.tv_type_integral).visibility = View.GONE
                    holder.getView<TextView>(R.id.tv_type_integral_money).visibility = View.GONE
                    holder.getView<TextView>(R.id.tv_nick_name).visibility = View.GONE
                }
            }
            else -> {
                // For other types, num is the count of cards not exchanged for prize cans, shown
                // only in the combined layout below.
                val num = item.card_count - item.exc_num

                // Null or empty call_money becomes "0" so the toFloat calls below don't throw on
                // it; other non-numeric text would still raise NumberFormatException.
                val callMoney = item.call_money.orEmpty().ifEmpty { "0" }

                // With both prize cans and a positive amount, all four price and integral views
                // show fixed rates: 0.50 per card and 0.15 per can.
                if (item.exc_num > 0 && callMoney.toFloat() > 0) {
                    holder.getView<TextView>(R.id.tv_type_price).apply { visibility = View.VISIBLE; text = StringUtils.getString(R.string.pay_standard_integral_price) }
                    holder.getView<TextView>(R.id.tv_type_money).apply { visibility = View.VISIBLE; text="0.50元X$num"}
                    holder.setText(R.id.tv_type_integral, StringUtils.getString(R.string.pay_gift_integral))
                    holder.setText(R.id.tv_type_integral_money,"0.15罐X${item.exc_num}")
                    holder.getView<TextView>(R.id.tv_nick_name).visibility = View.VISIBLE
                    holder.setText(R.id.tv_nick_name, "到账账户：" + item.c_nick_name)
                } else {
                    holder.getView<TextView>(R.id.tv_type_price).visibility = View.GONE
                    holder.getView<TextView>(R.id.tv_type_money).visibility = View.GONE
                    // Here at most one of exc_num > 0 and a positive amount holds, so at most one
                    // setText block below runs, and the views are visible only when one does.
                    holder.getView<TextView>(R.id.tv_type_integral).visibility = if (item.exc_num > 0 || callMoney.toFloat() > 0) View.VISIBLE else View.GONE
                    holder.getView<TextView>(R.id.tv_type_integral_money).visibility = if (item.exc_num > 0 || callMoney.toFloat() > 0) View.VISIBLE else View.GONE

                    if (item.exc_num > 0) {
                        holder.setText(R.id.tv_type_integral, StringUtils.getString(R.string.pay_gift_integral))
                        holder.setText(R.id.tv_type_integral_money,"0.15罐X${item.exc_num}")
                    }
                    if (callMoney.toFloat() > 0) {
                        holder.setText(R.id.tv_type_integral, StringUtils.getString(R.string.pay_standard_integral_price))
                        val money = if (item.call_money.isNullOrEmpty()) "0.50" else item.call_money
                        // Example: call_money "1.2" gives the standard-price label and
                        // formatNumber of "1.2" followed by 元.
                        holder.setText(R.id.tv_type_integral_money, "${(money ?: "0").formatNumber()}元")
                    }
                    // If there are no prize cans and no positive amount, the two integral views
                    // are hidden.
                    holder.getView<TextView>(R.id.tv_nick_name).visibility = View.VISIBLE
                    holder.setText(R.id.tv_nick_name, "到账账户：" + item.c_nick_name)
                }
            }
        }

        // 通用绑定逻辑
        holder.setText(R.id.tv_type, if (item.type == 2) StringUtils.getString(R.string.coupon_integral_money_can) else StringUtils.getString(R.string.coupon_integral_gift))
            .setText(R.id.tv_user_name, "兑奖用户：" + item.nick_name)
            .setText(R.id.tv_pay_time, "到账时间：" + item.pay_time)
    }
    
    // 判断是否早于 2023-02-01 00:00:01
    fun isBeforeCutoff(time: String?): Boolean {
        // A null or empty time counts as not before the cutoff, so such type 1 records use the
        // later labels and the 0.15 default.
        if (time.isNullOrEmpty()) return false
        // The record time is parsed with an explicit pattern and the cutoff with TimeUtils'
        // default one; both become epoch milliseconds and the comparison is strict.
        val timeMillis = TimeUtils.string2Millis(time, TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss"))
        val cutoffMillis = TimeUtils.string2Millis("2023-02-01 00:00:01")
        return timeMillis < cutoffMillis
    }
}
