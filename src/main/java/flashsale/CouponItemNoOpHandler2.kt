/*
 * Second coupon callback that ignores the coupon and does nothing; its companion keeps a separate
 * shared instance.
 */
package flashsale

import com.valtaza.store.api.bean.CouponItem

class CouponItemNoOpHandler2: (CouponItem) -> Unit {
    private fun onItemClick(item: CouponItem) = Unit
    override fun invoke(item: CouponItem) = onItemClick(item)
    companion object { val instance = CouponItemNoOpHandler2() }
}
