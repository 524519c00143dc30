/*
 * Makes a four-field record Parcelable so it can pass through a Parcel, with writeToParcel and the
 * CREATOR companion kept in matching field order.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class SendListBean(var pid_no: String?, var rev_num: Int, var rev_time: String?, var prizeratetype: Int) : Parcelable {
    /**
     * Fields are written as string, int, string, int, and createFromParcel reads them back in this
     * same order, so reordering either side mixes up the values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pid_no)
        parcel.writeInt(rev_num)
        parcel.writeString(rev_time)
        parcel.writeInt(prizeratetype)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SendListBean> {
        override fun createFromParcel(parcel: Parcel): SendListBean {
            return SendListBean(parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<SendListBean?> {
            return arrayOfNulls(size)
        }
    }
}
