/*
 * Holds one pickup-selectable goods record and sends it between Android components as a Parcel.
 * writeToParcel writes the fields in a fixed order, and Creator.createFromParcel reads them back
 * in exactly that order, so adding or reordering a field means changing both methods together. The
 * nullable attr_str is sent as a presence flag, then a count, then one string list per entry.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 提货可选商品
 * */
data class PurGoodsList(
    var id: Int,

    var name: String?,

    var dis_id: Int,

    var icon: String,

    var s_icon: String,

    var s_no: String,

    var p_no: String,

    var attr_str: MutableList<MutableList<String>>?,

    var num: Int /// 可选数量
):Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(dis_id)
        parcel.writeString(icon)
        parcel.writeString(s_icon)
        parcel.writeString(s_no)
        parcel.writeString(p_no)
        // A flag of 0 means null; a flag of 1 is followed by the size and that many lists, so two
        // lists are written as 1, 2, list, list.
        if (attr_str==null)
            parcel.writeInt(0)
        else{
            parcel.writeInt(1)
            parcel.writeInt(attr_str!!.size)
            for (item in attr_str!!)
                parcel.writeStringList(item)
        }
        parcel.writeInt(num)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PurGoodsList> = Creator()
    }

    class Creator : Parcelable.Creator<PurGoodsList> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): PurGoodsList {
            var id=parcel.readInt()
            var name=parcel.readString()
            var disId=parcel.readInt()
            var icon=parcel.readString()
            var sIcon=parcel.readString()
            var sNo=parcel.readString()
            var pNo=parcel.readString()
            var attrStr:ArrayList<MutableList<String>?>?
            if (parcel.readInt()==0)
                attrStr =null
            else{
                val size=parcel.readInt()
                attrStr = ArrayList<MutableList<String>?>(size)
                for (index in 0 until size)
                    attrStr.add(parcel.createStringArrayList())
                }
            var num=parcel.readInt()
            // The four non-null string fields are asserted with !!, so a parcel holding null for
            // any of them throws here.
            return PurGoodsList(id, name, disId, icon!!, sIcon!!, sNo!!, pNo!!, attrStr as ArrayList<MutableList<String>>?, num)
        }

        override fun newArray(size: Int): Array<PurGoodsList?> {
            return arrayOfNulls(size)
        }
    }
}
