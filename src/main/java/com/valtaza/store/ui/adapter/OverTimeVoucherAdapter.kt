/*
 * Binds voucher rows from CardListItemBean. prizeratetype picks the card background and title,
 * then updateBackground sets two image backgrounds. The expiry, creation-time and info lines are
 * filled from the item, with type 9 using its own info text.
 */
package com.valtaza.store.ui.adapter

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.CardListItemBean

/**
 * 超时凭证 RecyclerView 适配器。
 */
class OverTimeVoucherAdapter :
    BaseQuickAdapter<CardListItemBean, BaseViewHolder>(R.layout.item_over_time_voucher_layout),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: CardListItemBean) {
        // Values not listed, such as 4, 5 or 8, set neither background nor title, so a recycled
        // row keeps the previous item's. Types 6 and 7 share voucher_bg5 but get different titles.
        when (item.prizeratetype) {
            0, 1 -> {
                holder.setBackgroundResource(R.id.cl_root, R.mipmap.voucher_bg8)
                holder.setText(R.id.tv_title, StringUtils.getString(R.string.item_over_time_item2))
            }
            2 -> {
                holder.setBackgroundResource(R.id.cl_root, R.mipmap.voucher_bg4)
                holder.setText(R.id.tv_title, StringUtils.getString(R.string.item_over_time_item5))
            }
            3 -> {
                holder.setBackgroundResource(R.id.cl_root, R.mipmap.voucher_bg3)
                holder.setText(R.id.tv_title, StringUtils.getString(R.string.item_over_time_item4))
            }
            6 -> {
                holder.setBackgroundResource(R.id.cl_root, R.mipmap.voucher_bg5)
                holder.setText(R.id.tv_title, StringUtils.getString(R.string.item_over_time_item_01))
            }
            7 -> {
                holder.setBackgroundResource(R.id.cl_root, R.mipmap.voucher_bg5)
                holder.setText(R.id.tv_title, StringUtils.getString(R.string.item_over_time_item3))
            }
            9 -> {
                holder.setBackgroundResource(R.id.cl_root, R.mipmap.voucher_bg1)
                holder.setText(R.id.tv_title, StringUtils.getString(R.string.item_over_time_item6))
            }
        }
        // This runs after the switch and styles iv_img and iv_coupon, which are separate views
        // from cl_root.
        updateBackground(holder, item)
        // A null or empty exp_time hides the line. Otherwise exp_time is formatted into
        // item_over_time_item11 and the line is shown again, undoing a hide left by a recycled
        // row.
        if (item.exp_time.isNullOrEmpty()) {
            holder.setGone(R.id.tv_exp_time, true)
        } else {
            holder.setText(
                R.id.tv_exp_time,
                StringUtils.getString(R.string.item_over_time_item11, item.exp_time)
            ).setGone(R.id.tv_exp_time, false)
        }

        holder.setText(
            R.id.tv_sub_title,
            StringUtils.getString(R.string.item_over_time_item8, item.create_time)
        )
        // Type 9 uses its own info format and hides tv_sj, while every other type uses
        // voucher_info and shows tv_sj. Both formats get nick_name2 and c_uid in that order.
        if (item.prizeratetype == 9) {
            holder.setText(
                R.id.tv_info, StringUtils.getString(
                    R.string.item_over_time_item7,
                    item.nick_name2,
                    item.c_uid
                )
            ).setGone(R.id.tv_sj, true)
        } else {
            holder.setText(
                R.id.tv_info,
                StringUtils.getString(R.string.voucher_info, item.nick_name2, item.c_uid)
            ).setGone(R.id.tv_sj, false)
        }
    }

    /**
     * This only separates type 9 from all other types, independently of the title mapping in
     * convert, so unlisted types still get the non-9 images.
     */
    fun updateBackground(holder: BaseViewHolder, item: CardListItemBean) {
        if (item.prizeratetype == 9) {
            holder.setBackgroundResource(R.id.iv_img, R.mipmap.voucher_bg6)
                .setBackgroundResource(R.id.iv_coupon, R.mipmap.voucher_bg2)
        } else {
            holder.setBackgroundResource(R.id.iv_img, R.mipmap.voucher_bg9)
                .setBackgroundResource(R.id.iv_coupon, R.mipmap.voucher_bg7)
        }
    }
}
