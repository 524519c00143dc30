package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class Dealer(
    val uid: Int,
    val name: String,
    val contact: String,
    val lat: String,
    val lng: String,
    val mobile: String,
    val province: String? = null,
    val city: String,
    val area: String,
    val town: String,
    val address: String,
    /**
     * 入驻状态 -1=0失败 1入驻成功
     */
    val condition: Int,
    val condition_zm: Int,
    val is_def: Int,
    val is_verify: Int,
    val distance: Int?
) : Parcelable {

    /**
     * Reads in writeToParcel's order. Every string except province is read with !!, so a null in
     * any of those slots throws NullPointerException. The last slot is a presence flag: 0 gives a
     * null distance, and any other value means the next int is the distance.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    /**
     * Writes every field in declaration order, the same order the Parcel constructor reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uid)
        parcel.writeString(name)
        parcel.writeString(contact)
        parcel.writeString(lat)
        parcel.writeString(lng)
        parcel.writeString(mobile)
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(area)
        parcel.writeString(town)
        parcel.writeString(address)
        parcel.writeInt(condition)
        parcel.writeInt(condition_zm)
        parcel.writeInt(is_def)
        parcel.writeInt(is_verify)
        // distance takes one int when null (0) and two when set: for 350 the parcel gets 1, then
        // 350. The reader uses this flag to know whether a second int follows.
        if (distance == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(distance)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The platform uses this CREATOR to rebuild Dealer objects, and DealerResult also calls it
     * directly for each list element.
     */
    companion object CREATOR : Parcelable.Creator<Dealer> {
        override fun createFromParcel(parcel: Parcel): Dealer {
            return Dealer(parcel)
        }

        override fun newArray(size: Int): Array<Dealer?> {
            return arrayOfNulls(size)
        }
    }
}
