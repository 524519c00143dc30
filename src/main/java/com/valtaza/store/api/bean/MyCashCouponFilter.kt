/*
 * Implements ABaseMyCashCoupon by returning the icon resource, title and optional type that were
 * passed to its constructor, all as mutable properties.
 */
package com.valtaza.store.api.bean

import androidx.annotation.DrawableRes

class MyCashCouponFilter : ABaseMyCashCoupon {

    var icon: Int

    var mTitle: String
    /**
     * Stays null when the constructor gets no type; getType returns it unchanged.
     */
    var mType: Int?

    constructor(@DrawableRes icon: Int, mTitle: String, mType: Int? = null) {
        this.icon = icon
        this.mTitle = mTitle
        this.mType = mType
    }

    override fun getIconResource(): Int {
        return icon
    }

    override fun getTitle(): String {
        return mTitle
    }

    override fun getType(): Int? {
        return mType
    }


}
