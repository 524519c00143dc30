/*
 * Holds one flash-sale session: its time strings, a status code and its list of FlashGood. It is
 * Parcelable, with each good written inline inside the session's parcel. Its helpers map
 * act_status through statusOf and use the result to pick a countdown in seconds and a title
 * string.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.valtaza.store.R
import flashsale.FlashStatus
import flashsale.statusOf
import java.math.BigDecimal

/**
 * @param end_time 什么时候活动会结束
 */
data class FlashItem(
  val h: String,
  val s: String,
  val e: String,
  val g: Int,
  val end_time: String?,
  val act_status: Int,
  val list: List<FlashGood>?,
) : Parcelable {

  /**
   * The list is encoded as a presence flag, then its size, then each FlashGood in order. Each one
   * is read back through FlashGood.CREATOR, so it consumes exactly what its writeToParcel wrote.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readInt(),
    parcel.readString(),
    parcel.readInt(),
    if (parcel.readInt() == 0) null
    else MutableList(parcel.readInt()) {
      FlashGood.CREATOR.createFromParcel(parcel)
    }
  ) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(h)
    parcel.writeString(s)
    parcel.writeString(e)
    parcel.writeInt(g)
    parcel.writeString(end_time)
    parcel.writeInt(act_status)
    // This mirrors the constructor: 0 means a null list; otherwise 1, the size, then each item.
    if (list == null) parcel.writeInt(0)
    else {
      parcel.writeInt(1)
      parcel.writeInt(list.size)
      list.forEach {
        it.writeToParcel(parcel, flags)
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<FlashItem> {
    override fun createFromParcel(parcel: Parcel): FlashItem {
      return FlashItem(parcel)
    }

    override fun newArray(size: Int): Array<FlashItem?> {
      return arrayOfNulls(size)
    }
  }

  /**
   * Seconds left until [end_time], or 0 if it is missing or already past.
   */
  fun count(): Long = if (end_time.isNullOrEmpty()) 0 else {
    val nowMills = TimeUtils.getNowMills()
    // Integer division drops the remainder. If end_time is 90,500 ms ahead, the result is 90
    // seconds, and a past time gives 0.
    val c = TimeUtils.string2Millis(end_time) - nowMills
    if (c < 0) 0 else c / 1000
  }

  /**
   * Upcoming: [s] read as H:m:s and converted to seconds; otherwise [count].
   */
  fun countByStatus(): Long =
    if (toStatus() == FlashStatus.FlashStatusUpcoming.instance) s.split(":")
      .mapIndexed { index, s ->
        when (index) {
          // "01:30:15" gives 3600 + 1800 + 15 = 5415 seconds. A fourth part or more adds zero, and
          // a non-numeric part makes BigDecimal throw.
          0 -> BigDecimal(s).multiply(BigDecimal(60 * 60))
          1 -> BigDecimal(s).multiply(BigDecimal(60))
          2 -> BigDecimal(s)
          else -> BigDecimal.ZERO
        }
      }.sumOf { it.toLong() }
    else count()

  fun desTitle(@StringRes waiting: Int = R.string.common_start,
               @StringRes remaining: Int = R.string.common_red_rush_remaining): String {
    // Only the upcoming status gets the waiting text; every other status gets the remaining text.
    if (toStatus() == FlashStatus.FlashStatusUpcoming.instance) return StringUtils.getString(waiting)
    return StringUtils.getString(remaining)
  }

  fun isStart() =
    toStatus() == FlashStatus.FlashStatusActive.instance

  /**
   * isStart, desTitle and countByStatus all compare this result against the singleton instance of
   * each FlashStatus.
   */
  fun toStatus(): FlashStatus {
    return statusOf(act_status)
  }
}
