/*
 * Binds each Act entry to one row of an operation timeline. The first row is drawn in red with its
 * half line hidden, and later rows are gray. The last row drops its full line, and the text comes
 * straight from name, event and update_time.
 */
package com.valtaza.store.ui.order

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.Act

class OperationRecordAdapter:BaseQuickAdapter<Act,BaseViewHolder>(R.layout.operation_record_item) {
    override fun convert(holder: BaseViewHolder, item: Act) {
        // Every row sets all of its styles, because recycled rows would otherwise keep the red
        // look of the first row.
        if (holder.adapterPosition == 0){
            holder.setGone(R.id.view_line_half,true)
                .setBackgroundResource(R.id.iv_operator_circle,R.drawable.red_half_point_shape)
                .setTextColorRes(R.id.tv_operation_rec_name,R.color.red)
                .setTextColorRes(R.id.tv_operation_rec_title,R.color.red)
                .setTextColorRes(R.id.tv_operation_rec_time,R.color.red)
        }else{
            holder.setGone(R.id.view_line_half,false)
                .setBackgroundResource(R.id.iv_operator_circle,R.drawable.gray_half_point_shape)
                .setTextColorRes(R.id.tv_operation_rec_name,R.color.text_adapter)
                .setTextColorRes(R.id.tv_operation_rec_title,R.color.text_adapter)
                .setTextColorRes(R.id.tv_operation_rec_time,R.color.text_adapter)
        }
        // With a single item, the row is both first and last, so both connecting lines are hidden.
        if (holder.adapterPosition == data.size-1){
            holder.setGone(R.id.view_line_full,true)
        }else{
            holder.setGone(R.id.view_line_full,false)
        }
        holder
            .setText(R.id.tv_operation_rec_name,item.name)
            .setText(R.id.tv_operation_rec_title,item.event)
            .setText(R.id.tv_operation_rec_time,item.update_time)

    }
}
