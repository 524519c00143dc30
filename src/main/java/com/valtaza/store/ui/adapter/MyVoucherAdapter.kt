/*
 * Binds voucher cards into one row: creation time formatted into a string resource, and the second
 * nickname with a "*" prefix.
 */
package com.valtaza.store.ui.adapter

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.CardListItemBean

class MyVoucherAdapter :
    BaseQuickAdapter<CardListItemBean, BaseViewHolder>(R.layout.item_my_voucher),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: CardListItemBean) {
        holder.setText(R.id.tv_voucher, StringUtils.getString(R.string.voucher1,item.create_time))
        // Writing empty text when the name is null keeps a reused row from showing the previous
        // card's name.
        if (item.nick_name2 != null){
            holder.setText(R.id.tv_voucher2, "*"+item.nick_name2)
        }else{
            holder.setText(R.id.tv_voucher2, "")
        }

    }
}
