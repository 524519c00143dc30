/*
 * Makes a record of three ints and four nullable strings transferable through an Android Parcel:
 * writeToParcel flattens it and the CREATOR companion rebuilds it.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class Act(val update_time: String?, val event: String?, val id: Int, val mark: Int
               , val name: String?, val uid: Int, val content: String?): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeString(update_time)
            it.writeString(event)
            it.writeInt(id)
            it.writeInt(mark)
            it.writeString(name)
            it.writeInt(uid)
            it.writeString(content)
        }
    }

    companion object CREATOR : Parcelable.Creator<Act> {
        override fun createFromParcel(source: Parcel): Act {
            // Reads must follow the exact order used in writeToParcel; swapping two reads of the
            // same type would shift values between fields without any error.
            return Act(source.readString(), source.readString(), source.readInt()
                    , source.readInt(), source.readString(), source.readInt(), source.readString())
        }

        override fun newArray(size: Int): Array<Act?> {
            return arrayOfNulls(size)
        }
    }
}
