/*
 * Holds one count record, with two parallel groups of zm_ and hn_ prefixed amounts and numbers
 * plus labels, times, a type and an area list, and lets it move between Android components as a
 * Parcelable. writeToParcel writes the sixteen properties in declaration order, and the Parcel
 * constructor reads them back in that same order. Any property that is added, removed or reordered
 * must change on both sides together, or every later value is read from the wrong slot. CREATOR is
 * how the platform rebuilds instances from a Parcel.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class CountResult(
    val id: Int? = null,
    val uid: Int,
    var zm_available: String = "",
    var zm_used: String = "",
    var zm_exc_num: Int = 0,
    var zm_card_num: Int = 0,
    var hn_available: String = "",
    var hn_used: String = "",
    var hn_exc_num: Int = 0,
    var hn_card_num: Int = 0,
    val create_time: String? = null,
    val act_label: String,
    val hn_time_expire: String?,
    val hn_expire: String?,
    val act_type: Int? = null,
    val area_arr: List<String>? = null
): Parcelable {
    // Nullable ints are preceded by a 0/1 flag telling whether a value follows.
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.createStringArrayList()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, id = 7 writes 1 and then 7, while a null id writes only 0, so the reader
        // consumes either two ints or one.
        if (this.id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.id!!)
        }
        parcel.writeInt(uid)
        // These strings are non-null properties, which is why the constructor can read them back
        // with !! without throwing.
        parcel.writeString(zm_available)
        parcel.writeString(zm_used)
        parcel.writeInt(zm_exc_num)
        parcel.writeInt(zm_card_num)
        parcel.writeString(hn_available)
        parcel.writeString(hn_used)
        parcel.writeInt(hn_exc_num)
        parcel.writeInt(hn_card_num)
        // create_time, hn_time_expire and hn_expire may be null, so the constructor reads them
        // without !!.
        parcel.writeString(create_time)
        parcel.writeString(act_label)
        parcel.writeString(hn_time_expire)
        parcel.writeString(hn_expire)
        // act_type uses the same flag scheme as id; the reader tests != 0 rather than == 0, which
        // gives the same result.
        if(act_type != null) {
            parcel.writeInt(1)
            parcel.writeInt(act_type)
        } else {
            parcel.writeInt(0)
        }
        // A null area_arr comes back as null from createStringArrayList.
        parcel.writeStringList(area_arr)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The platform looks for a Parcelable.Creator under the name CREATOR, so the companion keeps
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<CountResult> {
        override fun createFromParcel(parcel: Parcel): CountResult {
            return CountResult(parcel)
        }

        /**
         * The slots start as null and are filled in as elements are unparcelled.
         */
        override fun newArray(size: Int): Array<CountResult?> {
            return arrayOfNulls(size)
        }
    }
}
