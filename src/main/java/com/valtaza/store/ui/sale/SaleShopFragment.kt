/*
 * Renders the sale shop screen from SaleShopViewModel's Mavericks state, placing it inside a
 * pull-to-refresh container over a vertical gradient. The screen shows one of three views: an
 * error view, an empty-recommendations view, or a scrolling list with a shop header, coupons, a
 * flash sale block and recommended products. Each section reads its own state slice through
 * collectAsState, so a change to one slice recomposes only the code that read it. A LaunchedEffect
 * keyed on Unit starts the data load, and a loading dialog tied to the loading flag sits outside
 * the dealer check, so both run even while the dealer is still null. User actions either navigate
 * through the nav host controller with Bundle arguments or call view-model methods such as
 * claimCoupon, buyFlashGood and loadFlashList.
 */
package com.valtaza.store.ui.sale

import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.core.view.WindowCompat
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.store.R
import com.valtaza.store.compose.BaseComposeFragment
import com.valtaza.store.compose.exts.heightSpacer
import app.feature.findNavHostController
import app.feature.intOrZero
import ext.saveSharedSelection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.navigation.ComposeScaffold.LocalCoroutineScope
import flashsale.SaleShopViewModel
import flashsale.CouponCompose
import flashsale.EmptyCompose
import flashsale.FlashSaleCompose
import flashsale.RecommendedProductsCompose
import flashsale.ShopHeaderCompose
import flashsale.SaleShopState
import refresh.PullToRefresh
import refresh.TextMapper
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.ui.modifier.BaseLoadingDialog
import app.ui.modifier.paddingBottom
import app.ui.modifier.paddingEnd
import app.ui.modifier.paddingHorizontal
import app.ui.modifier.paddingStart
import app.ui.modifier.paddingTop
import app.ui.modifier.paddingVertical

class SaleShopFragment : BaseComposeFragment() {

    @Composable
    override fun OnComposeLayout() {
        super.OnComposeLayout()
        // The coroutine scope comes from a composition local rather than a scope created here, and
        // it is used only to delay and reload the flash list after a countdown ends.
        val scope = LocalCoroutineScope.current
        val viewModel = mavericksViewModel<SaleShopViewModel, SaleShopState>()
        // Only the dealer slice is collected here; while it is null, the refresh container, every
        // page section and the shared-selection update are all skipped.
        val dealerState = viewModel.collectAsState(SaleShopState::dealer)

        // Inside run the dealer is the receiver, so isEmpty, isMsgNotEmpty and msg are dealer
        // members; nested lambdas use this@run to make that receiver explicit.
        dealerState.value?.run {
            // 刷新状态
            val refreshState = TextMapper.toRefreshState(viewModel.createStopHandler())

            // The gradient ends at 355dp converted to pixels, and TileMode.Clamp paints everything
            // below with the end colour. For example, at density 3 the gradient spans 0 to 1065px
            // and all rows beyond that are pageGradientEnd.
            PullToRefresh(
                refreshLayoutState = refreshState,
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        brush = Brush.verticalGradient(
                            listOf(
                                AppColors.pageGradientStart,
                                AppColors.pageGradientMiddle,
                                AppColors.pageGradientEnd
                            ),
                            endY = with(LocalDensity.current) { DpTokens.dp355.toPx() },
                            tileMode = TileMode.Clamp
                        )
                    )
            ) {
                // The branches are tested in order, so an empty dealer with a message always shows
                // the error view, even if recommendations are also empty. The full list is built
                // only when neither of the first two conditions holds.
                when {
                    //err
                    isEmpty() && isMsgNotEmpty() -> {
                        // The error view passes a custom slot to EmptyCompose: an image, a fixed
                        // spacer and then the dealer's message.
                        EmptyCompose(this) {
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Image(
                                    modifier = Modifier.wrapContentSize(),
                                    painter = painterResource(id = R.mipmap.flash_sale_mail),
                                    contentDescription = ""
                                )

                                heightSpacer(DpTokens.emptyImageSpacing)

                                // The text parameter needs a non-null String, so a null message is
                                // replaced with an empty string.
                                Text(
                                    text = this@run.msg ?: "",
                                    style = TextStyle(
                                        color = AppColors.emptyMsgText,
                                        fontSize = TextSizeTokens.sp14
                                    )
                                )
                            }
                        }
                    }
                    //商品为空
                    viewModel.collectAsState(SaleShopState::isRecommendationsEmpty).value -> {
                        // No custom content is given here (an empty slot), so this view relies on
                        // the coupon label, whose click navigates to saleGoodsFragment.
                        EmptyCompose(
                            dealer = this@run,
                            showCouponRightLabel = true,
                            onCouponLabelClick = {
                                findNavHostController().navigate(R.id.saleGoodsFragment)
                            },
                            content = {}
                        )
                    }

                    else -> {
                        // The lazy list has exactly two items: one holding the whole header,
                        // coupon and flash block, and one holding the recommendations. Because of
                        // this, the header block is composed or dropped as a single unit while
                        // scrolling.
                        LazyColumn(modifier = Modifier.fillMaxSize()) {
                            item {
                                // The Box stacks the flash sale icon at the top end over a column
                                // pushed 67dp down, so the icon shows as a header background
                                // behind the top of the content.
                                Box(
                                    modifier = Modifier.fillMaxWidth(),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    //头部背景
                                    Image(
                                        modifier = Modifier
                                            .align(Alignment.TopEnd)
                                            .paddingEnd(DpTokens.dp37),
                                        painter = painterResource(id = R.mipmap.flash_sale_icon),
                                        contentDescription = ""
                                    )

                                    Column(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .paddingTop(DpTokens.dp67),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        // The coupon list drives two things. The header shows its
                                        // own right label only when the list is empty; otherwise
                                        // the coupon card below supplies a label leading to the
                                        // same saleGoodsFragment destination.
                                        val coupons = viewModel.collectAsState(SaleShopState::couponList)

                                        ShopHeaderCompose(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .height(IntrinsicSize.Min)
                                                .paddingStart(DpTokens.headerPaddingStart),
                                            title = this@run.shop_name ?: "",
                                            signsUrl = this@run.signs_url ?: "",
                                            showCouponRightLabel = coupons.value.isEmpty()
                                        ) {
                                            // The header's trailing lambda always navigates to
                                            // saleGoodsFragment, whether or not its right label is
                                            // visible.
                                            findNavHostController().navigate(R.id.saleGoodsFragment)
                                        }

                                        //优惠卷列表
                                        if (coupons.value.isNotEmpty()) {
                                            // Modifier order matters here. Horizontal padding
                                            // comes before clip and background, so the card is
                                            // inset by 10dp on each side. The painted image is
                                            // scaled to the card width, anchored at the top and
                                            // drawn over the gradient, and the last vertical
                                            // padding insets only the card's content.
                                            CouponCompose(
                                                modifier = Modifier
                                                    .paddingHorizontal(DpTokens.dp10)
                                                    .fillMaxWidth()
                                                    .clip(RoundedCornerShape(DpTokens.dp10))
                                                    .background(
                                                        brush = Brush.verticalGradient(
                                                            listOf(
                                                                AppColors.couponGradientStart,
                                                                AppColors.couponGradientEnd
                                                            )
                                                        )
                                                    )
                                                    .paint(
                                                        painterResource(id = R.mipmap.coupon_icon_bg),
                                                        contentScale = ContentScale.FillWidth,
                                                        alignment = Alignment.TopCenter
                                                    )
                                                    .paddingVertical(DpTokens.dp13),
                                                list = coupons.value,
                                                onLabelClick = {
                                                    //查看全部优惠卷
                                                    findNavHostController().navigate(R.id.saleGoodsFragment)
                                                },
                                                onCouponLongClick = {
                                                    findNavHostController().navigate(
                                                        R.id.couponListFragment,
                                                        Bundle().apply {
                                                            // The coupon list destination receives a type of 1
                                                            // together with the long-pressed coupon, under these
                                                            // exact argument keys.
                                                            putInt("_key_type", 1)
                                                            putParcelable("_key_parameter", it)
                                                        })
                                                },
                                                onCouponReceiveClick = {
                                                    //领取优惠卷
                                                    viewModel.claimCoupon(it.coupon_id)
                                                }
                                            )
                                        }

                                        //fs模块
                                        if (viewModel.collectAsState(SaleShopState::flashListEmpty).value.not()) {
                                            // The flash section needs both conditions: flashListEmpty
                                            // must be false and flash must be non-null. Otherwise
                                            // no flash UI is emitted.
                                            viewModel.collectAsState(SaleShopState::firstFlash).value?.let {
                                                // The countdown tick callback is left empty, so only
                                                // the timeout reacts to the timer.
                                                FlashSaleCompose(
                                                    flash = it,
                                                    onHeaderClick = {
                                                        //查看全部flash sale
                                                        findNavHostController().navigate(R.id.flashSaleListFragment)
                                                    },
                                                    onCountdownTick = {
                                                    },
                                                    onCountdownTimeout = {
                                                        scope.launch(Dispatchers.Main) {
                                                            // After a countdown times out, the code waits one
                                                            // second on the main dispatcher before reloading the
                                                            // flash list, so the reload happens one second after
                                                            // the timeout rather than at the same instant.
                                                            delay(1000L)
                                                            viewModel.loadFlashList(true)
                                                        }
                                                    },
                                                    onTableItemClick = {
                                                        viewModel.buyFlashGood(it) { itemBean ->
                                                            findNavHostController().navigate(
                                                                R.id.flashSaleDetailFragment,
                                                                Bundle().apply {
                                                                    // Navigation happens only if buyFlashGood invokes
                                                                    // this callback. This entry passes FromType 1 with
                                                                    // the item under "_flash", while the recommendation
                                                                    // entry below passes FromType 2 under "_good".
                                                                    putInt("FromType", 1)
                                                                    putParcelable("_flash", itemBean)
                                                                }
                                                            )
                                                        }
                                                    },
                                                    modifier = Modifier
                                                        .paddingBottom(DpTokens.dp10)
                                                        .clip(RoundedCornerShape(DpTokens.dp10))
                                                        .background(AppColors.flashSaleBackground)
                                                        .padding(horizontal = DpTokens.dp10, DpTokens.dp15)
                                                        .fillMaxWidth()
                                                )
                                            }
                                        }
                                    }
                                }
                            }

                            // The recommendations are read again here as their own slice. The item
                            // emits nothing when the list is empty, even though this branch is
                            // reached only when isRecommendationsEmpty is false.
                            item {
                                //推荐场控
                                viewModel.collectAsState(SaleShopState::recommendations).value.run {
                                    if (isNotEmpty()) {
                                        // The header click opens couponListFragment with no
                                        // arguments, unlike the long-press path above, which
                                        // passes a type and a coupon.
                                        RecommendedProductsCompose(
                                            list = this,
                                            modifier = Modifier.fillMaxWidth(),
                                            onHeaderClick = {
                                                findNavHostController().navigate(R.id.couponListFragment)
                                            },
                                            onItemClick = {
                                                findNavHostController().navigate(
                                                    R.id.flashSaleDetailFragment,
                                                    Bundle().apply {
                                                        putInt("FromType", 2)
                                                        putParcelable("_good", it)
                                                    }
                                                )
                                            })
                                    }
                                }
                            }
                        }
                    }
                }
            }

            //更新shareViewModel
            LaunchedEffect(this) {
                // The effect is keyed on the dealer object, so it runs again whenever a dealer
                // that is not equal to the previous one arrives. It stores the shop name (empty
                // when null) and b_uid converted through intOrZero.
                sharedViewModel.saveSharedSelection(
                    this@run.shop_name ?: "",
                    this@run.b_uid.intOrZero()
                )
            }
        }

        //加载弹框
        BaseLoadingDialog(viewModel.collectAsState(SaleShopState::loading).value) {
            // Dismissing the dialog calls hideLoading. The dialog is placed outside the dealer
            // check, so it can appear before any dealer data exists.
            viewModel.hideLoading()
        }

        //获取数据
        LaunchedEffect(Unit) {
            // Because the key is Unit, the full load starts once each time this composable enters
            // composition, not on every recomposition.
            viewModel.loadAllWithCallbacks()
        }
    }

    /**
     * Tells the base compose fragment not to fit system windows for this screen.
     */
    override fun shouldFitSystemWindows(): Boolean = false

    override fun onResume() {
        super.onResume()
        // On every resume this sets decor-fits-system-windows to true on the host activity's
        // window. That setting applies to the whole activity window, not just this fragment's
        // view.
        WindowCompat.setDecorFitsSystemWindows(requireActivity().window, true)
    }
}
