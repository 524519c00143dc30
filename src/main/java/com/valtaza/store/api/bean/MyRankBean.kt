/*
 * Carries a ten-field ranking record and implements Parcelable by hand, so an instance can be
 * written into an Android Parcel and rebuilt from it by the CREATOR companion. A Parcel stores no
 * field names, only values in sequence, so writeToParcel and createFromParcel must stay in
 * lockstep: adding, removing or reordering a field in one but not the other shifts every later
 * read.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class MyRankBean(
        var uid: Int,
        var avatar_url: String?,
        var nick_name: String?,
        var shop_name: String?,
        var uid_num: Int,
        var rank: Int,
        var receive: Int,
        var prize_time: String?,
        var a_time: String?,
        var forbid: Int
): Parcelable {
    /**
     * The nullable strings go through writeString, which also records null, so readString returns
     * null for them on the way back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(uid)
        dest.writeString(avatar_url)
        dest.writeString(nick_name)
        dest.writeString(shop_name)
        dest.writeInt(uid_num)
        dest.writeInt(rank)
        dest.writeInt(receive)
        dest.writeString(prize_time)
        dest.writeString(a_time)
        dest.writeInt(forbid)
    }

    /**
     * Zero, because none of the fields are file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MyRankBean> {
        // Reads the fields in the same order writeToParcel writes them
        override fun createFromParcel(parcel: Parcel): MyRankBean {
            return MyRankBean(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt()
            )
        }

        /**
         * Each slot starts null until it is filled.
         */
        override fun newArray(size: Int): Array<MyRankBean?> {
            return arrayOfNulls(size)
        }
    }

}
