/*
 * Carries these SKU fields through an Android Parcel so they can pass between components.
 * writeToParcel flattens the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Any added or reordered field must change both sides
 * together.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class Sku(
        val attr_str: List<List<String>>?,
        val buy_num: Int,
        val buy_price: Double,
        val create_time: String?,
        val d_id: Int,
        val gid: Int,
        val icon: String?,
        val id: Int,
        val oid: Int,
        val short_name: String?,
        val p_no: String?,
        val s_no: String?,
        val sku_id: Int,
        val title: String?
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A Parcel has no single writer for a list of string lists, so a presence flag, the outer
        // size and each inner list are written separately.
        if (attr_str == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(attr_str!!.size)
            // Each inner list goes through writeStringList, which the reader pairs with
            // createStringArrayList; for example, [["red","L"]] writes 1, then 1, then the
            // two-element list.
            attr_str.forEach { strs -> parcel.writeStringList(strs) }
        }
        parcel.writeInt(buy_num)
        parcel.writeDouble(buy_price)
        parcel.writeString(create_time)
        parcel.writeInt(d_id)
        parcel.writeInt(gid)
        parcel.writeString(icon)
        parcel.writeInt(id)
        parcel.writeInt(oid)
        parcel.writeString(short_name)
        parcel.writeString(p_no)
        parcel.writeString(s_no)
        parcel.writeInt(sku_id)
        parcel.writeString(title)
    }

    /**
     * Android looks up the static CREATOR field to rebuild instances, and this named companion
     * object supplies it.
     */
    companion object CREATOR : Parcelable.Creator<Sku> {
        override fun createFromParcel(parcel: Parcel): Sku {
            return Sku(parcel)
        }

        override fun newArray(size: Int): Array<Sku?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads happen in exactly the order writeToParcel wrote them. The Int and String reads carry
     * no field tags, so a mismatch silently shifts every later field.
     */
    constructor(parcel: Parcel) : this(
            // A leading 0 marks a null list; otherwise the size follows, then each inner list
            (if (parcel.readInt() == 0) null else {
                val count = parcel.readInt()
                // The ArrayList is presized to the read count and filled by repeat, one
                // createStringArrayList per inner list.
                ArrayList<List<String>?>(count).also { repeat(count) { _ -> it.add(parcel.createStringArrayList()) } }
            }) as List<List<String>>?,
            parcel.readInt(),
            parcel.readDouble(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString()
    ) {
    }
}
