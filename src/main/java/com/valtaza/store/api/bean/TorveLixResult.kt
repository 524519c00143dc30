/*
 * Parcelable result holding a nullable relationNum string and an enable flag, written and read in
 * that order.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class TorveLixResult(
    val relationNum: String? = null,
    val enable: Boolean = false
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null and readString returns it as null, so relationNum needs no
        // separate presence flag.
        parcel.writeString(relationNum)
        // enable is stored as 1 or 0, and reading treats any nonzero int as true.
        parcel.writeInt(if (enable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TorveLixResult> {
            override fun createFromParcel(parcel: Parcel): TorveLixResult {
                return TorveLixResult(
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<TorveLixResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
