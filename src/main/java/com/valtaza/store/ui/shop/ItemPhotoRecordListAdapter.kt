/*
 * Shows a list of weekly photo records, where each row has a week label, a date range, a status
 * button and a nested list of date entries. Every item is cast to DisPlayRecordItem. Its status
 * text and color are picked by precedence: check_status first, then recheck_status, then
 * apply_status and the completion counts. The arrow is shown only for the recheck-related texts.
 * Taps on the nested date list go to clickListener with the outer row position, the tapped date
 * position and that DateListBean.
 */
package com.valtaza.store.ui.shop

import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.DateListBean
import com.valtaza.store.api.bean.DisPlayRecordItem
import com.valtaza.store.api.bean.ParentObject

/**
 * 展示拍照记录列表
 */
class ItemPhotoRecordListAdapter : BaseQuickAdapter<ParentObject, BaseViewHolder>(R.layout.main_item_item_record) {

    /**
     * Receives taps on nested date entries; while it is null, those taps are dropped. It can also
     * be set through setClickListener.
     */
    @JvmField
    var clickListener: OnDateItemClickListener? = null

    init {
        // Registers these views so that a child-click listener attached to this adapter receives
        // taps on them.
        addChildClickViewIds(
            R.id.llBottomOperation,
            R.id.ivArrow,
            R.id.tvButton,
            R.id.tvDate
        )
    }

    override fun convert(holder: BaseViewHolder, item: ParentObject) {
        // If an item is not a DisPlayRecordItem, this cast throws ClassCastException.
        val record = item as DisPlayRecordItem

        holder.setText(R.id.tvWeek, "第${record.week}周")
            .setText(R.id.tvDate, "(${record.start_date ?: ""}~${record.end_date ?: ""})")
            .setGone(R.id.llBottomOperation, isNotApproved(record.is_apply))

        updateStatusView(record, holder)

        val rvChild = holder.getViewOrNull<RecyclerView>(R.id.rvPhotoDateRecord)

        if (rvChild != null) {
            // Each bind creates a new child adapter. Its click lambda captures this record and
            // holder, so taps resolve against the row that was bound most recently.
            val adapter = ItemPhotoRecordAdapter()
            rvChild.adapter = adapter
            adapter.setList(record.date_list)

            adapter.setOnItemChildClickListener { childAdapter, _, position ->
                onDateChildClick(record, holder, childAdapter, position)
            }
        }
    }

    fun isNotApproved(checkState: Int?): Boolean {
        // Returns false only for 1; null, 0, 2 or any other value count as not approved.
        return checkState == null || checkState != 1
    }

    fun updateStatusView(record: DisPlayRecordItem, holder: BaseViewHolder) {

        val statusText: String
        var colorResText = R.color.host_joinColorPrimary

        // The first non-null status wins. For example, with check_status 1 and recheck_status 0,
        // the row shows the check-success text and the recheck value is never read.
        if (record.check_status != null) {
            if (record.check_status == 0) {
                statusText = StringUtils.getString(R.string.string_dis_fails)
                colorResText = R.color.textTips
            } else if (record.check_status == 1) {
                statusText = StringUtils.getString(R.string.string_dis_success)
                colorResText = R.color.host_joinColorPrimary
            } else {
                statusText = ""
                colorResText = R.color.textTips
            }
        } else if (record.recheck_status != null) {
            if (record.recheck_status == 0) {
                statusText = StringUtils.getString(R.string.string_check_dis_fails)
                colorResText = R.color.textTips
            } else if (record.recheck_status == 1) {
                statusText = StringUtils.getString(R.string.string_check_dis_success)
                colorResText = R.color.host_joinColorPrimary
            } else {
                statusText = ""
                colorResText = R.color.textTips
            }
        } else {
            if (record.apply_status == 1) {
                statusText = StringUtils.getString(R.string.string_check_dis_ing)
                colorResText = R.color.unapproveColor
            } else {
                // For example, id 5 with completed_num 3 and need_num 3 gives the success text,
                // while any id of 0 or below gives the fails text whatever the counts are.
                val isSubscribe = record.id > 0 && record.completed_num >= record.need_num
                if (isSubscribe) {
                    statusText = StringUtils.getString(R.string.string_dis_success)
                    colorResText = R.color.host_joinColorPrimary
                } else {
                    statusText = StringUtils.getString(R.string.string_dis_fails)
                    colorResText = R.color.textTips

                }
            }

        }

        holder.setTextColorRes(R.id.tvButton, colorResText)
            .setText(R.id.tvButton, statusText)

        // The arrow is chosen by comparing the shown text with the three recheck strings. The
        // in-review, recheck-failed and recheck-success texts show it; the check-status texts hide
        // it.
        if (statusText == StringUtils.getString(R.string.string_check_dis_ing) ||
            statusText == StringUtils.getString(R.string.string_check_dis_fails) ||
            statusText == StringUtils.getString(R.string.string_check_dis_success)
        ) {
            holder.setGone(R.id.ivArrow, false)
        } else {
            holder.setGone(R.id.ivArrow, true)
        }

    }

    private fun onDateChildClick(
        item: DisPlayRecordItem, holder: BaseViewHolder, adapter: BaseQuickAdapter<*, *>, position: Int
    ) {
        // With a null date_list, nothing is reported. Otherwise the child position indexes the
        // same list that was given to the child adapter, so the two stay aligned.
        item.date_list?.let { dateList ->
            clickListener?.onDateItemClick(holder.adapterPosition, position, dateList[position])
        }
    }

    fun setClickListener(click: OnDateItemClickListener) {
        this.clickListener = click
    }

    interface OnDateItemClickListener {
        fun onDateItemClick(index: Int, position: Int, item: DateListBean)
    }
}
