/*
 * Wraps a single nullable rec_id and parcels it with the same presence-flag scheme these beans use
 * for nullable Ints: 0 alone for null, otherwise 1 followed by the value.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class CouponResult(
    val rec_id: Int? = null,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        with(parcel) {
            // A zero flag yields null without reading further; any nonzero flag reads the value
            // that follows.
            val readGender = parcel.readInt()
            if (readGender == 0)
                null
            else
                parcel.readInt()
        },

        ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Must stay in step with the constructor's flag check, because the reader always consumes
        // the flag before deciding whether to read a value.
        if (rec_id == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(rec_id)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponResult> = object : Parcelable.Creator<CouponResult> {
            override fun createFromParcel(parcel: Parcel): CouponResult {
                return CouponResult(parcel)
            }

            override fun newArray(size: Int): Array<CouponResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
