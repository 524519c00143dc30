/*
 * Binds order form entries into a list with two row layouts: orders whose sku list has exactly one
 * entry get the single-item layout (type 1), and all others get the multi-item layout (type 2), as
 * chosen by the nested ItemTypeDelegate. convert returns without binding anything when the sku
 * list is null or empty. Type 1 shows the first sku's price, name, quantity and style. Type 2
 * shows order totals and up to two thumbnails. Clicks on the chat view are passed to the host as
 * child clicks.
 */
package com.valtaza.store.ui.adapter

import app.feature.formatAttr
import app.feature.formatCount
import app.feature.formatPrice
import app.network.ImageLoader
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.OrderFormResp
import com.valtaza.store.api.bean.Sku

class FormOrderListAdapter : BaseDelegateMultiAdapter<OrderFormResp, BaseViewHolder>() {
    init {
        setMultiTypeDelegate(ItemTypeDelegate())
        // The keys 1 and 2 are the values ItemTypeDelegate.getItemType returns, so each row type
        // maps to its own layout.
        getMultiTypeDelegate()?.addItemType(1, R.layout.item_form_low_order_list)?.addItemType(2, R.layout.item_form_order_list)
        // Taps on chatCus go to the adapter's child-click listener rather than being handled here.
        addChildClickViewIds(R.id.chatCus)
    }

    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param holder A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    override fun convert(holder: BaseViewHolder, item: OrderFormResp) {
        val sku = item.sku
        if (sku.isNullOrEmpty()) return
        when(holder.itemViewType) {
           1->{ //单款
               val price=sku[0].buy_price
               // A buy_price of 0 or below is treated as not yet priced, so a placeholder message
               // replaces the per-box price.
               if (price>0)holder.setText(R.id.skuPrice,"价格：¥${price.toString().formatPrice()}/箱")else holder.setText(R.id.skuPrice,"价格：确定配送商后才能确定价格")
               holder.setText(R.id.skuName,  sku[0].title)
                   .setText(R.id.skuNum,"需求数量：${sku[0].buy_num.toString().formatCount()}箱")
               bindPayType(holder,sku[0])
               sku[0].icon?.let {
                   ImageLoader.loadImage(context,it,holder.getView(R.id.detailImg1),4)
               }

           }
            2->{ //多款
                // Both counts come from item.order through safe calls, so a null order gives null,
                // and its toString() "null" is what reaches formatCount.
                holder.setText(R.id.orderNum,"共${item.order?.sku_num.toString().formatCount()}个商品").setText(R.id.orderXQ,"需求${item.order?.buy_num.toString().formatCount()}箱")
                // Thumbnails follow the sku count: one sku fills detailImg1, two fill detailImg1
                // and detailImg2, and three or more fill both and also reveal img_num.
                when(sku.size) {
                    1->{
                        sku[0].icon?.let {
                            ImageLoader.loadImage(context,it,holder.getView(R.id.detailImg1),4)
                        }
                    }
                    2->{
                        sku[0].icon?.let {
                            ImageLoader.loadImage(context,it,holder.getView(R.id.detailImg1),4)
                        }
                        sku[1].icon?.let {
                            ImageLoader.loadImage(context,it,holder.getView(R.id.detailImg2),4)
                        }
                    }
                    else->{
                        sku[0].icon?.let {
                            ImageLoader.loadImage(context,it,holder.getView(R.id.detailImg1),4)
                        }
                        sku[1].icon?.let {
                            ImageLoader.loadImage(context,it,holder.getView(R.id.detailImg2),4)
                        }
                        // Passing false to setGone makes img_num visible, which marks that there
                        // are more items than thumbnails.
                        holder.setGone(R.id.img_num,false)
                    }
                }
            }
        }
    }


    /**
     * 绑定款式
     * @param helper
     */
    fun bindPayType(helper: BaseViewHolder,item:Sku){
        // The sku's attr_str goes through formatAttr and is prefixed with the style label.
        helper.setText(R.id.cateName,"款式：${item.attr_str.formatAttr()}")
    }


    /**
     * 只有一个商品的订单使用单款布局，其余使用多款布局
     */
    class ItemTypeDelegate : BaseMultiTypeDelegate<OrderFormResp>() {

        override fun getItemType(data: List<OrderFormResp>, position: Int): Int {
            // A null sku list is not equal to 1, so it falls to type 2, as does an order with 3
            // skus. Only a list of size 1 gives type 1.
            return  if (data[position].sku?.size == 1) 1 else 2
        }
    }

    companion object

}
