/*
 * Parcels a single int count, act_num, which defaults to 0.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Activity vouchers being written off.
 */
data class CountActBean(
    var act_num: Int = 0
) : Parcelable {
    /**
     * Reads exactly the one int that writeToParcel writes; a mismatch would shift every later
     * value read from the same parcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(act_num)
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CountActBean> {
        override fun createFromParcel(parcel: Parcel): CountActBean {
            return CountActBean(parcel)
        }

        override fun newArray(size: Int): Array<CountActBean?> {
            return arrayOfNulls(size)
        }
    }
}
