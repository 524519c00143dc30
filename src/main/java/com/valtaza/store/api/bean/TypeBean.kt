/*
 * Holds a check flag with type, content, showStr and cid; the no-arg constructor gives false,
 * empty strings and 0.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

class TypeBean() : Parcelable {
    var isCheck = false
    var type = ""
    var content = ""
    var showStr = ""
    var cid = 0
    /**
     * Sets every field except isCheck, which stays false; showStr is empty when omitted.
     */
    constructor(type: String,cid:Int,content:String,show_str:String = "") : this() {
        this.type = type
        this.cid = cid
        this.content = content
        this.showStr = show_str
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (true) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<TypeBean> {
        override fun createFromParcel(parcel: Parcel): TypeBean {
            // Consumes the one int that writeToParcel writes and returns an instance with only
            // default field values.
            parcel.readInt()

            return TypeBean()
        }

        override fun newArray(size: Int): Array<TypeBean?> {
            return arrayOfNulls(size)
        }
    }

}
