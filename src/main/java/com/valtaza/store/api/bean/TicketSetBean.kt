/*
 * Pairs a sku string with an Int arg and a selected flag, which defaults to false. It is parcelled
 * as the string, then the Int, then the flag stored as an Int, and the Parcel constructor reads
 * them back in that order.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class TicketSetBean(var sku: String, var arg: Int, var isSelect: Boolean = false) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sku)
        parcel.writeInt(arg)
        // True is written as 1 and false as 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (isSelect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TicketSetBean> {
        override fun createFromParcel(parcel: Parcel): TicketSetBean {
            return TicketSetBean(parcel)
        }

        override fun newArray(size: Int): Array<TicketSetBean?> {
            return arrayOfNulls(size)
        }
    }

}
