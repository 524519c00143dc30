/*
 * Holds a page of CouponItem records together with the next and limit paging values, and parcels
 * it by nesting each item's own parcel layout. The list is written as a presence flag, a count,
 * then each item in turn. The constructor reads it back in that same sequence before reading the
 * two Ints.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class CouponListResult(
    val list: List<CouponItem>?,
    val next: Int,
    val limit: Int
) : Parcelable {
    constructor(parcel: Parcel) : this(
        with(parcel) {
            // a zero flag marks a null list, otherwise the size follows
            if (parcel.readInt() == 0) {
                null
            } else {
                // The count sizes the ArrayList up front. For example, a written size of 3 reads
                // three consecutive CouponItem blocks before next and limit.
                val count = parcel.readInt()
                ArrayList<CouponItem>(count).apply {
                    repeat(count) {
                        add(CouponItem.CREATOR.createFromParcel(parcel))
                    }
                }
            }
        },
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (list == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach {
                // Writes each item inline with no per-item null flag, so the reader must call
                // CouponItem.CREATOR exactly size times.
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(next)
        parcel.writeInt(limit)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponListResult> = object : Parcelable.Creator<CouponListResult> {
            override fun createFromParcel(parcel: Parcel): CouponListResult {
                return CouponListResult(parcel)
            }

            override fun newArray(size: Int): Array<CouponListResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
