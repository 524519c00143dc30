/*
 * Binds help records into the profit-detail row layout, showing title, money with a "+" prefix,
 * nickname and time. Each bind first resets the arrow, the details panel and the amount listener,
 * because row views are reused. When a record has more than one task, it builds an HTML panel from
 * every task after the first. The amount text or the arrow then opens and closes that panel
 * through the companion toggles, which flip the panel's visibility and the arrow's rotation.
 */
package com.valtaza.store.ui.adapter

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.HelpOGListBean

class MyHelpAdapter :
    BaseQuickAdapter<HelpOGListBean, BaseViewHolder>(R.layout.item_profit_detail),
    LoadMoreModule {



    override fun convert(holder: BaseViewHolder, item: HelpOGListBean) {
        holder.setText(R.id.tv_goods_money, item.title)
        // The "+" is added with no sign check, so the money value is shown as a gain whatever it
        // holds.
        holder.setText(R.id.tv_goods_level, "+" + item.money)
        holder.setText(R.id.tv_goods_label, item.nick_name)
        holder.setText(R.id.tv_goods_time, item.create_time)
        // The arrow and panel start hidden and closed; only a list with more than one task
        // builds details and shows the arrow.
        holder.getView<ImageView>(R.id.iv_arrow).setVisibility(View.GONE)
        holder.getView<ImageView>(R.id.iv_arrow).setRotation(0f)
        holder.getView<LinearLayout>(R.id.layout_details).setVisibility(View.GONE)
        holder.setText(R.id.tv_details, "")
        // Clearing this listener keeps a reused row from toggling a panel that belonged to its
        // previous record.
        holder.getView<TextView>(R.id.tv_goods_level).setOnClickListener(null)
        if (item.task != null) {
            // With exactly one task the row stays in its reset state; two or more show the arrow
            // and fill the panel.
            if (item.task!!.size > 1) {
                holder.getView<ImageView>(R.id.iv_arrow).setVisibility(View.VISIBLE)
                var content: String = ""
                // the first task is skipped; the rest are listed one per line
                for (index in item.task!!.indices) {
                    if (index != 0) {
                        val info = item.task!![index]
                        // For tasks [A, B, C], the panel holds B's two messages, a <br>, then C's.
                        // Index 1 gets no leading <br>, so the text does not open with an empty
                        // line, and each pair's second message is wrapped in a red font tag.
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
                holder.setText(R.id.tv_details, Html.fromHtml(content))

                // Both listeners capture this holder, so each tap toggles the panel of the row the
                // holder currently shows.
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




    companion object {
        /**
         * Flips the panel between visible and gone based on its current visibility, rotating the
         * arrow to 90 degrees when it opens and back to 0 when it closes. The view argument is
         * unused.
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
