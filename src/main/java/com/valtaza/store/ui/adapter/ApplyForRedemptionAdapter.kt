/*
 * Binds PackLogListBean records into a paged list of redemption entries, filling in delivery time,
 * count, order number, supplier and contact text. The cancel and commit buttons are registered as
 * child click targets, so their taps reach the host's child-click listener.
 */
package com.valtaza.store.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.store.api.bean.PackLogListBean

class ApplyForRedemptionAdapter :
    BaseQuickAdapter<PackLogListBean, BaseViewHolder>(R.layout.item_apply_for_redemption), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.btn_cancel, R.id.btn_commit)
    }

    override fun convert(holder: BaseViewHolder, item: PackLogListBean) {
        // Each label is joined to its raw value by string concatenation, so a null field would
        // show as the text null.
        holder.setText(R.id.tv_date, "配送时间：" + item.create_time)
        holder.setText(R.id.tv_g_count, "${item.count_dh}")
        holder.setText(R.id.tv_order_id, item.check_no)
        holder.setText(R.id.tv_sup, "配送商：" + item.a_jxs)
        holder.setText(R.id.tv_lxfs, "联系方式：" + item.a_jxsdh)
    }
}
