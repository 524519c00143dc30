/*
 * Holds one month's count, a MonthXXXX and an Int total for passing through Android Parcels.
 * writeToParcel writes count, lets the month write itself inline, then writes total.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

// 单月汇总数据
data class Yy(
    val count: Int,
    val month: MonthXXXX,   // 月份信息
    val total: Int        // 当月总额
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        month.writeToParcel(parcel, flags)
        parcel.writeInt(total)
    }

    companion object CREATOR : Parcelable.Creator<Yy> {
        /**
         * Reads in exactly the write order; any mismatch shifts every later field.
         */
        override fun createFromParcel(parcel: Parcel): Yy {
            return Yy(
                parcel.readInt(),
                MonthXXXX.CREATOR.createFromParcel(parcel),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Yy?> {
            return arrayOfNulls(size)
        }
    }
}
