/*
 * Parcelable pair of a gift name and an awarded count, written and read as a string and then an
 * int.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A gift that comes with the goods: its name and how many were awarded.
 */
data class HRFlowShop(
    var name: String?,
    var awarded_num: Int
) : Parcelable {
    /**
     * Reads name first, then awarded_num, matching writeToParcel; a null name comes back null
     * because Parcel's readString returns null for it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(awarded_num)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HRFlowShop> {
        override fun createFromParcel(parcel: Parcel): HRFlowShop {
            return HRFlowShop(parcel)
        }

        override fun newArray(size: Int): Array<HRFlowShop?> {
            return arrayOfNulls(size)
        }
    }
}
