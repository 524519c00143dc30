/*
 * Binds rows of redeemed cards for a paged list. Each row gets a card-type label chosen by
 * prizeratetype, the redeemer's nickname and uid, and the redemption time. The delete icon is
 * registered as a child click target, so taps on it reach the host's child click listener, and the
 * icon is hidden on every row when the cached user type is "3".
 */
package com.valtaza.store.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.CardListItemBean
import com.valtaza.store.utils.AppCache

class RedeemRewardAdapter : BaseQuickAdapter<CardListItemBean, BaseViewHolder>(R.layout.layout_rv_item_redeem_reward),
    LoadMoreModule {

    var rewardType: String = "1"

    init {
        // The user type is read once when the adapter is built, and a null cached type falls back
        // to "1", which keeps the delete icon visible.
        rewardType = AppCache.getUserType() ?: "1"
        addChildClickViewIds(R.id.iv_delete)
    }

    override fun convert(holder: BaseViewHolder, item: CardListItemBean) {

        //Prizeratetype用来区分卡类型
        when (item.prizeratetype) {
            //1元轻松享
            0, 1 -> holder.setText(R.id.tv_card_type, "1元轻松享")
            //1元享红牛
            2 -> holder.setText(R.id.tv_card_type, "1元享红牛")
            //1元乐享卡
            3, 21, 22, 27, 28, 32 -> holder.setText(R.id.tv_card_type, "1元乐享")
            //1元乐享
            11, 12, 13, 14, 15 -> holder.setText(R.id.tv_card_type, "1元乐享")
            //其他类型
            else -> holder.setText(R.id.tv_card_type, "1元乐享")
        }


        //用户名称
        holder.setText(R.id.tv_user_info, "换购人：${item.nick_name2}(CUID:${item.uid2})")

        //兑换时间
        holder.setText(R.id.tv_redeem_time, "换购时间：${item.create_time}")

        //删除按钮
        if (rewardType == "3")
            holder.setGone(R.id.iv_delete, true)
        else holder.setGone(R.id.iv_delete, false)
    }
}
