/*
 * Carries one coupon or red-packet record and lets Android pass it between components as a
 * Parcelable. writeToParcel writes the fifteen fields in constructor order, and CREATOR reads them
 * back positionally in that same order. Adding, removing or reordering a field means changing both
 * places together, or values land in the wrong fields.
 */
package com.valtaza.store.ui.store.bean

import android.os.Parcel
import android.os.Parcelable

data class HuiOrderBeanResp(
    // Id
    val id: Int,
    //用户id
    val uid: Int,
    //商家id
    val sid: Int,
    //卡包id
    val coupon_id: Int,
    //优惠券/红包名称
    val name: String?,
    //类型（0：优惠券，1：红包）
    val type: Int,
    //满xx元
    val more_price: Float,
    //减xx元
    val more_sub: Float,
    //打xx折
    val discount: Float,
    //最大优惠金额
    val max_price: Float,
    //到期时间,格式:Y-m-d
    val exp_date: String?,
    //使用状态(0：未使用，1：已使用，2：已过期)
    val use_status: Int,
    //领取时间
    val create_time: String?,
    //类型名称
    val type_name: String?,
    //优惠券金额
    val calc_offer_amount: Double,

) : Parcelable {
    /**
     * Zero signals that no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The flags argument is ignored, and the nullable strings go through writeString, which
     * accepts null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(uid)
        parcel.writeInt(sid)
        parcel.writeInt(coupon_id)
        parcel.writeString(name)
        parcel.writeInt(type)
        parcel.writeFloat(more_price)
        parcel.writeFloat(more_sub)
        parcel.writeFloat(discount)
        parcel.writeFloat(max_price)
        parcel.writeString(exp_date)
        parcel.writeInt(use_status)
        parcel.writeString(create_time)
        parcel.writeString(type_name)
        parcel.writeDouble(calc_offer_amount)
    }

    companion object CREATOR : Parcelable.Creator<HuiOrderBeanResp> {
        /**
         * The reads must match the write order exactly: four ints, a string, an int, four floats,
         * a string, an int, two strings, then a double.
         */
        override fun createFromParcel(parcel: Parcel): HuiOrderBeanResp {
            return HuiOrderBeanResp(
                parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
                parcel.readString(), parcel.readInt(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat(),
                parcel.readFloat(), parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readString(),
                parcel.readDouble()
            )
        }

        /**
         * Returns an array of nulls that the platform fills when unparcelling arrays.
         */
        override fun newArray(size: Int): Array<HuiOrderBeanResp?> {
            return arrayOfNulls(size)
        }
    }
}
