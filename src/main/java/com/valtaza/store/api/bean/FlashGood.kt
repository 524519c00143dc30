/*
 * Holds one flash-sale product: its identifiers, prices as strings, stock and sale counts, and the
 * share of stock already sold. It is Parcelable: writeToParcel writes every field in a fixed
 * order, and the Parcel constructor reads them back in that same order. The nullable Int fields
 * are written as a presence flag and then the value.
 */
package com.valtaza.store.api.bean

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.math.RoundingMode

data class FlashGood(
  val id: Int,
  val mark: Int,
  val uid: Int,
  val gid: Int,
  val p_no: String,
  val s_no: String,
  val name: String,
  val icon: String,
  val price: String?,
  val spu_name: String,
  val flash_price: String,
  val flash_num: Int,
  /**
   * 本次活动　剩余数量
   */
  val rem_num: Int,
  val sale_num: Int,
  val flash_id: Int,
  val limit_num: Int,
  /**
   * 已经秒杀成功的次数　＝　售卖成功
   */
  val buy_num: Int,
  val status: Int? = null,
  val maxCurrentLimitNum: Int? = null,

  ) : Parcelable {

  /**
   * @return 0.0~1.0
   */
  fun schedule(): Float {
    // This guard avoids dividing by zero and gives 0 when nothing has been bought yet.
    if (flash_num <= 0 || buy_num <= 0) return 0f
    // The division keeps two decimals with half-even rounding. For example, 7 bought of 9 gives
    // 0.78, and 12 of 10 gives 1.20, which is clamped to 1.
    BigDecimal.valueOf(buy_num.toLong())
      .divide(BigDecimal.valueOf(flash_num.toLong()), 2, RoundingMode.HALF_EVEN)
      .let {//进度
        return if (it >= BigDecimal.ONE) 1f
        else it.toFloat()
      }
  }

  /**
   * The reads must match writeToParcel field for field. A null written into a non-null String
   * field makes `!!` throw here. For the last two Ints, a flag of 0 means null; otherwise the
   * value follows.
   */
  constructor(parcel: Parcel) : this(
    parcel.readInt(),
    parcel.readInt(),
    parcel.readInt(),
    parcel.readInt(),
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readString(),
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readInt(),
    parcel.readInt(),
    parcel.readInt(),
    parcel.readInt(),
    parcel.readInt(),
    parcel.readInt(),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    if (parcel.readInt() == 0) null else parcel.readInt()
  ) {

  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(id)
    parcel.writeInt(mark)
    parcel.writeInt(uid)
    parcel.writeInt(gid)
    parcel.writeString(p_no)
    parcel.writeString(s_no)
    parcel.writeString(name)
    parcel.writeString(icon)
    parcel.writeString(price)
    parcel.writeString(spu_name)
    parcel.writeString(flash_price)
    parcel.writeInt(flash_num)
    parcel.writeInt(rem_num)
    parcel.writeInt(sale_num)
    parcel.writeInt(flash_id)
    parcel.writeInt(limit_num)
    parcel.writeInt(buy_num)
    // This writes 0 for null, or 1 followed by the value, which is the pair the Parcel constructor
    // consumes.
    if (status == null) parcel.writeInt(0)
    else {
      parcel.writeInt(1)
      parcel.writeInt(status)
    }
    if (maxCurrentLimitNum == null) parcel.writeInt(0)
    else {
      parcel.writeInt(1)
      parcel.writeInt(maxCurrentLimitNum)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Android looks up the Creator through the companion named CREATOR to rebuild instances from a
   * Parcel.
   */
  companion object CREATOR : Parcelable.Creator<FlashGood> {
    override fun createFromParcel(parcel: Parcel): FlashGood {
      return FlashGood(parcel)
    }

    override fun newArray(size: Int): Array<FlashGood?> {
      return arrayOfNulls(size)
    }
  }
}
