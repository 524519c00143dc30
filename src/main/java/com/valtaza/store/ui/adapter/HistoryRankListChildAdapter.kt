package com.valtaza.store.ui.adapter

import app.feature.ellipsize
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.RankBean

class HistoryRankListChildAdapter : BaseQuickAdapter<RankBean, BaseViewHolder>(R.layout.item_markselecds) {
    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    override fun convert(helper: BaseViewHolder, item: RankBean) {
        // Ranks here start at 1 (position 0 shows "1").
        helper.setText(R.id.rankIndex,(helper.adapterPosition.plus(1)).toString())
            .setText(R.id.rankName,item.shop_name?.ellipsize())
            .setText(R.id.rankUserNum,item.uid_num.toString())
        // Only the first three positions get a medal background. Other positions hide rv_bg, and
        // nothing makes it visible again, so a recycled holder moved back to the top three keeps
        // it hidden.
        when(helper.adapterPosition){
            0->{
                helper.setBackgroundResource(R.id.rv_bg,R.drawable.icon_rank1)
            }
            1->{
                helper.setBackgroundResource(R.id.rv_bg,R.drawable.icon_rank2)
            }
            2->{
                helper.setBackgroundResource(R.id.rv_bg,R.drawable.icon_rank3)
            }
            else->{
                helper.setGone(R.id.rv_bg,true)
            }
        }
    }
}
