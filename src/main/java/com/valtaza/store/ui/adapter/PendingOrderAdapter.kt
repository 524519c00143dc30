/*
 * Fills one item_pending_order row per PackLogListExBean with its creation time, count, check
 * number and the two a_jxs fields, and LoadMoreModule lets the host page append more pages.
 */
package com.valtaza.store.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogListExBean

class PendingOrderAdapter : BaseQuickAdapter<PackLogListExBean, BaseViewHolder>(R.layout.item_pending_order),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PackLogListExBean) {
        holder.setText(R.id.tv_title,"换购申请："+item.create_time)
        // The number is turned into text first, because passing an Int to setText would look it up
        // as a string resource id.
        holder.setText(R.id.tv_num,item.count_dh.toString())
        holder.setText(R.id.tv_order_sn,item.check_no)
        holder.setText(R.id.tv_customer,"配送商："+item.a_jxs+"    "+item.a_jxsdh)
    }

}
