/*
 * Holds the coupon screen's loading flags, coupon counts and selected tab, and builds three tab
 * titles from the counts in the order unused, used, expired.
 */
package flashsale

import state.UiState
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.CouponCountResult

data class SaleCityCouponState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val countResult: CouponCountResult = CouponCountResult(),
    val tabIndex: Int = 0
) : UiState {
    /**
     * Built in the class body, so each copy() with a new countResult formats new titles; the
     * titles take no part in equals or copy parameters.
     */
    val tabTitles: List<String> = listOf(
        StringUtils.getString(
            R.string.coupon_list_tab_unused,
            countResult.unused_num
        ),
        StringUtils.getString(
            R.string.coupon_list_tab_used,
            countResult.used_num
        ),
        StringUtils.getString(
            R.string.coupon_list_tab_expired,
            countResult.exp_num
        )
    )
}
