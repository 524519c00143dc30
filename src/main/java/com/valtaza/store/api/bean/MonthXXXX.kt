/*
 * Holds twelve float lists, named `1` to `12`, so they can be passed through an Android Parcel.
 * writeToParcel writes each list as an int count followed by its floats, in property order `1` to
 * `12`. CREATOR.createFromParcel reads the lists back in that same order, so the two methods must
 * change together.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class MonthXXXX(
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
     * Returns 0 because only ints and floats are written, with no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * For a list [1.5, 2.0] this writes int 2, then 1.5, then 2.0; an empty list writes only 0.
     * Adding or reordering properties here without matching createFromParcel would shift every
     * later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeInt(`1`.size); `1`.forEach { writeFloat(it) }
        writeInt(`2`.size); `2`.forEach { writeFloat(it) }
        writeInt(`3`.size); `3`.forEach { writeFloat(it) }
        writeInt(`4`.size); `4`.forEach { writeFloat(it) }
        writeInt(`5`.size); `5`.forEach { writeFloat(it) }
        writeInt(`6`.size); `6`.forEach { writeFloat(it) }
        writeInt(`7`.size); `7`.forEach { writeFloat(it) }
        writeInt(`8`.size); `8`.forEach { writeFloat(it) }
        writeInt(`9`.size); `9`.forEach { writeFloat(it) }
        writeInt(`10`.size); `10`.forEach { writeFloat(it) }
        writeInt(`11`.size); `11`.forEach { writeFloat(it) }
        writeInt(`12`.size); `12`.forEach { writeFloat(it) }
    }

    override fun toString(): String {
        return "MonthXXXX(1=${`1`}, 2=${`2`}, 3=${`3`}, 4=${`4`}, 5=${`5`}, 6=${`6`}, 7=${`7`}, 8=${`8`}, 9=${`9`}, 10=${`10`}, 11=${`11`}, 12=${`12`})"
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * unparcel this class.
     */
    companion object CREATOR : Parcelable.Creator<MonthXXXX> {
        /**
         * Each argument reads a count, presizes an ArrayList to it, then reads that many floats. A
         * count of 0 yields an empty list. Argument order must match the write order in
         * writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            MonthXXXX(
                readInt().let { count -> ArrayList<Float>(count).also { list -> repeat(count) { list.add(readFloat()) } } },
                readInt().let { count -> ArrayList<Float>(count).also { list -> repeat(count) { list.add(readFloat()) } } },
                readInt().let { count -> ArrayList<Float>(count).also { list -> repeat(count) { list.add(readFloat()) } } },
                readInt().let { count -> ArrayList<Float>(count).also { list -> repeat(count) { list.add(readFloat()) } } },
                readInt().let { count -> ArrayList<Float>(count).also { list -> repeat(count) { list.add(readFloat()) } } },
                readInt().let { count -> ArrayList<Float>(count).also { list -> repeat(count) { list.add(readFloat()) } } },
                readInt().let { count -> ArrayList<Float>(count).also { list -> repeat(count) { list.add(readFloat()) } } },
                readInt().let { count -> ArrayList<Float>(count).also { list -> repeat(count) { list.add(readFloat()) } } },
                readInt().let { count -> ArrayList<Float>(count).also { list -> repeat(count) { list.add(readFloat()) } } },
                readInt().let { count -> ArrayList<Float>(count).also { list -> repeat(count) { list.add(readFloat()) } } },
                readInt().let { count -> ArrayList<Float>(count).also { list -> repeat(count) { list.add(readFloat()) } } },
                readInt().let { count -> ArrayList<Float>(count).also { list -> repeat(count) { list.add(readFloat()) } } },
                )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<MonthXXXX?> {
            return arrayOfNulls(size)
        }
    }
}
