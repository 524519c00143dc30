/*
 * Parcels its three fields in the order url, flowId, title, and its Parcel constructor reads them
 * back in the same order.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Contract pdf address and its sign flow id, passed to the contract details screen.
 */
data class ContractBundle(
    var url: String,
    var flowId: Int,
    var title: String? = null
) : Parcelable {
    /**
     * readString returns a nullable value, so a missing url comes back as an empty string, while
     * title may stay null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(flowId)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the platform finds the static creator field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<ContractBundle> {
        override fun createFromParcel(parcel: Parcel): ContractBundle {
            return ContractBundle(parcel)
        }

        override fun newArray(size: Int): Array<ContractBundle?> {
            return arrayOfNulls(size)
        }
    }
}
