/*
 * Binds one SKU per row of a delivery verification list: title, line total, demanded and delivered
 * box counts, style and icon. The shop section is drawn only under the last row, from the list
 * stored by setShops; every other row hides it.
 */
package com.valtaza.store.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.HRFlowShop
import com.valtaza.store.api.bean.Sku
import extensions.bindShops
import app.feature.formatAttr
import app.feature.formatNumber
import app.network.ImageLoader

class DeliveryVerifyListAdapter : BaseQuickAdapter<Sku, BaseViewHolder>(R.layout.item_delivery_verify_list),
        LoadMoreModule {
    @JvmField
    var shops :List<HRFlowShop>? = null
    override fun convert(helper: BaseViewHolder, item: Sku) {
        // The line total is unit price times quantity, e.g. 12.5 × 4 = 50.0, shown after ¥ through
        // formatNumber.
        helper.setText(R.id.tv_price_product_left, item.title)
                .setText(R.id.tv_product_price, "¥" + (item.buy_price * item.buy_num).toString().formatNumber())

        // Each span pairs a grey label with a dark value, both at 12sp.
        SpanUtils.with(helper.getView<TextView>(R.id.tv_product_left4))
                .append("需求数量：")
                .setFontSize(12, true)
                .setForegroundColor(ColorUtils.getColor(R.color.color_979797))
                .append("${item.buy_num}" + " 箱")
                .setFontSize(12, true)
                .setForegroundColor(ColorUtils.getColor(R.color.color_3d3d3d))
                .create()
        // The delivered line shows buy_num, the same value as the demanded line.
        SpanUtils.with(helper.getView<TextView>(R.id.tv_product_left2))
                .append("交货数量：")
                .setFontSize(12, true)
                .setForegroundColor(ColorUtils.getColor(R.color.color_979797))
                .append("${item.buy_num}" + " 箱")
                .setFontSize(12, true)
                .setForegroundColor(ColorUtils.getColor(R.color.color_3d3d3d))
                .create()
        bindPayment(helper,item)

        item.icon?.let {
            // The icon is loaded only when the SKU has one.
            ImageLoader.loadImage(context,it,helper.getView<ImageView>(R.id.iv_product_icon),4)
        }
       // The row's position is checked against the data size on each bind, so only the final row
       // gets bindShops, and the else hides the section on recycled rows.
       if (helper.adapterPosition==data.size-1    ){
           bindShops(helper,shops)
       }else{
           helper.setGone(R.id.layout_shops,true)
       }

    }
    /**
     * Builds the style line from a grey label and formatAttr's rendering of attr_str.
     */
    fun bindPayment(helper: BaseViewHolder, item: Sku){
        SpanUtils.with(helper.getView<TextView>(R.id.tv_product_leftData3))
                .append("款式：")
                .setFontSize(12, true)
                .setForegroundColor(ColorUtils.getColor(R.color.color_979797))
                .append("${formatAttr(item.attr_str)}")
                .setFontSize(12, true)
                .setForegroundColor(ColorUtils.getColor(R.color.color_3d3d3d))
                .create()
    }

    /**
     * This only stores the list; rows already bound keep their shop section until they are bound
     * again.
     */
    fun setShops(shops: List<HRFlowShop>?) {
        this.shops = shops
    }

}
