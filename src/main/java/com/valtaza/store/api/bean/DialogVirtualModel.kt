/*
 * Wraps an optional TorveLixParameter and a virtual flag for Parcel transport, writing a presence
 * marker before the nested value so the reader knows whether to parse it.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class DialogVirtualModel(
    val `private`: TorveLixParameter? = null,
    val virtual : Boolean = true,
):Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DialogVirtualModel> {
            override fun createFromParcel(parcel: Parcel) = DialogVirtualModel(parcel)
            override fun newArray(size: Int) = arrayOfNulls<DialogVirtualModel>(size)
        }
    }

    /**
     * A leading int flags whether a TorveLixParameter follows; 0 means null and nothing more
     * is read for it.
     */
    constructor(parcel: Parcel) : this(
        if(parcel.readInt() != 0) {
            TorveLixParameter.CREATOR.createFromParcel(parcel)
        } else{
            null
        },
        parcel.readInt() != 0
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 0 for absent or 1 followed by the nested value, matching the check in the Parcel
        // constructor.
        if (`private` == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);

            `private`.writeToParcel(parcel, flags);
        };
        // Booleans travel as ints: true becomes 1, and any nonzero int reads back as true.
        parcel.writeInt(if(virtual) 1 else 0)
    }
}
