/*
 * Holds a named voucher with four integer counters and a second name that defaults to empty. It is
 * made Parcelable by writing and reading its six fields in one fixed order.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class ItemVoucherBean(var name: String,
                           var use: Int,
                           var used: Int,
                           var useing: Int,
                           var uses: Int,
                           var name1: String="") : Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(use)
        parcel.writeInt(used)
        parcel.writeInt(useing)
        parcel.writeInt(uses)
        parcel.writeString(name1)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemVoucherBean> {
        /**
         * The !! calls hold because writeToParcel only ever writes the non-null name and name1.
         * Reads must follow the same six-field order.
         */
        override fun createFromParcel(parcel: Parcel): ItemVoucherBean {
            return ItemVoucherBean(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ItemVoucherBean?> {
            return arrayOfNulls(size)
        }
    }
}
