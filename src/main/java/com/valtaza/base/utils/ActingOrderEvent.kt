/*
 * Bundles an order type, one SkuAttributeBean and an optional shop name and logo so they can
 * travel in a Parcel or be Java-serialized.
 */
package com.valtaza.base.utils

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class ActingOrderEvent(val place_order_type:Int,val sku_attribute:SkuAttributeBean,
                val acting_shop_name:String?,val shop_logo:String?):Parcelable,Serializable{
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ActingOrderEvent> = ActingOrderEventCreator()
    }

    class ActingOrderEventCreator : android.os.Parcelable.Creator<ActingOrderEvent> {
        override fun createFromParcel(parcel: Parcel): ActingOrderEvent {
            // Reads in exactly the order writeToParcel writes, and the SKU is rebuilt inline by
            // SkuAttributeBean's creator, so a change to either class's field order breaks this.
            return ActingOrderEvent(
                place_order_type= parcel.readInt(),
                sku_attribute= SkuAttributeBean.CREATOR.createFromParcel(parcel),
                acting_shop_name= parcel.readString(),
                shop_logo= parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<ActingOrderEvent?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.place_order_type)
        // Flattens the SKU fields into this same parcel, with no null marker or class name ahead
        // of them.
        this.sku_attribute.writeToParcel(out,flags)
        out.writeString(this.acting_shop_name)
        out.writeString(this.shop_logo)
    }
}
