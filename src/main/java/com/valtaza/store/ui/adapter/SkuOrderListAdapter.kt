/*
 * Binds each Sku in an order list to an item_cart1 row. convert fills the name, the formatted
 * quantity, a price line and the icon, and hands the style line to bindAttr. All text formatting
 * goes through TextFormatter and all image loading through ImageLoader.
 */
package com.valtaza.store.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.Sku
import app.feature.TextFormatter
import app.network.ImageLoader

class SkuOrderListAdapter : BaseQuickAdapter<Sku, BaseViewHolder>(R.layout.item_cart1) {
    override fun convert(helper: BaseViewHolder, item: Sku) {
        helper.setText(
            R.id.tv_goods_name,
            item.title ?: ""
        ).setText(R.id.tv_num, TextFormatter.formatCount(item.buy_num.toString()))
        bindAttr(helper, item)
        // A buy_price of zero or below counts as not yet known. In that case the row shows a note
        // that the price is set once a distributor is chosen, instead of a formatted per-box
        // amount.
        if (item.buy_price > 0) {
            helper.setText(
                R.id.tv_onsale_url,
                "价格：¥${TextFormatter.formatPrice(item.buy_price.toString())}/箱"
            )
        } else {
            helper.setText(
                R.id.tv_onsale_url,
                "价格：确定配送商后才能确定价格"
            )
        }
        // The icon is loaded only when the Sku has one, and the call passes 4 to ImageLoader.
        item.icon?.let {
            ImageLoader.load(
                context,
                it,
                helper.getView<ImageView>(R.id.sivLogo),
                4
            )
        }
    }

    fun bindAttr(helper: BaseViewHolder, item: Sku) {
         helper.setText(
            R.id.tv_goods_info,
            "款式：${TextFormatter.formatAttr(item.attr_str)}"
        )
    }

}
