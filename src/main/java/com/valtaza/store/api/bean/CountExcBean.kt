/*
 * Carries two per-brand write-off counts between Android components as a Parcelable; the Parcel
 * constructor reads back exactly what writeToParcel writes.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Exchange vouchers being written off, per brand (hn, zm).
 */
data class CountExcBean(
    var exc_hn: Int = 0,
    var exc_zm: Int = 0
) : Parcelable {
    /**
     * Reads exc_hn and then exc_zm, the same order writeToParcel uses; swapping either side would
     * swap the two counts.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(exc_hn)
        parcel.writeInt(exc_zm)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CountExcBean> {
        override fun createFromParcel(parcel: Parcel): CountExcBean {
            return CountExcBean(parcel)
        }

        override fun newArray(size: Int): Array<CountExcBean?> {
            return arrayOfNulls(size)
        }
    }
}
