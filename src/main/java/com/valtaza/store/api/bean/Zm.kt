package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class Zm(
    val count: Int,
    val month: MonthXXXXX,
    val total: Float
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Same order rule as Yy: count, month, total, with total written as a float.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        month.writeToParcel(parcel, flags)
        parcel.writeFloat(total)
    }

    companion object CREATOR : Parcelable.Creator<Zm> {
        override fun createFromParcel(parcel: Parcel): Zm {
            // MonthXXXXX is read in place between the two numbers, so its own write and read
            // must stay in step.
            return Zm(
                parcel.readInt(),
                MonthXXXXX.CREATOR.createFromParcel(parcel),
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<Zm?> {
            return arrayOfNulls(size)
        }
    }
}
