/*
 * Holds two nullable ids as a Parcelable and is nested inside DealerSaleCity's parcel. Each id is
 * written as a 0/1 flag followed by the value when present, and the constructor reads them back in
 * the same order.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class DealerShop(
    val id: Int? = null,
    val uid: Int? = null
) : Parcelable{
    // Each value is preceded by an int flag: 0 means null, otherwise the value follows
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    ) {

    }

    /**
     * For example, id 5 and uid null write the ints 1, 5, 0, giving three ints in place of four.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        if (uid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(uid)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<DealerShop> {
        override fun createFromParcel(parcel: Parcel): DealerShop {
            return DealerShop(parcel)
        }

        override fun newArray(size: Int): Array<DealerShop?> {
            return arrayOfNulls(size)
        }
    }
}
