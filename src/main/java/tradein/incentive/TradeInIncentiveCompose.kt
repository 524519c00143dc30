/*
 * Renders one trade-in incentive card from an ExchangeStatistics model, along with the small
 * title, details-label and button pieces the card is built from. TradeInIncentiveCardItemCompose
 * stacks three layers in one Box: a corner status badge, a painted card body and, for expired
 * models, a bottom-right expired logo. The body shows a title row, the available amount, an
 * optional coupon line, an exchange button and three count rows. Clicks are not handled here; they
 * are passed out through the onDetail, onAvailableCoupons and onExchange callbacks. The model's
 * expired flag picks the badge image, hides the exchange button and adds the expired logo.
 */
package tradein.incentive

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.zIndex

import com.valtaza.store.R
import com.valtaza.store.api.bean.ExchangeStatistics
import com.valtaza.store.compose.exts.heightSpacer
import com.valtaza.store.compose.exts.horSpacerLine
import com.valtaza.store.utils.AppCache

import app.scan.ui.baseItem
import app.scan.ui.desCountFirst

import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens

import app.ui.modifier.ModifierExts

/**
 * White 14sp label used as the exchange button's text; the caller supplies shape, background,
 * padding and click handling through modifier.
 */
@Composable
fun BtnExchangeCompose(
    modifier: Modifier = Modifier,
    text: String,
) {
    Text(
        modifier = modifier,
        text = text,
        style = TextStyle(
            color = AppColors.white,
            fontSize = TextSizeTokens.sp14,
        )
    )
}

/**
 * Label followed by a right arrow. isOk switches both the text colour (color00AE2E vs grayText)
 * and the arrow drawable (green vs grey), so the two always change together. The text and the
 * arrow are handed to baseItem as two lambdas, start-arranged and vertically centred.
 */
@Composable
fun CatDetailsCompose(
    modifier: Modifier = Modifier,
    text: String = stringResource(R.string.details),
    isOk: Boolean = false
) {
    baseItem({
        Text(
            text = text,
            style = TextStyle(
                color = if (isOk) AppColors.color00AE2E else AppColors.grayText(),
                fontSize = TextSizeTokens.sp12
            )
        )
    }, {
        if (isOk) {
            Image(
                painter = painterResource(R.drawable.ic_green_angle_right),
                contentDescription = "",
                modifier = Modifier.wrapContentSize()
            )
        } else {
            Image(
                painter = painterResource(R.drawable.ic_grey_angle_right),
                contentDescription = "",
                modifier = Modifier.wrapContentSize()
            )
        }
    }, modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically)


}

/**
 * Title on the left with a default details label after it. Only the details label receives
 * onClick, through ModifierExts.clickNoEffect, so tapping the title text itself does nothing.
 */
@Composable
fun DetailsTitleCompose(
    modifier: Modifier = Modifier,
    title: String, onClick: () -> Unit = {},
) {
    baseItem({
        Text(
            text = title,
            style = TextStyle(
                color = AppColors.titleColor,
                fontSize = TextSizeTokens.sp14
            )
        )
    }, {
        CatDetailsCompose(modifier= ModifierExts.clickNoEffect(Modifier, onClick = { onClick() }))
    }, modifier)

}


/**
 * Height is IntrinsicSize.Min, so the Box takes the minimum intrinsic height of its children and
 * the overlay images are aligned against that height.
 */
@Composable
fun TradeInIncentiveCardItemCompose(
    model: ExchangeStatistics,
    onAvailableCoupons: () -> Unit,

    onExchange: () -> Unit,
    onDetail: () -> Unit

) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min), contentAlignment = Alignment.TopStart
    ) {
        // Declared before the Column but given zIndex(1f), so the status badge is drawn above the
        // card body in the top-end corner. expired selects the failure image; otherwise the
        // ongoing one is used.
        Image(
            painter =
            if (model.expired)
                painterResource(R.drawable.campaignlist_ic_cornerposition_failure)  // 右上标签 已过期状态标签
            else
                painterResource(R.drawable.campaignlist_ic_cornerposition_ongoing),
            contentDescription = "",
            modifier = Modifier
                .wrapContentSize()
                .zIndex(1f)
                .align(Alignment.TopEnd)
        )

        // Modifier order matters here. cardBackground and zIndex0Bg cover the full card, then the
        // 8dp/17dp padding shrinks the area where zIndex1Bg is painted, and a second padding
        // insets the content. Example: content starts 8+22 = 30dp from the left, 8+27 = 35dp from
        // the right, 17+20 = 37dp from the top and 17+10 = 27dp from the bottom.
        Column(
            modifier = Modifier
                .background(AppColors.cardBackground)
                .fillMaxWidth()
                .wrapContentHeight()
                .paint(
                    painterResource(model.zIndex0Bg),
                    contentScale = ContentScale.FillBounds
                )
                .padding(horizontal = DpTokens.dp8, vertical = DpTokens.dp17)
                .paint(
                    painterResource(model.zIndex1Bg),
                    contentScale = ContentScale.FillBounds
                )
                .padding(
                    start = DpTokens.dp22,
                    top = DpTokens.dp20,
                    end = DpTokens.dp27,
                    bottom = DpTokens.dp10
                )
            ,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // onDetail reaches only the details label inside DetailsTitleCompose, not the title
            // text.
            DetailsTitleCompose(
                modifier = Modifier
                    .fillMaxWidth(),
                title = model.title,
                onClick = onDetail,
            )



            heightSpacer(height = DpTokens.dp5)


            // The left column takes weight(1f), so the exchange button keeps its own width at the
            // end, and both are aligned to the row's bottom.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.Start
            ) {
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // One Text with two spans: the available amount in bold 22sp accent colour,
                    // followed directly by its 10sp description with no separator added.
                    Text(
                        buildAnnotatedString {
                            withStyle(
                                SpanStyle(
                                    color = AppColors.accentColor,
                                    fontSize = TextSizeTokens.sp22,
                                    fontWeight = FontWeight.Bold
                                )
                            ) {
                                append(model.available)
                            }
                            withStyle(
                                SpanStyle(
                                    color = AppColors.secondaryText,
                                    fontSize = TextSizeTokens.sp10
                                )
                            ) {
                                append(model.des_available)
                            }
                        }
                    )
                    // remember keeps the first user type read from AppCache for the life of this
                    // composition. Later changes in AppCache are not seen unless this state is
                    // written.
                    var state = remember { mutableStateOf(AppCache.getUserType())}
                    // The coupon line is composed only when the stored user type is anything other
                    // than "2".
                    if ("2" != readState(state)){
                        heightSpacer(height = DpTokens.dp5)
                        val annotatedString = buildAnnotatedString {
                            withStyle(
                                SpanStyle(color = AppColors.secondaryText, fontSize = TextSizeTokens.sp9),
                            ) {
                                append(stringResource(R.string.free_shipping_welfare))
                            }
                            // The tag "01" covers only the available_coupons text between push and
                            // pop. The ClickableText handler below therefore reacts to taps on
                            // that span and ignores the text before and after it.
                            pushStringAnnotation("01", "01")
                            withStyle(
                                SpanStyle(color = AppColors.grayText(), fontSize = TextSizeTokens.sp9),
                            ) {
                                append(stringResource(R.string.available_coupons))
                            }
                            pop()
                            withStyle(
                                SpanStyle(color = AppColors.secondaryText, fontSize = TextSizeTokens.sp9),
                            ) {
                                append(stringResource(R.string.surplus_ratio))
                            }
                        }

                        // getStringAnnotations, with start and end both equal to the tapped
                        // offset, returns the annotations covering that character. Outside the
                        // tagged span, firstOrNull yields null, so onAvailableCoupons is not
                        // called.
                        ClickableText(
                            text = annotatedString,
                            onClick = { offset ->
                                annotatedString.getStringAnnotations(
                                    tag = "01", start = offset,
                                    end = offset
                                ).firstOrNull()?.let {
                                    onAvailableCoupons()
                                }
                            }
                        )
                    }


                }
                // The exchange button is omitted for expired models, so onExchange cannot be
                // triggered from an expired card.
                if (!model.expired) {
                    val deconvertText = model.deconvertText

                    // clip comes first, so the background added after the click modifier is drawn
                    // inside the 17dp rounded shape. The padding is applied last, inside that
                    // background, around the text.
                    val modifier = Modifier
                        .clip(RoundedCornerShape(DpTokens.dp17))

                    BtnExchangeCompose(
                        modifier = ModifierExts.click(modifier, onClick = {
                            onExchange()
                        }).background(AppColors.pageBackground)
                            .padding(horizontal = DpTokens.dp23, vertical = DpTokens.dp7),
                        text = deconvertText,
                    )
                }

            }

            heightSpacer(height = DpTokens.dp10)

            // Styles 1 and 2 are the same dark 10sp, while style 3 is bold 12sp accent. Each
            // desCountFirst call below gets the description, count and unit paired with styles 1,
            // 3 and 2 in that order.
            val topStartTextStyle_1 =
                TextStyle(color = AppColors.darkText(), fontSize = TextSizeTokens.sp10)
            val topStartTextStyle_2 =
                TextStyle(color = AppColors.darkText(), fontSize = TextSizeTokens.sp10)
            val topStartTextStyle_3 = TextStyle(
                color = AppColors.accentColor,
                fontSize = TextSizeTokens.sp12,
                fontWeight = FontWeight.Bold
            )

            // The used and exchange counts share one row, 35dp apart; the card count follows on
            // its own line after a 3dp gap.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(DpTokens.dp35)
            ) {

                desCountFirst(
                    Modifier,
                    model.usedDes,
                    topStartTextStyle_1,
                    model.used,
                    topStartTextStyle_3,
                    model.usedUnit,
                    topStartTextStyle_2,
                    desCountFirstOuterPadding = DpTokens.dp0,
                    desInnerPadding = DpTokens.dp1
                )

                desCountFirst(
                    Modifier,
                    model.exc_numDes,
                    topStartTextStyle_1,
                    model.exc_num,
                    topStartTextStyle_3,
                    model.exc_numUnit,
                    topStartTextStyle_2,
                    desCountFirstOuterPadding = DpTokens.dp0,
                    desInnerPadding = DpTokens.dp1
                )

            }

            heightSpacer(height = DpTokens.dp3)

            desCountFirst(
                Modifier,
                model.card_numDes,
                topStartTextStyle_1,
                model.card_num,
                topStartTextStyle_3,
                model.card_numUnit,
                topStartTextStyle_2,
                desCountFirstOuterPadding = DpTokens.dp0,
                desInnerPadding = DpTokens.dp1
            )


            // The divider and region row appear only when region is non-empty. A null regionTitle
            // then shows as empty text rather than hiding the row.
            if (!model.region.isNullOrEmpty()) {

                heightSpacer(height = DpTokens.dp6)
                horSpacerLine(thickness = DpTokens.dp0_5, color = AppColors.lineColor)
                heightSpacer(height = DpTokens.dp6)

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(DpTokens.dp3)
                ) {
                    Text(
                        text = model.regionTitle ?: "",
                        style = TextStyle(
                            color = AppColors.darkText(),
                            fontSize = TextSizeTokens.sp10,
                            fontWeight = FontWeight.Normal
                        )
                    )

                    // weight(1f) gives the region text the width left after the title, so a long
                    // region wraps within that space instead of pushing the title aside.
                    Text(
                        text = model.region ?: "",
                        style = TextStyle(
                            color = AppColors.darkText(),
                            fontSize = TextSizeTokens.sp10,
                            fontWeight = FontWeight.Normal
                        ),
                        modifier = Modifier.weight(1f)
                    )

                }

            }
            // The expiry text is shown only when hn_time_expire is non-empty; the !! below relies
            // on this check.
            if (!model.hn_time_expire.isNullOrEmpty()) {

                heightSpacer(height = DpTokens.dp7)
                Text(
                    text = model.hn_time_expire!!,
                    style = TextStyle(
                        color = AppColors.expirationText,
                        fontSize = TextSizeTokens.sp10,
                    )
                )

            }

        }
        // Declared after the Column, so the expired logo is drawn over the card body, inset 15dp
        // from the end and 43dp from the bottom.
        if (model.expired) {
            Image(
                painter = painterResource(R.drawable.campaignlist_ic_expiredlogo),  // 已过期状态标签
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = DpTokens.dp15, bottom = DpTokens.dp43)
            )


        }


    }




}

/**
 * Returns the state's value; calling it during composition subscribes the caller to changes of
 * that state.
 */
fun readState(state: MutableState<String>) = state.value
