/*
 * Shows trade-in incentive statistics as a scrolling list of cards backed by a Mavericks view
 * model, and sends each card's three actions to other navigation destinations with arguments taken
 * from that card. The type field, set from fragment arguments in onContentReady, is handed to the
 * view model when the lifecycle reports ON_CREATE, and statistics are reloaded on each ON_RESUME,
 * so coming back from a pushed screen refreshes the list.
 */
package com.valtaza.store.ui.cashCoupon

import android.os.Bundle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.store.R
import com.valtaza.store.compose.BaseComposeFragment
import com.valtaza.store.compose.exts.onLifecycleEventChange
import app.feature.findNavHostController
import app.feature.TextFormatter
import app.theme.DpTokens
import tradein.incentive.TradeInIncentiveComposables
import tradein.incentive.TradeInIncentiveState
import tradein.incentive.TradeInIncentiveViewModel2
import tradein.incentive.TradeInIncentiveCardItemCompose

class TradeInIncentiveComposeFragment : BaseComposeFragment() {
    /**
     * Starts at 1, the same fallback used when the "type_value" argument is absent.
     */
    private var type = 1

    @Composable
    override fun OnComposeLayout() {
        super.OnComposeLayout()

        val viewModel: TradeInIncentiveViewModel2 = mavericksViewModel()
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            val list by viewModel.collectAsState(TradeInIncentiveState::list)
            // weight(1f) gives the list the column's remaining height so it scrolls inside it
            // instead of measuring unbounded.
            LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f), verticalArrangement = Arrangement.spacedBy(DpTokens.itemSpacing)) {
                items(list) { statistics ->
                    TradeInIncentiveCardItemCompose(
                        statistics,
                        onAvailableCoupons = {
                            viewModel.loadCardCount { cardCount, bundle ->
                                TextFormatter.updateTabIndex(sharedViewModel, if (cardCount == 1) 0 else 1)
                                // The tab index is 0 only when loadCardCount reports exactly one
                                // card and 1 otherwise, so 0 or 3 cards both give 1; the bundle
                                // passed on comes from the view model, not from this card.
                                this@TradeInIncentiveComposeFragment.findNavHostController().navigate(R.id.cashCouponFragment, bundle)
                            }
                        },
                        onExchange = {
                            this@TradeInIncentiveComposeFragment.findNavHostController().navigate(R.id.cashCouponRecordFragment, Bundle().apply {
                                // Unlike the detail route below, the record screen also gets
                                // "key_number", filled from the card's available value.
                                putString("key_number", statistics.available)
                                putInt("type_value", statistics.type)
                                putInt("type_year", statistics.year)
                                putString("type_year_act", statistics.act_label)
                            })
                        },
                        onDetail = {
                            this@TradeInIncentiveComposeFragment.findNavHostController().navigate(R.id.tradeInIncentiveRecordItemFragment, Bundle().apply {
                                // Same type, year and act label keys as the exchange route,
                                // without "key_number".
                                putInt("type_value", statistics.type)
                                putInt("type_year", statistics.year)
                                putString("type_year_act", statistics.act_label)
                            })
                        }
                    )
                }
                // Footer item is only appended once the list holds at least four cards
                if (list.size >= 4) {
                    item(content = TradeInIncentiveComposables.incentiveItemContent())
                }
            }
        }

        // ON_RESUME fires on every return to the foreground, so loadStatistics runs many times
        // while setType runs once per ON_CREATE.
        onLifecycleEventChange {
            when (it) {
                Lifecycle.Event.ON_CREATE -> {
                    viewModel.setType(type)
                }
                Lifecycle.Event.ON_RESUME -> {
                    viewModel.loadStatistics()
                }
                else -> {}
            }
        }
    }



    override fun onContentReady() {
        super.onContentReady()
        arguments?.also {
            // A missing key resets type to 1; null arguments leave the current value untouched.
            type = it.getInt("type_value", 1)
        }
    }

}
