package flashsale

import com.valtaza.store.api.bean.CouponItem
import com.valtaza.store.api.bean.RecommendationResult
import state.UiState

/**
 * Screen state for the commodity list; filteredList and couponId are computed once per copy, so
 * change fields through copy to refresh them.
 */
data class SaleCityCommodityListState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val type: Int = -1,
    val coupon: CouponItem? = null,
    val searchText: String? = null,
    val recommendationList: List<RecommendationResult> = emptyList()
) : UiState {
    // Items whose spu name contains the search text (ignoring case); the whole list when there is no search text
    val filteredList: List<RecommendationResult> =
        if (searchText.isNullOrEmpty()) recommendationList
        else recommendationList.filter { it.spu_name.contains(searchText, ignoreCase = true) }

    /**
     * Zero when no coupon is selected.
     */
    val couponId: Int = coupon?.coupon_id ?: 0
}
