/*
 * Binds a list of order log beans to two row layouts and reports taps on the order action buttons.
 * The delegate and convert apply the same test: list_type 1 gives type 5 with the countdown
 * layout, and any other value gives type 2 with the log layout. Countdown rows hide the group
 * shopper icon and fill counts, creation time, payment icon, coloured status, up to three product
 * images and state tags. They then show a remaining-time notice only for unpaid online orders that
 * still have time left. Log rows hide the same icon and hand the rest to
 * OrderLogUtils.bindLogItem.
 */
package com.valtaza.store.ui.branch

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogListExBean
import com.valtaza.store.ui.adapter.StateOrderListAdapter
import app.feature.TextFormatter
import app.network.ImageLoader
import app.order.CountdownUtils
import app.order.OrderListUtils
import app.order.OrderLogUtils
import app.order.OrderUtils

class OrderTemplateBAdapter :
    BaseDelegateMultiAdapter<PackLogListExBean, BaseViewHolder>(null),
    LoadMoreModule {
    /**
     * Maps list_type 1 to view type 5 and every other value to 2; these numbers must match the
     * ones registered with addItemType in init, or the adapter has no layout for the returned
     * type.
     */
    class OrderTypeDelegate : BaseMultiTypeDelegate<PackLogListExBean>() {
        override fun getItemType(data: List<PackLogListExBean>, position: Int): Int {
            val bean = data[position]
            return if (bean.list_type == 1) {
                5
            } else {
                2
            }
        }
    }

    @JvmField
    var textViewCache: java.util.HashMap<Int, TextView> = java.util.HashMap()

    init {
        // The delegate has to be set before getMultiTypeDelegate is read; otherwise that call
        // returns null and the safe calls below register no layouts.
        setMultiTypeDelegate(OrderTypeDelegate())
        getMultiTypeDelegate()
            ?.addItemType(2, R.layout.item_order_list_log)
            ?.addItemType(5, R.layout.item_order_countdown)

        // Taps on these ids go to the adapter's child click listener, so code outside the adapter
        // handles pay, cancel, pick address, delete, re-buy, follow and confirm.
        addChildClickViewIds(
            R.id.tv_order_pay,
            R.id.tv_order_cancel,
            R.id.tv_pick_address,
            R.id.btn_order_delete,
            R.id.btn_order_re_buy,
            R.id.btn_order_follow,
            R.id.btn_order_confirm
        )
    }

    fun convertDefault(holder: BaseViewHolder, item: PackLogListExBean) {
        hideSpecialViews(holder, item)
        OrderLogUtils.bindLogItem(item, holder)
    }

    /**
     * Repeats the delegate's list_type test so each binder runs on the layout that was inflated
     * for it.
     */
    override fun convert(holder: BaseViewHolder, item: PackLogListExBean) {
        if (item.list_type == 1) {
            convertCountdownItem(holder, item)
        } else {
            convertDefault(holder, item)
        }
    }

    /**
     * Runs first on every countdown bind, so a recycled holder that showed the icon before does
     * not keep it visible.
     */
    fun hideExtraViews(holder: BaseViewHolder, item: PackLogListExBean) {
        holder.setGone(R.id.iv_group_shopper_icon, true)
    }

    fun hideSpecialViews(holder: BaseViewHolder, item: PackLogListExBean) {
        holder.setGone(R.id.iv_group_shopper_icon, true)
    }

    /**
     * The notice is shown only when pay_type is 0, OrderUtils.isLogUnpaid is true, status is not 5
     * and the computed time left is positive. A null create_time sets no visibility, so the notice
     * stays as the recycled holder had it.
     */
    fun convertCountdownItem(holder: BaseViewHolder, item: PackLogListExBean) {
        hideExtraViews(holder, item)
        bindOrderDetails(holder, item)
        if (item.pay_type == 0 && OrderUtils.isLogUnpaid(item)) {
            if (item.status != 5) {
                var createTime = item.create_time
                if (createTime != null) {
                    // Time left is the value computeServerOffset returns for the creation time
                    // minus CountdownUtils.nowMillis.
                    var countdownstartTime =
                        CountdownUtils.computeServerOffset(createTime) - CountdownUtils.nowMillis()
                    if (countdownstartTime > 0) {
                        holder.setGone(R.id.ll_wait_pay_info, false)
                        // Drop whole days; only hours and minutes are shown
                        var days = if (CountdownUtils.getDayMillis() > 0) {
                            countdownstartTime / CountdownUtils.getDayMillis()
                        } else {
                            0L
                        }
                        countdownstartTime -= days * 86400000L
                        // Example with days at 0: 9,015,000 ms left gives 2 hours and leaves
                        // 1,815,000, then 30 minutes and leaves 15,000, then 15 seconds.
                        var hours = countdownstartTime / (60 * 60 * 1000)
                        countdownstartTime -= (hours * (60 * 60 * 1000))
                        var minutes = countdownstartTime / (60 * 1000)
                        countdownstartTime -= (minutes * (60 * 1000))
                        var seconds = countdownstartTime / 1000
                        // The first value returned is placed before "小时" and the second before
                        // "分", so the text shows hours and then minutes; seconds are passed in,
                        // but the text has no place for them.
                        var (formattedMinutes, formattedSeconds) = CountdownUtils.formatCountdown(
                            hours, minutes, seconds
                        )
                        var textView = holder.getViewOrNull<TextView>(R.id.ll_wait_pay_info)
                        // Each setForegroundColor applies to the piece appended just before it, so
                        // only the two numbers are coloured colorPrimary.
                        SpanUtils.with(textView)
                            .append("剩")
                            .append(formattedMinutes)
                            .setForegroundColor(
                                ColorUtils.getColor(
                                    R.color.colorPrimary
                                )
                            )
                            .append("小时")
                            .append(formattedSeconds).setForegroundColor(
                                ColorUtils.getColor(
                                    R.color.colorPrimary
                                )
                            ).append("分")
                            .append("自动取消订单")
                            .create()
                    } else {
                        // Time has run out, so the notice is hidden.
                        holder.setGone(R.id.ll_wait_pay_info, true)
                    }
                }
            } else {
                // Status 5 hides the notice even for an unpaid online order.
                holder.setGone(R.id.ll_wait_pay_info, true)
            }
        } else {
            // Offline orders, orders with pay_type 2 and orders that are not unpaid never show the
            // notice.
            holder.setGone(R.id.ll_wait_pay_info, true)
        }

    }

    /**
     * Fills every part of a countdown row except the notice, which convertCountdownItem sets after
     * this returns.
     */
    fun bindOrderDetails(holder: BaseViewHolder, item: PackLogListExBean) {
        holder.setText(
            R.id.tv_order_shop_name,
            TextFormatter.formatNumber(item.sku_num.toString()) + "个商品"
        )
            .setText(
                R.id.tv_order_box_count,
                "共" + TextFormatter.formatNumber(item.buy_num.toString()) + "箱"
            )
            .setText(R.id.tv_order_start_time, item.create_time + " 发起")
        TextFormatter.bindFollowHr(holder, item.follow_hr)
        OrderUtils.bindPayAmount(holder, item)
        // Only pay_type 0 and 1 set an icon. Type 2 hides the icon. Any other value leaves the
        // icon visible with the background the recycled holder already had.
        when (item.pay_type) {
            0 -> holder.setBackgroundResource(R.id.iv_pay_type, R.mipmap.ic_pay_type_online)
            1 -> holder.setBackgroundResource(R.id.iv_pay_type, R.mipmap.ic_pay_type_offline)
        }
        if (item.pay_type == 2) {
            holder.setGone(R.id.iv_pay_type, true)
        } else {
            holder.setGone(R.id.iv_pay_type, false)
        }
        val statusText = OrderUtils.getLogStatusText(item)
        // Colour is chosen by exact match on the status text; any text other than these two gets
        // colorPrimary.
        when (statusText) {
            "已完成" -> holder.setTextColorRes(
                R.id.tv_order_status,
                R.color.color_order_list_state_play
            )

            "已取消" -> holder.setTextColorRes(
                R.id.tv_order_status,
                R.color.color_order_list_state_cancel
            )

            else -> holder.setTextColorRes(
                R.id.tv_order_status,
                R.color.colorPrimary
            )
        }
        holder.setText(R.id.tv_order_status, statusText)
        val skuImgList = item.sku_img
        if (skuImgList != null) {
            // One image hides the second and third slots and the "more" label. Two images hide the
            // third slot. More than two loads the first three images
            // and shows the "more" label. A null or empty list leaves every slot as the recycled
            // holder had it.
            if (skuImgList.isNotEmpty() && skuImgList.size == 1) {
                holder.setGone(R.id.iv_product_two, true)
                    .setGone(R.id.iv_product_three, true)
                    .setGone(R.id.tv_order_product_more, true)
                ImageLoader.loadRoundedImage(
                    context,
                    skuImgList[0],
                    holder.getView<ImageView>(R.id.iv_product_one),
                    4
                )
            } else if (skuImgList.size == 2) {
                holder.setGone(R.id.iv_product_two, false)
                    .setGone(R.id.iv_product_three, true)
                    .setGone(R.id.tv_order_product_more, true)
                ImageLoader.loadRoundedImage(
                    context,
                    skuImgList[0],
                    holder.getView<ImageView>(R.id.iv_product_one),
                    4
                )
                ImageLoader.loadRoundedImage(
                    context,
                    skuImgList[1],
                    holder.getView<ImageView>(R.id.iv_product_two),
                    4
                )
            } else if (skuImgList.size > 2) {
                holder.setGone(R.id.iv_product_two, false)
                    .setGone(R.id.iv_product_three, false)
                    .setGone(R.id.tv_order_product_more, false)
                ImageLoader.loadRoundedImage(
                    context,
                    skuImgList[0],
                    holder.getView<ImageView>(R.id.iv_product_one),
                    4
                )
                ImageLoader.loadRoundedImage(
                    context,
                    skuImgList[1],
                    holder.getView<ImageView>(R.id.iv_product_two),
                    4
                )
                ImageLoader.loadRoundedImage(
                    context,
                    skuImgList[2],
                    holder.getView<ImageView>(R.id.iv_product_three),
                    4
                )
            }
        }
        // Each bind builds a new StateOrderListAdapter from getOrderStates and replaces the
        // adapter on the nested list, so tags from a recycled row are not carried over.
        var tagList = OrderListUtils.getOrderStates(item)
        holder.getView<RecyclerView>(R.id.state_order_recycler).adapter =
            StateOrderListAdapter(tagList)
    }
}
