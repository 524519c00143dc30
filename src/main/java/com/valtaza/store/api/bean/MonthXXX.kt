/*
 * Carries twelve float lists and converts them to and from an Android Parcel. writeToParcel writes
 * each list from `1` to `12` in turn as an Int count followed by that many floats.
 * CREATOR.createFromParcel reads the same layout in the same order and rebuilds the object from
 * new ArrayLists. The writer and reader share no state, so their only contract is this order and
 * framing, and changing one side without the other misaligns every later read.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Because this is a data class, equals and hashCode compare all twelve lists element by element.
 */
data class MonthXXX(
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
): Parcelable {
    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * flags is ignored. For example, if `1` is [1.5, 2.0] and `2` is empty, the parcel starts with
     * 2, 1.5, 2.0, 0, so an empty list still writes its 0 count and the reader stays aligned.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(`1`.size)
        `1`.forEach {
            dest.writeFloat(it)
        }
        dest.writeInt(`2`.size)
        `2`.forEach {
            dest.writeFloat(it)
        }
        dest.writeInt(`3`.size)
        `3`.forEach {
            dest.writeFloat(it)
        }
        dest.writeInt(`4`.size)
        `4`.forEach {
            dest.writeFloat(it)
        }
        dest.writeInt(`5`.size)
        `5`.forEach {
            dest.writeFloat(it)
        }
        dest.writeInt(`6`.size)
        `6`.forEach {
            dest.writeFloat(it)
        }
        dest.writeInt(`7`.size)
        `7`.forEach {
            dest.writeFloat(it)
        }
        dest.writeInt(`8`.size)
        `8`.forEach {
            dest.writeFloat(it)
        }
        dest.writeInt(`9`.size)
        `9`.forEach {
            dest.writeFloat(it)
        }
        dest.writeInt(`10`.size)
        `10`.forEach {
            dest.writeFloat(it)
        }
        dest.writeInt(`11`.size)
        `11`.forEach {
            dest.writeFloat(it)
        }
        dest.writeInt(`12`.size)
        `12`.forEach {
            dest.writeFloat(it)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MonthXXX> {
            // Each list is rebuilt by reading one Int count and then exactly that many floats. A
            // count of 0 or less makes `0 until n` empty, so no floats are read for that list.
            override fun createFromParcel(parcel: Parcel): MonthXXX {
                val month1 = arrayListOf<Float>()
                val month2 = arrayListOf<Float>()
                val month3 = arrayListOf<Float>()
                val month4 = arrayListOf<Float>()
                val month5 = arrayListOf<Float>()
                val month6 = arrayListOf<Float>()
                val month7 = arrayListOf<Float>()
                val month8 = arrayListOf<Float>()
                val month9 = arrayListOf<Float>()
                val month10 = arrayListOf<Float>()
                val month11 = arrayListOf<Float>()
                val month12 = arrayListOf<Float>()

                // The count has to be read before its floats, and the twelve blocks have to run in
                // the same order writeToParcel used.
                val month1Size = parcel.readInt()
                for (i in 0 until month1Size)
                    month1.add(parcel.readFloat())


                val month2Size = parcel.readInt()
                for (i in 0 until month2Size)
                    month2.add(parcel.readFloat())


                val month3Size = parcel.readInt()
                for (i in 0 until month3Size)
                    month3.add(parcel.readFloat())


                val month4Size = parcel.readInt()
                for (i in 0 until month4Size)
                    month4.add(parcel.readFloat())


                val month5Size = parcel.readInt()
                for (i in 0 until month5Size)
                    month5.add(parcel.readFloat())


                val month6Size = parcel.readInt()
                for (i in 0 until month6Size)
                    month6.add(parcel.readFloat())


                val month7Size = parcel.readInt()
                for (i in 0 until month7Size)
                    month7.add(parcel.readFloat())


                val month8Size = parcel.readInt()
                for (i in 0 until month8Size)
                    month8.add(parcel.readFloat())


                val month9Size = parcel.readInt()
                for (i in 0 until month9Size)
                    month9.add(parcel.readFloat())


                val month10Size = parcel.readInt()
                for (i in 0 until month10Size)
                    month10.add(parcel.readFloat())


                val month11Size = parcel.readInt()
                for (i in 0 until month11Size)
                    month11.add(parcel.readFloat())


                val month12Size = parcel.readInt()
                for (i in 0 until month12Size)
                    month12.add(parcel.readFloat())
                // The arguments are given in declaration order, so month1 becomes `1` and month12
                // becomes `12`.
                return MonthXXX(
                    month1,
                    month2,
                    month3,
                    month4,
                    month5,
                    month6,
                    month7,
                    month8,
                    month9,
                    month10,
                    month11,
                    month12
                )
            }

            // Returns an array of nulls that the framework fills when it unparcels arrays of this
            // type.
            override fun newArray(size: Int): Array<MonthXXX?> = arrayOfNulls(size)

        }
    }
}
