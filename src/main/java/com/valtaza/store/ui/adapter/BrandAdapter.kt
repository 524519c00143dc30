/*
 * Binds ADBean items into a paged recommendation list that reuses the item_mall_recommend layout.
 * The title and digest become the row text, the tag icon is always hidden, and the image is loaded
 * with 5 as the corner argument. Taps on item_brand_data_CV reach the host's child-click listener.
 */
package com.valtaza.store.ui.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.network.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.store.api.bean.ADBean

class BrandAdapter : BaseQuickAdapter<ADBean, BaseViewHolder>(R.layout.item_mall_recommend),
    LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: ADBean) {
        helper.setText(R.id.title, item.title)
            .setText(R.id.tv_mark, item.digest)
        helper.getView<AppCompatImageView>(R.id.iv_tag).visibility = View.GONE
        // No image load is started when img is null.
        item.img?.let {
            ImageLoader.loadCornerImage(context, it, helper.getView(R.id.image), 5)
        }
    }

    init {
        addChildClickViewIds(R.id.item_brand_data_CV)
    }
}
