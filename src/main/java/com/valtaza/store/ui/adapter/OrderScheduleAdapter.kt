/*
 * Binds time entries as a vertical timeline. convert picks each row's connector visibility and
 * background from its position and data.size, then shows name and time, with null shown as empty.
 */
package com.valtaza.store.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.ExchangeTimeBean

class OrderScheduleAdapter : BaseQuickAdapter<ExchangeTimeBean, BaseViewHolder>(R.layout.item_order_time),
    LoadMoreModule {
    public override fun convert(holder: BaseViewHolder, item: ExchangeTimeBean) {
        // One row hides both connectors. With two rows, the first hides the top and the second the
        // bottom. From three rows on, only the first and last each lose one.
        when(data.size){
            1->{
                applyItemStyle(holder, true, true, R.drawable.shape_order_time_top)
            }
            2->{
                if(holder.adapterPosition == 0){
                    applyItemStyle(holder, true, false, R.drawable.shape_order_time_top)
                }else{
                    applyItemStyle(holder, false, true, R.drawable.shape_order_time_bottom)
                }
            }
            else->{
                when(holder.adapterPosition){
                    //头
                    0->{
                        applyItemStyle(holder, true, false, R.drawable.shape_order_time_top)

                    }
                    //尾
                    data.size-1->{
                        applyItemStyle(holder, false, true, R.drawable.shape_order_time_bottom)
                    }
                    else->{
                        applyItemStyle(holder, false, false, R.drawable.shape_order_time_bottom)
                    }

                }
            }
        }
        holder.setText(R.id.tv_type, item.name ?: "")
        holder.setText(R.id.tv_time, item.time ?: "")
    }

    /**
     * 统一处理样式的方法
     */
    fun applyItemStyle(
        holder: BaseViewHolder,
        isTop: Boolean,
        isBottom: Boolean,
        backgroundRes: Int
    ) {
        // setGone with true hides the view, so isTop and isBottom name which connector is removed.
        holder.setGone(R.id.top_view, isTop)
        holder.setGone(R.id.bottom_view, isBottom)
        holder.setBackgroundResource(R.id.ll_time, backgroundRes)
    }
}
