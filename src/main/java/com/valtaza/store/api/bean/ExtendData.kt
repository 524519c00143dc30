/*
 * Holds a shop_id, a dis_id and an optional date string, and implements Parcelable so an instance
 * can be written to and rebuilt from a Parcel.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class ExtendData(
    var shop_id: Int,
    var dis_id: Int,
    var date: String?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(shop_id)
            writeInt(dis_id)
            writeString(date)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExtendData> = object : Parcelable.Creator<ExtendData> {
            // Reads in the same order writeToParcel writes: two ints, then the nullable string, so
            // reordering either side would swap values.
            override fun createFromParcel(source: Parcel): ExtendData = ExtendData(
                source.readInt(),
                source.readInt(),
                source.readString()
            )
            override fun newArray(size: Int): Array<ExtendData?> = arrayOfNulls(size)
        }
    }
}
