/*
 * Carries a nullable current WriteOffItem and a nullable list of WriteOffItem groups across
 * Android Parcel boundaries. writeToParcel and CREATOR.createFromParcel must keep the same
 * sequence: a presence flag and item for current, then a presence flag, a group count and, for
 * each group, its size followed by its items.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class PendingWriteOffResult(
    val current: WriteOffItem?,
    val other: List<List<WriteOffItem>>?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A 0 or 1 flag comes before each nullable field so the reader knows whether data follows;
        // the reader maps 0 back to null.
        if (current == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            current.writeToParcel(parcel, flags)
        }
        if (other == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(other.size)
            // For other = [[a, b], [c]] the stream after the flag is 2, 2, a, b, 1, c.
            other.forEach {
                parcel.writeInt(it.size)
                it.forEach { writeOffItem ->
                    writeOffItem.writeToParcel(parcel, flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PendingWriteOffResult> {
            override fun createFromParcel(parcel: Parcel): PendingWriteOffResult {

                val writeOffItem = if (parcel.readInt() == 0) null else {
                    WriteOffItem.CREATOR.createFromParcel(parcel)
                }
                val list = if (parcel.readInt() == 0) null else {
                    ArrayList<List<WriteOffItem>>().apply {
                        // Each until range reads its count once before looping, so the outer count
                        // is consumed first and each inner size is read just before that group's
                        // items.
                        for (a in 0 until parcel.readInt()) {
                            add(ArrayList<WriteOffItem>().apply {
                                for (b in 0 until parcel.readInt()) {
                                    add(WriteOffItem.CREATOR.createFromParcel(parcel))
                                }
                            })
                        }
                    }
                }
                return PendingWriteOffResult(writeOffItem, list)
            }

            override fun newArray(size: Int): Array<PendingWriteOffResult?> {
                return arrayOfNulls(size)
            }

        }
    }
}
