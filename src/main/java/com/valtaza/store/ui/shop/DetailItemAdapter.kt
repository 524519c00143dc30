/*
 * Binds rows of a ShopSkuItem list into three layouts chosen by each item's itemType. Goods rows
 * get an icon and two text fields. Gift rows get the goods icon, a second icon from repIcon and a
 * name. Divider rows are inflated but left unbound.
 */
package com.valtaza.store.ui.shop

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import alliance.ui.ShopSkuItem
import app.network.ImageLoader
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R

class DetailItemAdapter(
    list: MutableList<ShopSkuItem>,
    private val itemContext: Context
) :
    BaseMultiItemQuickAdapter<ShopSkuItem,BaseViewHolder>(list) {

    init {
        // item types: 0 goods row, 2 divider row, 1 gift row
        addItemType(0, R.layout.item_prand_e)
        addItemType(2, R.layout.item_brand_info)
        addItemType(1, R.layout.item_reward)

    }

    override fun convert(holder: BaseViewHolder, item: ShopSkuItem) {
        // Each branch returns, so only one binding runs per row. Type 2 falls through both checks
        // and keeps its layout exactly as inflated.
        if(item.itemType == 0){
            val productImage = holder.getView<AppCompatImageView>(R.id.ivGoodsShow)
            ImageLoader.loadImage(itemContext,item.icon,productImage)
            holder.setText(
                R.id.phoneContent, item.shopName)
                .setText(R.id.phoneNumber,item.shopSku)
            return
        }
        if(item.itemType == 1){
            val productImage = holder.getView<AppCompatImageView>(R.id.ivGoodsShow)
            ImageLoader.loadImage(itemContext,item.icon,productImage)
            val repShow = holder.getView<AppCompatImageView>(R.id.ivRepShow)
            val repIcon = item.repIcon!!
            ImageLoader.loadImage(itemContext,repIcon, repShow)
            holder.setText(R.id.tvGoodName, item.shopName)
            return
        }
    }
}
