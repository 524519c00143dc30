/*
 * Shows CancelBean options as a paged selectable list, with each row's content text and an icon
 * reflecting the selected flag. Taps on id_tv_selected reach the host's child-click listener. A
 * change to selected only shows once the row is bound again.
 */
package com.valtaza.store.ui.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.store.api.bean.CancelBean

class CancelListAdapter : BaseQuickAdapter<CancelBean, BaseViewHolder>(R.layout.item_cancel_list),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: CancelBean) {
        holder.setText(R.id.tv_name,item.content)

        val iv = holder.getView<AppCompatImageView>(R.id.iv)
        // Both branches set a background, so a recycled row never keeps a stale choice icon.
        if (item.selected)
            iv.setBackgroundResource(R.mipmap.icon_choose_intro)
        else
            iv.setBackgroundResource(R.mipmap.icon_unchoose_intro)

    }

    init {
        addChildClickViewIds(R.id.id_tv_selected)
    }
}
