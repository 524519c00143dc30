/*
 * Each row shows a vertical banner with the issue number zero-padded to three digits (issue 7
 * shows as "007"). It fills its nested list of ranked shops through a newly created
 * HistoryRankListChildAdapter with a vertical LinearLayoutManager, so every bind replaces the
 * inner adapter.
 */
package com.valtaza.store.ui.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.HistoryRankBean

class HistoryRankListParentAdapter : BaseQuickAdapter<HistoryRankBean, BaseViewHolder>(R.layout.item_markselectessd) {
    override fun convert(helper: BaseViewHolder, item: HistoryRankBean) {
        helper.setText(R.id.userNameOw," ︻\n${String.format("%03d", item.issue)}\n期\n︼\n兑\n奖\n冲\n榜\n赢\n红\n牛")
        val recyclerView = helper.getView<RecyclerView>(R.id.select_list)
        val dslAdapter = HistoryRankListChildAdapter()
        recyclerView.adapter = dslAdapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        dslAdapter.setList(item.list)
    }
}
