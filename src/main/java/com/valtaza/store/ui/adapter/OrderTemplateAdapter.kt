/*
 * Binds a paged order list in which list_type picks one of two row layouts, and builds each row's
 * action buttons at bind time. For list_type 1, bindOrderItem has updateButtonType write a code
 * into item.itemButtonType. addItemButtons (pay_type 0) or addListButtons (pay_type 1 or 2) then
 * clears view_view and adds the buttons for that code, and bindItemDetails fills the text, images,
 * countdown and state list. Other rows go through bindStandardItem, where OrderLogUtils sets
 * checkButtonType before addCheckButtons reads it. Every dynamic button comes from createButton
 * and reports its id and row position to the listener stored by setClickListener.
 */
package com.valtaza.store.ui.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import click.ViewClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogListExBean
import app.feature.TextFormatter
import app.network.ImageLoader
import app.order.CountdownUtils
import app.order.OrderListUtils
import app.order.OrderLogUtils
import app.order.OrderUtils

/**
 * 订单列表适配器。
 *
 * 使用多类型委托实现不同订单状态/类型的动态按钮。
 */
class OrderTemplateAdapter :
    BaseDelegateMultiAdapter<PackLogListExBean, BaseViewHolder>(),
    LoadMoreModule {

    /** 按钮缓存（按 ID 查找）。 */
    private val viewCache: HashMap<Int, TextView> = HashMap()

    /** 点击回调 */
    private var clickListener: ((Int, Int, BaseQuickAdapter<*, *>) -> Unit)? = null

    /**
     * setMultiTypeDelegate must run before addItemType, because the apply block only runs when
     * getMultiTypeDelegate returns a delegate. Each type key is paired with one layout. The child
     * click ids registered below go through the base adapter's child-click callback, not through
     * clickListener, which only the buttons built at runtime use.
     */
    init {
        // 设置多类型委托
        setMultiTypeDelegate(ItemTypeDelegate())
        getMultiTypeDelegate()?.apply {
            addItemType(TYPE_STANDARD, R.layout.item_package_one_layout)  // 普通订单
            addItemType(TYPE_ORDER, R.layout.item_order_log_layout)       // list_type == 1 的订单
        }

        // 注册可点击的子 View
        addChildClickViewIds(
            R.id.tv_btn1,
            R.id.tv_btn2,
            R.id.tv_btn3,
            R.id.tv_btn4,
            R.id.tv_btn5,
            R.id.ll_check,
            R.id.cl_content
        )
    }

    /**
     * 多类型委托：根据 list_type 判断显示类型
     */
    class ItemTypeDelegate : BaseMultiTypeDelegate<PackLogListExBean>() {
        /**
         * This must agree with convert, which tests the same list_type == 1 condition to choose
         * bindOrderItem, so the inflated layout matches the views the binder looks up. Any other
         * list_type, including 0 or a negative value, gets the standard layout.
         */
        override fun getItemType(data: List<PackLogListExBean>, position: Int): Int {
            // list_type == 1 使用订单布局，其余使用普通布局
            return if (data[position].list_type == 1) {
                TYPE_ORDER
            } else {
                TYPE_STANDARD
            }
        }
    }

    /**
     * 创建统一风格的按钮。
     * @param id 按钮 ID
     * @param text 文本
     * @param params 布局参数
     * @param holder ViewHolder，用于获取 layoutPosition
     * @param isDark 是否深色主题
     * @param isClick 是否可点击
     */
    fun createButton(
        @IdRes id: Int,
        text: String,
        params: LinearLayout.LayoutParams,
        holder: BaseViewHolder,
        isDark: Boolean = false,
        isClick: Boolean = true
    ): TextView {
        // If viewCache holds a view under this id, that view is returned unchanged, so the text,
        // params, isDark and isClick of this call do not apply to it.
        viewCache[id]?.let { return it }
        return TextView(context).apply {
            this.id = id
            this.text = text
            // Disabled styling takes precedence: with isClick false the button gets the off
            // background and is disabled, whatever isDark says.
            if (!isClick) {
                setBackgroundResource(R.drawable.shape_offer_off_btn)
                setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
                isEnabled = false
            } else if (isDark) {
                setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
                setBackgroundResource(R.drawable.shape_offer_on_btn)
            } else {
                setTextColor(ColorUtils.getColor(R.color.grey_font))
                setBackgroundResource(R.drawable.shape_offer_btn)
            }
            gravity = Gravity.CENTER
            layoutParams = params
            // The lambda reads holder.layoutPosition when tapped, not when built, so the reported
            // position follows the row after list changes. The id tells the listener which action
            // was tapped, since the same ids repeat on every row.
            ViewClickUtils.setOnClick(this) {
                clickListener?.invoke(id, holder.layoutPosition, this@OrderTemplateAdapter)
            }
        }
    }

    /**
     * 设置按钮点击回调
     */
    fun setClickListener(listener: (Int, Int, BaseQuickAdapter<*, *>) -> Unit) {
        // The listener is read on each tap, so setting it after rows are bound still takes effect.
        // While it is null, taps on dynamic buttons do nothing.
        clickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: PackLogListExBean) {
        // 根据 list_type 决定绑定方式
        if (item.list_type == 1) {
            bindOrderItem(helper, item)
        } else {
            bindStandardItem(helper, item)
        }
    }

    /**
     * 准备按钮类型
     */
    fun prepareButtons(helper: BaseViewHolder, item: PackLogListExBean) {
        updateButtonType(helper, item)
    }

    /**
     * 根据状态设置 itemButtonType（适用于 list_type = 1 的情况）
     */
    fun updateButtonType(helper: BaseViewHolder, item: PackLogListExBean) {
        // The code is written onto the item itself for addItemButtons or addListButtons to read
        // next. Combinations not listed leave itemButtonType as it was, for example status 5,
        // status 1 with type 3, or status 4 with a non-positive p_amount. Example: status 1, type
        // 0, b_uid 12 gives "76", while b_uid 0 gives "78".
        when (item.status) {
            1 -> when (item.type) {
                1 -> item.itemButtonType = "01"
                2 -> item.itemButtonType = "76"
                0 -> if (item.b_uid > 0) {
                    item.itemButtonType = "76"
                } else {
                    item.itemButtonType = "78"
                }
            }
            2 -> item.itemButtonType = "x13"
            3 -> item.itemButtonType = "9"
            // "x16" is only produced when pay_type is 2, so only addListButtons ever acts on it.
            4 -> if (item.pay_type == 2) {
                val p_amount = item.p_amount
                if (TextFormatter.isPositive(p_amount)) {
                    item.itemButtonType = "x16"
                }
            }
        }
    }

    /**
     * 绑定普通订单 - list_type != 1
     */
    fun bindStandardItem(helper: BaseViewHolder, item: PackLogListExBean) {
        // Order matters: updateCheckButtonType must set checkButtonType before addCheckButtons
        // reads it.
        OrderLogUtils.updateCheckButtonType(item)
        addCheckButtons(helper, item)
        OrderLogUtils.bindLogItem(item, helper)
    }

    /**
     * 根据 checkButtonType 添加按钮
     */
    fun addCheckButtons(helper: BaseViewHolder, item: PackLogListExBean) {
        val viewView: ViewGroup? = helper.getView<LinearLayout>(R.id.view_view)
        // setMargins takes pixels: 10 left and right, 5 top, 2 bottom. The same params object is
        // shared by every button added to this row.
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(10, 5, 10, 2) }
        // Rows are recycled, so without this clear a row would keep the previous item's buttons
        // alongside the new ones.
        viewView?.removeAllViews()

        // Values other than "01" and "02" add nothing, so the check at the end hides cl_code.
        val buttonType = item.checkButtonType
        when (buttonType) {
            "01" -> {
                // 取消申请按钮仅在 a_ptime 为空时显示
                val cancelButton = createButton(
                    R.id.tv_hexiao,
                    "取消申请",
                    params,
                    helper
                )
                // The cancel button is built in every case but added only when a_ptime is null or
                // empty.
                val a_ptime = item.a_ptime
                if (a_ptime.isNullOrEmpty()) {
                    viewView?.addView(cancelButton, params)
                }
                // 核销按钮
                val hasPendingProduct = item.count_sj != 0
                // When count_sj is 0 the verify button is still shown but disabled through isClick
                // false. Any nonzero count, including a negative one, enables it.
                viewView?.addView(
                    createButton(
                        R.id.tv_hexiao2,
                        "立即核销",
                        params,
                        helper,
                        isDark = true,
                        isClick = hasPendingProduct
                    ),
                    params
                )
            }
            "02" -> {
                viewView?.addView(
                    createButton(
                        R.id.tv_hexiao,
                        "取消申请",
                        params,
                        helper
                    ),
                    params
                )
                viewView?.addView(
                    createButton(
                        R.id.tv_call_btn,
                        "提醒配送商",
                        params,
                        helper,
                        isDark = true
                    ),
                    params
                )
            }
        }

        // If view_view is absent, childCount is null and null == 0 is false, so cl_code is shown.
        // Otherwise cl_code is hidden exactly when no button was added.
        if (viewView?.childCount == 0) {
            helper.setGone(R.id.cl_code, true)
        } else {
            helper.setGone(R.id.cl_code, false)
        }
    }

    /**
     * 为 pay_type 为 1 或 2 的订单添加按钮
     */
    fun addListButtons(helper: BaseViewHolder, item: PackLogListExBean) {
        val viewView: ViewGroup? = helper.getView<LinearLayout>(R.id.view_view)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(10, 5, 10, 2) }
        viewView?.removeAllViews()
        // This reads the code written by updateButtonType for pay_type 1 or 2. A code with no
        // branch here leaves the row empty and cl_code hidden.
        when (item.itemButtonType) {
            "01" -> {
                OrderUtils.isLogUnpaid(item)
                viewView?.addView(
                    createButton(
                        R.id.iv_delete,
                        "拒绝",
                        params,
                        helper
                    ),
                    params
                )

                viewView?.addView(
                    createButton(
                        R.id.tv_confirm_order,
                        "确认订单",
                        params,
                        helper,
                        isDark = true
                    ),
                    params
                )
            }
            "76" -> {
                viewView?.addView(
                    createButton(
                        R.id.tv_cancel_order,
                        StringUtils.getString(R.string.cancel_order_bt),
                        params,
                        helper
                    ),
                    params
                )

                viewView?.addView(
                    createButton(
                        R.id.tv_urge_accept,
                        "催接单",
                        params,
                        helper
                    ),
                    params
                )
            }
            "x16" -> {
                // 确认结算按钮
                viewView?.addView(
                    createButton(
                        R.id.tv_btn6,
                        "确认结算",
                        params,
                        helper,
                        isDark = true
                    ),
                    params
                )
            }
            "x13" -> {
                // Cancel is added only when rev_status is not 2 and type is 0. Urge delivery is
                // added regardless, so this branch yields one or two buttons.
                val isReceived = item.rev_status == 2
                val isShipped = item.type == 0

                if (!isReceived && isShipped) {
                    // 取消订单按钮
                    val btn1Text = StringUtils.getString(R.string.cancel_order_bt)
                    viewView?.addView(
                        createButton(
                            R.id.tv_cancel_order,
                            btn1Text,
                            params,
                            helper
                        ),
                        params
                    )
                }

                // 催送货按钮
                viewView?.addView(
                    createButton(
                        R.id.tv_urge_delivery,
                        "催送货",
                        params,
                        helper
                    ),
                    params
                )
            }
            "9" -> {
                // rev_status 2 adds only confirm receipt. Otherwise cancel is added only when type
                // is 0. Example: rev_status 1 with type 1 adds nothing, which hides cl_code.
                val isReceived = item.rev_status == 2
                val isShipped = item.type == 0

                if (!isReceived && isShipped) {
                    // 取消订单按钮
                    val btn1Text = StringUtils.getString(R.string.cancel_order_bt)
                    viewView?.addView(
                        createButton(
                            R.id.tv_cancel_order,
                            btn1Text,
                            params,
                            helper
                        ),
                        params
                    )
                }

                // 确认收货按钮（已收货状态显示）
                if (isReceived) {
                    val btn2Text = StringUtils.getString(R.string.confirm_receipt)
                    viewView?.addView(
                        createButton(
                            R.id.tv_confirm_receipt,
                            btn2Text,
                            params,
                            helper,
                            isDark = true
                        ),
                        params
                    )
                }
            }
        }

        // 隐藏/显示按钮容器
        if (viewView?.childCount == 0) {
            helper.setGone(R.id.cl_code, true)
        } else {
            helper.setGone(R.id.cl_code, false)
        }
    }

    /**
     * 绑定 list_type = 1 的订单项
     */
    fun bindOrderItem(helper: BaseViewHolder, item: PackLogListExBean) {
        // A pay_type outside 0 to 2 skips both button steps, so view_view and cl_code keep
        // whatever a previous bind of this recycled row left.
        when (item.pay_type) {
            0 -> {
                prepareButtons(helper, item)
                addItemButtons(helper, item)
            }
            1, 2 -> {
                prepareButtons(helper, item)
                addListButtons(helper, item)
            }
        }

        // 绑定其他数据
        bindItemDetails(helper, item)

        // 设置自动取消倒计时
        if (item.pay_type == 0 && OrderUtils.isLogUnpaid(item) && item.status != 5) {
            // This is reached only for unpaid pay_type 0 orders whose status is not 5. If
            // create_time is null, tv_time keeps its previous visibility.
            val serverCreateTime = item.create_time
            if (serverCreateTime != null) {
                val orderMillis = CountdownUtils.computeServerOffset(serverCreateTime)
                // The value from computeServerOffset minus nowMillis is the remaining time. Zero
                // or negative hides tv_time.
                val millis = orderMillis - CountdownUtils.nowMillis()
                if (millis > 0) {
                    helper.setGone(R.id.tv_time, false)
                    // When getServerOffsetMillis is positive, whole days are removed, leaving
                    // millis modulo 86,400,000. Otherwise the full remainder is kept, so hours can
                    // exceed 23. Example: millis 90,061,000 gives restMillis 3,661,000 with a
                    // positive offset, and stays 90,061,000 otherwise.
                    val restMillis = millis - (if (CountdownUtils.getServerOffsetMillis() > 0) { millis / (24 * 60 * 60 * 1000L) } else { 0L }) * 24 * 60 * 60 * 1000L
                    // Continuing the example, 3,661,000 splits into hr 1, hm 1, ms 1, and
                    // 90,061,000 splits into hr 25, hm 1, ms 1.
                    val hr = restMillis / (60 * 60 * 1000)
                    val hm = (restMillis - hr * 60 * 60 * 1000) / (60 * 1000)
                    val ms = (restMillis - hr * 60 * 60 * 1000 - hm * 60 * 1000) / 1000
                    val tvTime = helper.getViewOrNull<TextView>(R.id.tv_time)
                    val time = CountdownUtils.formatCountdown(hr, hm, ms)
                    // SpanUtils applies setForegroundColor to the text appended just before it, so
                    // only time.first and time.second are red_two and the fixed labels keep the
                    // default color.
                    SpanUtils.with(tvTime)
                        .append("剩")
                        .append(time.first)
                        .setForegroundColor(ColorUtils.getColor(R.color.red_two))
                        .append("小时")
                        .append(time.second)
                        .setForegroundColor(ColorUtils.getColor(R.color.red_two))
                        .append("分")
                        .append("自动取消订单")
                        .create()
                } else {
                    helper.setGone(R.id.tv_time, true)
                }
            }
        } else {
            // Rows that no longer qualify hide tv_time, so a recycled row does not show an earlier
            // order's countdown.
            helper.setGone(R.id.tv_time, true)
        }
    }

    /**
     * 为 pay_type 为 0 的订单添加按钮
     */
    fun addItemButtons(helper: BaseViewHolder, item: PackLogListExBean) {
        val viewView: ViewGroup? = helper.getView<LinearLayout>(R.id.view_view)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(10, 5, 10, 2) }
        viewView?.removeAllViews()

        // This builder handles pay_type 0 only. "x16" cannot reach it, because updateButtonType
        // sets that code only for pay_type 2.
        when (item.itemButtonType) {
            "76" -> {
                // isLogUnpaid splits "76" into two layouts: unpaid gives cancel plus a dark pay
                // button, otherwise cancel plus urge accept. Either way the row has two buttons.
                val isTimeout = OrderUtils.isLogUnpaid(item)
                // 取消订单按钮
                viewView?.addView(
                    createButton(
                        R.id.tv_cancel_order,
                        StringUtils.getString(R.string.cancel_order_bt),
                        params,
                        helper
                    ),
                    params
                )

                if (!isTimeout) {
                    // 催接单按钮
                    viewView?.addView(
                        createButton(
                            R.id.tv_urge_accept,
                            "催接单",
                            params,
                            helper
                        ),
                        params
                    )
                }

                // 去支付按钮（深色，可点击）
                if (isTimeout) {
                    // isDark = isTimeout is always true inside this branch.
                    viewView?.addView(
                        createButton(
                            R.id.tv_btn6,
                            "去支付",
                            params,
                            helper,
                            isDark = isTimeout
                        ),
                        params
                    )
                }
            }
            "78" -> {
                // 取消订单按钮
                val btn1Text = StringUtils.getString(R.string.cancel_order_bt)
                viewView?.addView(
                    createButton(R.id.tv_cancel_order, btn1Text, params, helper),
                    params
                )
                // 催转单按钮
                viewView?.addView(
                    createButton(
                        R.id.tv_urge_transfer,
                        "催转单",
                        params,
                        helper
                    ),
                    params
                )
            }
            "x13" -> {
                val isReceived = item.rev_status == 2
                val isShipped = item.type == 0

                if (!isReceived && isShipped) {
                    val btn1Text = StringUtils.getString(R.string.cancel_order_bt)
                    // 取消订单按钮
                    viewView?.addView(
                        createButton(
                            R.id.tv_cancel_order,
                            btn1Text,
                            params,
                            helper
                        ),
                        params
                    )
                }

                // 催送货按钮
                viewView?.addView(
                    createButton(
                        R.id.tv_urge_delivery,
                        "催送货",
                        params,
                        helper
                    ),
                    params
                )
            }
            "9" -> {
                // Here the unpaid check only switches confirm receipt between the dark style (not
                // unpaid) and the light style.
                val isTimeout = OrderUtils.isLogUnpaid(item)
                val isReceived = item.rev_status == 2
                val isShipped = item.type == 0

                if (!isReceived && isShipped) {
                    val btn1Text = StringUtils.getString(R.string.cancel_order_bt)
                    // 取消订单按钮
                    viewView?.addView(
                        createButton(
                            R.id.tv_cancel_order,
                            btn1Text,
                            params,
                            helper
                        ),
                        params
                    )
                }

                // 确认收货按钮（已收货状态显示）
                if (isReceived) {
                    val btn2Text = StringUtils.getString(R.string.confirm_receipt)
                    viewView?.addView(
                        createButton(
                            R.id.tv_confirm_receipt,
                            btn2Text,
                            params,
                            helper,
                            isDark = !isTimeout
                        ),
                        params
                    )
                }
            }
            "01" -> {
                // "01" shows either a single dark confirm button or, for unpaid orders, reject
                // plus a dark pay button, never both sets.
                val isTimeout = OrderUtils.isLogUnpaid(item)
                // 确认订单按钮
                if (!isTimeout) {
                    viewView?.addView(
                        createButton(
                            R.id.tv_confirm_order,
                            "确认订单",
                            params,
                            helper,
                            isDark = !isTimeout
                        ),
                        params
                    )
                }

                // 拒绝 + 去支付按钮
                if (isTimeout) {
                    viewView?.addView(
                        createButton(
                            R.id.iv_delete,
                            "拒绝",
                            params,
                            helper
                        ),
                        params
                    )
                    viewView?.addView(
                        createButton(
                            R.id.tv_btn6,
                            "去支付",
                            params,
                            helper,
                            isDark = isTimeout
                        ),
                        params
                    )
                }
            }
        }

        if (viewView?.childCount == 0) {
            helper.setGone(R.id.cl_code, true)
        } else {
            helper.setGone(R.id.cl_code, false)
        }
    }

    /**
     * 设置订单项详细信息
     */
    fun bindItemDetails(helper: BaseViewHolder, item: PackLogListExBean) {
        // 绑定商品数量等信息
        helper.setText(R.id.tv_sku_num, "${TextFormatter.formatNumber(item.sku_num.toString())}个商品")
            .setText(R.id.tv_buy_num, "共${TextFormatter.formatNumber(item.buy_num.toString())}箱")
            .setText(R.id.tv_create_time, "${item.create_time} 发起")
        TextFormatter.bindFollowHr(helper, item.follow_hr)

        // 绑定支付金额
        OrderUtils.bindPayAmount(helper, item)

        // 设置订单类型对应的背景
        when (item.pay_type) {
            // pay_type 0 and 1 get a tag image and pay_type 2 hides the tag. Any other value shows
            // iv_tag with whatever background a recycled row had.
            0 -> helper.setBackgroundResource(R.id.iv_tag, R.mipmap.order_log_daf)
            1 -> helper.setBackgroundResource(R.id.iv_tag, R.mipmap.order_log_yfk)
        }

        if (item.pay_type == 2) {
            helper.setGone(R.id.iv_tag, true)
        } else {
            helper.setGone(R.id.iv_tag, false)
        }

        // 设置状态文本
        val statusText = OrderUtils.getLogStatusText(item)
        // 根据状态文字变化颜色
        when (statusText) {
            "已完成" -> helper.setTextColorRes(R.id.tv_more_status, R.color.green) // 绿色
            "已取消" -> helper.setTextColorRes(R.id.tv_more_status, R.color.grey_ad)    // 灰色
            else -> helper.setTextColorRes(R.id.tv_more_status, R.color.red_two)    // 默认红色
        }
        // The color set above depends on exact matches against getLogStatusText's result. Any
        // other text, including a reworded finished or cancelled status, is shown in red_two.
        helper.setText(R.id.tv_more_status, statusText)

        // 设置商品图片（根据图片数量显示不同的布局）
        // 1张图：只显示img1，隐藏img2和img3
        // 2张图：显示img1、img2，隐藏img3和tv_more
        // 3+张图：同时显示tv_more，加载前三张
        item.sku_img?.let { images ->
            if (images.isNotEmpty()) {
                // For exactly two images img3 is hidden; three or more images load the first
                // three. An empty or null list changes nothing, leaving old images in place.
                when (images.size) {
                    1 -> {
                        helper.setGone(R.id.img2, true)
                            .setGone(R.id.img3, true)
                            .setGone(R.id.tv_more, true)
                        ImageLoader.loadImage(context, images[0], helper.getView(R.id.img1), 4)
                    }
                    2 -> {
                        helper.setGone(R.id.img2, false)
                            .setGone(R.id.img3, true)
                            .setGone(R.id.tv_more, true)
                        ImageLoader.loadImage(context, images[0], helper.getView(R.id.img1), 4)
                        ImageLoader.loadImage(context, images[1], helper.getView(R.id.img2), 4)
                    }
                    else -> {
                        helper.setGone(R.id.img2, false)
                            .setGone(R.id.img3, false)
                            .setGone(R.id.tv_more, false)
                        ImageLoader.loadImage(context, images[0], helper.getView(R.id.img1), 4)
                        ImageLoader.loadImage(context, images[1], helper.getView(R.id.img2), 4)
                        ImageLoader.loadImage(context, images[2], helper.getView(R.id.img3), 4)
                    }
                }
            }
        }

        // 设置订单状态列表（通过 StateOrderListAdapter 展示）
        val orderStates = OrderListUtils.getOrderStates(item)
        // A new StateOrderListAdapter replaces the nested list's adapter on every bind, so the
        // nested list reflects only this item's states.
        val recyclerView = helper.getView<RecyclerView>(R.id.recycler1)
        recyclerView.adapter = StateOrderListAdapter(orderStates)
    }

    /**
     * These constants are only view-type keys pairing each layout with the delegate's result, so
     * their values only need to differ.
     */
    companion object {
        /** list_type 为 1 的订单类型 */
        private const val TYPE_ORDER = 5
        /** 普通订单类型 */
        private const val TYPE_STANDARD = 2
    }
}
