/*
 * Holds a time choice (type, free text and optional start and end strings) that can cross an
 * Android Parcel; the Parcel constructor rebuilds it by reading values in exactly the order
 * writeToParcel writes them.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class DialogTimeAfter(
    var id: Int = 1,
    var selectTimeType: Int = -1,
    var tempStr: String = "",
    var startTime: String? = null,
    var endTime: String? = null
) : TicketBase(1) {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DialogTimeAfter> {
            override fun createFromParcel(parcel: Parcel) = DialogTimeAfter(parcel)
            override fun newArray(size: Int) = arrayOfNulls<DialogTimeAfter?>(size)
        }
    }
    /**
     * Reads id, selectTimeType, tempStr, startTime and endTime in write order; tempStr is asserted
     * non-null, which holds because writeToParcel always writes a non-null field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()
    )
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(selectTimeType)
        parcel.writeString(tempStr)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
    }
}
