/*
 * Wraps a single coupon id as a Parcelable, written and read as one int so it can be passed
 * between Android components.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class CouponBody(
    val coupon_id: Int
): Parcelable {
    /**
     * Reads back the one int that writeToParcel wrote.
     */
    constructor(parcel: Parcel) : this(parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(coupon_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponBody> {
        override fun createFromParcel(parcel: Parcel): CouponBody {
            return CouponBody(parcel)
        }

        override fun newArray(size: Int): Array<CouponBody?> {
            return arrayOfNulls(size)
        }
    }
}
