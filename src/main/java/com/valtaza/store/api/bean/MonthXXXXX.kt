/*
 * Holds twelve float lists, in properties `1` through `12`, and makes them Parcelable so they can
 * pass between Android components. writeToParcel writes each list as its size and then its values,
 * in property order. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order. Both sides must stay in step, or every later list gets misread.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class MonthXXXXX(
    val `1`: List<Float>,
    val `2`: List<Float>,
    val `3`: List<Float>,
    val `4`: List<Float>,
    val `5`: List<Float>,
    val `6`: List<Float>,
    val `7`: List<Float>,
    val `8`: List<Float>,
    val `9`: List<Float>,
    val `10`: List<Float>,
    val `11`: List<Float>,
    val `12`: List<Float>
) : Parcelable {
    /**
     * Kotlin evaluates these arguments left to right, so the reads follow the write order. Each
     * MutableList call reads a count, then runs readFloat that many times: a count of 2 followed
     * by 1.5f and 3.0f gives [1.5, 3.0], and a count of 0 gives an empty list.
     */
    constructor(parcel: Parcel) : this(
        MutableList(parcel.readInt()) { parcel.readFloat() },
        MutableList(parcel.readInt()) { parcel.readFloat() },
        MutableList(parcel.readInt()) { parcel.readFloat() },
        MutableList(parcel.readInt()) { parcel.readFloat() },
        MutableList(parcel.readInt()) { parcel.readFloat() },
        MutableList(parcel.readInt()) { parcel.readFloat() },
        MutableList(parcel.readInt()) { parcel.readFloat() },
        MutableList(parcel.readInt()) { parcel.readFloat() },
        MutableList(parcel.readInt()) { parcel.readFloat() },
        MutableList(parcel.readInt()) { parcel.readFloat() },
        MutableList(parcel.readInt()) { parcel.readFloat() },
        MutableList(parcel.readInt()) { parcel.readFloat() })

    /**
     * Each count must come before its values, because the reader has no other way to know where
     * one list ends. flags is unused.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(`1`.size)
        `1`.forEach { parcel.writeFloat(it) }
        parcel.writeInt(`2`.size)
        `2`.forEach { parcel.writeFloat(it) }
        parcel.writeInt(`3`.size)
        `3`.forEach { parcel.writeFloat(it) }
        parcel.writeInt(`4`.size)
        `4`.forEach { parcel.writeFloat(it) }
        parcel.writeInt(`5`.size)
        `5`.forEach { parcel.writeFloat(it) }
        parcel.writeInt(`6`.size)
        `6`.forEach { parcel.writeFloat(it) }
        parcel.writeInt(`7`.size)
        `7`.forEach { parcel.writeFloat(it) }
        parcel.writeInt(`8`.size)
        `8`.forEach { parcel.writeFloat(it) }
        parcel.writeInt(`9`.size)
        `9`.forEach { parcel.writeFloat(it) }
        parcel.writeInt(`10`.size)
        `10`.forEach { parcel.writeFloat(it) }
        parcel.writeInt(`11`.size)
        `11`.forEach { parcel.writeFloat(it) }
        parcel.writeInt(`12`.size)
        `12`.forEach { parcel.writeFloat(it) }
    }

    /**
     * 0 means the contents hold no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static field that Android looks up to rebuild
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<MonthXXXXX> {
        override fun createFromParcel(parcel: Parcel): MonthXXXXX {
            return MonthXXXXX(parcel)
        }

        /**
         * Slots start null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<MonthXXXXX?> {
            return arrayOfNulls(size)
        }
    }
}
