/*
 * Shows member heads for choosing among clerks, each labelled with nick_name. An entry with uid 0
 * uses the bundled all_clerk image as a background resource, while any other entry loads its
 * avatar. Taps on head_guide reach the host's child-click listener.
 */
package com.valtaza.store.ui.adapter

import app.network.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.store.api.bean.MumberList

class ClerkTypeAdapter : BaseQuickAdapter<MumberList, BaseViewHolder>(R.layout.item_all_clerk_head) {
    override fun convert(helper: BaseViewHolder, item: MumberList) {
        // For uid 0, avatar_url is ignored and the local all_clerk image is used instead of a
        // network load.
        if (item.uid == 0) {
            helper.setBackgroundResource(R.id.iv_head, R.mipmap.all_clerk)
        } else {
            item.avatar_url?.let { ImageLoader.loadImage(context, it, helper.getView(R.id.iv_head)) }
        }
        helper.setText(R.id.tv_type_name, item.nick_name)
    }

    init {
        addChildClickViewIds(R.id.head_guide)
    }
}
