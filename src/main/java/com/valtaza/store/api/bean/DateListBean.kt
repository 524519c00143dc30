package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class DateListBean(

    var uid: Int,
    var name: String?,
    val apply_status: Int,
    var status: Int,
    var picture: String?,
    var date: String?
): ParentObject(), Parcelable {
    /**
     * Reads values in the same order writeToParcel writes them (int, string, int, int, string,
     * string). Changing either order without the other puts values in the wrong fields. Null
     * strings come back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uid)
        parcel.writeString(name)
        parcel.writeInt(apply_status)
        parcel.writeInt(status)
        parcel.writeString(picture)
        parcel.writeString(date)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DateListBean> {
        override fun createFromParcel(parcel: Parcel): DateListBean {
            return DateListBean(parcel)
        }

        /**
         * Gives an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<DateListBean?> {
            return arrayOfNulls(size)
        }
    }
}
