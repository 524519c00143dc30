/*
 * Carries a branch's sid, shop name, image URL and address, and implements Parcelable by hand so
 * it can be passed in a Parcel. writeToParcel and CREATOR must handle the same fields in the same
 * order, with sid preceded by an int presence flag.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class BranchObjBean(
    val sid: Int?,
    val shop_name: String?,
    val signs_url: String?,  //头像地址
    val address: String?,   //地址
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BranchObjBean> = object : Parcelable.Creator<BranchObjBean> {
            override fun createFromParcel(source: Parcel): BranchObjBean {
                // A leading 0 marks a null sid
                return BranchObjBean(
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readString(),
                    source.readString(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<BranchObjBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match createFromParcel: the flag, then sid only if present, then three
     * strings. A null sid writes just the 0 flag and no value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        when (sid) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(sid)
            }
        }
        out.writeString(shop_name)
        out.writeString(signs_url)
        out.writeString(address)
    }
}
