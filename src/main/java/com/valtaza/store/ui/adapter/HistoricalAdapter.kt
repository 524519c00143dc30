package com.valtaza.store.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.HistoryBeanList

class HistoricalAdapter : BaseQuickAdapter<HistoryBeanList, BaseViewHolder>(R.layout.toolbar), LoadMoreModule {
    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    override fun convert(helper: BaseViewHolder, item: HistoryBeanList) {
        // The values are set as they are; if a field is null, the matching text is cleared.
        helper.setText(R.id.recordType,item.logs)
        helper.setText(R.id.recordTime,item.create_time)
        helper.setText(R.id.recordPrice,item.fee)
        // The balance is shown with a fixed prefix, so a null balance appears as the text "null".
        helper.setText(R.id.balance,"余额：${item.balance}")
    }
}
