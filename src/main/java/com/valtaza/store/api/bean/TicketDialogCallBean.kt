/*
 * Uses the same Int-then-four-strings parcel layout as TicketDetailsCallBean, but every property
 * has a default. It can therefore be built with no arguments: dataType -1, empty dataSlot and
 * ticketType, null start and end times.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class TicketDialogCallBean(
    var dataType: Int = -1,
    var dataSlot: String = "",
    var startTime: String? = null,
    var endTime: String? = null,
    var ticketType: String = ""
) : Parcelable {
    /**
     * Must read in the same order writeToParcel writes; because dataSlot and ticketType are
     * non-null, they never parcel as null, and the !! relies on that.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!
    )

    /**
     * Any field added here needs a matching read at the same position in the Parcel constructor.
     */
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

    companion object CREATOR : Parcelable.Creator<TicketDialogCallBean> {
        override fun createFromParcel(parcel: Parcel): TicketDialogCallBean {
            return TicketDialogCallBean(parcel)
        }

        override fun newArray(size: Int): Array<TicketDialogCallBean?> {
            return arrayOfNulls(size)
        }
    }

}
