/*
 * Shows a scrolling list of trade-in incentive statistics held by a Mavericks view model. Each
 * card either loads a card count and then opens the exchange commit screen, or opens a tips screen
 * with that card's type, year and label. The incentive type is read from the fragment arguments
 * and handed to the view model on ON_CREATE. Statistics are reloaded on every ON_RESUME.
 */
package com.valtaza.store.ui.branch.trade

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
import common.selectPosition
import app.theme.DpTokens
import trade.incentive.StatisticsState
import trade.incentive.TradeInComposables
import trade.incentive.TradeInIncentiveCard
import com.valtaza.store.ui.cashCoupon.viewModels.TradeInIncentiveViewModel

class BrTradeInIncentiveComposeFragment : BaseComposeFragment() {

    /**
     * Starts at 1 and stays 1 unless onContentReady finds arguments. switchType receives whatever
     * value it holds when ON_CREATE fires.
     */
    private var incentiveType: Int = 1  // 从导航参数获取

    @Composable
    override fun OnComposeLayout() {
        super.OnComposeLayout()
        val viewModel: TradeInIncentiveViewModel = mavericksViewModel()
        // Only the list field of the state is observed, so a change to it recomposes the cards.
        val statistics by viewModel.collectAsState(StatisticsState::list)
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(DpTokens.spacing),
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1F) gives the list all the height left in the Column.
            LazyColumn(modifier = Modifier.fillMaxWidth().weight(1F), verticalArrangement = Arrangement.spacedBy(DpTokens.spacing)) {
                items(statistics) { item ->
                    TradeInIncentiveCard(
                        item,
                        toAction = {
                            viewModel.loadCardCount { statusId, bundle ->
                                sharedViewModel.selectPosition(if (statusId == 1) 0 else 1)
                                findNavHostController().navigate(
                                    R.id.nav_exchange_commit,
                                    bundle
                                )
                            }

                        }
                    ) {
                        // This trailing lambda is the card's second action, which opens the tips
                        // screen with this item's fields.
                        findNavHostController().navigate(
                            R.id.nav_tradein_incentive_tips,
                            Bundle().apply {
                                putInt("type_value", item.type)
                                putInt("type_year", item.year)
                                putString("type_year_act", item.act_label)
                            }
                        )
                    }
                }
                // With three items no footer appears, and with four or more the footer is added
                // after the last card.
                if (statistics.size >= 4) {
                    item(content = TradeInComposables.getItemContent())

                }

            }

        }
        onLifecycleEventChange { event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    // 先切换类型，再加载数据
                    viewModel.switchType(incentiveType)
                }

                // Runs on every resume, so coming back from the commit or tips screen reloads the
                // statistics.
                Lifecycle.Event.ON_RESUME -> {
                    viewModel.loadExchangeStats()
                }

                else -> {}
            }
        }
    }

    override fun onContentReady() {
        super.onContentReady()
        // 从导航参数获取激励类型
        arguments?.let { bundle ->
            incentiveType = bundle.getInt("type_value", 1)
        }
    }
}
