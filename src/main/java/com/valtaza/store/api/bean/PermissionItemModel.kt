/*
 * Parcelable holder for a permission entry with an icon int, two strings, an on/off flag and a
 * list of permission strings, written and read in one fixed order.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class PermissionItemModel(
    val icon: Int = 0,
    val title: String = "",
    val des: String = "",
    val open: Boolean = false,
    val permissions: List<String> = emptyList()
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(icon)
        parcel.writeString(title)
        parcel.writeString(des)
        // open travels as 1 or 0 and is read back with any nonzero value meaning true.
        parcel.writeInt(if (open) 1 else 0)
        parcel.writeStringList(permissions)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PermissionItemModel> {
            override fun createFromParcel(parcel: Parcel): PermissionItemModel {
                // Arguments are read positionally, so their order must match writeToParcel exactly
                // or fields would shift into each other.
                return PermissionItemModel(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.createStringArrayList()!!
                )
            }

            override fun newArray(size: Int): Array<PermissionItemModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
