/*
 * Carries one activity's listing data between Android components. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order. Each nullable Int is
 * written as a 0/1 presence flag, followed by its value only when the flag is 1. send_list is
 * written as a flag, then its size, then each SendListBean's own parcel data.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class ActListInfoBean(
    var title: String?,
    var s_time: String?,//活动开始时间
    var e_time: String?,//活动结束时间
    var exp_time: String?,//失效时间
    var sub_cover: String?,//活动封面
    var sub_t1: String?,//标题1
    var sub_t2: String?,//标题2
    var web_link: String?,//跳转页面
    var issue: Int,//活动期数
    var uid: Int,
    var status: String?,//活动状态
    var buy_num: Int?,
    var zm_num: Int?,
    var s_num: Int = 0,
    var hn_num: Int?,
    var zm_pet_num: Int?,
    var hnqh_num: Int?,
    var send_list: List<SendListBean>?,//奖品列表
    var id: Int = 0,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ActListInfoBean> {
            override fun createFromParcel(parcel: Parcel): ActListInfoBean {
                // Constructor arguments are positional, so this read order must match
                // writeToParcel exactly; adding or moving a field means editing both methods.
                return ActListInfoBean(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else {
                        // This count is the size written right after the list's presence flag; for
                        // example, flag 1 and size 2 are followed by two SendListBean records.
                        val readInt = parcel.readInt()
                        ArrayList<SendListBean>(readInt).apply {
                            for (index in 0 until readInt) {
                                // This relies on SendListBean's CREATOR consuming exactly what its
                                // writeToParcel wrote; otherwise the final id read lands on the
                                // wrong bytes.
                                add(SendListBean.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    parcel.readInt()
                )
            }

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<ActListInfoBean?> {
                return arrayOfNulls<ActListInfoBean>(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(s_time)
        parcel.writeString(e_time)
        parcel.writeString(exp_time)
        parcel.writeString(sub_cover)
        parcel.writeString(sub_t1)
        parcel.writeString(sub_t2)
        parcel.writeString(web_link)
        parcel.writeInt(issue)
        parcel.writeInt(uid)
        parcel.writeString(status)
        // A null value writes only 0; otherwise 1 is followed by the value, so buy_num 5 writes 1
        // then 5.
        if (buy_num == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(buy_num!!)
        }
        if (zm_num == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(zm_num!!)
        }
        // s_num is non-null with a default of 0, so it is written with no presence flag and read
        // back directly.
        parcel.writeInt(s_num)
        if (hn_num == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(hn_num!!)
        }
        if (zm_pet_num == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(zm_pet_num!!)
        }
        if (hnqh_num == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(hnqh_num!!)
        }
        // A null list writes only 0, while an empty list writes 1 then 0 and reads back as an
        // empty list rather than null.
        if (send_list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            val listSize = send_list!!.size
            parcel.writeInt(listSize)
            for (index in 0 until listSize) {
                send_list!![index].writeToParcel(parcel, flags)
            }
        }
        // id is written last and read last, after the list records.
        parcel.writeInt(id)
    }
}
