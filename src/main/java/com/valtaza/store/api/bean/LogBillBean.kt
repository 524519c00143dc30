/*
 * Carries three log-bill sections and writes them into one Parcel by hand, one after another, so
 * that the creator can rebuild the bean by reading the sections back in the same sequence.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class LogBillBean(
    val all: All,
    val hn: Hn,
    val zm: Zm
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order all, hn, zm must match the read order in createFromParcel; changing either
     * order alone makes the sections read the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        all.writeToParcel(parcel, flags)
        hn.writeToParcel(parcel, flags)
        zm.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<LogBillBean> {

        /**
         * All and Hn are @Parcelize (their creators are looked up with parcelableCreator); Zm has
         * its own companion creator.
         */
        override fun createFromParcel(parcel: Parcel): LogBillBean {
            return LogBillBean(
                parcelableCreator<All>().createFromParcel(parcel),
                parcelableCreator<Hn>().createFromParcel(parcel),
                Zm.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<LogBillBean?> {
            return arrayOfNulls(size)
        }
    }
}
