/*
 * Carries optional SKU display fields, all defaulting to null, through an Android Parcel.
 * writeToParcel and createFromParcel must stay in step field by field, since the Parcel holds only
 * raw values in sequence.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class SkuInfo(val sku_name: String? = null,
                   val sku_short: String? = null,
                   val sku_icon: String? = null,
                   val sku_pic: String? = null,
                   val sku_arg: Int? = null,
                   val group: String? = null,
                   val unit: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sku_name)
        parcel.writeString(sku_short)
        parcel.writeString(sku_icon)
        parcel.writeString(sku_pic)
        // writeInt cannot store null, so the nullable Int gets a 0/1 presence flag before its
        // value. For example, sku_arg = 5 writes 1 then 5, while null writes just 0.
        if (sku_arg == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sku_arg)
        }
        parcel.writeString(group)
        parcel.writeString(unit)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SkuInfo> {
        override fun createFromParcel(parcel: Parcel): SkuInfo {
            // The sku_arg branch reads a second Int only when the flag is nonzero.
            return SkuInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    when(parcel.readInt()){0->null
                        else -> parcel.readInt()
                    },
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SkuInfo?> {
            return arrayOfNulls(size)
        }
    }
}
