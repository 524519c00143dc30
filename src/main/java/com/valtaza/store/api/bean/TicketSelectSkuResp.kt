/*
 * Holds an optional name and a list of TicketSetBean entries and flattens them into a Parcel: the
 * name, then the element count, then each entry in list order. The Parcel constructor reverses
 * this, so writeToParcel and the constructor must change together. A null name parcels and reads
 * back as null.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class TicketSelectSkuResp(
    var name: String?, var set: List<TicketSetBean>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().let { size ->
            // element count first, then each element written by TicketSetBean.writeToParcel
            ArrayList<TicketSetBean>(size).apply {
                // Each call consumes one entry's sku, arg and flag, so a count of 2 reads six
                // values after the count.
                repeat(size) { add(TicketSetBean.CREATOR.createFromParcel(parcel)) }
            }
        })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // The count goes before the entries so the reader knows how many to read; an empty list
        // writes 0 and reads back empty.
        parcel.writeInt(set.size)
        set.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TicketSelectSkuResp> {
        override fun createFromParcel(parcel: Parcel): TicketSelectSkuResp {
            return TicketSelectSkuResp(parcel)
        }

        override fun newArray(size: Int): Array<TicketSelectSkuResp?> {
            return arrayOfNulls(size)
        }
    }

}
