/*
 * Lists promotions with load-more support. Each row picks a label image from the numeric type,
 * shows the title and an activity-time string built from the start and end times, and always sets
 * a pending-audit badge. Taps on agentState are registered as child clicks.
 */
package com.valtaza.store.ui.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.ShopProListBean

class KpiPromotionsAdapter : BaseQuickAdapter<ShopProListBean, BaseViewHolder>(R.layout.item_kin_promotions), LoadMoreModule {
    /**
     * Paging state kept on the adapter for callers to read and update, starting at page 1 with 5
     * items per page.
     */
    var pageNum=1
    var pageSize=5

    init {
        addChildClickViewIds(R.id.agentState)
    }

    override fun convert(holder: BaseViewHolder, item: ShopProListBean) {
        // Types 1, 2 and 3 map to the yearly, activity and monthly rebate labels; any other type
        // sets no image here.
        when (item.type) {
            1 -> {
                holder.setImageResource(R.id.viewState, R.drawable.year_rebate_label)

            }

            2 -> {
                holder.setImageResource(R.id.viewState, R.drawable.activity_rebate_label)
            }

            3 -> {
                holder.setImageResource(R.id.viewState, R.drawable.monthly_rebate_label)
            }

        }

        holder.setText(R.id.windName,item.title)
        // The start and end times fill the placeholders of the activity_time string resource, in
        // that order.
        holder.setText(R.id.auditor, StringUtils.getString(R.string.activity_time,item.start_time,item.end_time))

        //状态
     holder.getView<AppCompatImageView>(R.id.auditState).setBackgroundResource(R.drawable.label_audit_pending)
    }

}
