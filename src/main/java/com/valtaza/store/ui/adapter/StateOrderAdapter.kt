/*
 * Renders a vertical list of order states for a detail view. Each row shows the state's name and
 * description, an image, and a divider line that appears on every row except the last.
 */
package com.valtaza.store.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.OrderState
import app.network.ImageLoader

class StateOrderAdapter : BaseQuickAdapter<OrderState, BaseViewHolder>(R.layout.item_state_order_detail) {
    override fun convert(helper: BaseViewHolder, item: OrderState) {
        helper.setText(R.id.tv_state_name, item.name).setText(R.id.tv_state_info, item.state)
        // A null or empty img falls back to the bundled empty-state picture. Any other value is
        // passed to ImageLoader as a source string.
        if(item.img == null || item.img!!.isEmpty()) {
            ImageLoader.loadResource(
                context,
                R.mipmap.ic_state_empty_bg,
                helper.getView<ImageView>(R.id.iv_state_detail)
            )
        }else {
            ImageLoader.load(
                context,
                item.img!!,
                helper.getView<ImageView>(R.id.iv_state_detail),
                4
            )
        }
        // Hiding the divider at the final position makes the line stop at the last state. With
        // three items, only position 2 has the line gone.
        if (helper.adapterPosition == data.size - 1) {
            helper.setGone(R.id.line, true)
        } else {
            helper.setGone(R.id.line, false)
        }
    }
}
