/*
 * Holds one goods description (name, icon and nested tag lists) and makes it Parcelable by hand.
 * writeToParcel writes name, then icon, then the tag lists, and createFromParcel must read them
 * back in that same order.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 商品详情描述参数
 */
data class ShopGoodsListBean(
    var name: String?, //商品描述
    var icon: String?, //商品图标
    var attr_str: List<List<String>>?, //商品标签
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ShopGoodsListBean> {
        override fun createFromParcel(parcel: Parcel): ShopGoodsListBean {
            return ShopGoodsListBean(
                parcel.readString(),
                parcel.readString(),
                parcel.let {
                    // A leading 0 means attr_str was null; any other value means a count and the
                    // inner lists follow.
                    if (it.readInt() == 0) {
                        return@let null
                    }
                    val size = it.readInt()
                    val list = ArrayList<List<String>>(size)
                    for (i in 0 until size) {
                        // Each inner list is read with createStringArrayList, which matches the
                        // writeStringList calls in writeToParcel.
                        list.add(it.createStringArrayList())
                    }
                    return@let list
                }
            )
        }

        override fun newArray(size: Int): Array<ShopGoodsListBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(icon)
        attr_str.let { list ->
            if (list == null) {
                parcel.writeInt(0)
                return@let
            }
            // Writes a 1 presence flag before the size. For example, [[a],[b,c]] is written as 1,
            // 2, then two string lists.
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (i in list) {
                parcel.writeStringList(i)
            }
        }
    }
}
