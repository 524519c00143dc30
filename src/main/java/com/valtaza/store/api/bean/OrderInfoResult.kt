/*
 * Order payment details passed between Android components as a Parcelable. writeToParcel writes
 * the fields in a fixed order, and the nested Creator reads them back in exactly that order, so
 * adding or reordering a field means changing both. The nullable no_reward_num is sent as a 0/1
 * presence flag followed by the value.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class OrderInfoResult(
        var card_count : Int,
        var pay_money: String?,
        var pay_time: String?,
        var call_money: String?,
        var exc_num: Int,
        var type: Int,
        var hnExcNum: String?,
        val call_time : String?,
        val no_reward_num : Int?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(card_count)
        parcel.writeString(pay_money)
        parcel.writeString(pay_time)
        parcel.writeString(call_money)
        parcel.writeInt(exc_num)
        parcel.writeInt(type)
        parcel.writeString(hnExcNum)
        parcel.writeString(call_time)
        // presence marker first, then the value
        if (no_reward_num == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(no_reward_num)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<OrderInfoResult> {
        override fun createFromParcel(parcel: Parcel): OrderInfoResult {
            // Arguments are read by position; the last one reads the presence flag and reads the
            // next Int only when the flag is non-zero, so flag 1 then 5 gives 5 and flag 0 gives
            // null.
            return OrderInfoResult(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<OrderInfoResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderInfoResult> = Creator()
    }
}
