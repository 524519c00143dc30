/*
 * Lists selected condition values by name in item_ticket_value rows, reporting taps on the delete
 * view through the child click listener.
 */
package com.valtaza.store.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.SelectInfoValue

/**
 * 条件选择列表显示界面
 */
class TicketSelectInfoAdapter : BaseQuickAdapter<SelectInfoValue, BaseViewHolder>(layoutResId = R.layout.item_ticket_value) {

    init {
        addChildClickViewIds(R.id.Delete)
    }

    override fun convert(holder: BaseViewHolder, item: SelectInfoValue) {
        holder.setText(R.id.enter, "${item.name}")
    }
}
