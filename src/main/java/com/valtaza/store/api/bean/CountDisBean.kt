/*
 * Parcels one int, dis_num, which is 0 when not given.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Display vouchers being written off.
 */
data class CountDisBean(
    var dis_num: Int = 0
) : Parcelable {
    /**
     * Must stay in step with writeToParcel, one int each way, or the values read after it from a
     * shared parcel shift.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(dis_num)
    }

    /**
     * Returns 0 because nothing here is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CountDisBean> {
        override fun createFromParcel(parcel: Parcel): CountDisBean {
            return CountDisBean(parcel)
        }

        override fun newArray(size: Int): Array<CountDisBean?> {
            return arrayOfNulls(size)
        }
    }
}
