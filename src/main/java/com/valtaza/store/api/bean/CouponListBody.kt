/*
 * Holds a use_status filter plus the next and limit paging values, which default to 0 and 10. All
 * three are parceled as plain Ints.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class CouponListBody(
    val use_status: Int,
    val next: Int = 0,
    val limit: Int = 10
) : Parcelable {
    /**
     * Reads use_status, next and limit in the order writeToParcel writes them. None of them is
     * nullable, so no presence flags are used.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readInt(), parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(use_status)
        parcel.writeInt(next)
        parcel.writeInt(limit)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponListBody> = object : Parcelable.Creator<CouponListBody> {
            override fun createFromParcel(parcel: Parcel): CouponListBody {
                return CouponListBody(parcel)
            }

            override fun newArray(size: Int): Array<CouponListBody?> {
                return arrayOfNulls(size)
            }
        }
    }
}
