/*
 * Shows one ticket type row per TicketCheckingItem with its name, unit and formatted count. Each
 * row also has a details list that a fresh TicketDetailsInfoAdapter fills from the item's list and
 * that a button folds or unfolds.
 */
package com.valtaza.store.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feature.TextFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.TicketCheckingItem
import com.valtaza.store.api.bean.TicketDetailsBean

class TicketTypeInfoAdapter : BaseQuickAdapter<TicketCheckingItem, BaseViewHolder>(
    R.layout.v3_item_ticket_statics_two
) {

    override fun convert(
        holder: BaseViewHolder,
        item: TicketCheckingItem
    ) {
        // The first row hides leftCenterLin and every later row shows it.
        if (holder.bindingAdapterPosition == 0){
            holder.setGone(R.id.leftCenterLin, true)
        }else{
            holder.setGone(R.id.leftCenterLin, false)
        }
        holder.setText(R.id.tvTicketName, item.ticketName ?: "")
            .setText(R.id.tvTicketUnit, "(" + item.ticketUnit + ")")
            .setText(R.id.tvTicketNum, TextFormatter.formatNumber(item.ticketNum.toString()))

        val detailsContainer = holder.getViewOrNull<RecyclerView>(R.id.llTicketDetails)
        detailsContainer?.let {
            // A new adapter is made on each bind, so each rebind replaces the details list with
            // item.list.
            val ticType: BaseQuickAdapter<TicketDetailsBean, BaseViewHolder> = TicketDetailsInfoAdapter()
            it.adapter = ticType

            ticType.setList(item.list)
        }


        val btnToggleDetail = holder.getViewOrNull<TextView>(R.id.btnToggleDetail)
        // The folded state is held only by the RecyclerView's visibility, not by the item, so a
        // recycled row keeps the state of its previous use.
        btnToggleDetail?.setOnClickListener {
            if (detailsContainer != null) {
                if (detailsContainer.visibility == View.GONE) {
                    // 如果折叠，则展开
                    detailsContainer.visibility = View.VISIBLE
                } else {
                    // 如果展开，则折叠
                    detailsContainer.visibility = View.GONE
                }
            }
        }

    }


}
