/*
 * Parcels a count, a MonthXX and a total, with the MonthXX's own parcel data placed between the
 * two numbers.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class Hx(
    val count: Int,
    val month: MonthXX,
    val total: Double
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(count)
        // The month is written inline with no null flag, which fits its non-null type.
        month.writeToParcel(out, flags)
        out.writeDouble(total)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Hx> = Creator()
    }

    class Creator : Parcelable.Creator<Hx> {
        override fun createFromParcel(parcel: Parcel): Hx {
            // MonthXX.CREATOR must consume exactly the bytes its writeToParcel produced. Otherwise
            // readDouble would start at the wrong position.
            return Hx(parcel.readInt(), MonthXX.CREATOR.createFromParcel(parcel), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<Hx?> {
            return arrayOfNulls(size)
        }
    }
}
