/*
 * Renders coupon sale cards with Jetpack Compose. BaseFirstSaleCardCompose reads a CouponItem and
 * asks couponsType() whether it is a specified coupon type; that answer picks colours, background
 * art, rule text and the price layout. isReceived() picks which button is shown and whether a tap
 * goes to onReceive or onUse. In the specified case the amount shrinks its font over repeated
 * layouts until it fits on one line. BaseSaleCardCompose is a slot layout that stacks caller
 * content above a button on a drawable, and SaleStyle1Compose and SaleStyle2Compose render an
 * amount or a discount with a tip line from strings already formatted by the caller.
 */
package countdown

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.zIndex
import com.valtaza.store.R
import com.valtaza.store.api.bean.CouponItem
import app.feature.TextFormatter
import app.ui.modifier.click
import app.ui.modifier.paddingEnd
import app.ui.modifier.paddingHorizontal
import app.ui.modifier.paddingStart
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens

/**
 * Builds the card from two sibling layers in a Box whose height is IntrinsicSize.Min, so children
 * that use matchParentSize or fillMaxHeight take the height of the tallest content. The first
 * layer has zIndex(1f), so it draws above the second; it is aligned to the end and holds the name,
 * the rule text and the button. The second layer spans the card and shows the circle artwork with
 * the price block at its start. Both callbacks default to no-ops, so a caller can leave them out.
 */
@Composable
fun BaseFirstSaleCardCompose(
    model: CouponItem,
    onReceive: (CouponItem) -> Unit = {},
    onUse: (CouponItem) -> Unit = {}
) {
    // The type result drives most of the styling branches below: card and tag colours, both
    // images, the rule string, the amount colour and which price layout is built.
    val type = model.couponsType()
    val bgcolor = if (type.isSpecifiedCouponType) AppColors.specifiedCardBg else AppColors.discountCardBg

    val circlePic = if (type.isSpecifiedCouponType) R.mipmap.mipmap_2131624718 else R.mipmap.mipmap_2131624715

    Box(
        Modifier.paddingHorizontal(DpTokens.dp10)
            .fillMaxWidth()
            .clip(RoundedCornerShape(DpTokens.dp15))
            .background(bgcolor)
            .height(IntrinsicSize.Min)
    ) {
        // The Row inside uses matchParentSize, which does not add to this Box's size, so the Box
        // is sized from the painted circle image and not from the text.
        Box(
            modifier = Modifier
                .paint(painterResource(if (type.isSpecifiedCouponType) R.mipmap.bg_circle_white else R.mipmap.bg_circle_black))
                .align(Alignment.CenterEnd)
                .zIndex(1f)
        ) {
            // matchParentSize makes the Row cover exactly the image's area, with 30dp at the start
            // and 10dp at the end left free of text.
            Row(
                modifier = Modifier
                    .matchParentSize()
                    .paddingStart(DpTokens.dp30)
                    .paddingEnd(DpTokens.dp10)
                    .align(Alignment.CenterEnd),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives this column all the width the button does not take, so a long
                // name is cut to one line with an ellipsis and does not push the button out.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(DpTokens.dp5), horizontalAlignment = Alignment.Start) {
                    Text(
                        model.name ?: "",
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            color = AppColors.cardText,
                            fontSize = TextSizeTokens.sp18
                        )
                    )
                    // Specified types fill sales_more_price_tip2 with more_price and more_sub.
                    // Other types fill sales_more_price_tip with more_price, discount and
                    // max_price. Every value goes through TextFormatter.formatNumber.
                    Text(
                        if (type.isSpecifiedCouponType) stringResource(
                            R.string.sales_more_price_tip2,
                            TextFormatter.formatNumber(model.more_price ),
                            TextFormatter.formatNumber(model.more_sub),
                        ) else stringResource(
                            R.string.sales_more_price_tip,
                            TextFormatter.formatNumber(model.more_price ),
                            TextFormatter.formatNumber(model.discount),
                            TextFormatter.formatNumber(model.max_price),
                        ),
                        style = TextStyle(
                            color = AppColors.cardText,
                            fontSize = TextSizeTokens.sp10
                        ),
                    )
                }

                // A received coupon gets an outlined gray pill that calls onReceive. Any other
                // coupon gets a gradient pill that calls onUse.
                if (model.isReceived()) {
                    Text(
                        modifier = Modifier
                            .clip(RoundedCornerShape(DpTokens.dp15))
                            .border(DpTokens.dp1, AppColors.receivedBorder, RoundedCornerShape(DpTokens.dp15))
                            .click {
                                onReceive(model)
                            }
                            .padding(horizontal = DpTokens.dp15, vertical = DpTokens.dp5),
                        text = stringResource(R.string.token_received),
                        style = TextStyle(
                            color = colorResource(R.color.gray_999999),
                            fontSize = TextSizeTokens.sp14,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    )
                } else {
                    // click comes before background and padding in the chain, so the tappable
                    // bounds include the whole padded gradient pill and not only the text.
                    Text(
                        modifier = Modifier
                            .clip(RoundedCornerShape(DpTokens.dp15))
                            .click {
                                onUse(model)
                            }
                            .background(
                                brush = Brush.horizontalGradient(
                                    listOf(
                                        AppColors.useButtonGradientStart,
                                        AppColors.useButtonGradientEnd,
                                    )
                                ),
                                shape = RoundedCornerShape(DpTokens.dp15)
                            )
                            .padding(
                                horizontal = DpTokens.dp22,
                                vertical = DpTokens.dp5
                            ),
                        text = stringResource(R.string.home_use),
                        style = TextStyle(
                            color = AppColors.useButtonText,
                            fontSize = TextSizeTokens.sp14,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }
        // This layer is inset by 9dp horizontally and 8dp vertically. FillBounds stretches the
        // circle artwork to the layer's bounds rather than keeping the image's aspect ratio.
        Box(
            modifier = Modifier
                .padding(horizontal = DpTokens.dp9, vertical = DpTokens.dp8)
                .clip(RoundedCornerShape(DpTokens.dp15))
                .paint(painterResource(circlePic), contentScale = ContentScale.FillBounds)
                .fillMaxWidth()
                .align(Alignment.Center)
                .fillMaxWidth()
        ) {
            // The price area takes 26% of the layer's width and its full height; on a 300dp-wide
            // layer that is 78dp.
            Box(modifier = Modifier
                .fillMaxWidth(0.26f)
                .fillMaxHeight()) {
                // The type_name tag sits in the top-start corner, and only its top-start and
                // bottom-end corners are rounded.
                Text(
                    modifier = Modifier
                        .clip(RoundedCornerShape(topStart = DpTokens.dp7, bottomEnd = DpTokens.dp10))
                        .background(if(type.isSpecifiedCouponType) AppColors.specifiedTagBg else AppColors.discountTagBg)
                        .padding(horizontal = DpTokens.dp7, vertical = DpTokens.dp2),
                    style = TextStyle(
                        color = AppColors.tagText,
                        fontSize = TextSizeTokens.sp10
                    ),
                    text = model.type_name ?: ""
                )
                // The amount column is pinned to the end of the 26% area, kept priceEndPadding
                // away from its right edge.
                Box(modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .paddingEnd(DpTokens.priceEndPadding)
                ) {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        val textColor = if(type.isSpecifiedCouponType) AppColors.amountText else AppColors.discountText

                        if (type.isSpecifiedCouponType) {
                            // textStyle is held in remembered state so that a smaller size
                            // survives the recomposition that the onTextLayout update causes.
                            // remember has no keys, so a reduced size is kept at this position
                            // across recompositions, including ones with a different model.
                            var textStyle by remember {
                                mutableStateOf(
                                    SpanStyle(
                                        color = textColor,
                                        fontSize = TextSizeTokens.sp34,
                                        fontWeight = FontWeight.Bold
                                    )
                                )
                            }
                            // Starts false so that nothing is drawn until a layout without
                            // overflow has been reported.
                            var isCanResize by remember {
                                mutableStateOf(false)
                            }
                            // Only the amount span uses textStyle. The common_string_3 prefix
                            // stays at 17sp and is never shrunk.
                            val text = buildAnnotatedString {
                                withStyle(
                                    SpanStyle(
                                        color = textColor,
                                        fontSize = TextSizeTokens.sp17
                                    )
                                ) {
                                    append(stringResource(R.string.common_string_3))
                                }
                                withStyle(textStyle) {
                                    append(
                                        TextFormatter.formatNumber(model.more_sub)
                                    )
                                }
                            }
                            // The amount stays hidden while its font is shrunk until it fits on one line.
                            Text(
                                modifier = Modifier
                                    .drawWithContent {
                                        // Skipping drawContent leaves the text measured and laid
                                        // out, so onTextLayout keeps reporting overflow while
                                        // nothing shows on screen.
                                        if (isCanResize) drawContent()
                                    },
                                overflow = TextOverflow.Clip,
                                maxLines = 1,
                                onTextLayout = { textLayoutResult ->
                                    if (textLayoutResult.hasVisualOverflow){
                                        // Each overflowing layout multiplies the amount size by
                                        // 0.8, and the state change triggers another layout: 34sp
                                        // becomes 27.2sp, then 21.76sp, then about 17.4sp, until a
                                        // layout fits. With maxLines = 1 and Clip, overflow here
                                        // means the single line is wider than the space available.
                                        textStyle = textStyle.copy(
                                            fontSize = textStyle.fontSize * 0.8
                                        )
                                    }else{
                                        // Nothing ever sets the flag back to false. Once the text
                                        // has fitted, any later overflow shrinks the font further
                                        // while the text stays visible.
                                        isCanResize = true
                                    }
                                },
                                text = text
                            )
                        } else {
                            // Other types show the discount at 32sp bold, followed by
                            // common_string_6 at 14sp, with no fitting step.
                            val text = buildAnnotatedString {
                                withStyle(SpanStyle(color = textColor, fontSize = TextSizeTokens.sp32, fontWeight = FontWeight.Bold)) {
                                    append(TextFormatter.formatNumber(model.discount))
                                }
                                withStyle(SpanStyle(color = textColor, fontSize = TextSizeTokens.sp14)) {
                                    append(stringResource(R.string.common_string_6))
                                }
                            }
                            Text(text = text)
                        }
                        // Both branches end with the coupon_more_price_tip line, filled with the
                        // formatted more_price at 8sp.
                        Text(
                            text = stringResource(
                                R.string.coupon_more_price_tip,
                                TextFormatter.formatNumber(model.more_price)
                            ),
                            style = TextStyle(
                                color = AppColors.tipText,
                                fontSize = TextSizeTokens.sp8
                            )
                        )
                    }
                }
            }
        }
    }
}


/**
 * Slot layout on the drawable image. The inner Column takes weight(1f), so content fills the
 * height left above btnContent, and btnContent sits at the bottom followed by a 7dp spacer. The
 * outer height is IntrinsicSize.Min, which is the smallest height the children and the painted
 * image need.
 */
@Composable
fun BaseSaleCardCompose(
    @DrawableRes  image: Int,
    content: @Composable ColumnScope.() -> Unit,
    btnContent: @Composable () -> Unit
) {
    Column(
        modifier = Modifier
            .wrapContentSize()
            .height(IntrinsicSize.Min)
            .paint(painterResource(id = image)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            content()
        }

        btnContent()

        Spacer(modifier = Modifier.height(DpTokens.dp7))

    }
}

/**
 * Shows an amount with a common_string_3 prefix at 13sp, and a tip line that inserts moreMoney as
 * given without formatting.
 */
@Composable
fun SaleStyle1Compose(money: String, moreMoney: String) {
    Column(
        modifier = Modifier.wrapContentSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        val text = buildAnnotatedString {
            withStyle(
                SpanStyle(
                    color = AppColors.amountText,
                    fontSize = TextSizeTokens.sp13
                )
            ) {
                append(stringResource(R.string.common_string_3))
            }
            // The font size steps down as money gets longer. For example, "12.5" has 4 characters
            // and gets 20sp, "1234.5" has 6 and gets 18sp, "12345.67" has 8 and gets 14sp, 9 or 10
            // characters get 11sp, and anything longer gets 10sp.
            withStyle(
                SpanStyle(
                    color = AppColors.amountText,
                    fontSize = when(money.length){
                        in 0..4 -> TextSizeTokens.sp20
                        in 5..6 -> TextSizeTokens.sp18
                        in 7..8 -> TextSizeTokens.sp14
                        in 9..10 -> TextSizeTokens.sp11
                        else -> TextSizeTokens.sp10
                    },
                    fontWeight = FontWeight.Bold
                )
            ) {
                append(
                    money
                )
            }

        }
        Text(text = text)
        Text(
            text = stringResource(
                R.string.coupon_more_price_tip,
                moreMoney
            ),
            style = TextStyle(
                color = AppColors.tipText,
                fontSize = TextSizeTokens.sp8
            )
        )
    }
}

/**
 * Shows a discount value followed by common_string_6, then the same tip line as SaleStyle1Compose
 * with moreMoney inserted unformatted.
 */
@Composable
fun SaleStyle2Compose(discount: String, moreMoney: String) {
    Column(
        modifier = Modifier.wrapContentSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        val text = buildAnnotatedString {
            withStyle(SpanStyle(color = AppColors.discountText, fontSize = TextSizeTokens.sp20)) {
                append(discount)
            }
            withStyle(SpanStyle(color = AppColors.discountText, fontSize = TextSizeTokens.sp13)) {
                append(stringResource(R.string.common_string_6))
            }
        }
        // The two spans set colour and size for every character, so from this TextStyle only the
        // bold weight takes effect.
        Text(
            text = text,
            style = TextStyle(
                color = AppColors.amountText,
                fontSize = TextSizeTokens.sp20,
                fontWeight = FontWeight.Bold
            )
        )
        Text(
            text = stringResource(
                R.string.coupon_more_price_tip,
                moreMoney
            ),
            style = TextStyle(
                color = AppColors.tipText,
                fontSize = TextSizeTokens.sp8
            )
        )
    }
}
