/*
 * Parcelable wrapper for one optional integer a_uid, encoded as a presence flag followed by the
 * value only when it is present.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class TorveLixParameter(
    val a_uid: Int? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A lone 0 means null; otherwise 1 then the int, so a_uid = 7 writes 1, 7.
        if (a_uid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(a_uid)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TorveLixParameter> {
            override fun createFromParcel(parcel: Parcel): TorveLixParameter {
                // The first readInt is the flag, and the second read happens only when that flag
                // is nonzero.
                return TorveLixParameter(if (parcel.readInt() == 0) null else parcel.readInt())
            }

            override fun newArray(size: Int): Array<TorveLixParameter?> {
                return arrayOfNulls(size)
            }
        }
    }
}
