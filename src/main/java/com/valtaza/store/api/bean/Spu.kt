/*
 * Parcelable value with two nullable strings and a count, serialized by hand, so writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class Spu(
    val short_name: String?,
    val buy_num: Int,
    val title: String?
) : Parcelable {
    /**
     * Reads back in write order: short_name, buy_num, then title.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(short_name)
        parcel.writeInt(buy_num)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        // Zero means the parceled contents hold no file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Spu> {
        override fun createFromParcel(parcel: Parcel): Spu {
            return Spu(parcel)
        }

        /**
         * Returns an all-null array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<Spu?> {
            return arrayOfNulls(size)
        }
    }
}
