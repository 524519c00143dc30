/*
 * Holds a write-off record and makes it Parcelable so it can be passed between Android components.
 * The Parcel constructor must read the fields in exactly the order that writeToParcel writes them,
 * because Parcel data carries no field names. CREATOR sends unparceling to that constructor.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class WriteOff(
    val number: Int?,
    val writeOffNumber: Int?,
    val name: String,
    val good_name: String,
    val order_no: String,
    val selected: Boolean,
    val type: Int,
    val sku_name: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readInt()
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readInt()
        },
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (number == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(number)
        }
        if (writeOffNumber == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(writeOffNumber)
        }
        parcel.writeString(name)
        parcel.writeString(good_name)
        parcel.writeString(order_no)
        // The Boolean is stored as an int, 1 for true, and read back as true for any nonzero
        // value.
        parcel.writeInt(if (selected) 1 else 0)
        parcel.writeInt(type)
        parcel.writeString(sku_name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WriteOff> {
        override fun createFromParcel(parcel: Parcel): WriteOff {
            return WriteOff(parcel)
        }

        override fun newArray(size: Int): Array<WriteOff?> {
            return arrayOfNulls(size)
        }
    }


}
