package com.valtaza.store.ui.adapter

import android.graphics.Color
import app.feature.ellipsize
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.RankBean

class HistoryRankListAdapter : BaseQuickAdapter<RankBean, BaseViewHolder>(R.layout.item_markselecdslist){
    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    override fun convert(helper: BaseViewHolder, item: RankBean) {
        // Both branches set the colours, so a recycled row never keeps red from an earlier isBg
        // item.
        if (item.isBg){
            helper.setTextColor(R.id.liftName,Color.RED)
            helper.setTextColor(R.id.userNamesC,Color.RED)
        }else{
            helper.setTextColor(R.id.liftName,Color.BLACK)
            helper.setTextColor(R.id.userNamesC,Color.BLACK)
        }
        helper.setText(R.id.liftName,item.shop_name?.ellipsize())
            .setText(R.id.userNamesC,item.uid_num.toString())
            .setText(R.id.dateC,item.end_time)
            .setText(R.id.liftIndex,(helper.adapterPosition.plus(4)).toString())
    }
}
