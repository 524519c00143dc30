/*
 * Mavericks screen state: the selected statistics type, defaulting to 1, and the exchange cards
 * built for it.
 */
package tradein.incentive

import com.valtaza.store.api.bean.ExchangeStatistics
import com.airbnb.mvrx.MavericksState

data class TradeInIncentiveState(
    val type : Int = 1,
    val list: List<ExchangeStatistics> = emptyList()
) : MavericksState
