/*
 * Month holds twelve float lists, one per numbered property, and moves them through an Android
 * Parcel. writeToParcel writes each list as an int length followed by its floats, going from
 * property `1` through `12`. CREATOR.createFromParcel reads them back in that same order and
 * builds a new Month. The two sides share no state, only this byte layout. Any change to the order
 * or format on one side must be made on the other, or every later list is read from the wrong
 * offset.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

/**
 * Each property is a list of any length. Equality and hashCode from the data class compare all
 * twelve lists element by element.
 */
data class Month(val `1`: List<Float>, val `2`: List<Float>,
                 val `3`: List<Float>, val `4`: List<Float>,
                 val `5`: List<Float>, val `6`: List<Float>,
                 val `7`: List<Float>, val `8`: List<Float>,
                 val `9`: List<Float>, val `10`: List<Float>,
                 val `11`: List<Float>, val `12`: List<Float>
) : Parcelable {

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The flags are ignored, so the written layout is the same in every context. For example, `1`
     * = [1.5, 2.0] writes 2, then 1.5, then 2.0. An empty list writes only 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            // The length prefix is how the reader knows where this list ends and the next one
            // begins, since the floats carry no separators.
            writeInt(`1`.size)
            `1`.forEach {
                writeFloat(it)
            }
            writeInt(`2`.size)
            `2`.forEach {
                writeFloat(it)
            }
            writeInt(`3`.size)
            `3`.forEach {
                writeFloat(it)
            }
            writeInt(`4`.size)
            `4`.forEach {
                writeFloat(it)
            }
            writeInt(`5`.size)
            `5`.forEach {
                writeFloat(it)
            }
            writeInt(`6`.size)
            `6`.forEach {
                writeFloat(it)
            }
            writeInt(`7`.size)
            `7`.forEach {
                writeFloat(it)
            }
            writeInt(`8`.size)
            `8`.forEach {
                writeFloat(it)
            }
            writeInt(`9`.size)
            `9`.forEach {
                writeFloat(it)
            }
            writeInt(`10`.size)
            `10`.forEach {
                writeFloat(it)
            }
            writeInt(`11`.size)
            `11`.forEach {
                writeFloat(it)
            }
            writeInt(`12`.size)
            `12`.forEach {
                writeFloat(it)
            }
        }
    }


    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Month> {
            override fun createFromParcel(parcel: Parcel): Month {
                // Reads must mirror writeToParcel exactly: one int, then that many floats, for
                // each of the twelve lists in turn.
                val series1Len = parcel.readInt()
                // Pre-sizing avoids regrowth. A length of 0 gives an empty list and the loop does
                // not run. A negative length makes the ArrayList constructor throw
                // IllegalArgumentException.
                val _series1 = ArrayList<Float>(series1Len)
                for (index in 0 until series1Len) {
                    _series1.add(parcel.readFloat())
                }
                val series2Len = parcel.readInt()
                val _series2 = ArrayList<Float>(series2Len)
                for (index in 0 until series2Len) {
                    _series2.add(parcel.readFloat())
                }
                val series3Len = parcel.readInt()
                val _series3 = ArrayList<Float>(series3Len)
                for (index in 0 until series3Len) {
                    _series3.add(parcel.readFloat())
                }
                val series4Len = parcel.readInt()
                val _series4 = ArrayList<Float>(series4Len)
                for (index in 0 until series4Len) {
                    _series4.add(parcel.readFloat())
                }
                val series5Len = parcel.readInt()
                val _series5 = ArrayList<Float>(series5Len)
                for (index in 0 until series5Len) {
                    _series5.add(parcel.readFloat())
                }
                val series6Len = parcel.readInt()
                val _series6 = ArrayList<Float>(series6Len)
                for (index in 0 until series6Len) {
                    _series6.add(parcel.readFloat())
                }
                val series7Len = parcel.readInt()
                val _series7 = ArrayList<Float>(series7Len)
                for (index in 0 until series7Len) {
                    _series7.add(parcel.readFloat())
                }
                val series8Len = parcel.readInt()
                val _series8 = ArrayList<Float>(series8Len)
                for (index in 0 until series8Len) {
                    _series8.add(parcel.readFloat())
                }
                val series9Len = parcel.readInt()
                val _series9 = ArrayList<Float>(series9Len)
                for (index in 0 until series9Len) {
                    _series9.add(parcel.readFloat())
                }
                val series10Len = parcel.readInt()
                val _series10 = ArrayList<Float>(series10Len)
                for (index in 0 until series10Len) {
                    _series10.add(parcel.readFloat())
                }
                val series11Len = parcel.readInt()
                val _series11 = ArrayList<Float>(series11Len)
                for (index in 0 until series11Len) {
                    _series11.add(parcel.readFloat())
                }
                val series12Len = parcel.readInt()
                val _series12 = ArrayList<Float>(series12Len)
                for (index in 0 until series12Len) {
                    _series12.add(parcel.readFloat())
                }
                // The arguments go in positional order, so _series1 becomes `1`, and so on. The
                // lists are mutable ArrayLists, even though they are exposed as List.
                return Month(_series1, _series2, _series3, _series4, _series5, _series6,
                    _series7, _series8, _series9, _series10, _series11, _series12,
                )
            }

            // Used by the framework to allocate arrays of Month. The slots start as null until
            // they are filled.
            override fun newArray(size: Int): Array<Month?> {
                return arrayOfNulls(size)
            }
        }

    }
}
