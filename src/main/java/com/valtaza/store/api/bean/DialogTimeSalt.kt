/*
 * Like the other time bean but without a type field, it round-trips id, text and optional start
 * and end strings through a Parcel in a fixed order.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class DialogTimeSalt(
    var id: Int = 2,
    var tempStr: String = "",
    var startTime: String? = null,
    var endTime: String? = null
): TicketBase(2) {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DialogTimeSalt> {
            override fun createFromParcel(parcel: Parcel) = DialogTimeSalt(parcel)
            override fun newArray(size: Int) = arrayOfNulls<DialogTimeSalt>(size)
        }
    }
    /**
     * Read order matches writeToParcel; reordering either side would misassign values, and tempStr
     * is asserted non-null.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(),parcel.readString()!!, parcel.readString(), parcel.readString())
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(tempStr)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
    }
}
