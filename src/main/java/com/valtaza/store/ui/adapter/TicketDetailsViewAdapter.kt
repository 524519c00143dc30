/*
 * Shows one chosen condition per row, taking its text from the tempStr of the TicketBase subclass
 * that the item's type code names. Taps on the delete and enter views go to the child click
 * listener.
 */
package com.valtaza.store.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.DialogSelectManType
import com.valtaza.store.api.bean.DialogTicketType
import com.valtaza.store.api.bean.DialogTimeAfter
import com.valtaza.store.api.bean.DialogTimeSalt
import com.valtaza.store.api.bean.TicketBase

/**
 * 条件选择列表显示界面
 */
class TicketDetailsViewAdapter(layoutID: Int) : BaseQuickAdapter<TicketBase, BaseViewHolder>(layoutResId = layoutID) {

    init {
        addChildClickViewIds(R.id.Delete,R.id.enter)
    }

    override fun convert(holder: BaseViewHolder, item: TicketBase) {
        // Each type code fixes the cast, so an item whose type does not match its class throws
        // ClassCastException; unknown codes show an empty label.
        val itemValue = when (item.type) {
            1 -> (item as DialogTimeAfter).tempStr
            2 -> (item as DialogTimeSalt).tempStr
            3 -> (item as DialogTicketType).tempStr
            4 -> (item as DialogSelectManType).tempStr
            else -> ""
        }
        holder.setText(R.id.enter, "$itemValue")
    }
}
