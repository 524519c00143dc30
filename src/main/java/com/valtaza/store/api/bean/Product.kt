/*
 * Product carries a group name, counters, three optional day values, a list of ProductSku entries
 * and an icon, and flattens itself into an Android Parcel so it can be passed between components.
 * writeToParcel and CREATOR.createFromParcel form a pair that must write and read fields in
 * exactly the same order, because a Parcel stores no field names. Each ProductSku is written
 * inline through its own writeToParcel and read back through ProductSku.CREATOR.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class Product(
    val group: String = "",
    val unused: Int = 0,
    val day_7: Int? = 0,
    val day_15: Int? = 0,
    val day_30: Int? = 0,
    val sku_list: List<ProductSku> = listOf(),
    val icon: String = ""
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(group)
        parcel.writeInt(unused)
        // Nullable ints use a presence flag: null writes just 0, while a value such as 5 writes 1
        // then 5. The default 0 is not null, so it writes 1 then 0.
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
        // The count comes first so the reader knows how many inline sku entries follow; an empty
        // list writes only 0.
        parcel.writeInt(sku_list.size)
        for (sku in sku_list) {
            sku.writeToParcel(parcel, flags)
        }
        parcel.writeString(icon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Product> {
            override fun createFromParcel(parcel: Parcel): Product {
                // Only non-null strings were written here, so the !! expects a value and throws if
                // it reads null at this position.
                val group = parcel.readString()!!
                val unused = parcel.readInt()
                val day_7 = if (parcel.readInt() == 0) null else parcel.readInt()
                val day_15 = if (parcel.readInt() == 0) null else parcel.readInt()
                val day_30 = if (parcel.readInt() == 0) null else parcel.readInt()
                val size = parcel.readInt()
                val sku_list = ArrayList<ProductSku>(size)
                for (i in 0 until size) {
                    sku_list.add(ProductSku.CREATOR.createFromParcel(parcel))
                }
                val icon = parcel.readString()!!
                return Product(
                    group = group,
                    unused = unused,
                    day_7 = day_7,
                    day_15 = day_15,
                    day_30 = day_30,
                    sku_list = sku_list,
                    icon = icon
                )
            }

            override fun newArray(size: Int): Array<Product?> {
                return arrayOfNulls(size)
            }
        }
    }
}
