/*
 * Shows a searchable two-column grid of goods tied to a coupon, and sends a picked good either
 * back to the previous screen or on to the order screen. The fragment reads its mode and coupon
 * from its arguments once and passes them to the view model through selectCoupon. It then renders
 * the search text, filtered list and loading flag that it collects from
 * SaleCityCommodityListState. Typing updates both a local text holder and the view model's search
 * text, and every tap on a card goes through onGoodPicked, which branches on the stored type.
 */
package com.valtaza.store.ui.sale

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.store.R
import com.valtaza.store.api.bean.CouponItem
import com.valtaza.store.api.bean.RecommendationResult
import com.valtaza.store.compose.BaseComposeFragment
import com.valtaza.store.compose.exts.heightSpacer
import flashsale.SaleCityCommodityListState
import flashsale.CouponListViewModel
import flashsale.EmptyNotListCompose
import countdown.commodityCard
import writeoff.widgets.SearchAppCompatEditViewCompose
import refresh.PullToRefresh
import refresh.TextMapper
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.compose.tablayout.SimpleToolBar
import app.feature.LiveDataBusWrapper
import androidx.navigation.fragment.NavHostFragment.Companion.findNavController
import app.ui.modifier.BaseLoadingDialog
import app.ui.modifier.paddingHorizontal
import app.ui.modifier.safeClickable

class SaleCityCommodityListFragment : BaseComposeFragment() {

    /**
     * Filled from the "_key_parameter" argument and stays null when that argument is missing;
     * onGoodPicked later forwards it as "_ticket", so it may be sent as null.
     */
    private var coupon: CouponItem? = null
    /**
     * Defaults to 0 when there are no arguments or no "_key_type" entry. Only the value 2 changes
     * behaviour in onGoodPicked; every other value, including 0, opens the order screen.
     */
    private var type: Int = 0

    @Composable
    override fun OnComposeLayout() {
        super.OnComposeLayout()
        val vm: CouponListViewModel = mavericksViewModel()
        // verticalGradient takes endY in pixels, so the dp token is converted with the current
        // density. TileMode.Clamp keeps the end colour for everything below that height.
        val gradientEndY = with(LocalDensity.current) { DpTokens.gradientHeight.toPx() }
        // Keyed on Unit, so the effect runs once each time the composable enters composition
        // rather than on every recomposition. type and coupon are plain fields set here, so
        // onGoodPicked sees the argument values only after this has run.
        LaunchedEffect(Unit) {
            arguments?.let {
                type = it.getInt("_key_type", 0)
                coupon = it.getParcelable("_key_parameter")
            }
            vm.selectCoupon(type, coupon)
        }
        Column(
            modifier = Modifier
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            AppColors.gradientStart,
                            AppColors.gradientEnd
                        ),
                        endY = gradientEndY,
                        tileMode = TileMode.Clamp
                    )
                )
                .fillMaxSize()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SimpleToolBar(
                title = "商品列表",
                style = TextStyle(
                    color = AppColors.textPrimary,
                    fontSize = TextSizeTokens.titleSize
                ),
                background = Color.Transparent,
                icon = R.mipmap.back,
            ) {
                findNavController(this@SaleCityCommodityListFragment).navigateUp()
            }
            heightSpacer(DpTokens.spacing)
            Column(
                modifier = Modifier.paddingHorizontal(DpTokens.spacing).fillMaxWidth().weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Collecting the single searchText property means this block recomposes only when
                // that property changes.
                val search by vm.collectAsState(SaleCityCommodityListState::searchText)
                // Keyed on search, so a new holder seeded from the state is created whenever the
                // view model's text changes. Between such changes, the field shows whatever
                // onValueChange last wrote into the holder.
                val lastSearch = remember(search) {
                    mutableStateOf(search)
                }
                // A null search text is shown as an empty field; each edit goes to the local
                // holder first and then to setSearchText.
                SearchAppCompatEditViewCompose(
                    value = lastSearch.value ?: "",
                    iconRes = R.mipmap.mipmap_2131624052,
                    placeHolderValue = stringResource(R.string.hint_search),
                    textStyle = TextStyle(
                        color = AppColors.textPrimary,
                        fontSize = TextSizeTokens.inputSize,
                        platformStyle = PlatformTextStyle(includeFontPadding = false)
                    ),
                    modifier = Modifier
                        .paddingHorizontal(DpTokens.spacing)
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .clip(RoundedCornerShape(DpTokens.searchCornerRadius))
                        .background(AppColors.searchBackground)
                        .border(
                            DpTokens.borderWidth,
                            AppColors.textPrimary,
                            RoundedCornerShape(DpTokens.searchCornerRadius)
                        )
                        .padding(horizontal = DpTokens.spacing, vertical = DpTokens.innerPadding),
                    onFocus = {
                    },
                    onValueChange = { text ->
                        lastSearch.value = text
                        vm.setSearchText(text)
                    })
                heightSpacer(DpTokens.spacing)
                // The refresh state is built inline from a fresh createStopHandler() call, so it
                // is recreated each time this block recomposes.
                PullToRefresh(
                    refreshLayoutState = TextMapper.toRefreshState(vm.createStopHandler()),
                    modifier = Modifier.fillMaxWidth().weight(1f)
                ) {
                    // Only filteredList is read here, so the grid shows whatever the view model
                    // has already filtered by the search text.
                    val recommendations by vm.collectAsState(SaleCityCommodityListState::filteredList)
                    // An empty list shows the empty placeholder instead of the grid, so the grid
                    // never composes with zero items.
                    if (recommendations.isEmpty())
                        EmptyNotListCompose(modifier = Modifier.fillMaxWidth().weight(1f))
                    else
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(2),
                            modifier = Modifier.clip(RoundedCornerShape(DpTokens.spacing)).fillMaxSize(),
                            verticalArrangement = Arrangement.spacedBy(DpTokens.spacing),
                            horizontalArrangement = Arrangement.spacedBy(DpTokens.spacing)
                        ) {
                            // Two paths lead to onGoodPicked: the card's modifier passes this item
                            // directly, and the card's own onClick passes whatever value the card
                            // hands back.
                            items(recommendations) { result ->
                                commodityCard(modifier = Modifier.fillMaxWidth()
                                    .clip(RoundedCornerShape(DpTokens.spacing))
                                    .safeClickable {
                                        onGoodPicked(result)
                                    }
                                    .background(Color.White)
                                    .padding(DpTokens.innerPadding),
                                    model = result,
                                    onClick = { value ->
                                        onGoodPicked(value)
                                    })

                            }
                        }


                }
            }
        }

        // The dialog is visible while loading is true, and dismissing it asks the view model to
        // clear that flag through hideLoading.
        val loadingState by vm.collectAsState(SaleCityCommodityListState::loading)
        BaseLoadingDialog(visible = loadingState, onDismiss = {
            vm.hideLoading()
        })
    }


    /**
     * Reads the type field set in the launched effect. With no arguments, type is 0, so this falls
     * to the order-screen branch.
     */
    private fun onGoodPicked(value: RecommendationResult) {
        when (type) {
            // Type 2 hands the picked good back to the previous screen
            2 -> {
                // The good is posted on the bus under "_event_add_good" before navigateUp, so the
                // post happens while this fragment is still the current destination.
                LiveDataBusWrapper.post("_event_add_good", RecommendationResult::class.java, value)
                findNavController(this).navigateUp()
            }

            else -> findNavController(this).navigate(R.id.saleOrderFragment, Bundle().apply {
                // The order screen gets a fixed FromType of 2, the picked good under "_good", and
                // the coupon under "_ticket", which is null when no coupon argument was given.
                putInt("FromType", 2)
                putParcelable("_good", value)
                putParcelable("_ticket", coupon)
            })
        }
    }

    companion object

}
