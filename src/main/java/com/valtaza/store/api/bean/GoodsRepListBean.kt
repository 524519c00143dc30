package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A replacement product that may be ordered in place of a promotion product: the product (p_no,
 * price) and its replacement (r_p_no, r_name, r_price). type 1 converts the quantity by price.
 */
data class GoodsRepListBean(
    var type: Int,
    var p_no: String?,
    var price: String?,
    var r_p_no: String?,
    var r_name: String?,
    var r_price: String?,
    // The purchase task the replacement belongs to; not carried through a Parcel.
    var pur_id: Int = 0
) : Parcelable, Serializable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(p_no)
        parcel.writeString(price)
        parcel.writeString(r_p_no)
        parcel.writeString(r_name)
        parcel.writeString(r_price)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GoodsRepListBean> {
        override fun createFromParcel(parcel: Parcel): GoodsRepListBean {
            return GoodsRepListBean(parcel)
        }

        override fun newArray(size: Int): Array<GoodsRepListBean?> {
            return arrayOfNulls(size)
        }
    }
}
