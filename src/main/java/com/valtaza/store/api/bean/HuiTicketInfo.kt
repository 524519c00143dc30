/*
 * Carries a nullable name and a Float value that can be passed through an Android Parcel.
 * writeToParcel writes the name and then the value, and Creator reads them back in that same
 * order.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class HuiTicketInfo(
    val name: String?,
    val value: Float
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeFloat(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HuiTicketInfo> = Creator()
    }

    class Creator : Parcelable.Creator<HuiTicketInfo> {
        override fun createFromParcel(parcel: Parcel): HuiTicketInfo {
            // The string is read before the float because Kotlin evaluates constructor arguments
            // left to right, matching the write order.
            return HuiTicketInfo(parcel.readString(), parcel.readFloat())
        }

        override fun newArray(size: Int): Array<HuiTicketInfo?> {
            return arrayOfNulls(size)
        }
    }
}
