/*
 * Shows order states as a compact list whose divider is hidden on the first row. The iv_info icon
 * is registered for child clicks. Unlike the detail adapter, img here holds a drawable resource ID
 * as text.
 */
package com.valtaza.store.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.OrderState
import app.network.ImageLoader

class StateOrderListAdapter : BaseQuickAdapter<OrderState, BaseViewHolder> {
    /**
     * Both constructors register the iv_info child click, and this one also seeds the adapter with
     * the given list.
     */
    constructor(list: MutableList<OrderState>) : super(
        R.layout.item_state_order
    ) {
        this.setList(list)
        addChildClickViewIds(R.id.iv_info)
    }

    constructor() : super(R.layout.item_state_order) {
        addChildClickViewIds(R.id.iv_info)
    }

    override fun convert(helper: BaseViewHolder, item: OrderState) {
        if (helper.adapterPosition == 0) {
            helper.setGone(R.id.line, true)
        } else {
            helper.setGone(R.id.line, false)
        }
        helper.setText(R.id.tv_state_name, item.name).setText(R.id.tv_state_info, item.state)
        if(item.img == null || item.img!!.isEmpty()) {
            ImageLoader.loadResource(
                context,
                R.mipmap.ic_state_empty_bg,
                helper.getView<ImageView>(R.id.iv_state)
            )
        }else {
            // img is parsed as an integer and applied directly as a drawable resource, so it has
            // to contain a numeric resource ID.
            helper.setImageResource(R.id.iv_state, Integer.parseInt(item.img!!))
        }
    }
}
