package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class DealerResult(
    val list: List<Dealer>? = null
) : Parcelable {
    /**
     * The layout is a flag, then the size, then each Dealer in its own layout, back to back.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else {
            val size = parcel.readInt()
            ArrayList<Dealer>(size).apply {
                repeat(size) {
                    // Each Dealer reads its fields from the same parcel in turn, so the list keeps
                    // its written order.
                    this.add(Dealer.createFromParcel(parcel))
                }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list writes only 0, while an empty list writes 1 and 0, so the two stay different
        // after the round trip. Two dealers give 1, 2, then both dealers' fields.
        if (list == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DealerResult> {
        override fun createFromParcel(parcel: Parcel): DealerResult {
            return DealerResult(parcel)
        }

        override fun newArray(size: Int): Array<DealerResult?> {
            return arrayOfNulls(size)
        }
    }
}
