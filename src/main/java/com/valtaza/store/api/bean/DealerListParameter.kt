package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class DealerListParameter(
    /**
     * 1=发货,2=收货(二选一)
     */
    val sku_arg: Int,
    val keyword: String? = null,
    /**
     * 铺货任务id
     */
    val a_uid: Int? = null
) : Parcelable {
    /**
     * Reads sku_arg, then keyword, which may come back null, then a flag that decides whether
     * a_uid is read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sku_arg)
        parcel.writeString(keyword)
        // A null a_uid writes only 0, while an a_uid of 12 writes 1 then 12, which the constructor
        // reads back as 12. An a_uid of 0 is still written with flag 1, so it stays distinct from
        // null.
        if (a_uid == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(a_uid)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DealerListParameter> {
        override fun createFromParcel(parcel: Parcel): DealerListParameter {
            return DealerListParameter(parcel)
        }

        override fun newArray(size: Int): Array<DealerListParameter?> {
            return arrayOfNulls(size)
        }
    }
}
