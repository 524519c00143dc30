/*
 * Builds a store page's sections in Jetpack Compose: an empty-state shell with a gradient backdrop
 * and shop header around caller content, a coupon strip, a flash-sale block with a countdown
 * header, and a two-column grid of recommended products. Each section gets its data as beans and
 * sends taps back through callback lambdas, so the caller owns navigation and data changes. The
 * coupon and flash-sale sections share one layout rule: exactly one item is drawn on its own, and
 * any other count goes into a horizontal LazyRow. The getStatus extension turns a raw status code
 * into a FlashStatus.
 */
package flashsale

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

import com.valtaza.store.R
import com.valtaza.store.api.bean.CouponItem
import com.valtaza.store.api.bean.DealerSaleCity
import com.valtaza.store.api.bean.FlashGood
import com.valtaza.store.api.bean.FlashItem
import com.valtaza.store.api.bean.RecommendationResult
import com.valtaza.store.compose.exts.heightSpacer as VerticalSpacer

import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.ui.modifier.click
import app.ui.modifier.composeClick
import app.ui.modifier.LoadHttpImage
import app.ui.modifier.paddingBottom
import app.ui.modifier.paddingEnd
import app.ui.modifier.paddingHorizontal
import app.ui.modifier.paddingStart
import app.ui.modifier.paddingTop
import countdown.BaseFirstSaleCardCompose
import countdown.CountDownCompose
import countdown.FlashSaleItemCompose
import countdown.catAllText
import countdown.commodityCard
import countdown.horTowImages

// 销售门店 Compose 组件集合。

@Composable
fun EmptyCompose(
    dealer: DealerSaleCity,
    showCouponRightLabel: Boolean = false,
    onCouponLabelClick: () -> Unit = {},
    content: @Composable () -> Unit,
) {
    // A gradient's endY is in pixels, so the dp token is converted with the current density; at
    // density 3, a 200.dp token would give endY = 600f. TileMode.Clamp keeps painting the last
    // color, gradientBottom, below that point.
    val density = LocalDensity.current
    val gradientHeightPx = with(density) { DpTokens.emptyGradientHeight.toPx() }
    val bgBrush = Brush.verticalGradient(
        colors = listOf(AppColors.emptyGradientTop, AppColors.emptyGradientMiddle, AppColors.gradientBottom),
        startY = 0f,
        endY = gradientHeightPx,
        tileMode = TileMode.Clamp,
    )
    // Box stacks its children, so the column declared after the image is drawn over it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(brush = bgBrush),
    ) {
        // The image is decorative, so it gets an empty contentDescription and stays pinned to the
        // top end whatever the column holds.
        Image(
            painter = painterResource(R.drawable.label_shelf_empty),
            contentDescription = "",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .paddingEnd(DpTokens.dp16),
        )
        // The top padding pushes the header and content down, leaving the band above for the
        // gradient and image.
        Column(
            modifier = Modifier
                .paddingTop(DpTokens.dp118)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null shop name or signs URL becomes an empty string, and ShopHeaderCompose then
            // leaves out the title or logo instead of drawing a blank one.
            ShopHeaderCompose(
                title = dealer.shop_name ?: "",
                signsUrl = dealer.signs_url ?: "",
                showCouponRightLabel = showCouponRightLabel,
                onCouponLabelClick = onCouponLabelClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .paddingStart(DpTokens.headerStartPadding),
            )
            // weight(1f) gives this box all the height left under the header, and verticalScroll
            // comes after it, so long content scrolls inside that bounded area. Clipping before
            // background keeps the gradient inside the rounded top corners.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(topStart = DpTokens.dp15, topEnd = DpTokens.dp15))
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(AppColors.lightSurface, AppColors.contentGradientEnd),
                        )
                    )
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                contentAlignment = Alignment.Center,
            ) {
                // The caller's content is centered both ways inside the scrolling box.
                content()
            }
        }
    }
}

/**
 * Lays out the flash-sale title row: two icons and a countdown on the left, and a see-all text on
 * the right, with SpaceBetween pushing them to the two edges.
 */
@Composable
fun FlashSaleHeaderCompose(
    modifier: Modifier = Modifier,
    title: String,
    countdownSeconds: Long = 0,
    actStatus: Boolean = true,
    onHeaderClick: () -> Unit = {},
    onCountdownTick: (Long) -> Unit = {},
    onCountdownTimeout: () -> Unit = {},
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(DpTokens.dp10),
            verticalAlignment = Alignment.Top,
        ) {
            horTowImages(
                icon1 = 2131624725,
                icon2 = 2131624726,
            )
            // The countdown gets the starting value and the title as its label, and it reports
            // each tick and the finish to the caller's callbacks.
            CountDownCompose(
                initialMillis = countdownSeconds,
                label = title,
                onTick = onCountdownTick,
                onFinish = onCountdownTimeout,
            )
        }
        // Only the see-all text takes taps; the rest of the row does not react.
        catAllText(
            modifier = Modifier.click(onClick = { onHeaderClick() }),
        )
    }
}

/**
 * Shows a header row and the coupons, sending long-press and receive actions on each card back to
 * the caller.
 */
@Composable
fun CouponCompose(
    modifier: Modifier = Modifier,
    list: List<CouponItem>,
    onLabelClick: () -> Unit = {},
    onCouponLongClick: (CouponItem) -> Unit = {},
    onCouponReceiveClick: (CouponItem) -> Unit = {},
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().paddingHorizontal(DpTokens.dp10),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            horTowImages(
                icon1 = 2131624728,
                icon2 = 2131624729,
            )
            catAllText(
                modifier = Modifier.click(onClick = { onLabelClick() }),
            )
        }
        VerticalSpacer(DpTokens.dp12)
        // With one coupon, a copy with use_status set to FlashStatus.None.code is drawn, so the
        // caller's list item stays unchanged. With several coupons, each keeps its own use_status.
        if (list.size == 1) {
            val item = list.first().copy(use_status = FlashStatus.None.code)
            BaseFirstSaleCardCompose(
                model = item,
                onReceive = onCouponLongClick,
                onUse = onCouponReceiveClick,
            )
        } else {
            // An empty list also lands here and draws an empty row. contentPadding insets the
            // first and last cards by dp20 while still letting the cards scroll to the screen
            // edges.
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = DpTokens.dp20),
                horizontalArrangement = Arrangement.spacedBy(DpTokens.dp20),
            ) {
                // No key is given, so the lazy row tracks cards by their position in the list.
                items(list) { item ->
                    BaseFirstSaleCardCompose(
                        model = item,
                        onReceive = onCouponLongClick,
                        onUse = onCouponReceiveClick,
                    )
                }
            }
        }
    }
}

/**
 * Shows a flash-sale activity: a countdown header built from the FlashItem, then its goods, which
 * can only be tapped while the sale is active.
 */
@Composable
fun FlashSaleCompose(
    flash: FlashItem,
    modifier: Modifier = Modifier,
    onHeaderClick: () -> Unit = {},
    onCountdownTick: (Long) -> Unit = {},
    onCountdownTimeout: () -> Unit = {},
    onTableItemClick: (FlashGood) -> Unit = {},
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title, countdown value and started flag all come from the FlashItem's own methods,
        // so this composable does no timing itself.
        FlashSaleHeaderCompose(
            title = flash.desTitle(),
            countdownSeconds = flash.countByStatus(),
            actStatus = flash.isStart(),
            modifier = Modifier.fillMaxWidth().paddingHorizontal(DpTokens.dp10),
            onHeaderClick = onHeaderClick,
            onCountdownTimeout = onCountdownTimeout,
            onCountdownTick = onCountdownTick,
        )
        VerticalSpacer(DpTokens.dp21)
        // A null goods list is treated as empty, which falls through to an empty LazyRow.
        val list = flash.list ?: emptyList()
        // The status is worked out once and reused for every item's enabled flag, so all goods are
        // tappable or none are.
        val status = flash.toStatus()
        if (list.size == 1) {
            // A single good is copied with the activity's act_status, and the click callback gets
            // that copy, not the original list item.
            val item = list.first().copy(status = flash.act_status)
            FlashSaleItemCompose(
                model = item,
                modifier = Modifier
                    .composeClick(
                        enabled = status == FlashStatus.Active,
                        onClick = { onTableItemClick(item) },
                    )
                    .fillMaxWidth(),
            )
        } else {
            // Unlike the coupon row, this row has no content padding, so the first good starts
            // right at the edge.
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(DpTokens.dp22),
            ) {
                items(list) { item ->
                    FlashSaleItemCompose(
                        model = item,
                        modifier = Modifier.composeClick(
                            enabled = status == FlashStatus.Active,
                            onClick = { onTableItemClick(item) },
                        ),
                    )
                }
            }
        }
    }
}

/**
 * Draws a rounded card with a gradient, a two-icon title and product rows, then overlays a top-end
 * badge that holds the see-all text.
 */
@Composable
fun RecommendedProductsCompose(
    modifier: Modifier = Modifier,
    list: List<RecommendationResult>,
    onHeaderClick: () -> Unit = {},
    onItemClick: (RecommendationResult) -> Unit = {},
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        val density = LocalDensity.current
        // Same dp-to-pixel conversion as the empty-state gradient; past this height the clamped
        // gradient stays gradientBottom.
        val gradientHeightPx = with(density) { DpTokens.recommendGradientHeight.toPx() }
        Column(
            modifier = Modifier
                .clip(
                    RoundedCornerShape(
                        topStart = DpTokens.recommendCornerRadius,
                        topEnd = DpTokens.recommendCornerRadius,
                    )
                )
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(AppColors.recommendGradientTop, AppColors.gradientBottom),
                        endY = gradientHeightPx,
                        tileMode = TileMode.Clamp,
                    )
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            horTowImages(
                modifier = Modifier.paddingStart(DpTokens.dp15).paddingTop(DpTokens.dp15),
                icon1 = 2131624734,
                icon2 = 2131624733,
            )
            VerticalSpacer(DpTokens.dp15)
            Column(
                modifier = Modifier.fillMaxWidth().paddingHorizontal(DpTokens.dp10),
                verticalArrangement = Arrangement.spacedBy(DpTokens.dp10),
                horizontalAlignment = Alignment.Start,
            ) {
                // chunked(2) splits the list into rows of two; five products give rows of sizes 2,
                // 2 and 1. An empty list draws no rows.
                list.chunked(2).forEach { items ->
                    RecommendedProductsRow(
                        models = items,
                        minSize = 2,
                        onItemClick = onItemClick,
                    )
                }
            }
            // A fixed gap stays under the last row even when there are no products.
            VerticalSpacer(DpTokens.dp69)
        }
        // Declared after the column, so it is drawn over the card. By default the paint modifier
        // sizes the box to the drawable's intrinsic size.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .paint(painterResource(2131624732)),
        ) {
            // The click comes before the padding in the chain, so the tappable area includes the
            // padding.
            catAllText(
                modifier = Modifier.align(Alignment.TopEnd)
                    .click(onClick = { onHeaderClick() })
                    .paddingTop(DpTokens.dp10)
                    .paddingEnd(DpTokens.dp12),
            )
        }
    }
}

/**
 * Lays out one row of product cards with equal widths, filling any missing cells with blank space.
 */
@Composable
fun RecommendedProductsRow(
    modifier: Modifier = Modifier,
    models: List<RecommendationResult>,
    minSize: Int = 2,
    onItemClick: (RecommendationResult) -> Unit = {},
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(DpTokens.recommendRowSpacing),
        verticalAlignment = Alignment.Top,
    ) {
        // Every card takes weight(1f), so cards split the row width evenly. The order clip, click,
        // background, padding keeps the click ripple rounded and puts the padding inside the white
        // background.
        models.forEach { bean ->
            commodityCard(
                model = bean,
                modifier = Modifier.weight(1f)
                    .clip(RoundedCornerShape(DpTokens.dp10))
                    .composeClick(onClick = { onItemClick(bean) })
                    .background(Color.White)
                    .padding(DpTokens.dp22),
                onClick = onItemClick,
            )
        }
        // Pad short rows with empty weighted cells so the columns stay aligned
        val remain = minSize - models.size
        // With minSize 2 and one model, remain is 1 and one blank weighted cell is added, so the
        // card takes half the width. A full or overfull row gives a remain of zero or less and
        // adds nothing.
        if (remain > 0) {
            repeat(remain) {
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}

/**
 * Shows the shop logo and name, an arrow, and on the right either a vertical coupon label or a
 * fixed-size gap.
 */
@Composable
fun ShopHeaderCompose(
    modifier: Modifier = Modifier,
    title: String,
    signsUrl: String = "",
    showCouponRightLabel: Boolean = false,
    onCouponLabelClick: () -> Unit = {},
) {
    // Items are aligned to the bottom, so a taller coupon label raises the row's height while the
    // logo and name sit along its bottom edge.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(DpTokens.dp10),
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.weight(1f).paddingBottom(DpTokens.dp15),
        ) {
            // The logo loads only for a non-empty URL; it is clipped and bordered with the same
            // rounded shape, so the border follows the clip.
            if (signsUrl.isNotEmpty()) {
                LoadHttpImage(
                    model = signsUrl,
                    modifier = Modifier
                        .clip(RoundedCornerShape(DpTokens.dp22))
                        .border(
                            width = DpTokens.dp1,
                            color = AppColors.lightSurface,
                            shape = RoundedCornerShape(DpTokens.dp22),
                        )
                        .size(DpTokens.dp50),
                )
            }
            if (title.isNotEmpty()) {
                // A long name stays on one line and scrolls sideways; it is not cut short with an
                // ellipsis.
                Text(
                    text = title,
                    modifier = Modifier.weight(1f).horizontalScroll(rememberScrollState()),
                    maxLines = 1,
                    style = TextStyle(
                        color = colorResource(id = 2131099943),
                        fontSize = TextSizeTokens.sp20,
                        fontWeight = FontWeight.Bold,
                    )
                )
            }
        }
        // The arrow is always shown, whether or not a title or logo is present.
        Image(painter = painterResource(R.drawable.ic_arrow_right), contentDescription = "")
        // Both branches fill the right side, so the arrow keeps roughly the same place whether or
        // not the label is shown.
        if (showCouponRightLabel) {
            Text(
                text = buildAnnotatedString {
                    val style = SpanStyle(
                        color = AppColors.lightSurface,
                        fontSize = TextSizeTokens.couponLabelTextSize,
                        fontWeight = FontWeight.Bold,
                    )
                    // The label text is split into single characters before the styled spans are
                    // built.
                    val chars = "查看优惠券".toList()
                    // One character per line, so the label reads vertically
                    chars.forEachIndexed { index, char ->
                        withStyle(style = style) {
                            // Only the last character skips appendLine; five characters give four
                            // line breaks and no trailing blank line.
                            if (index != chars.lastIndex) {
                                appendLine(char.toString())
                            } else {
                                append(char.toString())
                            }
                        }
                    }
                },
                modifier = Modifier
                    .clip(RoundedCornerShape(topStart = DpTokens.dp10, bottomStart = DpTokens.dp10))
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                AppColors.couponLabelGradientStart,
                                Color.Transparent,
                            )
                        )
                    )
                    .composeClick(onClick = { onCouponLabelClick() })
                    .padding(horizontal = DpTokens.dp22, vertical = DpTokens.couponLabelVerticalPadding)
                    .wrapContentSize(),
            )
        } else {
            // The gap keeps a fixed width and height when the coupon label is hidden.
            Spacer(Modifier.height(DpTokens.headerSpacerHeight).width(DpTokens.headerSpacerWidth))
        }
    }
}

// Maps a status code to its FlashStatus; null or unknown codes count as ended
fun Int?.getStatus(): FlashStatus {
    // Only the Upcoming and Active codes are checked, in that order. Any other Int,
    // FlashStatus.None's code included unless it equals one of those two, gives Ended.
    return when (this) {
        FlashStatus.Upcoming.code -> FlashStatus.Upcoming
        FlashStatus.Active.code -> FlashStatus.Active
        else -> FlashStatus.Ended
    }
}
