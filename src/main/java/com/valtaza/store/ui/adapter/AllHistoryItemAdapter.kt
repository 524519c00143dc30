/*
 * Binds RankBean rows into a paged ranking list. Each row shows its 1-based list position, the
 * formatted shop name and the uid number. A row whose isBg flag is set is drawn on red with white
 * text; every other row is drawn on white with a brown text colour.
 */
package com.valtaza.store.ui.adapter

import android.graphics.Color
import app.feature.TextFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.store.api.bean.RankBean

class AllHistoryItemAdapter : BaseQuickAdapter<RankBean, BaseViewHolder>(R.layout.item_all_history), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: RankBean) {
        // Both branches set the background and all three text colours, so a recycled holder never
        // keeps the highlight from the row it showed before.
        if (item.isBg) {
            helper.setBackgroundColor(R.id.ll_bg, Color.RED)
            helper.setTextColor(R.id.tv_id, Color.WHITE).setTextColor(R.id.tv_name, Color.WHITE)
                .setTextColor(R.id.tv_phone, Color.WHITE)
        } else {
            helper.setBackgroundColor(R.id.ll_bg, Color.WHITE)
            helper.setTextColor(R.id.tv_id, Color.parseColor("#BB5C38")).setTextColor(R.id.tv_name, Color.parseColor("#BB5C38"))
                .setTextColor(R.id.tv_phone, Color.parseColor("#BB5C38"))
        }
        // The rank is the holder's adapter position plus one, so position 0 shows 1. A null
        // shop_name skips TextFormatter.
        helper.setText(R.id.tv_id, "${helper.adapterPosition + 1}").setText(R.id.tv_name, item.shop_name?.let { TextFormatter.format(it) })
            .setText(R.id.tv_phone, "${item.uid_num}")
    }
}
