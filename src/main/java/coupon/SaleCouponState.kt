package coupon

import com.valtaza.store.api.bean.CouponItem
import com.valtaza.store.api.bean.CouponListBody
import state.UiState

/**
 * One tab of the coupon list: the received coupons of the tab's use status, paged, and the coupons
 * still to be received. The tabs follow SaleCityCouponState.tabTitles (unused, used, expired), so
 * the tab index is the use_status asked for.
 */
data class SaleCouponState(
    override val loading: Boolean = false,
    val tab: Int = 0,
    val page: Int = 0,
    val end: Boolean = false,
    val coupons: List<CouponItem> = emptyList(),
    val unreceived: List<CouponItem> = emptyList(),
) : UiState {
    /** Another page can be pulled until a short page marks the end. */
    override val loadMoreEnable: Boolean = !end

    val listBody: CouponListBody = CouponListBody(use_status = tab, next = page)

    val couponList: List<CouponItem> = coupons

    val notReceiveList: List<CouponItem> = unreceived

    val couponListEmpty: Boolean = coupons.isEmpty() && unreceived.isEmpty()
}
