/*
 * Carries one item's ids, display strings, quantity, price and two optional nested lists, and
 * turns them into an Android Parcel and back. writeToParcel writes the fields in a fixed order,
 * putting a 0/1 marker before each nullable list and, when the list exists, its size.
 * Creator.createFromParcel reads the same sequence in the same order, so any change on one side
 * must be matched on the other. CREATOR is the static field Android looks up to rebuild instances.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class IconItem(
    var pur_id: Int,
    var name: String,
    var icon: String,
    var s_icon: String,
    var s_no: String,
    var p_no: String,
    var num: Int,
    var price: String,
    var goods_rep_list: List<GoodsRepListBean>?,
    var attr_str: List<List<String>>?,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(this@IconItem.pur_id)
            writeString(this@IconItem.name)
            writeString(this@IconItem.icon)
            writeString(this@IconItem.s_icon)
            writeString(this@IconItem.s_no)
            writeString(this@IconItem.p_no)
            writeInt(this@IconItem.num)
            writeString(this@IconItem.price)
            // A lone 0 stands for null. A 1 is followed by the count and then the elements, so an
            // empty list writes 1, 0 and comes back empty rather than null.
            if (this@IconItem.goods_rep_list == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(this@IconItem.goods_rep_list!!.size)
                for (e in this@IconItem.goods_rep_list!!) {
                    // Each element writes itself inline, and the reader depends on
                    // GoodsRepListBean.CREATOR reading back exactly these bytes.
                    e.writeToParcel(this, flags)
                }
            }

            if (this@IconItem.attr_str == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(this@IconItem.attr_str!!.size)
                for (e in this@IconItem.attr_str!!) {
                    // Each inner list goes in as its own string list, and the outer count tells
                    // the reader how many to read.
                    writeStringList(e)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<IconItem> {
        override fun createFromParcel(parcel: Parcel): IconItem {
            return with(parcel) {
                val pur_id = readInt()
                // These strings are typed non-null, so a null read here means the parcel does not
                // match writeToParcel, and the assertion throws.
                val name = readString()!!
                val icon = readString()!!
                val s_icon = readString()!!
                val s_no = readString()!!
                val p_no = readString()!!
                val num = readInt()
                val price = readString()!!
                val tmp_goods_rep_list = readInt()
                // Any nonzero marker means the list exists; for example, a marker of 1 and a count
                // of 2 read two elements through GoodsRepListBean.CREATOR.
                val goods_rep_list = if (tmp_goods_rep_list == 0) null else {
                    val count = readInt()
                    ArrayList<GoodsRepListBean>(count).apply { repeat(count) { this += GoodsRepListBean.CREATOR.createFromParcel(parcel) } }
                }
                val tmp_attr_str = readInt()
                val attr_str = if (tmp_attr_str == 0) null else {
                    val count = readInt()
                    ArrayList<List<String>>(count).apply { repeat(count) { this += createStringArrayList()!! } }
                }
                IconItem(
                    pur_id, name, icon, s_icon, s_no, p_no, num, price, goods_rep_list, attr_str
                )
            }
        }

        /**
         * Android uses this to size arrays of parcelled items; the slots start as null.
         */
        override fun newArray(size: Int) = arrayOfNulls<IconItem>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IconItem> = Creator()
    }
}
