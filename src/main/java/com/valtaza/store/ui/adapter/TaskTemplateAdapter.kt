/*
 * Binds order and log entries into a multi-type list with load-more support, picking one of two
 * row layouts per item from list_type. Rows with list_type 1 go through bindListTypeItem. It first
 * derives itemButtonType from status, type, pay_type and the cached role. It then builds the
 * action buttons, countdown text, pay marker, thumbnails and a nested state list. All other rows
 * go through bindNormalItem, which lets OrderLogUtils run before the check button bar is drawn.
 * Generated buttons report taps through the single clickListener, while the fixed child views
 * registered in init use the library's child-click mechanism.
 */
package com.valtaza.store.ui.adapter

import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogListExBean
import com.valtaza.store.utils.AppCache

import app.network.ImageLoader
import app.feature.TextFormatter
import app.order.CountdownUtils
import app.order.OrderListUtils
import app.order.OrderLogUtils
import app.order.OrderUtils
import click.ViewClickUtils

import kotlin.LazyThreadSafetyMode

class TaskTemplateAdapter(private val state: Int = 0) :
    BaseDelegateMultiAdapter<PackLogListExBean, BaseViewHolder>(),
    LoadMoreModule {

    /**
     * Receives taps on buttons built by createButton. The first argument is the tapped button's
     * view id (for example R.id.pay), the second is the row's layout position at tap time, and the
     * third is this adapter. It stays null until setClickListener is called, and until then taps
     * do nothing.
     */
    private var clickListener: ((itemType: Int, position: Int, adapter: BaseQuickAdapter<*, *>) -> Unit)? =
        null

    fun setClickListener(block: (itemType: Int, position: Int, adapter: BaseQuickAdapter<*, *>) -> Unit) {
        clickListener = block
    }

    init {
        // The delegate must be set before item types are registered on it. Types 2 and 5 are the
        // values ItemTypeDelegate returns, so a new layout needs a matching branch there and in
        // convert.
        setMultiTypeDelegate(ItemTypeDelegate())
        getMultiTypeDelegate()
            ?.addItemType(2, R.layout.item_sending_task)
            ?.addItemType(5, R.layout.item_ordersum_list)
        // These fixed views are reported through the library's item child click listener,
        // separately from the generated buttons that go through clickListener.
        addChildClickViewIds(R.id.listener, R.id.item_content, R.id.close)
    }

    private val textViewCache = HashMap<Int, TextView>()

    /**
     * Builds a TextView that acts as a button. When isClick is false it is disabled with white
     * text on b_bg7. Otherwise it gets white text on b_bg3 when isDark, or button_text colour on
     * b_bg2.
     */
    private fun createButton(
        @IdRes id: Int,
        text: String,
        layoutParams: LinearLayout.LayoutParams,
        help: BaseViewHolder,
        isDark: Boolean = false,
        isClick: Boolean = true
    ): TextView {

        if (textViewCache.containsKey(id)) {
            textViewCache[id]?.let { return it }
        }

        val button = TextView(context)
        button.id = id
        button.text = text

        if (!isClick) {
            button.setBackgroundResource(R.drawable.b_bg7)
            button.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
            button.isEnabled = false
        } else {
            if (isDark) {
                button.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
                button.setBackgroundResource(R.drawable.b_bg3)
            } else {
                button.setTextColor(ColorUtils.getColor(R.color.button_text))
                button.setBackgroundResource(R.drawable.b_bg2)
            }
        }


        button.gravity = Gravity.CENTER

        button.layoutParams = layoutParams

        // The position is read from the holder when the tap happens, not when the button is built,
        // so a row that has moved reports its current position.
        ViewClickUtils.clicks(button) {
            clickListener?.invoke(id, help.layoutPosition, this)
        }
        return button
    }

    /**
     * For checkButtonType "01" this adds a verify button that is enabled only when count_sj is
     * non-zero. For "02" it adds a dark remind button. Any other value leaves the bar empty.
     */
    private fun displayCheckButton(helper: BaseViewHolder, item: PackLogListExBean) {
        val buttonView = helper.getView<LinearLayout>(R.id.buttonView)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // setMargins takes pixels, not dp, so this spacing varies with screen density.
        params.setMargins(14, 5, 17, 2)
        // Clearing first is needed because holders are recycled and would otherwise keep the
        // previous row's buttons.
        buttonView?.removeAllViews()
        when (item.checkButtonType) {
            "01" -> {
                val button = createButton(R.id.one, "立即核销", params, helper, true, item.count_sj != 0)
                buttonView?.addView(button, params)
            }

            "02" -> {
                val button = createButton(R.id.three, "提醒配送商", params, helper, true)
                buttonView?.addView(button, params)
            }
        }
        // The divider line5 is hidden whenever no button was added, so an unmatched
        // checkButtonType shows neither buttons nor the divider.
        val childCount: Int = buttonView.childCount
        if (childCount == 0) {
            helper.setGone(R.id.line5, true)
        } else {
            helper.setGone(R.id.line5, false)
        }
    }

    /**
     * Writes itemButtonType onto the item for displayButtonView to read. For example, status 1,
     * type 1, role "2" and pay_type 0 give "9", while the same with pay_type 1 gives "01". Status
     * 1 with type 2 gives "6", and status 2 gives "x13". Any other status, or status 1 with
     * another type, leaves the field as it was.
     */
    private fun resolveButtonType(helper: BaseViewHolder, item: PackLogListExBean) {
        when (item.status) {
            3 -> {
                item.itemButtonType = "9"
            }

            1 -> {
                when (item.type) {
                    1 -> {
                        val role = role
                        if (role == "2" && item.pay_type == 0) {
                            item.itemButtonType = "9"
                        } else {
                            item.itemButtonType = "01"
                        }
                    }

                    2 -> {
                        item.itemButtonType = "6"
                    }
                }
            }

            2 -> {
                item.itemButtonType = "x13"
            }
        }
    }

    /**
     * Read once per adapter on first use and then kept, so a later change to the stored condition
     * is not seen here. It falls back to "1" when none is stored. NONE mode skips locking, so it
     * must be read from one thread only.
     */
    private val role by lazy(LazyThreadSafetyMode.NONE) {
        AppCache.accessor.getCondition() ?: "1"
    }

    /**
     * 通用的商品列表项绑定
     */
    private fun bindNormalItem(helper: BaseViewHolder, item: PackLogListExBean) {
        // Runs before displayCheckButton so any checkButtonType it assigns is used when the button
        // bar is built.
        OrderLogUtils.updateCheckButtonType(item)
        displayCheckButton(helper, item)
        // 使用 OrderLogUtils 绑定日志项
        OrderLogUtils.bindLogItem(item, helper)
    }

    /**
     * 联动单据列表项绑定
     */
    private fun bindListTypeItem(helper: BaseViewHolder, item: PackLogListExBean) {
        // Must come before displayButtonView, which switches on the itemButtonType this step
        // writes.
        prepareItem(helper, item)
        displayButtonView(helper, item)
        with(helper) {
            setText(R.id.skuInfo, TextFormatter.formatCount("${item.sku_num}") + "个商品")
            setText(R.id.buyInfo, "共" + TextFormatter.formatCount("${item.buy_num}") + "箱")
            setText(R.id.createTime, "${item.create_time} 发起")
            TextFormatter.bindFollowHr(this, item.follow_hr)
            OrderUtils.bindPayAmount(this, item)

            val logStatusText = OrderUtils.getLogStatusText(item)
            // The colour is picked by comparing the display text, so it matches only when
            // getLogStatusText returns exactly these strings; any other text uses TX.
            when (logStatusText) {
                "已完成" -> {
                    this.setTextColorRes(R.id.status, R.color.green)
                }

                "已取消" -> {
                    this.setTextColorRes(R.id.status, R.color.grey)
                }

                else -> {
                    this.setTextColorRes(R.id.status, R.color.TX)
                }
            }

            when (item.pay_type) {
                0 -> {
                    this.setBackgroundResource(R.id.pay_types, R.drawable.tint_shape_oval12)
                }

                1 -> {
                    this.setBackgroundResource(R.id.pay_types, R.drawable.tint_shape_oval11)
                }

            }
            // pay_type 2 hides the pay marker, while 0 and 1 show it with the background set just
            // above.
            if (item.pay_type == 2) {
                this.setGone(R.id.pay_types, true)
            } else {
                this.setGone(R.id.pay_types, false)
            }
            this.setText(R.id.status, logStatusText)

            // One image hides img2, img3 and imgInfo. Two images show img2 and img3 but hide
            // imgInfo. More than two show all three slots. Only the first two images are loaded in
            // every case, and an empty or null list changes no image view.
            item.sku_img?.let { image ->
                if (image.isNotEmpty() && image.size == 1) {
                    this.setGone(R.id.img2, true).setGone(R.id.img3, true).setGone(R.id.imgInfo, true)
                    ImageLoader.loadImage(context, image[0], this.getView<ImageView>(R.id.img1), 4)
                } else if (image.size == 2) {
                    this.setGone(R.id.img2, false).setGone(R.id.img3, false).setGone(R.id.imgInfo, true)
                    ImageLoader.loadImage(context, image[0], this.getView<ImageView>(R.id.img1), 4)
                    ImageLoader.loadImage(context, image[1], this.getView<ImageView>(R.id.img2), 4)
                } else if (image.size > 2) {
                    this.setGone(R.id.img2, false).setGone(R.id.img3, false).setGone(R.id.imgInfo, false)
                    ImageLoader.loadImage(context, image[0], this.getView<ImageView>(R.id.img1), 4)
                    ImageLoader.loadImage(context, image[1], this.getView<ImageView>(R.id.img2), 4)
                }
            }

            val data = OrderListUtils.getOrderStates(item)
            val stateRecyclerView = this.getView<RecyclerView>(R.id.logOrderInfo)
            // A new StateOrderListAdapter is created on every bind from the states OrderListUtils
            // derives for this item.
            stateRecyclerView.adapter = StateOrderListAdapter(data)
        }
    }

    /**
     * 按钮的显示
     */
    private fun displayButtonView(helper: BaseViewHolder, item: PackLogListExBean) {
        val buttonView = helper.getView<LinearLayout>(R.id.buttonView)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(14, 5, 17, 2)

        buttonView?.removeAllViews()
        // "9" builds payment actions that depend on rev_status. "01" builds a confirm button,
        // "x13" a delivery reminder and "6" an accept reminder. Any other value leaves the bar
        // empty.
        when (item.itemButtonType) {
            "9" -> {
                LogUtils.d("displayButtonView item.rev_status= " + item.rev_status + ", pay_type = " + item.pay_type
                        + ", item.p_amount = " + item.p_amount)
                // Only rev_status 0 and 2 add views; any other value leaves the bar empty.
                when (item.rev_status) {
                    0 -> {
                        val role = role
                        // A message exists only for role "2" with pay_type 0 and an unpaid log. If
                        // c_amount minus d_amount is positive it asks for warehouse confirmation;
                        // otherwise it asks for order confirmation. In every other case msg is
                        // empty and nothing is added.
                        val msg = if (role == "2") {
                            val payStr = if (item.pay_type == 0 && OrderUtils.isLogUnpaid(item)) {
                                if (OrderUtils.subtract2(
                                        item.c_amount,
                                        TextFormatter.toDoubleOrDefault(item.d_amount)
                                    ) > 0
                                ) {
                                    StringUtils.getString(R.string.pending_warehouse_confirm)
                                } else {
                                    StringUtils.getString(R.string.string_confirm_the_order)
                                }
                            } else {
                                ""
                            }
                            payStr
                        } else {
                            ""
                        }
                        if (msg.isNotEmpty()) {
                            // Width 0 with weight 1 lets the countdown text take the room to the
                            // left of the button.
                            val textView = AppCompatTextView(context)
                            val textParams = LinearLayout.LayoutParams(
                                0,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                1f
                            )
                            textParams.gravity = Gravity.CENTER_VERTICAL
                            textView.layoutParams = textParams
                            val timeStr = item.create_time

                            timeStr?.let {
                                // time is computeServerOffset(create_time) minus nowMillis(). Only
                                // a positive result draws a countdown; otherwise the text view is
                                // still added, but empty.
                                val time =
                                    CountdownUtils.computeServerOffset(timeStr) - CountdownUtils.nowMillis()
                                if (time > 0) {
                                    helper.setGone(R.id.timeInfo, false)
                                    // Whole days within time, stripped as days of 24h. For
                                    // example, 26h left gives serverDiff 1 and leftTime 2h.
                                    val serverDiff: Long =
                                        if (CountdownUtils.getServerOffsetMillis() > 0)
                                            time / (24 * 3600 * 1000L) else 0L
                                    // When getServerOffsetMillis() is not positive, serverDiff is
                                    // 0 and hours can exceed 23. For example, 26h 5m 30s left then
                                    // gives hours 26, minutes 5 and seconds 30, while with a
                                    // positive offset it gives hours 2.
                                    val leftTime = time - serverDiff * 24 * 3600 * 1000
                                    val hours = leftTime / (1000 * 3600)
                                    val minutes = (leftTime - hours * 3600 * 1000) / (1000 * 60)

                                    // The seconds argument is what remains after whole hours and
                                    // minutes are taken from leftTime; only the two returned parts
                                    // are drawn.
                                    val (hourPart, minPart) =
                                        CountdownUtils.formatCountdown(
                                            hours,
                                            minutes,
                                            (leftTime - hours * 3600 * 1000 - minutes * 60 * 1000) / 1000
                                        )
                                    SpanUtils.with(textView)
                                        .append("剩")
                                        .setFontSize(10, true)
                                        .setForegroundColor(ColorUtils.getColor(R.color.red))
                                        .append(hourPart)
                                        .setFontSize(10, true)
                                        .setForegroundColor(ColorUtils.getColor(R.color.TX))
                                        .append("小时")
                                        .setFontSize(10, true)
                                        .setForegroundColor(ColorUtils.getColor(R.color.red))
                                        .append(minPart)
                                        .setFontSize(10, true)
                                        .setForegroundColor(ColorUtils.getColor(R.color.TX))
                                        .append("分自动取消订单")
                                        .setFontSize(10, true)
                                        .setForegroundColor(ColorUtils.getColor(R.color.red))
                                        .create()
                                }
                            }
                            buttonView.addView(textView)

                            // The id tells the click handler which action was tapped: R.id.event
                            // for the warehouse-confirm text and R.id.pay for the order-confirm
                            // text. It is chosen by comparing msg with the resource string.
                            val listenerBtn =
                                createButton(
                                    if (msg == StringUtils.getString(R.string.pending_warehouse_confirm)) R.id.event else R.id.pay,
                                    msg,
                                    params,
                                    helper,
                                    true
                                )
                            buttonView.addView(listenerBtn, params)
                        }
                    }

                    2 -> {
                        // R.id.tv_pay is the default. Only role "2", pay_type 1, an unpaid log and
                        // c_amount minus d_amount not above zero switch to R.id.bt_pay, which is
                        // still labelled as already paid.
                        var buttonId = R.id.tv_pay
                        // For pay_type 1, role "2" gets the difference label when the log is
                        // unpaid and c_amount exceeds d_amount. Other roles get it when p_amount
                        // is positive. Every other case shows the already-paid label.
                        val msg = when (item.pay_type) {
                            0 -> {
                                StringUtils.getString(R.string.already_paid)
                            }
                            1 -> {
                                if (role == "2") {
                                    if (OrderUtils.isLogUnpaid(item)) {
                                        if (OrderUtils.subtract2(
                                                item.c_amount,
                                                TextFormatter.toDoubleOrDefault(item.d_amount)
                                            ) > 0
                                        ) {
                                            StringUtils.getString(R.string.pay_difference)
                                        } else {
                                            buttonId = R.id.bt_pay
                                            StringUtils.getString(R.string.already_paid)
                                        }
                                    } else {
                                        StringUtils.getString(R.string.already_paid)
                                    }
                                } else {
                                    if (TextFormatter.isPositive(item.p_amount)) StringUtils.getString(R.string.pay_difference)
                                    else StringUtils.getString(R.string.already_paid)
                                }

                            }

                            else -> {
                                StringUtils.getString(R.string.already_paid)
                            }
                        }
                        val listenerBtn = createButton(
                            buttonId,
                            msg,
                            params,
                            helper,
                            true
                        )
                        buttonView.addView(listenerBtn, params)
                    }
                }

            }

            "01" -> {
                val button = createButton(
                    R.id.confirm,
                    StringUtils.getString(R.string.string_confirm_the_order),
                    params,
                    helper,
                    true
                )
                buttonView?.addView(button, params)
            }

            "x13" -> {
                // "x13" and "6" use the light style, unlike the dark confirm and payment buttons.
                val button = createButton(R.id.remind, "催送货", params, helper)
                buttonView?.addView(button, params)
            }

            "6" -> {
                val button = createButton(R.id.kh, "催接单", params, helper)
                buttonView?.addView(button, params)
            }
        }
    }

    /**
     *订单入口列表项准备工作
     */
    private fun prepareItem(helper: BaseViewHolder, item: PackLogListExBean) {
        resolveButtonType(helper, item)
    }

    override fun convert(
        helper: BaseViewHolder,
        item: PackLogListExBean
    ) {
        // Must agree with ItemTypeDelegate, which picks the layout by the same list_type test;
        // otherwise fields would be bound against the other layout.
        if (item.list_type == 1) {
            // 订单入口列表
            bindListTypeItem(helper, item)
        } else {
            // 普通商品列表
            bindNormalItem(helper, item)
        }

    }

    /**
     * Returns 5 for list_type 1 and 2 otherwise, matching the ids registered with their layouts in
     * init.
     */
    private class ItemTypeDelegate : BaseMultiTypeDelegate<PackLogListExBean>() {
        override fun getItemType(data: List<PackLogListExBean>, position: Int): Int {
            return if (data[position].list_type == 1) 5 else 2
        }
    }
}
