/*
 * Builds a coupon screen as a Compose fragment: a toolbar, a row of tab titles and a horizontal
 * pager with one coupon page per tab. A shared count view model holds the tab titles and the
 * selected index, and it reloads counts on resume and whenever a page calls back. Tab taps set the
 * index and then scroll the pager. Swipes feed the current page back into the same index, so both
 * paths keep one selection. Each page gets its own coupon view model keyed by page number, and
 * shows either an empty placeholder or its coupon lists, plus a loading dialog.
 */
package com.valtaza.store.ui.sale

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.store.R
import com.valtaza.store.compose.BaseComposeFragment
import com.valtaza.store.compose.exts.onLifecycleEventChange
import coupon.CouponViewModel
import coupon.SaleCouponState
import countdown.CouponItemCompose
import flashsale.SaleCityCouponComposables
import kotlinx.coroutines.launch
import app.ui.modifier.BaseLoadingDialog
import app.navigation.ComposeScaffold.LocalCoroutineScope
import app.feature.findNavHostController
import refresh.VerticalRefreshableLayout
import refresh.TextMapper
import flashsale.SaleCityCouponState
import flashsale.CouponViewModel as CouponCountViewModel
import flashsale.TableSelect
import app.theme.AppColors
import app.theme.DpTokens
import app.compose.tablayout.SimpleToolBar

class SaleCityCouponFragment : BaseComposeFragment() {

    @Composable
    override fun OnComposeLayout() {
        super.OnComposeLayout()
        val countViewModel: CouponCountViewModel = mavericksViewModel()
        // Reloading on every ON_RESUME refreshes the counts each time the screen returns to the
        // foreground, for example after coming back from the coupon detail screen it navigates to.
        onLifecycleEventChange { event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    countViewModel.loadCouponCount()
                }
                else -> {}
            }
        }
        Column(
            modifier = Modifier
                .background(AppColors.backgroundColor)
                .fillMaxSize()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val scope = LocalCoroutineScope.current
            SimpleToolBar(
                title = "优惠券",
                background = Color.Transparent,
                onClick = { findNavHostController().navigateUp() }
            )

            val tabs by countViewModel.collectAsState(SaleCityCouponState::tabTitles)
            val tabIndex by countViewModel.collectAsState(SaleCityCouponState::tabIndex)
            // initialPage is used only when the pager state is first created, so later tabIndex
            // changes do not move the pager; the tab callback scrolls it explicitly. The page
            // count follows tabs.size, so an empty tab list gives a pager with zero pages.
            val pagerState = rememberPagerState(
                initialPage = tabIndex
            ) { tabs.size }
            TableSelect(
                modifier =
                    Modifier.fillMaxWidth(),
                    list = tabs,
                    selectedIndex = tabIndex
            ) {
                // The index is set before the scroll so the tab highlight changes at once;
                // scrollToPage suspends, so it needs the coroutine scope and jumps without
                // animation.
                countViewModel.selectIndex(it)
                scope.launch {
                    pagerState.scrollToPage(it)
                }
            }
            HorizontalPager(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1F),
                state = pagerState
            ) { page ->
                ContentPage(page) { countViewModel.loadCouponCount() }
            }

            // Keep the selected tab in sync with the page swiped to
            val currentPage = pagerState.currentPage
            // Keyed on currentPage, this reruns on each page change and also once at start for the
            // initial page; after a tab tap it sets the same index a second time.
            LaunchedEffect(currentPage) {
                countViewModel.selectIndex(currentPage)
            }
        }
    }

    @Composable
    fun ContentPage(page: Int, onCall: () -> Unit) {
        // One view model instance per tab page
        val viewModel: CouponViewModel = mavericksViewModel(keyFactory = { "CouponViewModel_$page" })
        // Runs when the page enters composition; if the pager disposes the page and composes it
        // again, selectTab runs again for that page.
        LaunchedEffect(Unit) {
            viewModel.selectTab(page)
        }
        // The top pull is driven by onUseCoupon with the count reload callback, the bottom pull by
        // refreshHandler, and bottom loading is enabled only while loadMoreEnable is true.
        VerticalRefreshableLayout(
            topRefreshLayoutState = TextMapper.toRefreshState(viewModel.onUseCoupon(onCall)),
            bottomRefreshLayoutState = TextMapper.toRefreshState(viewModel.refreshHandler()),
            bottomEnabled = viewModel.collectAsState(SaleCouponState::loadMoreEnable).value,
            modifier = Modifier.fillMaxSize(),
        ) {
            // The empty flag is read from state rather than from the list sizes; when true only
            // the centered placeholder item is shown.
            if (viewModel.collectAsState(SaleCouponState::couponListEmpty).value) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    item(content = SaleCityCouponComposables.itemLambda)
                }
            } else {
                val coupons = viewModel.collectAsState(SaleCouponState::couponList)
                val notReceiveList = viewModel.collectAsState(SaleCouponState::notReceiveList)
                LazyColumn(
                    modifier = Modifier.Companion.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(DpTokens.dp15),
                    contentPadding = PaddingValues(
                        horizontal = DpTokens.dp10,
                        vertical = DpTokens.dp20
                    ),
                ) {
                    // Each section is emitted only when its list is non-empty, and the title row
                    // appears only ahead of the not-received list.
                    if (coupons.value.isNotEmpty()) {
                        items(coupons.value) {
                            CouponItemCompose(
                                model = it,
                                onReceive = { value ->
                                    findNavHostController().navigate(R.id.nav_couponDetailFragment,
                                        Bundle().apply {
                                            // The detail screen receives a type of 1, the coupon
                                            // id, and the whole item as a parcelable, so the item
                                            // type must be Parcelable.
                                            putInt("_key_type", 1)
                                            putInt("key_msg_id", value.coupon_id)
                                            putParcelable("_key_parameter", value)
                                        })
                                }
                            )
                        }
                    }
                    if (notReceiveList.value.isNotEmpty()) {
                        item(content = SaleCityCouponComposables.titleLambda)
                        items(notReceiveList.value) {
                            CouponItemCompose(
                                model = it,
                                onUse = { value ->
                                    viewModel.exchangeCoupon(value.coupon_id, onCall)
                                }
                            )
                        }
                    }
                }
            }
        }

        // The dialog's visibility follows the loading flag, and dismissing it calls resetState on
        // this page's view model.
        BaseLoadingDialog(
            viewModel.collectAsState(SaleCouponState::loading).value,
            onDismiss = { viewModel.resetState() }
        )
    }
}
