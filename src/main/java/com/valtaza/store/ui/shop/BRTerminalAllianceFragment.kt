/*
 * Builds a fragment-hosted Compose screen that lists alliance items under a row of tabs, with
 * pull-to-refresh and load-more. A Mavericks view model holds all the state. The screen reads the
 * page list and selected index for the tab row, the loadMoreEnable flag and the filteredList of
 * items, and it reports tab taps back through setBranchSid. Refresh and load-more status come from
 * the view model's status calls, mapped through TextMapper. Loading starts once, when the
 * composable first enters composition, by passing the fragment arguments to onCreate, and tapping
 * an item opens the product detail destination.
 */
package com.valtaza.store.ui.shop

import android.os.Bundle
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.store.R
import com.valtaza.store.compose.BaseComposeFragment
import com.valtaza.store.utils.AppCache
import app.compose.tablayout.SimpleToolBar
import app.compose.tablayout.TableLayoutCompose
import app.feature.findNavHostController
import app.feature.intOrZero
import app.theme.AppColors
import app.theme.DpTokens
import app.ui.modifier.paddingBottom
import refresh.VerticalRefreshableLayout
import refresh.TextMapper
import alliance.ui.AllianceItemCompose
import alliance.ui.BrTerminalAllianceState
import alliance.ui.BranchTerminalAllianceComposables
import alliance.ui.BranchTerminalAllianceViewModel

/**
 * Fragment whose whole UI is the composition in OnComposeLayout; it keeps no fields of its own, so
 * all screen state lives in the view model.
 */
class BRTerminalAllianceFragment : BaseComposeFragment() {

    @OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
    @Composable
    override fun OnComposeLayout() {
        // Runs the base class's composition first, then adds this screen's content.
        super.OnComposeLayout()
        // Obtained through Mavericks, so each recomposition gets the same view model instance and
        // its state back rather than a new one.
        val viewModel = mavericksViewModel<BranchTerminalAllianceViewModel, BrTerminalAllianceState>()

        // The Scaffold pads for the navigation bar itself; its content padding is applied below
        // only at the bottom.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),

            ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .paddingBottom(it.calculateBottomPadding())
            ) {
                //标题栏
                SimpleToolBar(
                    title = stringResource(R.string.brand_alliance)
                ) {
                    // Back arrow pops this destination off the navigation stack.
                    findNavHostController().navigateUp()
                }

                //Tab一行
                val pageState by viewModel.collectAsState(BrTerminalAllianceState::page)
                // Tab labels come straight from the page list, so tab i matches pageState.list[i];
                // with three pages, tapping the second tab reports index 1.
                val titles = pageState.list.map { item -> item.title }
                // Selection follows pageState.index from state, not local UI state, so the
                // highlighted tab changes only when the view model's index changes.
                TableLayoutCompose(
                    modifier = Modifier
                        .background(AppColors.background)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    selectedTabIndex = pageState.index,
                    tabs = titles
                ) { index ->
                    viewModel.setBranchSid(index)
                }


                // Weight 1f gives this background-painted area all the height left after the
                // toolbar and tab row.
                Column(
                    modifier = Modifier
                        .paint(
                            painter = painterResource(id = R.drawable.common_window_background_image),
                            contentScale = ContentScale.FillBounds
                        )
                        .fillMaxWidth()
                        .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Both status values are read from view model calls during composition and
                    // mapped through TextMapper into the layout's top and bottom states.
                    val refreshState = TextMapper.toRefreshState(viewModel.refreshStatus())
                    val loadingMore = TextMapper.toRefreshState(viewModel.loadMoreStatus())
                    // Collected separately from the load-more status, so whether loading more is
                    // enabled can change independently of its progress.
                    val loadMore by viewModel.collectAsState(BrTerminalAllianceState::loadMoreEnable)
                    VerticalRefreshableLayout(
                        topRefreshLayoutState = refreshState,
                        bottomRefreshLayoutState = loadingMore,
                        Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        isLoadMore = loadMore,
                    ) {
                        // Only filteredList is shown, not the raw page data, so whatever the view
                        // model keeps in that list decides what appears.
                        val alliances by viewModel.collectAsState(BrTerminalAllianceState::filteredList)
                        // With no items the single placeholder is centered vertically; otherwise
                        // rows are spaced by DpTokens.dp10 inside the same vertical content
                        // padding.
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(vertical = DpTokens.dp10),
                            verticalArrangement = if (alliances.isEmpty())
                                Arrangement.Center else Arrangement.spacedBy(DpTokens.dp10),
                        ) {
                            // An empty list always shows the loading placeholder, so a page that
                            // comes back with no items looks the same as one still loading.
                            if (alliances.isEmpty()) {
                                item(content = BranchTerminalAllianceComposables.loadingItemLambda)
                            } else {
                                // Both callbacks build the same arguments, the cached shop id and
                                // the item id passed through intOrZero, then open
                                // nav_product_detail, so tapping the row and its details action
                                // lead to the same screen.
                                items(alliances) { item ->
                                    AllianceItemCompose(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(IntrinsicSize.Min),
                                        shopAct = item,
                                        onCatDetails = {
                                            val bundle = Bundle()
                                            bundle.putInt("shop_id", AppCache.accessor.getShopId())
                                            bundle.putInt(
                                                "pro_id",
                                                item.id.intOrZero()
                                            )
                                            findNavHostController().navigate(
                                                R.id.nav_product_detail,
                                                bundle
                                            )
                                        },
                                        onItemClick = {
                                            val bundle = Bundle()
                                            bundle.putInt("shop_id", AppCache.accessor.getShopId())
                                            bundle.putInt(
                                                "pro_id",
                                                item.id.intOrZero()
                                            )
                                            findNavHostController().navigate(
                                                R.id.nav_product_detail,
                                                bundle
                                            )
                                        },
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // The Unit key means this runs once per entry into composition, not on each recomposition;
        // if the fragment view is recreated it runs again and calls onCreate again.
        LaunchedEffect(Unit) {
            // Fragment arguments are null when none were set; they are passed on as they are.
            val arg = arguments
            viewModel.onCreate(arg)
        }
    }
}
