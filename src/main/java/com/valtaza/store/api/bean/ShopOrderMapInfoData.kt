/*
 * Wraps a single status integer so that Android components can pass it as a Parcelable.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @Description 地图信息返回
 */
data class ShopOrderMapInfoData(
    var status: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only status, so createFromParcel must read exactly one int back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
    }

    class Creator : Parcelable.Creator<ShopOrderMapInfoData> {
        override fun createFromParcel(parcel: Parcel) = ShopOrderMapInfoData(parcel.readInt())
        override fun newArray(size: Int): Array<ShopOrderMapInfoData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShopOrderMapInfoData> = Creator()
    }
}
