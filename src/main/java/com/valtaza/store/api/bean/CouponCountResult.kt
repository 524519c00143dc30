/*
 * Carries unused_num, used_num and exp_num as a Parcelable. writeToParcel and the Parcel
 * constructor handle them as three ints in one fixed order, so a change on either side must be
 * matched on the other.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class CouponCountResult(
    val unused_num: Int = 0,
    val used_num: Int = 0,
    val exp_num: Int = 0
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    /**
     * Values left at their default of 0 are written like any other value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(unused_num)
        parcel.writeInt(used_num)
        parcel.writeInt(exp_num)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponCountResult> {
        override fun createFromParcel(parcel: Parcel): CouponCountResult {
            return CouponCountResult(parcel)
        }

        override fun newArray(size: Int): Array<CouponCountResult?> {
            return arrayOfNulls(size)
        }
    }
}
