/*
 * Renders one week card in a display record list: the week number, the date range, a submit
 * button, the review status and a nested list of daily photo rows. Each bind gives the card's
 * RecyclerView a fresh ItemPhotoRecordAdapter filled with date_list. bindCheckStatus picks the
 * status message and colour. The ivEnter arrow is shown only when that message is one of the three
 * review-stage strings.
 */
package com.valtaza.store.ui.branch.promotion

import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.DisPlayRecordItem
import com.valtaza.store.api.bean.ParentObject

class ItemPhotoRecordListAdapter : BaseQuickAdapter<ParentObject, BaseViewHolder>(R.layout.item_photo_record_list) {

    init {
        // Clicks on these views are raised as item child clicks on this adapter, not on the nested
        // one.
        addChildClickViewIds(R.id.tvSubmit,R.id.ivEnter,R.id.tvReason,R.id.tvWeekRange)
    }


    override fun convert(holder: BaseViewHolder, item1: ParentObject) {

        val _item = item1 as DisPlayRecordItem

        // Null dates print as empty text, so a missing range shows as "(~)".
        holder.setText(R.id.tvWeek,"第${_item.week}周")
            .setText(R.id.tvWeekRange,"(${_item.start_date ?: ""}~${_item.end_date ?: ""})")
            .setGone(R.id.tvSubmit,isCheckNotPassed(_item.is_apply))
        bindCheckStatus(_item,holder)

        // Every bind builds a new nested adapter, so a recycled card keeps no rows from the week
        // it showed before.
        holder.getViewOrNull<RecyclerView>(R.id.rv_photo_record)?.let { tv->
            val myAdapter = ItemPhotoRecordAdapter()
            tv.adapter = myAdapter
            myAdapter.setList(_item.date_list)

            myAdapter.setOnItemChildClickListener{adapter,view,position->
                if (_item.date_list != null) {
                }
            }
        }
    }

    /**
     * A check_status of 0 or 1 decides the message directly. When check_status and recheck_status
     * are both null, apply_status 1 means in review. Otherwise a saved record (id above 0) passes
     * when completed_num is at least need_num, for example id 5 with 3 of 3 done, while id 0
     * always fails. A non-null recheck_status of 0 or 1 gives the review result, and any other
     * value gives an empty message.
     */
    fun bindCheckStatus(item:DisPlayRecordItem, holder:BaseViewHolder){
        val check_status_message: String
        var color:Int

        when (item.check_status) {
            0 -> {
                check_status_message = StringUtils.getString(R.string.string_dis_fails)
                color = R.color.color_primary
            }

            1 -> {
                color = R.color.color_fc747e
                check_status_message = StringUtils.getString(R.string.string_dis_success)
            }

            null -> if (item.recheck_status == null) {
                // 没有复审状态
                if (item.apply_status == 1) {
                    color = R.color.color_orange
                    check_status_message = StringUtils.getString(R.string.string_check_dis_ing)
                } else {
                    if (item.id > 0 && item.completed_num >= item.need_num) {
                        color = R.color.color_fc747e
                        check_status_message = StringUtils.getString(R.string.string_dis_success)
                    } else {
                        color = R.color.color_primary
                        check_status_message = StringUtils.getString(R.string.string_dis_fails)
                    }
                }
            } else {
                // 有复审状态
                color = R.color.color_primary
                check_status_message = when (item.recheck_status) {
                    0 -> {
                        StringUtils.getString(R.string.string_check_dis_fails)
                    }
                    1 -> {
                        color = R.color.color_fc747e
                        StringUtils.getString(R.string.string_check_dis_success)
                    }
                    else -> {
                        ""
                    }
                }
            }

            else -> {
                color = R.color.color_primary
                check_status_message = ""
            }
        }
        holder.setText(R.id.tvReason, check_status_message)
            .setTextColorRes(R.id.tvReason, color)
        // The check compares the resolved text. The arrow shows only for in-review and review
        // outcomes, and plain pass, plain fail and empty messages hide it.
        if (check_status_message == StringUtils.getString(R.string.string_check_dis_ing) || check_status_message == StringUtils.getString(R.string.string_check_dis_fails) || check_status_message == StringUtils.getString(R.string.string_check_dis_success)) {
            holder.setGone(R.id.ivEnter,false)
        } else {
            holder.setGone(R.id.ivEnter,true)
        }
    }
    /**
     * Returns true for null or any value other than 1. Passed to setGone, this means the submit
     * button shows only when is_apply is 1.
     */
    private fun isCheckNotPassed(checkState:Int?): Boolean {
        return checkState == null || checkState !=1
    }
}
