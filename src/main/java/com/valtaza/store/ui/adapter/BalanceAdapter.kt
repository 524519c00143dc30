/*
 * Binds BalanceLogList entries into a paged balance history. Each row shows title, time, a signed
 * amount coloured by its sign and a subtitle coloured by status and w_status. An entry with more
 * than one task also gets an HTML log of its later tasks, which tapping the amount or the arrow
 * icon shows or hides. The branches without a log hide the panel and drop the amount's click
 * listener, so a recycled holder does not keep them.
 */
package com.valtaza.store.ui.adapter

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.store.api.bean.BalanceLogList

class BalanceAdapter : BaseQuickAdapter<BalanceLogList, BaseViewHolder>(R.layout.item_balance), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: BalanceLogList) {

        holder.setText(R.id.tv_name,item.title)
        holder.setText(R.id.tv_time, item.create_time)



        val change = item.change?.toDouble()
        if (change != null) {
            if (change > 0) {
                holder.getView<TextView>(R.id.tv_change).setTextColor(ContextCompat.getColor(context,R.color.txt_green));
                holder.setText(R.id.tv_change, "+" + item.change)
            }else{
                holder.getView<TextView>(R.id.tv_change).setTextColor( ContextCompat.getColor(context,R.color.txt_red));
                holder.setText(R.id.tv_change, "" + item.change)
            }
        }


        holder.setText(R.id.tv_complete, item.subtitle)


        // Subtitle colour: status 0 is green only when w_status is 1 and red otherwise, status 1
        // is always green, and any other status is gray.
        when(item.status){
            0->{
              if (item.w_status==1){
                  holder.getView<TextView>(R.id.tv_complete).setTextColor(ContextCompat.getColor(context,R.color.txt_green));
              }else{
                  holder.getView<TextView>(R.id.tv_complete).setTextColor( ContextCompat.getColor(context,R.color.txt_red));
              }
            }
            1->{
                holder.getView<TextView>(R.id.tv_complete).setTextColor( ContextCompat.getColor(context,R.color.txt_green));
            }
            else->{
                holder.getView<TextView>(R.id.tv_complete).setTextColor(ContextCompat.getColor(context,R.color.txt_gray));
            }

        }


        if (item.task!=null) {
            // A single task produces no log, so only lists of two or more entries show the arrow
            // and get click handling.
            if (item.task!!.size>1) {
                holder.getView<ImageView>(R.id.iv_open).setVisibility(View.VISIBLE);
                var taskLog = ""
                // the first task entry is skipped; the others form the expandable log
                for (i in item.task!!.indices) {
                    // Entry 1 starts the log with no leading break, and each later entry is
                    // preceded by an HTML line break. Each line is user_msg[0] followed by
                    // user_msg[1] in red. For tasks a, b and c, the log is b's line, a break, then
                    // c's line. A null user_msg prints null for both parts.
                    if (i!=0)
                    if (i==1)
                    taskLog += item.task!![i].user_msg?.get(0) + " <font color=\"#ff0000\">" + item.task!![i].user_msg?.get(1) + "</font>"
                    else
                        taskLog += "<br>" + item.task!![i].user_msg?.get(0) + " <font color=\"#ff0000\">" + item.task!![i].user_msg?.get(1) + "</font>"


                }

                // Html.fromHtml turns the accumulated markup into styled text, rendering the red
                // spans and line breaks in tv_time_log.
                holder.setText(R.id.tv_time_log, Html.fromHtml(taskLog))



                    // The amount text and the arrow toggle the same panel. The panel's current
                    // visibility picks the direction: hiding the panel turns the arrow back to 0
                    // degrees, and showing it turns the arrow to 90 degrees. This keeps both
                    // listeners in step.
                    holder.getView<TextView>(R.id.tv_change).setOnClickListener {
                        if (holder.getView<LinearLayout>(R.id.llPuSurveyQuestion).visibility == View.VISIBLE) {
                            holder.getView<LinearLayout>(R.id.llPuSurveyQuestion).visibility = View.GONE
                            holder.getView<ImageView>(R.id.iv_open).rotation = 0F
                        } else {
                            holder.getView<LinearLayout>(R.id.llPuSurveyQuestion).visibility = View.VISIBLE
                            holder.getView<ImageView>(R.id.iv_open).rotation = 90F
                        }
                    }

                    holder.getView<ImageView>(R.id.iv_open).setOnClickListener {
                        if (holder.getView<LinearLayout>(R.id.llPuSurveyQuestion).visibility == View.VISIBLE) {
                            holder.getView<LinearLayout>(R.id.llPuSurveyQuestion).visibility = View.GONE
                            holder.getView<ImageView>(R.id.iv_open).rotation = 0F
                        } else {
                            holder.getView<LinearLayout>(R.id.llPuSurveyQuestion).visibility = View.VISIBLE
                            holder.getView<ImageView>(R.id.iv_open).rotation = 90F
                        }
                    }
                } else {
                    // A list with at most one task hides the arrow and the panel and removes the
                    // amount's click listener.
                    holder.getView<ImageView>(R.id.iv_open).setVisibility(View.GONE)
                    holder.getView<LinearLayout>(R.id.llPuSurveyQuestion).visibility = View.GONE
                    holder.getView<TextView>(R.id.tv_change).setOnClickListener(null)
                }

            }else{
                // A null task list gets the same reset as a list with at most one entry.
                holder.getView<ImageView>(R.id.iv_open).setVisibility(View.GONE)
            holder.getView<LinearLayout>(R.id.llPuSurveyQuestion).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_change).setOnClickListener(null)
        }
    }

}
