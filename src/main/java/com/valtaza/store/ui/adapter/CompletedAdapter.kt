/*
 * Binds one completed verification record per row: counts, verifier, code, distributor, courier
 * and time, and flags rows whose delivered and verified counts differ.
 */
package com.valtaza.store.ui.adapter

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogListExBean

class CompletedAdapter : BaseQuickAdapter<PackLogListExBean, BaseViewHolder>(R.layout.item_completed) , LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PackLogListExBean) {
        // count_sj is shown twice, plain in tv_yes and with the 张 unit in tv_bar.
        holder.setText(R.id.tv_order_num,item.count_dh.toString())
        holder.setText(R.id.tv_yes,item.count_sj.toString())
        holder.setText(R.id.tv_name,"核销人员："+item.nick_name)
        holder.setText(R.id.tv_code,item.check_no)
        holder.setText(R.id.tv_bar,item.count_sj.toString()+"张")
        holder.setText(R.id.tv_merchants,"配送商："+item.a_jxs+"   "+item.a_jxsdh)
        // With no a_psy, the courier line repeats the distributor's name and number.
        if (item.a_psy!=null){
            holder.setText(R.id.tv_deliver,"配送员："+item.a_psy+"   "+item.a_psydh)
        }else{
            holder.setText(R.id.tv_deliver,"配送员："+item.a_jxs+"   "+item.a_jxsdh)
        }
        holder.setText(R.id.tv_date,"核销时间："+item.check_time)

        // Both branches set visibility and color, so a recycled row never keeps the other state; a
        // mismatch turns tv_yes red and shows the note.
        if (item.count_dh==item.count_sj){
            holder.getView<TextView>(R.id.tv_errorInfo).visibility=View.GONE
            holder.getView<TextView>(R.id.tv_yes).setTextColor(ColorUtils.getColor(R.color.color_49b436))
        }else{
            holder.getView<TextView>(R.id.tv_errorInfo).visibility=View.VISIBLE
            holder.getView<TextView>(R.id.tv_yes).setTextColor(ColorUtils.getColor(R.color.color_e7424f))
            holder.setText(R.id.tv_errorInfo,"备注："+item.note)

        }

    }
}
