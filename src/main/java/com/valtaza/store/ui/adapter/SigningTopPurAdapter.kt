/*
 * Binds one row per brand with an icon chosen by pro.type, the brand's title and a nested list of
 * its promotions. Each bind builds a new OrderPurAdapter that shares skuRequests. It also wires an
 * OrderPurChildClickListener that receives this adapter, so a tap in one brand can clear
 * selections in other brands and then rebind all rows.
 */
package com.valtaza.store.ui.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.store.api.bean.ShopBrandList
import com.valtaza.store.api.bean.SkuArrRequest

class SigningTopPurAdapter(mList: ArrayList<SkuArrRequest>) :
    BaseQuickAdapter<ShopBrandList, BaseViewHolder>(R.layout.top_item_siging_purchase_rlv),
    LoadMoreModule {

    private var list: ArrayList<SkuArrRequest> = arrayListOf()
    var skuRequests: ArrayList<SkuArrRequest> = mList

    override fun convert(holder: BaseViewHolder, item: ShopBrandList) {
        // Types outside 1 to 4 set no icon, so a recycled holder keeps the icon it had before.
        when (item.pro.type) {
            1 -> holder.setImageResource(R.id.ivTypeImg, R.mipmap.icon_ron_type)
            2 -> holder.setImageResource(R.id.ivTypeImg, R.mipmap.icon_top_pric)
            3 -> holder.setImageResource(R.id.ivTypeImg, R.mipmap.icon_top_store_manager)
            4 -> holder.setImageResource(R.id.ivTypeImg, R.mipmap.icon_year_sales)

        }
        holder.setText(R.id.mShopTypeTv, item.pro.title)
        val innerRecyclerView = holder.getView<RecyclerView>(R.id.mInnerRecyclerView)
        // Because each bind creates a new inner adapter, notifyDataSetChanged rebuilds every
        // nested list from pur_list.
        val orderPurAdapter = OrderPurAdapter(skuRequests)
        val linearLayoutManager = LinearLayoutManager(innerRecyclerView.context)
        innerRecyclerView.layoutManager = linearLayoutManager
        innerRecyclerView.adapter = orderPurAdapter
        orderPurAdapter.setOnItemChildClickListener(OrderPurChildClickListener(item, this))
        // Copies the brand's type into each promotion before setList, so the inner rows carry it.
        item.pur_list.forEach { it.type = item.pro.type }
        orderPurAdapter.setList(item.pur_list)

    }
}
