/*
 * Binds OrderShopProBean rows to a title plus a nested vertical list. The nested list is driven by
 * a new RoutineActivityAdapter, which is filled with the row's purchase-discount entries flattened
 * into one list.
 */
package com.valtaza.store.ui.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.OrderPurList
import com.valtaza.store.api.bean.OrderShopProBean

class ActingBankActivityAdapter :
    BaseQuickAdapter<OrderShopProBean, BaseViewHolder>(R.layout.store_item_export_relation), LoadMoreModule {
    /** 活动  */
    lateinit var mRoutineActivityAdapter: RoutineActivityAdapter
    override fun convert(holder: BaseViewHolder, item: OrderShopProBean) {
        holder.setText(R.id.tvText, item.pro?.title)
        mRoutineActivityAdapter = RoutineActivityAdapter()
        val recyclerView = holder.getView<RecyclerView>(R.id.rv)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = mRoutineActivityAdapter
        // With a null pur_dis_list the nested adapter stays new and empty.
        if (item.pur_dis_list != null) {
            val list: MutableList<OrderPurList> = ArrayList()
            // Each entry is stamped with its group's type_id and appended in order; for example,
            // groups with two and one entries give a list of three.
            item.pur_dis_list?.forEach { data ->
                data.list.forEach {
                    it.type_id = data.type_id
                    list.add(it)
                }
            }
            mRoutineActivityAdapter.setList(list)
        }
    }

}
