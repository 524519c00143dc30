/*
 * Makes an event record Parcelable so it can pass between Android components. writeToParcel writes
 * all fifteen constructor fields, and CREATOR.createFromParcel reads them back in the same order.
 * A Parcel is read sequentially and carries no field names, so the order and the
 * readInt/readString choice must match on both sides.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class EventBean(
    var id: Int,
    var sid: Int,
    var pro_id: Int,
    var title: String?,
    var start_time: String?,
    var end_time: String?,
    var status: Int,
    var flow_id: String?,
    var flow_status: String?,
    var ApproverName: String?,
    var ApproverMobile: String?,
    var completed_num: Int,//已领取数量
    var need_num: Int,//总数量
    var dis_completed_num: Int,//已派发数量
    var dis_need_num: Int//剩余派发数量
    ): Parcelable {

    /**
     * Writes fields in constructor order. A new field must go at the same position here and in
     * createFromParcel, or every later read gets the wrong value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(sid)
        parcel.writeInt(pro_id)
        parcel.writeString(title)
        parcel.writeString(start_time)
        parcel.writeString(end_time)
        parcel.writeInt(status)
        parcel.writeString(flow_id)
        parcel.writeString(flow_status)
        parcel.writeString(ApproverName)
        parcel.writeString(ApproverMobile)
        parcel.writeInt(completed_num)
        parcel.writeInt(need_num)
        parcel.writeInt(dis_completed_num)
        parcel.writeInt(dis_need_num)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR, which this named companion object provides.
     */
    companion object CREATOR : Parcelable.Creator<EventBean> {
        override fun createFromParcel(parcel: Parcel): EventBean {
            return EventBean(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        /**
         * Returns a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<EventBean?> {
            return arrayOfNulls(size)
        }
    }
}
