/*
 * Binds coupon filter entries to a grid item layout, showing each entry's icon and title in the
 * list supplied by MyCashCouponFilterDialog.
 */
package com.valtaza.store.ui.cashCoupon.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.store.api.bean.ABaseMyCashCoupon

class CouponFilterAdapter<T : ABaseMyCashCoupon>(list: MutableList<T>) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_coupon_filter, list) {
    override fun convert(holder: BaseViewHolder, item: T) {
        // Each setter returns the holder, so both calls chain.
        holder
            .setImageResource(R.id.iconIv, item.iconResource)
            .setText(R.id.titleTv, item.title)
    }
}
