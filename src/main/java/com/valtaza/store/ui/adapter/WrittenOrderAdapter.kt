/*
 * Binds each completed write-off record into a row showing the submitted and written counts, the
 * operator, the order number, the distributor, the courier and the check time. A note is shown
 * when the two counts differ. No child click views are registered here.
 */
package com.valtaza.store.ui.adapter

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogListBean

class WrittenOrderAdapter : BaseQuickAdapter<PackLogListBean, BaseViewHolder>(R.layout.adapter_written_order_item),LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PackLogListBean) {
        holder.setText(R.id.tvSumitCount,item.count_dh.toString())
        holder.setText(R.id.tvWrittenCount,item.count_sj.toString())
        holder.setText(R.id.tvName,"核销人员："+item.nick_name)
        holder.setText(R.id.tvOrderID,item.check_no)
        holder.setText(R.id.tvCurrentCount,item.count_sj.toString()+"张")
        holder.setText(R.id.tvDealer,"配送商："+item.a_jxs+"   "+item.a_jxsdh)
        // A null a_psy makes the courier line fall back to the distributor's name and phone. An
        // empty a_psy does not trigger the fallback.
        if(item.a_psy != null){
            holder.setText(R.id.tvDeliveryman,"配送员："+item.a_psy+"   "+item.a_psydh)
        }else{
            holder.setText(R.id.tvDeliveryman,"配送员："+item.a_jxs+"   "+item.a_jxsdh)
        }
        holder.setText(R.id.tvCheckTime,"核销时间："+item.check_time)
        // Equal counts hide the note and colour the written count color_0CAF5C. With count_dh 6
        // and count_sj 4, the note shows and the written count uses color_1070FE.
        if(item.count_dh == item.count_sj){
            holder.getView<TextView>(R.id.tvNote).visibility = View.GONE
            holder.getView<TextView>(R.id.tvWrittenCount).setTextColor(ColorUtils.getColor(R.color.color_0CAF5C))
        }else{
            holder.getView<TextView>(R.id.tvNote).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tvWrittenCount).setTextColor(ColorUtils.getColor(R.color.color_1070FE))
            holder.setText(R.id.tvNote, "备注：" + item.note)
        }
    }
}
