/*
 * Parcelable map marker label holding an icon int, a title, an optional subtitle, an optional
 * Tencent Map LatLng and a title color. writeToParcel and CREATOR must keep the same field order.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

import com.blankj.utilcode.util.ColorUtils
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.valtaza.store.R

data class MarkerTag(
var icon:Int,
var title:String,
var subTitle:String? = null,
var latLng: LatLng? = null,
var titleColor:Int = ColorUtils.getColor(R.color.colorText)
):Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeInt(icon)
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeParcelable(latLng,flags)
        parcel.writeInt(titleColor)
    }

    override fun describeContents(): Int = 0

    companion object{
        @JvmField
        val CREATOR = object : Parcelable.Creator<MarkerTag>{
            // The title is asserted non-null with !!, while subTitle and latLng may come back
            // null. LatLng is loaded with MarkerTag's class loader.
            override fun createFromParcel(parcel: Parcel): MarkerTag = MarkerTag(parcel.readInt(),parcel.readString()!!,parcel.readString(),parcel.readParcelable(MarkerTag::class.java.classLoader),parcel.readInt() )

            override fun newArray(size: Int): Array<MarkerTag?> = arrayOfNulls(size)

        }
    }

}
