/*
 * Carries three string counts and makes them Parcelable by writing and reading them in one fixed
 * order.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class CashWQFResult(
    var total_num:String,//总数量
    var rem_num:String,//剩余数量
    var box_num:String)//盒子数量
    : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order, and createFromParcel reads them back in that same
     * order, so changing either side mixes up the values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(total_num)
        parcel.writeString(rem_num)
        parcel.writeString(box_num)
    }

    class Creator : Parcelable.Creator<CashWQFResult> {
        /**
         * Each read is forced non-null, so a null string in the parcel throws here.
         */
        override fun createFromParcel(parcel: Parcel) =
            CashWQFResult(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        override fun newArray(size: Int) = arrayOfNulls<CashWQFResult>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CashWQFResult> = Creator()
    }
}
