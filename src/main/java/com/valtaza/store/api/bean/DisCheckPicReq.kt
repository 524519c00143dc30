/*
 * Request with a dis_id and a start and end date, written to and rebuilt from a Parcel by hand.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 督导清单/已打卡日期
 */
data class DisCheckPicReq(
  var dis_id: Int,

  var start_date: String?,

  var end_date: String?
) : Parcelable {

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(dis_id)
    dest.writeString(start_date)
    dest.writeString(end_date)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<DisCheckPicReq> = object : Parcelable.Creator<DisCheckPicReq> {
      // Reads in writeToParcel's order, id then start then end; changing one side alone mixes the
      // values up.
      override fun createFromParcel(source: Parcel) =
        DisCheckPicReq(source.readInt(), source.readString(), source.readString())
      override fun newArray(size: Int) = arrayOfNulls<DisCheckPicReq>(size)
    }
  }
}
