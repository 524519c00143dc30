/*
 * Holds a message record with title, text, several integer flags and a url, and makes it
 * Parcelable so it can be passed between Android components. writeToParcel and CREATOR must keep
 * exactly the same field order.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class ItemSystemMsg(
        var id: Int,
        var title: String?,
        var describe: String?,
        var release_time: String?="",
        var is_top: Int=0,
        var popup: Int,
        val type: Int,
        val url: String?,
        var is_popup: Int?=0
) : Parcelable{
    /**
     * Writes the eight fields in declaration order, using writeString so null strings survive the
     * trip. Any change here must be mirrored in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(describe)
        parcel.writeString(release_time)
        parcel.writeInt(is_top)
        parcel.writeInt(popup)
        parcel.writeInt(type)
        parcel.writeString(url)
        // a presence flag precedes the nullable value
        val isPopup = is_popup
        if (isPopup == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isPopup)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemSystemMsg> {
        override fun createFromParcel(parcel: Parcel): ItemSystemMsg {
            // Reads the fields back in exactly the order they were written. For is_popup, a 0 flag
            // gives null and any other flag reads the next int, so 5 travels as 1 then 5.
            return ItemSystemMsg(
                    id = parcel.readInt(),
                    title = parcel.readString(),
                    describe = parcel.readString(),
                    release_time = parcel.readString(),
                    is_top = parcel.readInt(),
                    popup = parcel.readInt(),
                    type = parcel.readInt(),
                    url = parcel.readString(),
                    is_popup = if (parcel.readInt() == 0) null else parcel.readInt()
            )

        }

        override fun newArray(size: Int): Array<ItemSystemMsg?> {
            return arrayOfNulls(size)
        }
    }
}
