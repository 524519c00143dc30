/*
 * Holds a data type code (default -1), a slot string, optional start and end time strings and a
 * ticket type. It is written into a Parcel by writeToParcel and rebuilt through CREATOR, which
 * calls the Parcel constructor, so both must use the same field order.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class TicketDetailsCallBean(
    var dataType: Int = -1,
    var dataSlot: String,
    var startTime: String? = null,
    var endTime: String? = null,
    var ticketType: String
) : Parcelable {
    /**
     * Reads an Int, then four strings, in exactly the order writeToParcel writes them; the !! on
     * dataSlot and ticketType throws if a null string comes back there.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(dataType)
        parcel.writeString(dataSlot)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeString(ticketType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TicketDetailsCallBean> {
        override fun createFromParcel(parcel: Parcel): TicketDetailsCallBean {
            return TicketDetailsCallBean(parcel)
        }

        override fun newArray(size: Int): Array<TicketDetailsCallBean?> {
            return arrayOfNulls(size)
        }
    }

}
