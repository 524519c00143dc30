/*
 * Carries one record across Android Parcel boundaries, such as Intent extras or Bundles.
 * writeToParcel flattens the sixteen properties in declaration order, and CREATOR rebuilds an
 * instance through the private constructor, which reads them back in that same order. Because
 * Parcel values carry no names, the read and write sequences must stay in step; adding, removing
 * or reordering a property means changing both.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * maximum_concession defaults to 0 but sits before dis_label, so a call that omits it must pass
 * dis_label by name.
 */
data class DisItemListBean (var dis_id:Int,
                            var pro_id:Int,
                            var dis_award_num:Int,
                            var dis_type:Int,
                            var pid:Int,
                            var dis_award_type:Int,
                            var dis_name:String?,
                            var type_id:Int,
                            var type_name:String?,
                            var layer_num:Int,
                            var start_layer:Int,
                            var dis_completed_num:Int,
                            var dis_need_num:Int,
                            var row_num:Int,
                            var maximum_concession:Int = 0,
                            var dis_label:String?) : Parcelable {
    /**
     * Each read must match the type and position of its write; one mismatch shifts every later
     * value and yields wrong data.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()
    ) {
    }

    /**
     * flags is ignored; strings go through writeString, so a null name or label comes back as null
     * after the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(dis_id)
        parcel.writeInt(pro_id)
        parcel.writeInt(dis_award_num)
        parcel.writeInt(dis_type)
        parcel.writeInt(pid)
        parcel.writeInt(dis_award_type)
        parcel.writeString(dis_name)
        parcel.writeInt(type_id)
        parcel.writeString(type_name)
        parcel.writeInt(layer_num)
        parcel.writeInt(start_layer)
        parcel.writeInt(dis_completed_num)
        parcel.writeInt(dis_need_num)
        parcel.writeInt(row_num)
        parcel.writeInt(maximum_concession)
        parcel.writeString(dis_label)
    }

    /**
     * Returning 0 declares that no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this static CREATOR field by name to unparcel single instances and arrays of
     * them.
     */
    companion object CREATOR : Parcelable.Creator<DisItemListBean> {
        override fun createFromParcel(parcel: Parcel): DisItemListBean {
            return DisItemListBean(parcel)
        }

        override fun newArray(size: Int): Array<DisItemListBean?> {
            return arrayOfNulls(size)
        }
    }
}
