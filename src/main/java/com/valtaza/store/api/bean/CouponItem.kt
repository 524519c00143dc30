/*
 * Holds one coupon record as mostly nullable fields and passes it between Android components as a
 * Parcelable. The secondary constructor reads fields in exactly the order writeToParcel writes
 * them, so adding, removing or reordering a field means changing both together. Nullable Int
 * fields are written as a 0/1 presence flag, with the value following only when present. Nullable
 * Strings rely on Parcel's own null handling. The helper methods derive label text and status
 * types from the raw is_rec, use_status and type codes.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import countdown.CouponType
import flashsale.FlashStatus
import countdown.toCouponType
import countdown.toUseType

data class CouponItem(
    var coupon_id: Int,
    val name: String? = null,
    val type: Int? = null,
    val type_name: String? = null,
    val more_price: String? = null,
    var more_sub: String? = null,
    val discount: String? = null,
    val max_price: String? = null,
    val exp_date: String? = null,
    val exp_num: Int? = null,
    val use_status: Int? = null,
    // 是否领取
    val is_rec: Int? = null, // 0=未领取,1=已领取
    val create_time: String? = null,
    val rec_uid: Int? = null,
    val use_time: String? = null// 有值使用时间无值为空
) : Parcelable {
    /**
     * Picks the label from the receive state. A received coupon (is_rec 1) shows the to_use_the
     * string. Anything else, including null, shows receive.
     */
    fun desByReceiveStatus(): String {
        return isReceived().let {
            if (it) {
                StringUtils.getString(R.string.to_use_the)
            } else {
                StringUtils.getString(R.string.receive)
            }
        }
    }

    fun isReceived(): Boolean {
        // Only exactly 1 counts as received; null, 0 or any other value means not received.
        return is_rec == 1
    }

    /**
     * Conversion is delegated to the toUseType extension on the nullable use_status, so null
     * handling is left to that extension.
     */
    fun couponsUseType(): FlashStatus {
        return use_status.toUseType()
    }

    fun couponsType(): CouponType {
        return type.toCouponType()
    }

    /**
     * Reads in the same order that writeToParcel writes. Each with-block consumes a presence flag
     * and reads the Int only when the flag is nonzero. For example, flag 1 then 5 gives type 5,
     * while flag 0 gives null and reads nothing more for that field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        with(parcel) {
            val readGender = parcel.readInt()
            if (readGender == 0)
                null
            else
                parcel.readInt()
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        with(parcel) {
            val readGender = parcel.readInt()
            if (readGender == 0)
                null
            else
                parcel.readInt()
        },
        with(parcel) {
            val readGender = parcel.readInt()
            if (readGender == 0)
                null
            else
                parcel.readInt()
        },
        with(parcel) {
            val readGender = parcel.readInt()
            if (readGender == 0)
                null
            else
                parcel.readInt()
        },
        parcel.readString(),
        with(parcel) {
            val readGender = parcel.readInt()
            if (readGender == 0)
                null
            else
                parcel.readInt()
        },
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(coupon_id)
        parcel.writeString(name)
        // Writes flag 0 alone for null, otherwise flag 1 followed by the value, matching the
        // reader's two-step read.
        if (type == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(type)
        }
        parcel.writeString(type_name)
        parcel.writeString(more_price)
        parcel.writeString(more_sub)
        parcel.writeString(discount)
        parcel.writeString(max_price)
        parcel.writeString(exp_date)

        if (exp_num == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(exp_num)
        }
        if (use_status == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(use_status)
        }
        if (is_rec == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(is_rec)
        }
        parcel.writeString(create_time)
        if (rec_uid == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(rec_uid)
        }
        parcel.writeString(use_time)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CouponItem> {
            override fun createFromParcel(parcel: Parcel): CouponItem {
                return CouponItem(parcel)
            }

            override fun newArray(size: Int): Array<CouponItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
