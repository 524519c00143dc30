/*
 * Payment record passed between components as a Parcelable; both sides of the Parcel handle
 * pay_way, result_status, result_time and create_time in that order.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * One payment record of an order; result_status 1 is a successful payment.
 */
data class PayBean(
    var pay_way: String?,
    var result_status: Int,
    var result_time: String?,
    var create_time: String?
) : Parcelable {
    /**
     * Reads string, int, string, string; reordering only one side would misplace values, for
     * example swapping result_time and create_time.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pay_way)
        parcel.writeInt(result_status)
        parcel.writeString(result_time)
        parcel.writeString(create_time)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PayBean> {
        override fun createFromParcel(parcel: Parcel): PayBean {
            return PayBean(parcel)
        }

        override fun newArray(size: Int): Array<PayBean?> {
            return arrayOfNulls(size)
        }
    }
}
