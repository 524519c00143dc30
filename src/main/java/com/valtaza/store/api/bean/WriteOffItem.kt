/*
 * Carries a write-off order, along with its selection and result state, between components as a
 * Parcelable. Every property is nullable. Nullable ints and booleans go through writeValue and
 * readValue, which preserve null, while sku_info is framed by an explicit presence flag.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * One voucher order waiting for write-off: its number (check_no), goods (sku_info), counts
 * (count_dh ordered, count_sj actual) and distributor (a_jxs). selected, select_num and index are
 * the dialog's selection state; status, msg, orderSuccess and failDes the write-off result.
 */
data class WriteOffItem(
    var id: Int? = null,
    var check_no: String? = null,
    var type: Int? = null,
    var count_dh: String? = null,
    var count_sj: String? = null,
    var a_jxs: String? = null,
    var sku_info: SkuInfo? = null,
    var selected: Boolean? = null,
    var select_num: Int? = null,
    var index: Int? = null,
    var status: Int? = null,
    var msg: String? = null,
    var orderSuccess: Int? = null,
    var failDes: String? = null
) : Parcelable {
    /**
     * Reads in writeToParcel's order; the as? casts give null when the stored value was null. For
     * sku_info, a 0 flag means null and nothing more is read; otherwise SkuInfo.CREATOR consumes
     * the fields that info.writeToParcel wrote.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else SkuInfo.CREATOR.createFromParcel(parcel),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(check_no)
        parcel.writeValue(type)
        parcel.writeString(count_dh)
        parcel.writeString(count_sj)
        parcel.writeString(a_jxs)
        // Copied to a local so the null check smart-casts; a mutable property can't be smart-cast.
        val info = sku_info
        if (info == null) {
            // A 0 flag means no SkuInfo follows and a 1 means its fields follow inline; a null
            // sku_info writes only the 0.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            info.writeToParcel(parcel, flags)
        }
        parcel.writeValue(selected)
        parcel.writeValue(select_num)
        parcel.writeValue(index)
        parcel.writeValue(status)
        parcel.writeString(msg)
        parcel.writeValue(orderSuccess)
        parcel.writeString(failDes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WriteOffItem> {
        override fun createFromParcel(parcel: Parcel): WriteOffItem {
            return WriteOffItem(parcel)
        }

        override fun newArray(size: Int): Array<WriteOffItem?> {
            return arrayOfNulls(size)
        }
    }
}
