/*
 * Lists balance log entries, each with a title, a change amount with a plus sign in front, a
 * subtitle and a time. Entries with a task list get a collapsible details panel filled from HTML,
 * which opens by tapping either the amount or the arrow. Both taps run the same toggle, which goes
 * by the panel's current visibility. Entries without tasks hide the arrow and the panel and remove
 * the amount's click listener.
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
import com.valtaza.store.api.bean.BalanceLogList

class RedEnvelopeAdapter : BaseQuickAdapter<BalanceLogList, BaseViewHolder>(R.layout.item_red_envelope_record),
    LoadMoreModule {

    /**
     * Goes by the panel's visibility: if visible, it becomes gone with the arrow at 0 degrees;
     * otherwise it becomes visible with the arrow at 90 degrees.
     */
    private fun toggleDetailsFromIcon(
        holder: BaseViewHolder,
        it: View
    ) {
        val layDetails = holder.getView<LinearLayout>(R.id.ll_details)

        // 切换显示/隐藏
        if (layDetails.visibility == View.VISIBLE) {
            holder.getView<LinearLayout>(R.id.ll_details).visibility = View.GONE
            holder.getView<ImageView>(R.id.iv_arrow).rotation = 0f
        } else {
            holder.getView<LinearLayout>(R.id.ll_details).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.iv_arrow).rotation = 90f
        }
    }

    /**
     * Same toggle as toggleDetailsFromIcon, used for taps on the amount text instead of the arrow.
     */
    private fun toggleDetails(
        holder: BaseViewHolder,
        it: View
    ) {
        val layDetails = holder.getView<LinearLayout>(R.id.ll_details)

        // 切换显示/隐藏
        if (layDetails.visibility == View.VISIBLE) {
            holder.getView<LinearLayout>(R.id.ll_details).visibility = View.GONE
            holder.getView<ImageView>(R.id.iv_arrow).rotation = 0f
        } else {
            holder.getView<LinearLayout>(R.id.ll_details).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.iv_arrow).rotation = 90f
        }
    }

    override fun convert(holder: BaseViewHolder, item: BalanceLogList) {
        holder.setText(R.id.tv_submit_purple_title,item.title)
        holder.setText(R.id.tv_balance,"+"+item.change)
        holder.setText(R.id.tv_subtitle,item.subtitle)
        holder.setText(R.id.tv_time,item.create_time)

        if (item.task == null) {
            // 隐藏箭头图标和详情面板
            holder.getView<ImageView>(R.id.iv_arrow).visibility = View.GONE
            holder.getView<LinearLayout>(R.id.ll_details).visibility = View.GONE
            // Cleared because a recycled holder may still have the listener set for an earlier
            // entry that had tasks.
            holder.getView<TextView>(R.id.tv_balance).setOnClickListener(null)
        } else {
            // 显示箭头图标
            holder.getView<ImageView>(R.id.iv_arrow).visibility = View.VISIBLE
            // Each task adds user_msg[0] as plain text and user_msg[1] in red, and tasks after the
            // first start with a <br>. Two tasks give "a <font…>b</font><br>c <font…>d</font>",
            // which Html.fromHtml then turns into coloured text. A null user_msg becomes the text
            // "null" through string joining.
            var taskDesc = ""
            for (i in item.task?.indices!!) {
                val task = item.task!![i]
                taskDesc +=  if (i==0){
                    task.user_msg?.get(0) + " <font color=\"#ff0000\">" + task.user_msg?.get(1) + "</font>"
                } else {
                    "<br>" + task.user_msg?.get(0) + " <font color=\"#ff0000\">" + task.user_msg?.get(1) + "</font>"
                }
            }

            // 设置详情文本
            holder.setText(R.id.tv_task_details, Html.fromHtml(taskDesc))
            
            // The amount text and the arrow both open and close the same panel.
            holder.getView<TextView>(R.id.tv_balance).setOnClickListener {
                toggleDetails(holder,it)
            }
            // 设置箭头点击事件
            holder.getView<ImageView>(R.id.iv_arrow).setOnClickListener {
                toggleDetailsFromIcon(holder,it)
            }
        }
    }
}
