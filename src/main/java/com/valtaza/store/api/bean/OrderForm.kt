/*
 * Moves an order between screens as a Parcelable. writeToParcel flattens every property in
 * declaration order, and the Parcel constructor rebuilds the order by reading the same sequence,
 * so the two lists have to stay in step. Every property has a zero or null default, so an instance
 * can be built with only the values at hand.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A store order (app/store/detail). Amounts: total_amount before discounts, c_amount to charge,
 * d_amount the cash coupon, dis_amount the promotion discount, r_amount refunded, p_amount paid.
 * itemButtonType is set by the screens to pick the action buttons. b_city, b_latitude and
 * b_longitude place the shop, latitude and longitude the delivery address, on the order map.
 * b_amount and dp_amount are the paid balance and cash parts, b_sname and sname the receiving and
 * buying shop, on the return record.
 */
data class OrderForm(
    var id: Int = 0,
    var type: Int = 0,
    var status: Int = 0,
    var pay_type: Int = 0,
    var pay_status: Int = 0,
    var rev_status: Int = 0,
    var cancel_status: Int = 0,
    var b_uid: Int = 0,
    var mkt_type: Int = 0,
    var coupon_type: Int = 0,
    var sku_num: Int = 0,
    var spu_num: Int = 0,
    var buy_num: Int = 0,
    var total_amount: Double = 0.0,
    var c_amount: Double = 0.0,
    var d_amount: String? = null,
    var dis_amount: Double = 0.0,
    var r_amount: Double = 0.0,
    var p_amount: Double = 0.0,
    var avg_price: String? = null,
    var name: String? = null,
    var note: String? = null,
    var out_trade_no: String? = null,
    var create_time: String? = null,
    var type_time: String? = null,
    var pay_time: String? = null,
    var dy_time: String? = null,
    var cancel_time: String? = null,
    var cancel_cause: String? = null,
    var d_name: String? = null,
    var d_mobile: String? = null,
    var province: String? = null,
    var city: String? = null,
    var district: String? = null,
    var town: String? = null,
    var address: String? = null,
    var itemButtonType: String? = null,
    var b_city: String? = null,
    var b_latitude: String? = null,
    var b_longitude: String? = null,
    var latitude: String? = null,
    var longitude: String? = null,
    var b_amount: Double = 0.0,
    var dp_amount: Double = 0.0,
    var b_sname: String? = null,
    var sname: String? = null
) : Parcelable {
    /**
     * Positional read: 13 ints (id through buy_num), then total_amount and c_amount as doubles,
     * d_amount as a string, three doubles, 23 strings from avg_price to longitude, then b_amount
     * and dp_amount as doubles, and b_sname and sname as strings. A new property must be read here
     * at the same position it is written. Otherwise every later value is taken from the wrong
     * slot, for example a string read where a double was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Writes in declaration order. d_amount is written with writeString even though its neighbours
     * are doubles, which matches its String? type and the constructor's readString at that spot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(type)
        parcel.writeInt(status)
        parcel.writeInt(pay_type)
        parcel.writeInt(pay_status)
        parcel.writeInt(rev_status)
        parcel.writeInt(cancel_status)
        parcel.writeInt(b_uid)
        parcel.writeInt(mkt_type)
        parcel.writeInt(coupon_type)
        parcel.writeInt(sku_num)
        parcel.writeInt(spu_num)
        parcel.writeInt(buy_num)
        parcel.writeDouble(total_amount)
        parcel.writeDouble(c_amount)
        parcel.writeString(d_amount)
        parcel.writeDouble(dis_amount)
        parcel.writeDouble(r_amount)
        parcel.writeDouble(p_amount)
        parcel.writeString(avg_price)
        parcel.writeString(name)
        parcel.writeString(note)
        parcel.writeString(out_trade_no)
        parcel.writeString(create_time)
        parcel.writeString(type_time)
        parcel.writeString(pay_time)
        parcel.writeString(dy_time)
        parcel.writeString(cancel_time)
        parcel.writeString(cancel_cause)
        parcel.writeString(d_name)
        parcel.writeString(d_mobile)
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(district)
        parcel.writeString(town)
        parcel.writeString(address)
        // itemButtonType goes into the Parcel with the rest, so a button choice set on one screen
        // is still there on the screen that receives the order.
        parcel.writeString(itemButtonType)
        parcel.writeString(b_city)
        parcel.writeString(b_latitude)
        parcel.writeString(b_longitude)
        parcel.writeString(latitude)
        parcel.writeString(longitude)
        parcel.writeDouble(b_amount)
        parcel.writeDouble(dp_amount)
        parcel.writeString(b_sname)
        parcel.writeString(sname)
    }

    /**
     * No file descriptors are written, so the contents flag is 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable needs this CREATOR to rebuild an OrderForm from a Parcel and to make typed
     * arrays; newArray leaves every slot null.
     */
    companion object CREATOR : Parcelable.Creator<OrderForm> {
        override fun createFromParcel(parcel: Parcel): OrderForm {
            return OrderForm(parcel)
        }

        override fun newArray(size: Int): Array<OrderForm?> {
            return arrayOfNulls(size)
        }
    }
}
