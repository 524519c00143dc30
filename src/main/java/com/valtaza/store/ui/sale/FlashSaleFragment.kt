/*
 * Shows a flash-sale screen in Compose, driven by a Mavericks FlashSaleViewModel: a title image, a
 * countdown for the selected time slot, a tab row of time slots, and a pull-to-refresh list of
 * goods. Each section subscribes to one state property on its own, so a change to that property
 * recomposes only the code that reads it. Goods are loaded on first composition, again one second
 * after the countdown finishes, and again each time soldOut turns true. Tapping a started item
 * calls buyFlashGood, and its callback navigates with the result packed into a Bundle.
 */
package com.valtaza.store.ui.sale

import android.os.Bundle

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel

import com.valtaza.store.R
import com.valtaza.store.compose.BaseComposeFragment
import com.valtaza.store.compose.exts.vSpace

import app.ui.modifier.BaseLoadingDialog
import app.ui.modifier.click
import app.ui.modifier.paddingHorizontal
import app.ui.modifier.paddingTop

import app.theme.DpTokens
import app.theme.TextSizeTokens

import androidx.navigation.fragment.findNavController
import app.feature.toIntOrDefault

import flashsale.FlashSaleState
import flashsale.FlashSaleViewModel
import flashsale.FlashStatus

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import app.navigation.ComposeScaffold.LocalCoroutineScope

import refresh.PullToRefresh
import refresh.TextMapper

import countdown.CountDownCompose
import countdown.FlashSaleItemCompose
import countdown.FlashSaleTableNavCompose

/**
 * The whole UI is built in the OnComposeLayout hook inherited from BaseComposeFragment.
 */
class FlashSaleFragment : BaseComposeFragment() {

    @Composable
    override fun OnComposeLayout() {
        super.OnComposeLayout()
        // Obtained through Mavericks rather than constructed here, so recompositions reuse one
        // view model instance.
        val viewModel = mavericksViewModel<FlashSaleViewModel, FlashSaleState>()
        // Read from a composition local because onFinish below is a plain callback, not a
        // composable, and needs a scope to launch into.
        val coroutineScope = LocalCoroutineScope.current
        // The background is painted before the inset paddings, so it covers the full box while the
        // content sits inside the status and navigation bars; later children (back arrow, loading
        // dialog) draw over the column.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .paint(
                    painterResource(id = R.drawable.ic_bg_mall),
                    contentScale = ContentScale.FillWidth,
                    alignment = Alignment.TopStart
                )
                .statusBarsPadding()
                .navigationBarsPadding(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.wrapContentSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Image(
                    painterResource(id = R.drawable.ic_flash_title), "",
                    modifier = Modifier
                        .paddingTop(DpTokens.dp26)
                        .paddingHorizontal(DpTokens.dp41)

                )
                DpTokens.dp20.vSpace()
                // A null selectedItem means no slot is chosen yet; the elvis branch then inserts a
                // blank countDownSpace spacer so the tabs and list keep their position.
                val state = viewModel.collectAsState(FlashSaleState::selectedItem)
                val item = state.value
                item?.let {
                    // The initial countdown value comes from the selected item and is passed to
                    // CountDownCompose as initialMillis.
                    val count = item.countByStatus()

                    // A fixed integer is passed as the waiting argument when building the
                    // countdown label.
                    val title = item.desTitle(waiting = 2131886353)
                    val isStart = item.isStart()


                    CountDownCompose(
                        modifier = Modifier
                            .paddingHorizontal(DpTokens.dp41),
                        initialMillis = count,
                        textStyle = TextStyle(
                            color = Color.White,
                            fontSize = TextSizeTokens.countDown,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        ),
                        label = title,
                        labelStyle = TextStyle(
                            color = colorResource(id = R.color.tx_main),
                            fontSize = TextSizeTokens.sp16
                        ),
                        separatorStyle = TextStyle(
                            color = colorResource(id = R.color.tx_main),
                            fontSize = TextSizeTokens.sp12
                        ),
                        onFinish = {
                            coroutineScope.launch(Dispatchers.Main) {
                                // The reload runs one second after the countdown ends, with the
                                // loading dialog shown.
                                delay(1000)
                                viewModel.loadFlashSkus(showLoading = true)
                            }
                        }
                    )
                } ?: DpTokens.countDownSpace.vSpace()
                DpTokens.dp23.vSpace()
                val selectIndexState = viewModel.collectAsState(FlashSaleState::selectIndexTable)
                val stableList = viewModel.collectAsState(FlashSaleState::timeSlots)
                val states = stableList.value
                // With no time slots the tab row is omitted entirely and no placeholder takes its
                // height.
                if (states.isNotEmpty())
                    FlashSaleTableNavCompose(
                        list = states,
                        selectedIndex = selectIndexState.value
                    ) {
                        // The tapped tab index is forwarded to the view model; the highlighted tab
                        // follows selectIndexTable on the next state emission.
                        viewModel.selectPage(it)
                    }
                DpTokens.dp15.vSpace()
                // weight(1f) gives the refresh area all height left in the column after the
                // header, tabs and spacers.
                PullToRefresh(
                    refreshLayoutState = TextMapper.toRefreshState(viewModel.createStopHandler()),
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                ) {
                    val goodsState = viewModel.collectAsState(FlashSaleState::goods)
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize(),
                        contentPadding = PaddingValues(
                            start = DpTokens.dp10,
                            end = DpTokens.dp10,
                            bottom = DpTokens.dp15,
                        ),
                        verticalArrangement = if (goodsState.value.isEmpty()) Arrangement.Center else Arrangement.spacedBy(
                            DpTokens.dp10
                        ),
                    ) {
                        if (goodsState.value.isEmpty()) {
                            item {
                                0.dp.vSpace()
                            }
                        } else {
                            val goods = goodsState.value
                            items(goods) { good ->
                                FlashSaleItemCompose(
                                    model = good,
                                    modifier = Modifier
                                        .click(enabled = good.status.toIntOrDefault(-1) == FlashStatus.Started.code) {
                                            // buyFlashGood calls this lambda with its result, and
                                            // only then does navigation happen.
                                            viewModel.buyFlashGood(good) { result ->
                                                findNavController().navigate(2131296573, Bundle().apply {
                                                    // The destination receives FromType as 1 and the
                                                    // purchase result as a Parcelable under the key
                                                    // "_flash".
                                                    putInt("FromType", 1)
                                                    putParcelable("_flash", result)
                                                })
                                            }
                                        }
                                        .fillMaxWidth(),
                                )
                            }
                        }
                    }
                }
            }
            Image(
                painterResource(id = R.drawable.ic_back_arrow), "",
                modifier = Modifier
                    .wrapContentSize()
                    .click {
                        // Pops back to the previous destination in the fragment's nav graph.
                        findNavController().navigateUp()
                    }
                    .paddingHorizontal(DpTokens.dp20)
                    .paddingTop(DpTokens.dp12)
            )
            val loading = viewModel.collectAsState(FlashSaleState::loading)
            // The dialog is visible while loading is true; dismissing it calls hideLoading rather
            // than changing the flag here.
            BaseLoadingDialog(loading.value) { viewModel.hideLoading() }
        }

        // Keyed on Unit, so this load runs once each time this composable enters the composition,
        // not on every recomposition.
        LaunchedEffect(Unit) {
            viewModel.loadFlashSkus(showLoading = true)
        }
        val forceRefresh = viewModel.collectAsState(FlashSaleState::soldOut)
        // Keyed on soldOut, so it restarts on each change, but it reloads only when the new value
        // is true; going from true to false does nothing, and a value that stays true does not
        // trigger repeated loads.
        LaunchedEffect(forceRefresh.value) {
            if (forceRefresh.value) {
                viewModel.loadFlashSkus(showLoading = true)
            }
        }
    }

}
