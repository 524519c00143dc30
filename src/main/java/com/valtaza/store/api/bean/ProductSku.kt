/*
 * ProductSku describes one item within a Product, with display strings, numeric fields, optional
 * order outcome fields and three optional day values, and flattens itself into a Parcel.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order, because Product reads
 * each sku inline from its own parcel. Any mismatch shifts every later read, including the Product
 * fields that follow the sku.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class ProductSku(
    val sku_name: String,
    val sku_short: String,
    val sku_icon: String,
    val sku_pic: String,
    val sku_arg: Int,
    val unit: String?,
    val group: String,
    val unused: Int,
    val unusedEdit: String? = null,
    val orderSuccess: Int = -1,
    val order: String? = null,
    val failDes: String? = null,
    val day_7: Int? = 0,
    val day_15: Int? = 0,
    val day_30: Int? = 0
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null, so nullable strings need no flag. Non-null strings are read
        // back with !!, which throws if null is found at that position.
        parcel.writeString(sku_name)
        parcel.writeString(sku_short)
        parcel.writeString(sku_icon)
        parcel.writeString(sku_pic)
        parcel.writeInt(sku_arg)
        parcel.writeString(unit)
        parcel.writeString(group)
        parcel.writeInt(unused)
        parcel.writeString(unusedEdit)
        parcel.writeInt(orderSuccess)
        parcel.writeString(order)
        parcel.writeString(failDes)
        // Same flag scheme as in Product: 0 for null, or 1 followed by the value.
        if (day_7 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(day_7)
        }
        if (day_15 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(day_15)
        }
        if (day_30 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(day_30)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductSku> {
            override fun createFromParcel(parcel: Parcel): ProductSku {
                val sku_name = parcel.readString()!!
                val sku_short = parcel.readString()!!
                val sku_icon = parcel.readString()!!
                val sku_pic = parcel.readString()!!
                val sku_arg = parcel.readInt()
                val unit = parcel.readString()
                val group = parcel.readString()!!
                val unused = parcel.readInt()
                val unusedEdit = parcel.readString()
                // orderSuccess is read as a plain int, so the default -1 survives the round trip
                // unchanged.
                val orderSuccess = parcel.readInt()
                val order = parcel.readString()
                val failDes = parcel.readString()
                val day_7 = if (parcel.readInt() == 0) null else parcel.readInt()
                val day_15 = if (parcel.readInt() == 0) null else parcel.readInt()
                val day_30 = if (parcel.readInt() == 0) null else parcel.readInt()
                // Arguments are positional, so their order must follow the constructor's
                // declaration order.
                return ProductSku(sku_name, sku_short, sku_icon, sku_pic, sku_arg, unit, group, unused, unusedEdit, orderSuccess, order, failDes, day_7, day_15, day_30)
            }

            override fun newArray(size: Int): Array<ProductSku?> = arrayOfNulls(size)
        }
    }
}
