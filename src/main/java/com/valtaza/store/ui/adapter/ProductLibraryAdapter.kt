/*
 * Shows product rows with the name, a sku count put into a string template and a rounded icon. The
 * extract-goods icon is registered as a child view, so taps on it reach whatever item-child click
 * listener the host sets on this adapter.
 */
package com.valtaza.store.ui.adapter

import app.network.ImageLoader
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.ui.store.bean.GoodsEntity

class ProductLibraryAdapter : BaseQuickAdapter<GoodsEntity, BaseViewHolder>(R.layout.item_product_library),
    LoadMoreModule {

    init {
        addChildClickViewIds(R.id.iv_extract_goods_icon)
    }

    override fun convert(holder: BaseViewHolder, item: GoodsEntity) {
        holder.setText(R.id.tv_product_name,item.name)
            .setText(R.id.tv_library_num,StringUtils.getString(R.string.library_num_template,item.sku_num.toString()))

        // The image is loaded only when icon is non-null; a null icon leaves the ImageView as it
        // is.
        item.icon?.let { ImageLoader.loadRoundImage(context,it,holder.getView(R.id.iv_product_img),4) }
    }
}
