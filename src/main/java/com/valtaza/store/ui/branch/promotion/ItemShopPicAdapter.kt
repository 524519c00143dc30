/*
 * Binds each goods item's icon as a rounded image with radius 4, and a null icon loads nothing.
 * cbStatus clicks go to the item child click listener.
 */
package com.valtaza.store.ui.branch.promotion

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.ShopGoodsListBean
import app.network.ImageLoader

class ItemShopPicAdapter :
    BaseQuickAdapter<ShopGoodsListBean, BaseViewHolder>(R.layout.item_shop_pic) {
    init {
        addChildClickViewIds(R.id.cbStatus)
    }

    override fun convert(holder: BaseViewHolder, item: ShopGoodsListBean) {
        item.icon?.let {
            ImageLoader.loadRoundedUrl(
                context,
                it,
                holder.getView(R.id.ivIcon),
                4
            )
        }


    }


}
