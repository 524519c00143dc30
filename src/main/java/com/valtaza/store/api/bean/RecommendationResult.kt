/*
 * Carries one recommended item as ten fields that Android components can pass through a Parcel;
 * writeToParcel writes it and the CREATOR companion rebuilds it.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class RecommendationResult(
    val id: Int,
    val mark: Int,
    val uid: Int,
    val gid: Int,
    val p_no: String,
    val s_no: String,
    val name: String,
    val icon: String,
    val price: String,
    val spu_name: String
) : Parcelable {
    /**
     * Reads the four ints and then the six strings in the order writeToParcel writes them, so any
     * change to one order must be made in the other; a null string read here throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(mark)
        parcel.writeInt(uid)
        parcel.writeInt(gid)
        parcel.writeString(p_no)
        parcel.writeString(s_no)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeString(price)
        parcel.writeString(spu_name)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecommendationResult> {
        override fun createFromParcel(parcel: Parcel): RecommendationResult {
            return RecommendationResult(parcel)
        }

        override fun newArray(size: Int): Array<RecommendationResult?> {
            return arrayOfNulls(size)
        }
    }
}
