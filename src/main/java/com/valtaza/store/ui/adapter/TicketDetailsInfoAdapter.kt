/*
 * Shows each ticket detail's name and formatted count in an item_ticket_info row, using an empty
 * name when name is null.
 */
package com.valtaza.store.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.TicketDetailsBean

import app.feature.TextFormatter

class TicketDetailsInfoAdapter : BaseQuickAdapter<TicketDetailsBean, BaseViewHolder>(layoutResId = R.layout.item_ticket_info) {
    override fun convert(holder: BaseViewHolder, item: TicketDetailsBean) {
        holder.setText(R.id.name, item.name ?: "")
            .setText(R.id.num, TextFormatter.formatCount("${item.num}"))
    }
}
