/*
 * Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a round trip yields a fresh empty instance.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The gift-with-goods shop of an order.
 */
class HRShop() : Parcelable {
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HRShop> {
        override fun createFromParcel(parcel: Parcel): HRShop {
            return HRShop(parcel)
        }

        override fun newArray(size: Int): Array<HRShop?> {
            return arrayOfNulls(size)
        }
    }
}
