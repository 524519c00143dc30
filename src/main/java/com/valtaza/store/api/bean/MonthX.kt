/*
 * Flattens twelve float lists into an Android Parcel and rebuilds them on the other side.
 * writeToParcel writes each list as a length int followed by its floats, in the order `1` to `12`.
 * The Creator's createFromParcel reads them back in that same order. The platform reaches the
 * Creator through the companion's CREATOR field.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * As a data class it gets equals, hashCode and copy over all twelve lists, which are compared
 * element by element.
 */
data class MonthX(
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
     * Zero tells Parcel the contents hold no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: `1` = [1.5, 2.0] with the other eleven empty writes int 2, float 1.5, float 2.0 and
     * then eleven int 0s, fourteen values in all. An empty list still writes its 0 count, which
     * the reader needs to stay aligned. flags is not used.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(`1`.size)
        `1`.forEach {
            out.writeFloat(it)
        }
        out.writeInt(`2`.size)
        `2`.forEach {
            out.writeFloat(it)
        }
        out.writeInt(`3`.size)
        `3`.forEach {
            out.writeFloat(it)
        }
        out.writeInt(`4`.size)
        `4`.forEach {
            out.writeFloat(it)
        }
        out.writeInt(`5`.size)
        `5`.forEach {
            out.writeFloat(it)
        }
        out.writeInt(`6`.size)
        `6`.forEach {
            out.writeFloat(it)
        }
        out.writeInt(`7`.size)
        `7`.forEach {
            out.writeFloat(it)
        }
        out.writeInt(`8`.size)
        `8`.forEach {
            out.writeFloat(it)
        }
        out.writeInt(`9`.size)
        `9`.forEach {
            out.writeFloat(it)
        }
        out.writeInt(`10`.size)
        `10`.forEach {
            out.writeFloat(it)
        }
        out.writeInt(`11`.size)
        `11`.forEach {
            out.writeFloat(it)
        }
        out.writeInt(`12`.size)
        `12`.forEach {
            out.writeFloat(it)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MonthX> = Creator()
    }

    /**
     * Reads must match writeToParcel one for one, in both order and type. Skipping or reordering a
     * read shifts every later list onto the wrong values.
     */
    class Creator : Parcelable.Creator<MonthX> {
        override fun createFromParcel(parcel: Parcel): MonthX {
            // The count presizes the ArrayList so adding never regrows it. A count of 0 gives an
            // empty list and reads no floats. A negative count makes the ArrayList constructor
            // throw IllegalArgumentException.
            val dataMonth1Size = parcel.readInt()
            val dataMonth1 = ArrayList<Float>(dataMonth1Size)
            for (i in 0 until dataMonth1Size) {
                dataMonth1.add(parcel.readFloat())
            }
            val dataMonth2Size = parcel.readInt()
            val dataMonth2 = ArrayList<Float>(dataMonth2Size)
            for (i in 0 until dataMonth2Size) {
                dataMonth2.add(parcel.readFloat())
            }
            val dataMonth3Size = parcel.readInt()
            val dataMonth3 = ArrayList<Float>(dataMonth3Size)
            for (i in 0 until dataMonth3Size) {
                dataMonth3.add(parcel.readFloat())
            }
            val dataMonth4Size = parcel.readInt()
            val dataMonth4 = ArrayList<Float>(dataMonth4Size)
            for (i in 0 until dataMonth4Size) {
                dataMonth4.add(parcel.readFloat())
            }
            val dataMonth5Size = parcel.readInt()
            val dataMonth5 = ArrayList<Float>(dataMonth5Size)
            for (i in 0 until dataMonth5Size) {
                dataMonth5.add(parcel.readFloat())
            }
            val dataMonth6Size = parcel.readInt()
            val dataMonth6 = ArrayList<Float>(dataMonth6Size)
            for (i in 0 until dataMonth6Size) {
                dataMonth6.add(parcel.readFloat())
            }
            val dataMonth7Size = parcel.readInt()
            val dataMonth7 = ArrayList<Float>(dataMonth7Size)
            for (i in 0 until dataMonth7Size) {
                dataMonth7.add(parcel.readFloat())
            }
            val dataMonth8Size = parcel.readInt()
            val dataMonth8 = ArrayList<Float>(dataMonth8Size)
            for (i in 0 until dataMonth8Size) {
                dataMonth8.add(parcel.readFloat())
            }
            val dataMonth9Size = parcel.readInt()
            val dataMonth9 = ArrayList<Float>(dataMonth9Size)
            for (i in 0 until dataMonth9Size) {
                dataMonth9.add(parcel.readFloat())
            }
            val dataMonth10Size = parcel.readInt()
            val dataMonth10 = ArrayList<Float>(dataMonth10Size)
            for (i in 0 until dataMonth10Size) {
                dataMonth10.add(parcel.readFloat())
            }
            val dataMonth11Size = parcel.readInt()
            val dataMonth11 = ArrayList<Float>(dataMonth11Size)
            for (i in 0 until dataMonth11Size) {
                dataMonth11.add(parcel.readFloat())
            }
            val dataMonth12Size = parcel.readInt()
            val dataMonth12 = ArrayList<Float>(dataMonth12Size)
            for (i in 0 until dataMonth12Size) {
                dataMonth12.add(parcel.readFloat())
            }


            // Named arguments tie each rebuilt list to its own field, so the result equals the
            // written object.
            return MonthX(
                `1` = dataMonth1,
                `2` = dataMonth2,
                `3` = dataMonth3,
                `4` = dataMonth4,
                `5` = dataMonth5,
                `6` = dataMonth6,
                `7` = dataMonth7,
                `8` = dataMonth8,
                `9` = dataMonth9,
                `10` = dataMonth10,
                `11` = dataMonth11,
                `12` = dataMonth12,
            )
        }

        /**
         * Parcel calls this when reading arrays of this type; every slot of the returned array
         * starts as null.
         */
        override fun newArray(size: Int): Array<MonthX?> {
            return arrayOfNulls(size)
        }
    }
}
