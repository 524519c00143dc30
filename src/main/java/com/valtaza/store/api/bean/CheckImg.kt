/*
 * Holds one image's display URL, thumbnail URL, name and capture time, and is Parcelable so
 * Android can pass it between components. The private Parcel constructor reads the four strings in
 * the order writeToParcel writes them.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable

data class CheckImg(
    val img_url: String?,//展示的图片url
    val thumb_url: String?,//缩略图url
    val name: String?,//名称
    val create_time: String?//拍摄时间
):Parcelable {
     companion object {
         @JvmField
         val CREATOR: Parcelable.Creator<CheckImg> = object : Parcelable.Creator<CheckImg> {
             override fun createFromParcel(source: Parcel): CheckImg = CheckImg(source)
             override fun newArray(size: Int): Array<CheckImg?> = arrayOfNulls(size)
         }
     }

     /**
      * The read order must match writeToParcel. Any mismatch would put values into the wrong
      * properties.
      */
     private constructor(parcel: Parcel) : this(
         parcel.readString(),
         parcel.readString(),
         parcel.readString(),
         parcel.readString()
     ) {

     }

     override fun describeContents(): Int {
        return 0
     }

     override fun writeToParcel(parcel: Parcel, flag: Int) {
       parcel.writeString(img_url)
       parcel.writeString(thumb_url)
       parcel.writeString(name)
       parcel.writeString(create_time)
     }
 }
