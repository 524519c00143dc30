/*
 * Holds a dealer's shop record (ids, contact, shop name, signs URL, info, status, nested
 * DealerShop and a message) and passes it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order. Each nullable Int, and
 * the nested shop, is preceded by a 0/1 flag, while strings are written directly. CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class DealerSaleCity(
    val b_sid: Int? = null,
    val b_uid: Int? = null,
    val contact: String? = null,
    val shop_name: String? = null,
    val signs_url: String? = null,
    val info: String? = null,
    val status: Int? = null,
    val shop: DealerShop? = null,
    val msg: String? = null
) : Parcelable{
    // Nullable values are preceded by an int flag: 0 means null, otherwise the value follows
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else DealerShop.CREATOR.createFromParcel(parcel),
        parcel.readString()
    ) {
    }

    /**
     * The write order here must match the read order in the Parcel constructor field for field, so
     * reordering one side without the other would misread every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (b_sid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(b_sid)
        }
        if (b_uid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(b_uid)
        }
        parcel.writeString(contact)
        parcel.writeString(shop_name)
        parcel.writeString(signs_url)
        parcel.writeString(info)
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(status)
        }
        if (shop == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested shop is written inline after flag 1, so the reader calls
            // DealerShop.CREATOR at this exact position.
            shop.writeToParcel(parcel, flags)
        }
        parcel.writeString(msg)
    }

    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<DealerSaleCity> {
        override fun createFromParcel(parcel: Parcel): DealerSaleCity {
            return DealerSaleCity(parcel)
        }

        override fun newArray(size: Int): Array<DealerSaleCity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * True only when both shop_name and signs_url are null or empty; for example, shop_name ""
     * with signs_url null gives true, and other fields are ignored.
     */
    fun isEmpty()= shop_name.isNullOrEmpty()&&signs_url.isNullOrEmpty()

    /**
     * True when msg holds at least one character.
     */
    fun isMsgNotEmpty()=!msg.isNullOrEmpty()
}
