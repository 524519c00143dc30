/*
 * Parcelable reward list entity whose values are written by writeToParcel and read back, in the
 * same order, by the Parcel constructor that CREATOR calls. Each nullable field is preceded by an
 * int presence flag: 0 means null, and any other value means the data follows. The goods list also
 * writes its size before its items.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 奖励列表实体类
 */
data class MITListBean(
    var mit: Int,
    var pur_award_num: Int,
    var need_num: Int,
    //商品
    var goods_list: MutableList<IconItem>?,
    var award_goods: AwardGoodsList?,
    var pur_award_num_custom: Int?,
    var maximum_concession: Int?
):Parcelable {

    /**
     * Reads in exactly the order that writeToParcel writes. A mismatch would shift every later
     * read onto the wrong bytes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt().run {
            if (this == 0){
                null
            }else{
                // The size follows the flag. Each IconItem then reads its own bytes in turn, so
                // two items arrive as 1, 2, item, item.
                val size = parcel.readInt()
                val list = mutableListOf<IconItem>()
                for (i in 0 until size){
                    list.add(IconItem.CREATOR.createFromParcel(parcel))
                }
                list
            }
        },
        parcel.readInt().run {
            if (this == 0){
                null
            }else{
                // AwardGoodsList reads its nested fields straight from this same parcel.
                AwardGoodsList.CREATOR.createFromParcel(parcel)
            }
        },
        parcel.readInt().run {
            if (this == 0){
                null
            }else{
                parcel.readInt()
            }
        },
        parcel.readInt().run {
            if (this == 0){
                null
            }else{
                parcel.readInt()
            }
        }
    )


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mit)
        parcel.writeInt(pur_award_num)
        parcel.writeInt(need_num)
        // presence flag, then size and items
        parcel.writeInt(goods_list?.let { 1 } ?: 0)
        // An empty list still writes flag 1 and size 0, so it comes back as an empty list, not as
        // null.
        goods_list?.let { list ->
            parcel.writeInt(list.size)
            list.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(award_goods?.let { 1 } ?: 0)
        award_goods?.let { it.writeToParcel(parcel, flags) }
        // The nullable Ints use the same flag scheme, so a stored 0 is restored as 0 rather than
        // becoming null.
        parcel.writeInt(pur_award_num_custom?.let { 1 }?:0)
        pur_award_num_custom?.let { parcel.writeInt(it) }
        parcel.writeInt(maximum_concession?.let { 1 } ?: 0)
        maximum_concession?.let { parcel.writeInt(it)}
    }

    override fun toString(): String {
        return "MITListBean(mit=$mit, pur_award_num=$pur_award_num, need_num=$need_num, goods_list=$goods_list, " +
                "award_goods=$award_goods, pur_award_num_custom=$pur_award_num_custom, maximum_concession=$maximum_concession)"
    }

    companion object{

        @JvmField
        val CREATOR = object : Parcelable.Creator<MITListBean>{
            // parcel!! throws if it is handed a null parcel.
            override fun createFromParcel(parcel: Parcel?): MITListBean = MITListBean(parcel!!)

            override fun newArray(size: Int): Array<MITListBean?> = arrayOfNulls(size)

        }

    }

}
