/*
 * Binds shop goods into picture tiles by loading each item's icon into ivProductImage, and skips
 * the load when the icon is null. Registers ivFavourite so that taps on it reach the adapter's
 * child-click listener.
 */
package com.valtaza.store.ui.shop

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.ShopGoodsListBean
import app.network.ImageLoader

class ItemShopPicAdapter : BaseQuickAdapter<ShopGoodsListBean, BaseViewHolder>(R.layout.main_item_pic_layout) {

    init {
        addChildClickViewIds(R.id.ivFavourite)
    }

    override fun convert(holder: BaseViewHolder, item: ShopGoodsListBean) {
        item.icon?.let {
            ImageLoader.loadImage(context, it, holder.getView<View>(R.id.ivProductImage) as ImageView, 4)
        }
    }
}
