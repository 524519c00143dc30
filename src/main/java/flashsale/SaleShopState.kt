/*
 * Immutable UI state for the sale shop screen, holding the dealer, coupons, flash items and
 * recommendations, with flags derived once at construction.
 */
package flashsale

import com.valtaza.store.api.bean.CouponItem
import com.valtaza.store.api.bean.DealerSaleCity
import com.valtaza.store.api.bean.FlashItem
import com.valtaza.store.api.bean.RecommendationResult
import state.UiState

data class SaleShopState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val dealer: DealerSaleCity? = null,
    val couponList: List<CouponItem> = emptyList(),
    val flashList: List<FlashItem> = emptyList(),
    private val recommendationList: List<RecommendationResult> = emptyList(),
) : UiState {
    /**
     * This caps recommendations at 12: a list of 20 yields its first 12, while a list of 12 or
     * fewer passes through unchanged.
     */
    val recommendations: List<RecommendationResult> = if (
        recommendationList.isNotEmpty() && recommendationList.size > 12
    ) {
        recommendationList.take(n = 12)
    } else recommendationList

    val firstFlash: FlashItem? = flashList.firstOrNull()
    /**
     * True when there is no flash item or when the first one has a null or empty list; later flash
     * items are not checked.
     */
    val flashListEmpty: Boolean = firstFlash == null || firstFlash.list.isNullOrEmpty()
    val isRecommendationsEmpty: Boolean = recommendations.isEmpty()
}
