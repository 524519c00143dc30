package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Hx's month: twelve float lists under the keys `1` to `12`, like its siblings MonthX..MonthXXXXX.
 * Hx writes and reads it inline (each list as its size, then its floats).
 */
data class MonthXX(
    val `1`: List<Float>,
    val `2`: List<Float>,
    val `3`: List<Float>,
    val `4`: List<Float>,
    val `5`: List<Float>,
    val `6`: List<Float>,
    val `7`: List<Float>,
    val `8`: List<Float>,
    val `9`: List<Float>,
    val `10`: List<Float>,
    val `11`: List<Float>,
    val `12`: List<Float>
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        listOf(`1`, `2`, `3`, `4`, `5`, `6`, `7`, `8`, `9`, `10`, `11`, `12`).forEach { list ->
            parcel.writeInt(list.size)
            list.forEach { parcel.writeFloat(it) }
        }
    }

    companion object CREATOR : Parcelable.Creator<MonthXX> {
        override fun createFromParcel(parcel: Parcel): MonthXX {
            val m = List(12) { MutableList(parcel.readInt()) { parcel.readFloat() } }
            return MonthXX(m[0], m[1], m[2], m[3], m[4], m[5], m[6], m[7], m[8], m[9], m[10], m[11])
        }

        override fun newArray(size: Int): Array<MonthXX?> = arrayOfNulls(size)
    }
}
