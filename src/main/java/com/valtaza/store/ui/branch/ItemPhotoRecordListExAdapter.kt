/*
 * Lists display-record weeks, one row per week, each with its own nested list of dates. Every bind
 * gives the row a new ItemPhotoRecordAdapter over that week's date_list. Child clicks in the
 * nested list go to OnDateItemClickListener with the outer row index, the inner position and the
 * DateListBean. The row's own registered views send clicks to the base adapter's child-click
 * listener. bindStatus picks the status text and colour, and that text also decides whether the
 * operate label is shown.
 */
package com.valtaza.store.ui.branch

import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.DateListBean
import com.valtaza.store.api.bean.DisPlayRecordItem
import com.valtaza.store.api.bean.ParentObject
import com.valtaza.store.ui.branch.promotion.ItemPhotoRecordAdapter

/**
 * 上架图片集合
 */
class ItemPhotoRecordListExAdapter : BaseQuickAdapter<ParentObject,
        BaseViewHolder>(R.layout.item_photo_record_list) {
    private var clickListener: OnDateItemClickListener? = null

    init {
        addChildClickViewIds(
            R.id.iv_select_all,
            R.id.tv_operate,
            R.id.tv_status,
            R.id.tx_week_name
        )
    }
    override fun convert(holder: BaseViewHolder, item1: ParentObject) {
        // Every item must be a DisPlayRecordItem; any other ParentObject makes this cast throw
        // ClassCastException.
        val item = item1 as DisPlayRecordItem

        holder.setText(R.id.tv_week_title, "第${item.week}周").setText(
            R.id.tx_week_name, "(${item.start_date ?: ""}~${item.end_date ?: ""})"
        ).setGone(R.id.iv_select_all, true)


        bindStatus(item, holder)

        val recyclerView: RecyclerView? = holder.getViewOrNull(R.id.recycleview)
        val adapter: ItemPhotoRecordAdapter
        if (recyclerView != null) {
            // A fresh inner adapter on each bind stops a recycled row from keeping another week's
            // dates.
            adapter = ItemPhotoRecordAdapter()
            recyclerView.adapter = adapter
            adapter.setList(item.date_list)
            // holder.adapterPosition is read at click time, so the outer index matches the row's
            // current place. A null date_list sends no callback.
            adapter.setOnItemChildClickListener { _, _, position ->
                item.date_list?.let { pictureData ->
                    clickListener?.onDateItemClick(
                        holder.adapterPosition,
                        position,
                        pictureData[position]
                    )
                }
            }

        }
    }

    /**
     * Checks check_status first, then recheck_status, then apply_status and the counts. Values
     * other than 0 or 1 give empty text in blue. For example, with both statuses null,
     * apply_status 0, id 5 and completed_num equal to need_num (3 and 3), the row shows success in
     * text_normal. With completed_num 2 it shows failure in blue.
     */
    fun bindStatus(item: DisPlayRecordItem, holder: BaseViewHolder) {
        var status: String
        var colorRid: Int
        //显示状态
        if (item.check_status != null) {
            if (item.check_status == 0) {
                status = StringUtils.getString(R.string.string_dis_fails)
                colorRid = R.color.blue
            } else if (item.check_status == 1) {
                status = StringUtils.getString(R.string.string_dis_success)
                colorRid = R.color.text_normal
            } else {
                colorRid = R.color.blue
                status = ""
            }
        } else {
            if (item.recheck_status != null) {
                if (item.recheck_status == 0) {
                    status = StringUtils.getString(R.string.string_check_dis_fails)
                    colorRid = R.color.blue
                } else if (item.recheck_status == 1) {
                    status = StringUtils.getString(R.string.string_check_dis_success)
                    colorRid = R.color.text_normal
                } else {
                    colorRid = R.color.blue
                    status = ""
                }
            } else {
                if (item.apply_status == 1) {
                    status = StringUtils.getString(R.string.string_check_dis_ing)
                    colorRid = R.color.red
                } else if (item.id > 0 && item.completed_num >= item.need_num) {
                    status = StringUtils.getString(R.string.string_dis_success)
                    colorRid = R.color.text_normal
                } else {
                    status = StringUtils.getString(R.string.string_dis_fails)
                    colorRid = R.color.blue
                }
            }
        }

        holder.setTextColorRes(R.id.tv_status, colorRid).setText(R.id.tv_status, status)

        // The operate label appears only for the three recheck texts. The match is made on the
        // resolved strings, not on the status codes.
        if (status == StringUtils.getString(R.string.string_check_dis_ing) || status == StringUtils.getString(
                R.string.string_check_dis_fails
            ) || status == StringUtils.getString(R.string.string_check_dis_success)
        ) {
            holder.setGone(R.id.tv_operate, false)
        } else {
            holder.setGone(R.id.tv_operate, true)
        }
    }

    /**
     * Only one listener is kept; each call replaces the one before.
     */
    fun setClickListener(click: OnDateItemClickListener) {
        this.clickListener = click
    }

    interface OnDateItemClickListener {
        fun onDateItemClick(index: Int, position: Int, item: DateListBean)
    }
}
