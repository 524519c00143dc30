/*
 * Shows a full-width sheet anchored to the bottom of the screen, listing order delivery steps as a
 * vertical timeline. create registers a callback whose initView binds the given list to a quick
 * adapter. Each row's connector lines, circle and text colors depend on whether the row is first
 * or last, and highlightFirst chooses the first row's colors. The dialog only displays data; its
 * close icon dismisses it through a throttled click.
 */
package com.valtaza.store.ui.order.dialogs

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dialogs.DialogCallback
import click.ViewClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.network.R
import com.valtaza.store.api.bean.OrderStep

class OrderDeliveryInformationDialog : ABaseDialogFragment() {
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun adjustWindowWidth() {
        if (dialog == null) {
            return
        }
        if (dialog!!.window == null) {
            return
        }
        // Stretches the window to the full app screen width, keeps its current height and anchors
        // it to the bottom edge.
        dialog!!.window!!.setLayout((ScreenUtils.getAppScreenWidth() * 1.0).toInt(), dialog!!.window!!.attributes.height)
        dialog!!.window!!.setGravity(Gravity.BOTTOM)
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * The list becomes the adapter's data as given. Returns this same dialog for chaining.
     */
    fun create(context: Context, list: MutableList<OrderStep>, highlightFirst: Boolean): OrderDeliveryInformationDialog {
        super.initDialog(context, object : DialogCallback {
            override fun initView(dialogFragment: BaseDialogFragment?, v: View?) {
                if (v == null) return

                // 设置关闭按钮
                ViewClickUtils.onThrottledClick(
                    v.findViewById<AppCompatImageView>(R.id.btn_close)
                ) { dismiss() }

                // 设置步骤列表
                val stepList: RecyclerView = v.findViewById(R.id.step_list)
                stepList.layoutManager = LinearLayoutManager(context)

                stepList.adapter = object : BaseQuickAdapter<OrderStep, BaseViewHolder>(
                    R.layout.item_delivery_order_status,
                    list
                ) {
                    override fun convert(holder: BaseViewHolder, item: OrderStep) {
                        // All styling below depends on this position, obtained from
                        // getItemPosition for the item.
                        val position = getItemPosition(item)

                        // The upper connector is hidden on the first row and the lower connector
                        // on the last row. With a single step, both are hidden and only the circle
                        // remains.
                        holder
                            .setVisible(R.id.status_line_isSmall, position != 0)
                            .setVisible(R.id.status_line_isBig, position != data.size - 1)
                            .setBackgroundResource(
                                R.id.status_circle,
                                if (position != 0) {
                                    R.drawable.status_circle_background
                                } else {
                                    R.drawable.status_circle_highlight_background
                                }
                            )
                            .setText(R.id.status_text, item.title)
                            .apply {
                                // The first row's title is blue when highlightFirst is true and
                                // red otherwise; every other title is black. For example, with
                                // three steps and highlightFirst false, row 0 shows a red title
                                // and rows 1 and 2 show black titles.
                                when {
                                    highlightFirst && position == 0 -> {
                                        setTextColor(R.id.status_text, ColorUtils.getColor(R.color.item_blue))
                                    }
                                    !highlightFirst && position == 0 -> {
                                        setTextColor(R.id.status_text, ColorUtils.getColor(R.color.text_red))
                                    }
                                    else -> {
                                        setTextColor(R.id.status_text, ColorUtils.getColor(R.color.text_black))
                                    }
                                }
                            }
                            .setText(R.id.status_time, item.des)
                            .apply {
                                // The time text turns dark blue only on the first row and only
                                // when highlightFirst is true. So a first row that is not
                                // highlighted pairs a red title with a black time.
                                val timeColor = if (highlightFirst && position == 0) {
                                    ColorUtils.getColor(R.color.text_blueDark)
                                } else {
                                    ColorUtils.getColor(R.color.text_black)
                                }
                                setTextColor(R.id.status_time, timeColor)
                            }
                    }
                }
            }

            override fun onShow(dialogFragment: BaseDialogFragment?) {}

            override fun getLayoutId(): Int {
                return R.layout.delivery_dialog_steps
            }

            override fun getStyleId(): Int {
                return R.style.CommonContentDialogStyle
            }

            override fun onDismiss(dialogFragment: BaseDialogFragment?) {}
        })
        return this
    }
}
