/*
 * Holds an image URL, name, c_uid, condition and selection flag, and is Parcelable so instances
 * can be passed between Android components. writeToParcel and the private constructor use the same
 * field order.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class ClerkBean(val imgUrl: String?, val name: String?, val c_uid: Int, var condition: Int,var isCheck:Boolean=false
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClerkBean> = object : Parcelable.Creator<ClerkBean> {
            override fun createFromParcel(source: Parcel): ClerkBean = ClerkBean(source)
            override fun newArray(size: Int): Array<ClerkBean?> = arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
        ,parcel.readInt()!=0
    )

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imgUrl)
        parcel.writeString(name)
        parcel.writeInt(c_uid)
        parcel.writeInt(condition)
        // isCheck is written as an int, 1 or 0. The constructor turns any nonzero value back into
        // true.
        parcel.writeInt(if (isCheck) 1 else 0)
    }
}
