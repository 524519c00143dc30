/*
 * Holds one SKU attribute row with price, stock and naming fields, and copies it through a Parcel
 * field by field in a fixed order; it is also Serializable, and ActingOrderEvent embeds it inline
 * in its own parcel.
 */
package com.valtaza.base.utils

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class SkuAttributeBean(
    val id: Int,
    val pid: Int,
    val name: String,
    val sort: Int,
    val price: String,
    val icon: String,
    val stock: Int,
    val moq: Int,
    val add_num: Int,
    val attr_i: String,
    val s_no_name: String?,
    val goods_name: String?,
    val gid: Int,
    val p_no: String?,
    val select_num: Int,
    val item_all_price: String?,
    val joinFullAttributeName: String?
):Parcelable,Serializable{
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SkuAttributeBean> = SkuAttributeBeanCreator()
    }

    class SkuAttributeBeanCreator : android.os.Parcelable.Creator<SkuAttributeBean> {
        override fun createFromParcel(parcel: Parcel): SkuAttributeBean {
            // Reads fields in the exact order writeToParcel writes them, and a mismatch shifts
            // every later value. The !! on name, price, icon and attr_i throws
            // NullPointerException if a null string was written there, while the other strings may
            // come back null.
            return SkuAttributeBean(
                id = parcel.readInt(),
                pid = parcel.readInt(),
                name = parcel.readString()!!,
                sort = parcel.readInt(),
                price = parcel.readString()!!,
                icon = parcel.readString()!!,
                stock = parcel.readInt(),
                moq = parcel.readInt(),
                add_num = parcel.readInt(),
                attr_i = parcel.readString()!!,
                s_no_name = parcel.readString(),
                goods_name = parcel.readString(),
                gid = parcel.readInt(),
                p_no = parcel.readString(),
                select_num = parcel.readInt(),
                item_all_price = parcel.readString(),
                joinFullAttributeName = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SkuAttributeBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Ints and strings are interleaved in constructor order, and writeString accepts null, so
     * nullable fields round-trip as null. Adding a field means adding it here and in
     * createFromParcel at the same position.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.id)
        out.writeInt(this.pid)
        out.writeString(this.name)
        out.writeInt(this.sort)
        out.writeString(this.price)
        out.writeString(this.icon)
        out.writeInt(this.stock)
        out.writeInt(this.moq)
        out.writeInt(this.add_num)
        out.writeString(this.attr_i)
        out.writeString(this.s_no_name)
        out.writeString(this.goods_name)
        out.writeInt(this.gid)
        out.writeString(this.p_no)
        out.writeInt(this.select_num)
        out.writeString(this.item_all_price)
        out.writeString(this.joinFullAttributeName)

    }
}
