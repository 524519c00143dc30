/*
 * Holds one customer row for a list, including whether the row is expanded. It is parcelled as
 * five strings followed by exPanel as an int, and createFromParcel reads them back in that order.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 站点客户信息 列表
 */
data class ShopInfo(
    val shop_name: String = "", //客户名称
    val uid: String = "", //客户编号
    val mobile: String = "", //客户电话
    val address: String = "", //客户地址
    val avatar_url: String = "", //头像地址
    val exPanel: Boolean = false, //是否展开
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ShopInfo> {
        override fun createFromParcel(parcel: Parcel): ShopInfo {
            // Each readString is asserted non-null with !!, since writeToParcel writes only
            // non-null String properties.
            return ShopInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ShopInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(shop_name)
        dest.writeString(uid)
        dest.writeString(mobile)
        dest.writeString(address)
        dest.writeString(avatar_url)
        // Stores the Boolean as 1 or 0; createFromParcel treats any nonzero value as true.
        dest.writeInt(if (exPanel) 1 else 0)
    }
}
