/*
 * Lists MumberList members. The display name is shop_note when it is non-empty and nick_name
 * otherwise, and the avatar is loaded when present. Condition 1 gets the 掌柜 label with the bg_jq
 * badge and no divider line. Every other member gets its label from getRoleName, the bg_dt badge
 * and a visible divider.
 */
package com.valtaza.store.ui.adapter

import app.network.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.store.api.bean.MumberList

class ClerkListAdapter : BaseQuickAdapter<MumberList, BaseViewHolder>(R.layout.item_clerk) {
    override fun convert(helper: BaseViewHolder, item: MumberList) {
        if (item.shop_note.isNullOrEmpty()){
            helper.setText(R.id.tv_nick_name, item.nick_name)
        }else{
            helper.setText(R.id.tv_nick_name, item.shop_note)
        }

        item.avatar_url?.let {
            ImageLoader.loadImage(context, it, helper.getView(R.id.iv_user_icon))
        }
        if (item.condition==1){
            helper.setText(R.id.tv_role, "掌柜")
                .setGone(R.id.line, true)
            // Both branches set the divider state and the badge background, so a recycled holder
            // always matches its current member's role.
            helper.setBackgroundResource(R.id.tv_role, R.drawable.bg_jq)
        }else{
            helper.setText(R.id.tv_role, getRoleName(item))
                .setVisible(R.id.line, true)
            helper.setBackgroundResource(R.id.tv_role, R.drawable.bg_dt)
        }


    }

    /**
     * Only called for conditions other than 1. It maps 2 to 店员 and 3 to 副掌柜, and any other value
     * defaults to 店员.
     */
    fun getRoleName(item: MumberList): String {
        return when (item.condition.toString()) {
            "2" -> "店员"
            "3" -> "副掌柜"
            else -> "店员"
        }
    }

    init {
        addChildClickViewIds(R.id.ll_fr)
    }
}
