/*
 * Describes a delivery record (order id, number, recipient details, amount, send time, status,
 * note) as a Parcelable. Non-null Ints and nullable strings are written directly, and only
 * f_amount gets a 0/1 presence flag. The constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class DeliveryBean(
    var id: Int,
    var oid: Int,
    var d_no: String?,
    var uid: Int,
    var img: String?,
    var name: String?,
    var mobile: String?,
    var f_amount: Float?,
    var send_time: String?,
    var status: Int,
    var note: String?,
    var create_time: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        // f_amount is preceded by an int flag: 0 means null
        if (parcel.readInt() == 0) null else parcel.readFloat(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
       ) {
    }

    /**
     * The sequence is: id, oid, d_no, uid, img, name, mobile, flagged f_amount, send_time, status,
     * note, create_time. Changing it requires the same change in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(oid)
        parcel.writeString(d_no)
        parcel.writeInt(uid)
        parcel.writeString(img)
        parcel.writeString(name)
        parcel.writeString(mobile)
        // A null amount writes only the int 0, while 12.5 writes 1 and then 12.5f.
        if (f_amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(f_amount!!)
        }
        parcel.writeString(send_time)
        parcel.writeInt(status)
        parcel.writeString(note)
        parcel.writeString(create_time)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeliveryBean> {
        override fun createFromParcel(parcel: Parcel): DeliveryBean {
            return DeliveryBean(parcel)
        }

        override fun newArray(size: Int): Array<DeliveryBean?> {
            return arrayOfNulls(size)
        }
    }

}
