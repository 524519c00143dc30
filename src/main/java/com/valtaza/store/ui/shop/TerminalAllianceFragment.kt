/*
 * Builds a Compose screen with a toolbar, a tab bar and a pull-to-refresh list of items, all
 * backed by a Mavericks view model of TerminalAllianceState. The page, loadMoreEnable and
 * filteredList properties of that state are each collected on their own and feed the tabs, the
 * load-more switch and the rows. Tab taps go back to the view model through setPage. Row taps
 * navigate to the goods detail destination with the cached shop id and the row's id. A
 * LaunchedEffect hands the fragment arguments to the view model's onCreate once the screen enters
 * composition.
 */
package com.valtaza.store.ui.shop

import android.os.Bundle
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
import androidx.compose.ui.unit.dp
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import app.compose.tablayout.SimpleToolBar
import app.compose.tablayout.TableLayoutCompose
import app.feature.TextFormatter
import app.feature.findNavHostController
import app.theme.AppColors
import app.theme.DpTokens
import app.ui.modifier.paddingBottom
import alliance.ui.DisActListViewModel
import alliance.ui.TerminalAllianceComposables
import alliance.ui.TerminalAllianceState
import alliance.ui.AllianceItemCompose
import com.valtaza.store.R
import com.valtaza.store.compose.BaseComposeFragment
import com.valtaza.store.utils.AppCache
import refresh.TextMapper
import refresh.VerticalRefreshableLayout

/**
 * 终端联盟的商品列表
 */
class TerminalAllianceFragment: BaseComposeFragment() {

    @Composable
    override fun OnComposeLayout() {
        // Whatever the base class emits is composed before this screen's Scaffold, since super is
        // called first.
        super.OnComposeLayout()
        // mavericksViewModel returns the instance held for this fragment's scope, so
        // recompositions reuse the same view model.
        val vm = mavericksViewModel<DisActListViewModel, TerminalAllianceState>()
        // navigationBarsPadding keeps content clear of the system navigation bar, and the
        // Scaffold's bottom inner padding is applied again to the Column below.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize().paddingBottom(innerPadding.calculateBottomPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The back action navigates up in the fragment's nav host.
                SimpleToolBar(stringResource(R.string.shop_daily_top),
                              onClick = { findNavHostController().navigateUp() })

                // The page value carries the selected index and the tab list, and the tab titles
                // are mapped from that list whenever it changes.
                val pageModel by vm.collectAsState(TerminalAllianceState::page)
                // Selecting a tab only reports the new index to setPage; the highlighted tab
                // follows pageModel.index, so it changes only after the view model publishes a new
                // page value.
                TableLayoutCompose(
                    modifier = Modifier
                        .background(AppColors.white)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    selectedTabIndex = pageModel.index,
                    tabs = pageModel.list.map { it.title },
                    onIndexChange = { vm.setPage(it) },
                )

                // weight(1f) gives this Column all height left under the toolbar and tabs, and
                // FillBounds stretches the background image to that size whatever its aspect
                // ratio.
                Column(
                    modifier = Modifier
                        .paint(
                            painterResource(R.drawable.bg_daily_top),
                            contentScale = ContentScale.FillBounds
                        )
                        .fillMaxWidth()
                        .weight(1f)
                ) {

                    val state = vm.collectAsState(TerminalAllianceState::loadMoreEnable)
                    // Both refresh indicators take states read straight from the view model and
                    // converted by TextMapper, while isLoadMore comes from the collected
                    // loadMoreEnable value.
                    VerticalRefreshableLayout(
                        topRefreshLayoutState = TextMapper.toRefreshState(vm.refreshState()),
                        bottomRefreshLayoutState = TextMapper.toRefreshState(vm.loadMoreState()),
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        isLoadMore = state.value,
                    ) {
                        // The rows show filteredList from the state.
                        val list by vm.collectAsState(TerminalAllianceState::filteredList)
                        // An empty list switches the arrangement to Center so the single
                        // placeholder sits mid-screen; otherwise rows are spaced DpTokens.dp10
                        // apart.
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(
                                horizontal = 0.dp,
                                vertical = DpTokens.dp10
                            ),
                            verticalArrangement = if (list.isEmpty()) Arrangement.Center else Arrangement.spacedBy(
                                DpTokens.dp10
                            ),
                        ) {
                            if (list.isEmpty()){
                                item(content = TerminalAllianceComposables.emptyCompose)
                            }else{
                                // Rows are built by index from the list captured in this
                                // composition, so act is the item at that position.
                                items(
                                    count = list.size,
                                ) { index: Int ->
                                    val act = list[index]
                                    // onCatDetails and onItemClick build the same Bundle and
                                    // navigate to nav_goods_detail, so the row and its detail
                                    // action reach the same screen. shop_id comes from AppCache,
                                    // and pro_id comes from act.id passed through
                                    // TextFormatter.intOrZero.
                                    AllianceItemCompose(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(IntrinsicSize.Min),
                                        shopAct = act,
                                        onCatDetails = {
                                            val args = Bundle()
                                            args.putInt("shop_id", AppCache.accessor.getShopId())
                                            args.putInt("pro_id", TextFormatter.intOrZero(act.id))
                                            findNavHostController().navigate(
                                                R.id.nav_goods_detail,
                                                args
                                            )
                                        },
                                        onItemClick = {
                                            //在这里进入商品详情
                                            val args = Bundle()
                                            args.putInt("shop_id", AppCache.accessor.getShopId())
                                            args.putInt("pro_id", TextFormatter.intOrZero(act.id))
                                            findNavHostController().navigate(
                                                R.id.nav_goods_detail,
                                                args
                                            )
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // Keyed on Unit, the effect runs when this composable enters composition and is not
        // restarted by recomposition, so onCreate gets the fragment arguments once per entry.
        LaunchedEffect(key1 = Unit) {
            vm.onCreate(arguments)
        }
    }
}
