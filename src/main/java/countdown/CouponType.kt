package countdown

import flashsale.FlashStatus

/**
 * Kind of a coupon with the code the server sends: Full (a fixed amount off) is 1, Discount (a
 * rate off) is 2.
 */
enum class CouponType(private val code: Int) {
    CouponTypeFull(1),
    CouponTypeDiscount(2);

    fun code(): Int = code
}

/** Only the Discount code maps to CouponTypeDiscount; null or any other value is CouponTypeFull. */
fun Int?.toCouponType(): CouponType =
    if (this == CouponType.CouponTypeDiscount.code()) CouponType.CouponTypeDiscount else CouponType.CouponTypeFull

/** A coupon's use status; a null code or any code not listed counts as Upcoming. */
fun Int?.toUseType(): FlashStatus = when (this) {
    FlashStatus.Ended.code -> FlashStatus.Ended
    FlashStatus.Upcoming.code -> FlashStatus.Upcoming
    FlashStatus.Active.code -> FlashStatus.Active
    else -> FlashStatus.Upcoming
}
