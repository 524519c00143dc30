/*
 * Binds points-log entries into one row layout, showing the reason, the signed change, the points
 * after the change and the time. The change is coloured by whether its text contains a minus sign.
 */
package com.valtaza.store.ui.adapter

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.CreditsLogListBean

class MyIntegralAdapter :
    BaseQuickAdapter<CreditsLogListBean, BaseViewHolder>(R.layout.item_my_integral),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: CreditsLogListBean) {
        holder.setText(R.id.tv_myintegral_reason, item.ext_record)
        val change = item.change
        // The sign test is done on the text: "15" shows as "+15" in orange_text, "-15" shows
        // unchanged in red2, and a null change also takes the red2 branch.
        if (change != null && change.indexOf("-") == -1) {
            holder.setTextColor(R.id.tv_integral, ColorUtils.getColor(R.color.orange_text))
            holder.setText(R.id.tv_integral, "+" + item.change)
        } else {
            holder.setTextColor(R.id.tv_integral, ColorUtils.getColor(R.color.red2))
            holder.setText(R.id.tv_integral, item.change.toString())
        }
        holder.setText(R.id.tv_myintegral_remaining, "积分：" + item.after)
        holder.setText(R.id.tv_myintegral_time, item.create_time)
    }
}
