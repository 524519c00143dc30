/*
 * Accepts a RecommendationResult and discards it, acting as an empty handler for results.
 */
package flashsale

import com.valtaza.store.api.bean.RecommendationResult

private object RecommendationResultConsumer : (RecommendationResult) -> Unit {
    override fun invoke(result: RecommendationResult) = Unit
}
