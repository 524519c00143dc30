/*
 * Lets uid, name and isSelect travel inside an Android Parcel. writeToParcel writes the three
 * fields in a fixed order and Creator reads them back in that same order, so any change to one
 * side must be made to the other.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class TKFilterDUserBean(var uid: Int, var name: String?, var isSelect: Boolean = false) : Parcelable {
  class Creator : Parcelable.Creator<TKFilterDUserBean> {
    override fun createFromParcel(parcel: Parcel): TKFilterDUserBean {
      // Reads in write order; any nonzero int becomes true.
      return TKFilterDUserBean(parcel.readInt(), parcel.readString(), parcel.readInt() != 0)
    }

    override fun newArray(size: Int): Array<TKFilterDUserBean?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<TKFilterDUserBean> = Creator()
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(uid)
    parcel.writeString(name)
    // The Boolean goes in as an int: 1 for true, 0 for false.
    parcel.writeInt(if (isSelect) 1 else 0)
  }
}
