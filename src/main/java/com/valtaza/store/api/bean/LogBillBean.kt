package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class LogBillBean(
    val all: All,
    val hn: Hn,
    val zm: Zm
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields are written in the order all, hn, zm; createFromParcel reads them back in that
        // same order, so both sides must change together.
        all.writeToParcel(parcel, flags)
        hn.writeToParcel(parcel, flags)
        zm.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<LogBillBean> {

        /**
         * Relies on All, Hn and Zm each exposing createFromParcel on their companion.
         */
        override fun createFromParcel(parcel: Parcel): LogBillBean {
            return LogBillBean(
                All.createFromParcel(parcel),
                Hn.createFromParcel(parcel),
                Zm.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<LogBillBean?> {
            return arrayOfNulls(size)
        }
    }
}
