/*
 * Holds three coupon counts and implements Parcelable, so instances can be written into and
 * rebuilt from a Parcel.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 兑换券数量
 * @property unused 未使用
 * @property used 已使用
 * @property unused_expire 未使用到期
 */
data class Hgq(
    var unused : Int,
    var used : Int,
    var unused_expire:Int
)  : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    /**
     * Writes the counts in the same order the Parcel constructor reads them, so reordering either
     * side swaps the values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(unused)
        parcel.writeInt(used)
        parcel.writeInt(unused_expire)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable mechanism can find it, and newArray returns slots filled
     * with nulls.
     */
    companion object CREATOR : Parcelable.Creator<Hgq> {
        override fun createFromParcel(parcel: Parcel): Hgq {
            return Hgq(parcel)
        }

        override fun newArray(size: Int): Array<Hgq?> {
            return arrayOfNulls(size)
        }
    }

}
