/*
 * Carries one order's detail values as strings and counts, and implements Parcelable so Android
 * can pass it between components. writeToParcel writes the nine fields in a fixed order. The
 * Parcel constructor, reached through CREATOR.createFromParcel, reads them back in that same
 * order. Amounts are kept as nullable strings here, while the three counts are plain ints.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class StoreOrderDetailsBean(
    var d_amount: String?,
    var spu_num: Int,
    var sku_num: Int,
    var buy_num: Int,
    var total_amount: String?,
    var c_amount: String?,
    var out_trade_no: String?,
    var oid: String?,
    var avg_price: String?
): Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch would shift values
     * into the wrong properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(d_amount)
        parcel.writeInt(spu_num)
        parcel.writeInt(sku_num)
        parcel.writeInt(buy_num)
        parcel.writeString(total_amount)
        parcel.writeString(c_amount)
        parcel.writeString(out_trade_no)
        parcel.writeString(oid)
        parcel.writeString(avg_price)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<StoreOrderDetailsBean> {
        override fun createFromParcel(parcel: Parcel): StoreOrderDetailsBean {
            return StoreOrderDetailsBean(parcel)
        }

        /**
         * Returns an all-null array of the requested size, used when unparcelling arrays.
         */
        override fun newArray(size: Int): Array<StoreOrderDetailsBean?> {
            return arrayOfNulls(size)
        }
    }

}
