/*
 * Binds balance-log rows into header and detail layouts chosen by each item's type, adding
 * sign-based colouring and an expandable task panel. Header rows show date, a second line and an
 * accumulated amount; the constructor's type becomes mode, where 2 picks the withdrawal wording,
 * and isBillType swaps the entry count for a pay_fee total. Detail rows colour the amount by its
 * sign and the subtitle by status, then, when more than one task is attached, fill a hidden HTML
 * panel. Tapping the amount text or the arrow opens and closes that panel through the companion
 * functions.
 */
package com.valtaza.store.ui.adapter

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.MultipleBalanceLogList
import java.text.DecimalFormat

/**
 * With no arguments, mode is -1 and isBillType is false, so headers use the non-withdrawal wording
 * and show the entry count.
 */
class MultipleProfitNewAdapter(isBillType: Boolean = false, type: Int = -1) :
    BaseMultiItemQuickAdapter<MultipleBalanceLogList, BaseViewHolder>(null),
    LoadMoreModule {


    val detailType = 0
    /**
     * Defaults to false, which keeps the header's intro link hidden until setShowButton(true) is
     * called.
     */
    private var showButton = false;
    val headerType = 1
    /**
     * Groups thousands and always keeps two decimals; with comma grouping, 1234567.5 shows as
     * 1,234,567.50 and 0.5 as 0.50.
     */
    var format = DecimalFormat("###,###,##0.00")
    var mode = 0
    var isBillType: Boolean = false

    init {
        this.mode = type
        this.isBillType = isBillType
        addItemType(detailType, R.layout.item_profit_detail)
        addItemType(headerType, R.layout.orderframent_header)
        // Taps on these two child views go to whatever child-click listener the host sets on this
        // adapter.
        addChildClickViewIds(R.id.btn_balance_cash, R.id.tv_detail_intro_almost)
    }

    override fun convert(holder: BaseViewHolder, item: MultipleBalanceLogList) {
        when (item.type) {
            headerType -> {
                holder.setGone(R.id.tv_detail_intro_almost, !showButton)
                // mode 2 picks the withdrawal wording; any other value, including the default -1,
                // picks the income wording.
                var text = if (mode == 2) {
                    "提现累计：¥" + format.format(item.money?.toFloat())
                } else {
                    "收益累计：¥" + format.format(item.money?.toFloat())
                }
                // In bill mode the second header line shows a formatted pay_fee total instead of
                // the entry count.
                if (isBillType) {
                    holder.setText(R.id.tv_header_deadline, "提现累计：¥" + format.format(item.pay_fee?.toFloat()))
                } else {
                    holder.setText(R.id.tv_header_deadline, "次数累计：" + item.sum)
                }
                holder.setText(R.id.tv_header_title, item.create_time)
                    .setText(R.id.tv_header_input, text)
            }
            detailType -> {
                holder.setText(R.id.tv_goods_money, item.title)
                holder.setText(R.id.tv_goods_time, item.create_time)
                // The change is parsed only to test its sign, and the raw value is what gets
                // shown. For example, "12.5" shows "+12.5" in red, "-3" shows "-3" in green, and
                // "0" also falls to the green branch with no "+".
                item.change?.toDouble()?.let {
                    if (it > 0) {
                        holder.getView<TextView>(R.id.tv_goods_level).setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.red
                            )
                        )
                        holder.setText(R.id.tv_goods_level, "+" + item.change)
                    } else {
                        holder.getView<TextView>(R.id.tv_goods_level).setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.green
                            )
                        )
                        holder.setText(R.id.tv_goods_level, item.change.toString())
                    }
                }
                holder.setText(R.id.tv_goods_label, item.subtitle)
                // Subtitle colour follows status: 1 is red, 0 is red when w_status is 1 and green
                // otherwise, and any other status is gray.
                when (item.status) {
                    0 -> {
                        if (item.w_status == 1) {
                            holder.getView<TextView>(R.id.tv_goods_label)
                                .setTextColor(ContextCompat.getColor(context, R.color.red))
                        } else {
                            holder.getView<TextView>(R.id.tv_goods_label)
                                .setTextColor(ContextCompat.getColor(context, R.color.green))
                        }
                    }
                    1 -> {
                        holder.getView<TextView>(R.id.tv_goods_label)
                            .setTextColor(ContextCompat.getColor(context, R.color.red))
                    }
                    else -> {
                        holder.getView<TextView>(R.id.tv_goods_label)
                            .setTextColor(ContextCompat.getColor(context, R.color.gray))
                    }
                }
                // The arrow and panel start hidden and closed; only a list with more than one task
                // builds details and shows the arrow.
                holder.getView<ImageView>(R.id.iv_arrow).setVisibility(View.GONE)
                holder.getView<ImageView>(R.id.iv_arrow).setRotation(0f)
                holder.getView<LinearLayout>(R.id.layout_details).setVisibility(View.GONE)
                holder.setText(R.id.tv_details, "")
                // Holders are reused, so the rotation, panel text and listener are cleared as
                // well; otherwise a row without tasks could still toggle or show the panel of its
                // previous item.
                holder.getView<TextView>(R.id.tv_goods_level).setOnClickListener(null)
                // A null task list goes to the else branch, which repeats the hidden state, while
                // a list of zero or one task keeps the reset state with no arrow.
                if (item.task != null) {
                    if (item.task!!.size > 1) {
                        holder.getView<ImageView>(R.id.iv_arrow).setVisibility(View.VISIBLE)
                        var content: String = ""
                        // the first task is skipped; the rest are listed one per line
                        for (index in item.task!!.indices) {
                            if (index != 0) {
                                val info = item.task!![index]
                                // For tasks [A, B, C], the panel reads B's two messages, a <br>,
                                // then C's two messages. Only index 1 skips the leading <br>, so
                                // the text does not start with an empty line, and each second
                                // message is wrapped in a red font tag.
                                if (index == 1) {
                                    content += "" + info.user_msg?.get(0) + " " + "<font color=\"#ff0000\">" + info.user_msg?.get(
                                        1
                                    ) + "</font>";
                                } else {
                                    content += "<br>" + info.user_msg?.get(0) + " " + "<font color=\"#ff0000\">" + info.user_msg?.get(
                                        1
                                    ) + "</font>";
                                }
                            }
                        }
                        // The markup built above is parsed here, so the font tags and <br> render
                        // as colour and line breaks rather than as literal text.
                        holder.setText(R.id.tv_details, Html.fromHtml(content))

                        // The amount text and the arrow both toggle the same panel, and each
                        // listener captures this holder, so it acts on the row the holder
                        // currently shows.
                        holder.getView<TextView>(R.id.tv_goods_level).setOnClickListener {
                            toggleDetails(
                                holder,
                                it
                            )
                        }
                        holder.getView<ImageView>(R.id.iv_arrow).setOnClickListener {
                            toggleDetailsClick(
                                holder,
                                it
                            )
                        }
                    }
                } else {
                    holder.getView<ImageView>(R.id.iv_arrow).setVisibility(View.GONE)
                    holder.getView<LinearLayout>(R.id.layout_details).setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Only stores the flag and triggers no refresh, so headers already on screen change only when
     * they bind again.
     */
    fun setShowButton(show : Boolean){

        showButton = show
    }

    companion object {
        /**
         * Reads the panel's current visibility and flips it, turning the arrow to 90 degrees when
         * opening and back to 0 when closing. The open state lives only in the views, so the reset
         * in convert closes the panel on every rebind, and the view argument is not used.
         */
        fun toggleDetails(holder: BaseViewHolder, view: View) {
            if (holder.getView<LinearLayout>(R.id.layout_details).visibility == View.VISIBLE) {
                holder.getView<LinearLayout>(R.id.layout_details).setVisibility(View.GONE)
                holder.getView<ImageView>(R.id.iv_arrow).setRotation(0f)
            } else {
                holder.getView<LinearLayout>(R.id.layout_details).setVisibility(View.VISIBLE)
                holder.getView<ImageView>(R.id.iv_arrow).setRotation(90f)
            }
        }

        /**
         * Behaves exactly like toggleDetails; convert wires this one to the arrow and
         * toggleDetails to the amount text.
         */
        fun toggleDetailsClick(holder: BaseViewHolder, view: View) {
            if (holder.getView<LinearLayout>(R.id.layout_details).visibility == View.VISIBLE) {
                holder.getView<LinearLayout>(R.id.layout_details).setVisibility(View.GONE)
                holder.getView<ImageView>(R.id.iv_arrow).setRotation(0f)
            } else {
                holder.getView<LinearLayout>(R.id.layout_details).setVisibility(View.VISIBLE)
                holder.getView<ImageView>(R.id.iv_arrow).setRotation(90f)
            }
        }
    }

}
