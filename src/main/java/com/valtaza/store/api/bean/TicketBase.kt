/*
 * Parcelable base class that carries only an integer type. writeToParcel writes that int, and
 * CREATOR reads it back. Because CREATOR always builds a plain TicketBase, subclasses that add
 * fields must override both to keep those fields through a parcel.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

open class TicketBase(var type: Int) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object:Parcelable.Creator<TicketBase>{
            override fun createFromParcel(parcel: Parcel): TicketBase {
                return TicketBase(parcel.readInt())
            }

            override fun newArray(size: Int): Array<TicketBase?> {
                return arrayOfNulls(size)
            }

        }
    }
}
