/*
 * Renders one promotion group per ShopBrandList, and each row holds a nested
 * SalesPromotionListAdapter that lists only the purchases flagged is_selected == 1. The shared
 * skuAttributes list and the type index live on this adapter and are read on every bind, so a
 * caller that changes them must rebind the rows for visible groups to show the change.
 */
package com.valtaza.store.ui.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.OrderPurList
import com.valtaza.store.api.bean.ShopBrandList
import com.valtaza.store.ui.store.bean.SkuAttribute

class PromotionSelectAdapter(mList: List<SkuAttribute>) : BaseQuickAdapter<ShopBrandList, BaseViewHolder>(R.layout.item_purple_promotion_select),
    LoadMoreModule {

    /**
     * Replaced through updateSkuAttributes; each bind builds a new child adapter from the current
     * value.
     */
    var skuAttributes = mList

    /**
     * Handed to the child adapter as its selected index, but only for groups whose pro.type is 3.
     */
    var type = 0

    override fun convert(holder: BaseViewHolder, item: ShopBrandList) {
        holder.setText(R.id.tv_promotion_type,item.pro.title)
        val rv = holder.getView<RecyclerView>(R.id.rv_item)
        val childAdapter = SalesPromotionListAdapter(skuAttributes)
        val fullyLinearLayoutManager = LinearLayoutManager(rv.context)
        rv.layoutManager = fullyLinearLayoutManager
        rv.adapter = childAdapter

        val itemSelectedList = ArrayList<OrderPurList>()

        // Writes the group's promotion type onto every purchase in place, changing the bound data,
        // so each entry carries its group's type when it is handed to the child adapter.
        item.pur_list.forEachIndexed { idx, it ->
            it.type = item.pro.type
        }

        item.pur_list.forEach {
            if (it.is_selected == 1){
                itemSelectedList.add(it)
            }
        }
        if (item.pro.type == 3){
            childAdapter.setSelectedIndex(type)
        }
        childAdapter.setList(itemSelectedList)
    }

    fun updateSkuAttributes(list: List<SkuAttribute>) {
        skuAttributes = list
    }
}
