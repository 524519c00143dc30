/*
 * Describes a branch shop as a SubShop with mutable, defaulted fields and a hand-written
 * Parcelable form. writeToParcel emits two flagged integers followed by seven strings, and CREATOR
 * reads them back by position in exactly that order. Adding or reordering a field therefore means
 * changing both sides together, or every later value is read into the wrong property.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class BranchSubShopBean(
    var branch_id:Int?=null,
    var branch_sid:Int?=null,
    var sid:String? =null,  //网点sid
    var shop_name: String? = null,  //店铺名
    var signs_url: String? = null,  //头像地址
    var address: String? = null,   //地址
    var uid: String? = null,  //网点uid
    var nick_name: String? = null,  //网点昵称
    var avatar_url: String? = null,  //网点logo
) : SubShop(), Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BranchSubShopBean> =
            object : Parcelable.Creator<BranchSubShopBean> {
                // Each nullable int takes one flag read plus, when the flag is 1, one value read.
                // For example, branch_id=5 and branch_sid=null were written as 1, 5, 0, followed
                // by the strings.
                override fun createFromParcel(parcel: Parcel): BranchSubShopBean {
                    // A leading 0 marks a null integer field
                    return BranchSubShopBean(
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<BranchSubShopBean?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        when (branch_id) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                // The ?: 0 fallback is never used, because this branch runs only when branch_id is
                // non-null. It is there because a mutable var property cannot be smart cast to
                // Int.
                out.writeInt(branch_id ?: 0)
            }
        }
        when (branch_sid) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(branch_sid ?: 0)
            }
        }
        out.writeString(sid)
        out.writeString(shop_name)
        out.writeString(signs_url)
        out.writeString(address)
        out.writeString(uid)
        out.writeString(nick_name)
        out.writeString(avatar_url)
    }
}
