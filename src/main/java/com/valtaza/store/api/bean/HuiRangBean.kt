/*
 * Carries a start and end time, a next value and three optional integers, and converts them to and
 * from an Android Parcel. writeToParcel and Creator.createFromParcel must keep the same field
 * order, because a Parcel is read by position.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class HuiRangBean(
    var start_time: String?,
    var end_time: String?,
    var next: Int,
    var arg: Int? = null,
    var status: Int? = 1,
    var branch_sid: Int? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(start_time)
        out.writeString(end_time)
        out.writeInt(next)
        // Each nullable Int is written as a presence flag, and the value follows only when
        // present. A null arg writes just 0, while arg = 5 writes 1 and then 5.
        if (arg == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(arg!!)
        }
        if (status == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(status!!)
        }
        if (branch_sid == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(branch_sid!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HuiRangBean> = Creator()
    }

    class Creator : Parcelable.Creator<HuiRangBean> {
        override fun createFromParcel(parcel: Parcel): HuiRangBean {
            // Arguments are read left to right in write order. A flag of 0 passes null explicitly,
            // so the status default of 1 does not apply here.
            val bean = HuiRangBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
            return bean
        }

        override fun newArray(size: Int): Array<HuiRangBean?> {
            return arrayOfNulls(size)
        }
    }
}
