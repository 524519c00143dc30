/*
 * Renders flash sale UI in Jetpack Compose: a product card with a progress bar and a price row,
 * and a horizontally scrolling tab strip of time slots. The card maps the item's status through
 * statusOf and treats LoadingState as a preview that zeroes both progress and purchase count. The
 * tab strip stacks two rows in one Box: a base row holding every slot and an overlay row that
 * paints only the selected slot's highlight. The selected slot's measured width and the width
 * shared by the other slots live in two MutableState<Dp> holders, read and written through
 * TableNavDpState. The shared width is recomputed only when the selection changes.
 */
package countdown

import androidx.annotation.FloatRange
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.valtaza.store.R
import com.valtaza.store.api.bean.FlashGood
import com.valtaza.store.compose.exts.heightSpacer

import app.feature.formatPrice
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens
import androidx.compose.foundation.clickable
import app.ui.modifier.LoadHttpImage
import app.ui.modifier.paddingEnd
import app.ui.modifier.paddingStart
import app.ui.modifier.paddingTop
import app.ui.modifier.paddingVertical

import flashsale.ResultState
import flashsale.statusOf

import kotlinx.coroutines.delay

/**
 * Lays out one flash sale product with its image on the left, then the names, the progress row
 * with the purchase count, and the price row, all read straight from model.
 */
@Composable
fun FlashSaleItemCompose(
    model: FlashGood,
    modifier: Modifier = Modifier,
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(DpTokens.dp10),
        backgroundColor = AppColors.cardBackground,
        elevation = DpTokens.dp6,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .paddingStart(DpTokens.dp5)
                .paddingEnd(DpTokens.dp15)
                .paddingVertical(DpTokens.dp3),
            horizontalArrangement = Arrangement.spacedBy(DpTokens.dp18),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            LoadHttpImage(
                model = model.icon,
                modifier = Modifier.size(DpTokens.dp118, DpTokens.dp118),
                scale = ContentScale.Fit,
            )

            Column(
                modifier = Modifier.paddingVertical(
                    DpTokens.dp10
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = model.spu_name,
                    style = TextStyle(
                        color = AppColors.textPrimary,
                        fontSize = TextSizeTokens.sp14,
                    )
                )

                Text(
                    text = model.name,
                    style = TextStyle(
                        color = AppColors.textSecondary,
                        fontSize = TextSizeTokens.sp10,
                    )
                )
                heightSpacer(DpTokens.dp6)

                // The status drives both the progress row and the trailing badge: LoadingState
                // shows an empty bar and 0 purchased, SuccessState shows the sale tag, and any
                // other state leaves the badge area empty.
                val status = statusOf(model.status)

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    val isPreview = status == ResultState.LoadingState
                    // model.schedule() is passed as the fill fraction, which
                    // FlashSaleProgressCompose declares in 0..1 through its FloatRange annotation.
                    FlashSaleProgressCompose(
                        modifier = Modifier.fillMaxWidth(0.7f),
                        progress = if (isPreview) {
                            0f
                        } else {
                            model.schedule()
                        }
                    )

                    Text(
                        text = stringResource(
                            R.string.xrefcm_flash_sale_already_purchased,
                            if (isPreview) {
                                0
                            } else {
                                model.buy_num
                            }
                        ),
                        style = TextStyle(
                            color = AppColors.priceText,
                            fontSize = TextSizeTokens.sp10,
                        ),
                    )
                }

                heightSpacer(DpTokens.dp16)

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val priceColor = AppColors.priceColor
                    // The flash price is the main figure and the regular price goes in as the tag,
                    // both run through formatPrice and drawn in the same price color.
                    commodityPriceDes(
                        modifier = Modifier
                            .wrapContentSize()
                            .height(IntrinsicSize.Min),
                        price = formatPrice(model.flash_price),
                        tag = formatPrice(model.price),
                        integerSize = TextSizeTokens.sp22,
                        tagSize = TextSizeTokens.sp14,
                        integerColor = priceColor,
                        tagColor = priceColor,
                        symbolSize = TextSizeTokens.sp15,
                        symbolColor = priceColor,
                        decimalSize = TextSizeTokens.sp9,
                        symbolSmallSize = TextSizeTokens.sp12,
                    )

                    when (status) {
                        ResultState.SuccessState -> {
                            Image(
                                modifier = Modifier.wrapContentSize(),
                                painter = painterResource(id = R.drawable.ic_xrefcm_flash_sale_tag),
                                contentDescription = "",
                            )
                        }

                        // Preview items show a wrist icon with the notification text in place of
                        // the sale tag.
                        ResultState.LoadingState -> {
                            Row(
                                modifier = Modifier.wrapContentSize(),
                                horizontalArrangement = Arrangement.spacedBy(DpTokens.dp3),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Image(
                                    modifier = Modifier.wrapContentSize(),
                                    painter = painterResource(id = R.drawable.ic_xrefcm_icon_wrist),
                                    contentDescription = "",
                                )
                                Text(
                                    text = stringResource(R.string.xrefcm_base_notification),
                                    style = TextStyle(
                                        color = AppColors.accentText,
                                        fontSize = TextSizeTokens.sp12,
                                    )
                                )
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}


/**
 * Draws a rounded track filled from the left to progress times its width, and overlays the
 * imageRes bitmap as a marker that follows the end of the fill. The Box is exactly as tall as that
 * bitmap, so the marker fits vertically.
 */
@Composable
fun FlashSaleProgressCompose(
    modifier: Modifier = Modifier,
    @FloatRange(from = 0.0, to = 1.0) progress: Float,
    radius: Dp = DpTokens.dp10,
    progressColor: Color = AppColors.progressColor,
    backgroundColor: Color = AppColors.progressBackground,
    imageRes: Int = R.drawable.ic_xrefcm_flash_sale_progress_out,
) {
    val density = LocalDensity.current
    // The bitmap is decoded from resources, and its pixel size is converted to dp so that the Box
    // height and the marker width match the image at the current density.
    val drawable = ImageBitmap.imageResource(imageRes)
    val drawableHeight = with(density) { drawable.height.toDp() }
    val drawableWidth = with(density) { drawable.width.toDp() }
    Box(
        modifier = modifier
            .height(drawableHeight)
            .drawWithContent {
                // The track is drawn first so that the marker image lands on top of it.
                drawContent()
                // At zero progress the marker is skipped entirely, so an empty bar shows only the
                // track.
                if (progress > 0) {
                    val availableWidth = size.width
                    val drawableWidthPx = drawableWidth.toPx()
                    val imageRadius = drawableWidthPx / 2
                    val imageCanvasWidth = size.width - drawableWidthPx
                    // Center the marker on the progress end, kept inside the bar
                    var promotedProgressRadius = (progress * availableWidth) - imageRadius
                    // For a 300 px bar, a 40 px marker and progress 0.5, the left edge is 150 − 20
                    // = 130. Progress 0.05 gives −5, which is clamped to 0. Progress 1 gives 280,
                    // which is clamped to 260 so the marker's right edge meets the end of the bar.
                    if (promotedProgressRadius <= 0) {
                        promotedProgressRadius = 0f
                    }
                    if (promotedProgressRadius >= imageCanvasWidth) {
                        promotedProgressRadius = imageCanvasWidth
                    }
                    drawImage(
                        drawable,
                        Offset(promotedProgressRadius, 0f)
                    )
                }
            },
    ) {
        // The track fills the Box, inset by paddingVertical(dp1), and is clipped to radius so that
        // both the background and the fill get rounded ends.
        Spacer(
            modifier = Modifier
                .clip(RoundedCornerShape(radius))
                .matchParentSize()
                .paddingVertical(DpTokens.dp1)
                .background(backgroundColor)
                .drawWithContent {
                    // Only this rectangle is drawn, over the background color, covering progress ×
                    // width from the left edge.
                    drawRect(
                        color = progressColor,
                        size = Size(progress * size.width, size.height)
                    )
                }
        )
    }
}


/**
 * Shows a time slot's label above its sub label, centered, and picks the selected or unselected
 * style pair by selected; the caller sets the width.
 */
@Composable
fun FlashSaleTableItemCompose(
    modifier: Modifier = Modifier,
    nav: TimeSlot,
    selected: Boolean = false,
    selectedTitleStyle: TextStyle = TextStyle(
        color = AppColors.headerColor,
        fontSize = TextSizeTokens.sp16,
        fontWeight = FontWeight.Bold,
    ),
    selectedSubStyle: TextStyle = TextStyle(
        color = AppColors.headerColor,
        fontSize = TextSizeTokens.sp12,
    ),
    titleStyle: TextStyle = TextStyle(
        color = AppColors.textSecondary,
        fontSize = TextSizeTokens.sp16,
        fontWeight = FontWeight.Bold,
    ),
    subStyle: TextStyle = TextStyle(
        color = AppColors.cellTextColor,
        fontSize = TextSizeTokens.sp12,
    ),
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = nav.label(),
            style = if (selected) {
                selectedTitleStyle
            } else {
                titleStyle
            }
        )
        Text(
            text = nav.subLabel(),
            style = if (selected) {
                selectedSubStyle
            } else {
                subStyle
            }
        )
    }
}

/**
 * Draws the time slot tabs. The selected tab takes the width of its painted highlight and every
 * other tab takes the shared unselected width. A tap only reports the index through onSelect, so
 * the caller must pass the new selectedIndex back in.
 */
@Composable
fun FlashSaleTableNavCompose(
    list: List<TimeSlot>,
    selectedIndex: Int = 0,
    onSelect: (index: Int) -> Unit = {},
) {
    val density = LocalDensity.current
    BoxWithConstraints(
        modifier = Modifier.fillMaxWidth(),
    ) {
        // This is maxWidth in dp as a plain Float, which the LaunchedEffect uses to share out the
        // width left over by the selected tab.
        val maxDp = maxWidth.value
        val scrollState = rememberScrollState()

        // Holds the selected tab's width as measured from its painted highlight in the overlay
        // row; it stays 0 until the first size report.
        val firstWidthDpState = remember {
            mutableStateOf(0.dp)
        }
        // Holds the width given to each unselected tab. It starts at 0, so unselected tabs
        // collapse until the LaunchedEffect computes a value.
        val lastWidthDpState = remember {
            mutableStateOf(0.dp)
        }

        // The base row and the overlay row share this Box and one scroll state, so they scroll
        // together and their slots stay aligned. The Box takes its children's minimum intrinsic
        // height.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .horizontalScroll(scrollState),
            contentAlignment = Alignment.BottomCenter,
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // This 8 dp gap lowers the base row, so the overlay highlight, padded 8 dp at its
                // top, rises above the strip.
                heightSpacer(DpTokens.dp8)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(
                            RoundedCornerShape(
                                topStart = DpTokens.dp10,
                                topEnd = DpTokens.dp10,
                            )
                        )
                        .background(
                            AppColors.tagBackground,
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // FailureState slots become blank space of the unselected width and cannot be
                    // tapped.
                    list.forEachIndexed { index, nav ->
                        when (nav.type()) {
                            ResultState.FailureState -> {
                                Spacer(
                                    modifier = Modifier.width(
                                        TableNavDpState.getLastWidth(lastWidthDpState).dp
                                    )
                                )
                            }

                            else -> {
                                // The selected slot takes the measured highlight width so that the
                                // overlay highlight sits exactly over it.
                                val isSelected = index == selectedIndex
                                FlashSaleTableItemCompose(
                                    modifier = Modifier
                                        .width(
                                            if (isSelected) {
                                                TableNavDpState.getWidth(firstWidthDpState).dp
                                            } else {
                                                TableNavDpState.getLastWidth(lastWidthDpState).dp
                                            }
                                        )
                                        .clickable {
                                            onSelect(index)
                                        },
                                    nav = nav,
                                    selected = isSelected
                                )
                            }
                        }
                    }
                }
            }
            // In the overlay row, spacers of the unselected width keep positions in step with the
            // base row, and only the selected slot paints a highlight.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.BottomCenter,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ){
                    list.forEachIndexed { index, nav ->
                        val isSelected = index == selectedIndex
                        // The highlight image depends on position. Index 0 uses the head shape
                        // with 20 dp end padding, the last index uses the footer shape with 20 dp
                        // start padding, and any other index uses the middle shape with no side
                        // padding. A one-slot list takes the head branch because index 0 is
                        // checked first.
                        val modifier = if (isSelected) {
                            if (index == 0) {
                                Modifier
                                    .paint(painterResource(R.drawable.ic_xrefcm_flash_sale_nav_head))
                                    .onSizeChanged {
                                        TableNavDpState.setFirstWidth(
                                            width = with(density) {
                                                it.width.toDp()
                                            }.value,
                                            state = firstWidthDpState,
                                        )
                                    }
                                    .paddingTop(DpTokens.dp8)
                                    .paddingEnd(DpTokens.dp20)
                            } else {
                                if (list.size - 1 == index) {
                                    Modifier
                                        .paint(painterResource(R.drawable.ic_xrefcm_flash_sale_nav_footer))
                                        .onSizeChanged {
                                            TableNavDpState.setFirstWidth(
                                                width = with(density) {
                                                    it.width.toDp()
                                                }.value,
                                                state = firstWidthDpState,
                                            )
                                        }
                                        .paddingTop(DpTokens.dp8)
                                        .paddingStart(DpTokens.dp20)
                                } else {
                                    Modifier
                                        .paint(painterResource(R.drawable.ic_xrefcm_flash_sale_nav_middle))
                                        .onSizeChanged {
                                            TableNavDpState.setFirstWidth(
                                                width = with(density) {
                                                    it.width.toDp()
                                                }.value,
                                                state = firstWidthDpState,
                                            )
                                        }
                                        .paddingTop(DpTokens.dp8)
                                }
                            }
                        } else {
                            Modifier.width(
                                TableNavDpState.getLastWidth(lastWidthDpState).dp
                            )
                        }
                        // A selected FailureState slot still gets the painted highlight modifier,
                        // but as an empty Spacer with no label text.
                        if (isSelected && nav.type() != ResultState.FailureState) {
                            FlashSaleTableItemCompose(
                                modifier = modifier,
                                nav = nav,
                                selected = true
                            )
                        } else {
                            Spacer(
                                modifier = modifier
                            )
                        }
                    }
                }
            }

            LaunchedEffect(selectedIndex) {
                // The unselected items share a third of the space left by the selected one
                val lastItemWidthDp = (maxDp - TableNavDpState.getFirstWidth(
                    firstWidthDpState
                )) / 3
                // With a 360 dp strip and a 120 dp selected tab, each other tab gets (360 − 120) /
                // 3 = 80 dp. That fills the visible width with the selected tab plus three others,
                // and any further tabs are reached by scrolling. The effect reruns only when
                // selectedIndex changes, so a later size report does not recompute this width
                // until the next selection.
                TableNavDpState.setLastWidth(lastItemWidthDp, lastWidthDpState)
                // When the last slot is selected, the effect waits 50 ms, then scrolls to
                // Int.MAX_VALUE, which the scroll state clamps to its maximum so the end of the
                // strip comes into view.
                if (list.size - 1 == selectedIndex) {
                    delay(50)
                    scrollState.scrollTo(Int.MAX_VALUE)
                }
            }
        }
    }
}
