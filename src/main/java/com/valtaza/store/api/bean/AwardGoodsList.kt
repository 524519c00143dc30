/*
 * Carries one item's integer pur_id and four nullable strings, and lets Android pass it between
 * components inside a Parcel.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class AwardGoodsList(
    var pur_id: Int,
    var name: String?,
    var s_icon: String?,
    var s_no: String?,
    var p_no: String?

): Parcelable {
    /**
     * Writes fields in constructor order, and the Parcel constructor reads them back in that same
     * order, so both must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pur_id)
        parcel.writeString(name)
        parcel.writeString(s_icon)
        parcel.writeString(s_no)
        parcel.writeString(p_no)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this to rebuild instances; newArray returns null slots.
     */
    companion object CREATOR : Parcelable.Creator<AwardGoodsList> {
        override fun createFromParcel(parcel: Parcel): AwardGoodsList {
            return AwardGoodsList(parcel)
        }

        override fun newArray(size: Int): Array<AwardGoodsList?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }


}
