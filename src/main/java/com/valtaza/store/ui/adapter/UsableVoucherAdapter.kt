/*
 * Binds each usable voucher record into its list row. It picks one of two remote backgrounds by
 * prizeratetype, fills the product name and icon from card_info, and shows or hides the gift,
 * expiry and factory-number labels. BaseQuickAdapter calls convert once for each bound row. Rows
 * are reused, so every optional view is set visible in one branch and hidden in the other rather
 * than touched in only one. LoadMoreModule lets the owning screen append further pages to this
 * same adapter.
 */
package com.valtaza.store.ui.adapter

import android.widget.ImageView
import app.feature.TextFormatter
import app.network.ImageLoader
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.CardListItemBean

class UsableVoucherAdapter  : BaseQuickAdapter<CardListItemBean, BaseViewHolder>(R.layout.adapter_usable_voucher_item),LoadMoreModule {

    companion object {}

    override fun convert(holder: BaseViewHolder, item: CardListItemBean) {
        // Types 9, 18, 12 and 13 get the second background image, and every other value falls to
        // the first, including any type not listed here.
        if (item.prizeratetype == 9 || item.prizeratetype == 18 || item.prizeratetype == 12 || item.prizeratetype == 13) {
            context?.let { ImageLoader.loadBackground(it, "https://files.example/public/hn29th/voucher_bg_left2.png", holder.getView(R.id.clVoucherLeft)) }
        } else {
            context?.let { ImageLoader.loadBackground(it, "https://files.example/public/hn29th/voucher_bg_left1.png", holder.getView(R.id.clVoucherLeft)) }
        }
        // With no card_info, the name and icon are cleared so a recycled holder does not keep the
        // previous item's text and image.
        item.card_info?.let {
            holder.setText(R.id.tvProductName, it.act_name.toString())
            context?.let { ctx -> ImageLoader.loadImage(ctx,it.act_img ?: "" , holder.getView<ImageView>(R.id.ivProductIcon)) }

        }
        if (item.card_info == null) {
            holder.setText(R.id.tvProductName, "")
            holder.setImageDrawable(R.id.ivProductIcon, null)
        }
        val giftFlag = TextFormatter.giftFlag(item.is_gift)
        // Only a giftFlag result of 1 shows the gift label; any other result hides it.
        if( giftFlag == 1) {
            holder.setGone(R.id.tvGiftStatus, false)
        } else {
            holder.setGone(R.id.tvGiftStatus, true)
        }
        // Null and empty expiry times both hide the row; otherwise the time is inserted into the
        // expire_time format string before the row is shown.
        if (item.exp_time.isNullOrEmpty()) {
            holder.setGone(R.id.tvExpireTime, true)
        } else {
            holder.setText(R.id.tvExpireTime, StringUtils.getString(R.string.expire_time, item.exp_time ?: ""))
                .setGone(R.id.tvExpireTime, false)
        }
        // The text is set whether or not nick_name2 is empty, and the check below then decides
        // visibility, so an empty name leaves formatted text in a hidden view.
        if(TextFormatter.isSpecialRate(item.prizeratetype)){
            holder.setText(R.id.tvFactoryNo, StringUtils.getString(R.string.factory_no2, item.nick_name2, item.uid2))
        }else{
            holder.setText(R.id.tvFactoryNo, StringUtils.getString(R.string.factory_no, item.nick_name2, item.uid2))
        }
        if(item.nick_name2.isNullOrEmpty()){
            holder.setGone(R.id.tvFactoryNo, true)
        }else{
            holder.setGone(R.id.tvFactoryNo, false)
        }
        // The creation time is written on every bind with no visibility check, so this row always
        // shows.
        holder.setText(R.id.tvCreateTime, StringUtils.getString(R.string.create_time, item.create_time))
    }

}
