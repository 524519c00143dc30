/*
 * Holds an id, a type and a nullable title so Android can pass them between components as a
 * Parcel. writeToParcel writes the fields and Creator.createFromParcel reads them back, so the two
 * must keep the same field order.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class ProEvenInfo(
    val id: Int,
    val type: Int,
    val title: String?,
): Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(type)
        dest.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ProEvenInfo> {
        override fun createFromParcel(parcel: Parcel): ProEvenInfo {
            // Reads must follow the write order of id, type, then title, because swapping the two
            // ints would silently mix them up.
            return ProEvenInfo(parcel.readInt(), parcel.readInt(), parcel.readString())
        }

        override fun newArray(size: Int): Array<ProEvenInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ProEvenInfo> = Creator()
    }
}
