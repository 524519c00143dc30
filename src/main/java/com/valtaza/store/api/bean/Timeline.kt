/*
 * Carries a date string and a name and makes them Parcelable by writing both strings, then reading
 * them back in the same order.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class Timeline(
    val date: String,
    val name: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeString(name)
    }
    companion object CREATOR : Parcelable.Creator<Timeline> {
        /**
         * Reads date first and name second to match writeToParcel; each !! throws if that string
         * comes back null.
         */
        override fun createFromParcel(parcel: Parcel): Timeline {
            return Timeline(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Timeline?> {
            return arrayOfNulls(size)
        }
    }
}
