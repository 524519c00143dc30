/*
 * Binds each Sku to a row of order_commodity_layout, showing its title, requested case count,
 * per-case price, formatted attr_str and icon. The adapter also carries LoadMoreModule, so the
 * list can take further pages of items.
 */
package com.valtaza.store.ui.order

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.Sku
import app.feature.TextFormatter
import app.network.ImageLoader
import click.ViewClickUtils

class CommodityListAdapter : BaseQuickAdapter<Sku, BaseViewHolder>(R.layout.order_commodity_layout),
    LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: Sku) {
        helper.setText(R.id.order_commodity_name_txt, item.title)
            .setText(R.id.order_commodity_select_counts_txt, "需求数量：${TextFormatter.formatCount((item.buy_num).toString())} 箱")
            .setText(R.id.order_commodity_price_txt, "价格：¥${ViewClickUtils.formatPrice((item.buy_price).toString())}/箱")
        showPayType(helper, item)
        val image = item.icon
        // Without an icon the logo view is cleared so it shows no image.
        if (image != null) {
            ImageLoader.load(context, image, helper.getView<ImageView>(R.id.order_commodity_logo), 4)
        } else {
            helper.getView<ImageView>(R.id.order_commodity_logo).setImageDrawable(null)
        }
    }
    /**
     * Despite its name, this writes the formatted attr_str into the pay-type view under a "款式"
     * (style) label.
     */
    fun showPayType(helper: BaseViewHolder,item: Sku){
        helper.setText(R.id.order_commodity_pay_type,"款式：${TextFormatter.formatAttr(item.attr_str)}")
    }
}
