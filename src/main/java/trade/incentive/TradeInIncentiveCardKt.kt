/*
 * Draws a trade-in statistics card from one ExchangeStatistics value and reports two kinds of taps
 * back to the caller. A Box layers three things: a corner badge chosen by the expired flag, the
 * content Column, and an extra bottom-end image shown only when the card is expired. The Column
 * shows a title row, the available amount, an optional coupon link, three count rows, an optional
 * region section and an optional expiry line. Apart from the tap callbacks and the cached type
 * read from AppCache, all content comes from the model.
 */
package trade.incentive

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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

import app.scan.ui.desCountFirst

import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens

import com.valtaza.store.R
import com.valtaza.store.api.bean.ExchangeStatistics
import com.valtaza.store.compose.exts.heightSpacer
import com.valtaza.store.compose.exts.horSpacerLine
import com.valtaza.store.utils.AppCache

import tradein.incentive.detailsTitle

/**
 * Stateless apart from the remembered type flag, so the caller must pass a new model to change
 * what is shown. onDetail is handed to detailsTitle unchanged. onAvailableCoupons runs only when a
 * tap lands inside the annotated middle segment of the coupon text.
 */
@Composable
fun TradeInIncentiveCard(
    model: ExchangeStatistics,
    onAvailableCoupons: () -> Unit,
    onDetail: () -> Unit,
) {

    // Box places its children on top of each other. The badge Image is declared first but has
    // zIndex 1f, so it is drawn above the Column, which keeps the default zIndex of 0.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        // An expired card gets the expiry badge in the top-end corner, and any other card gets the
        // border image. Both images use wrapContentSize, so they keep their own size and do not
        // stretch with the card.
        Image(
            painter = if (model.expired) {
                painterResource(id = R.drawable.sc_ic_trade_in_expires)
            } else {
                painterResource(id = R.drawable.sc_ic_trade_in_bg_border)
            },
            contentDescription = "",
            modifier = Modifier
                .wrapContentSize()
                .zIndex(1f)
                .align(Alignment.TopEnd)
        )

        // The order of the modifiers decides what each layer covers. The background and zIndex0Bg
        // fill the whole card. The 8/17 padding then insets zIndex1Bg, and the last padding insets
        // the content inside that second layer. Swapping a paint with a padding changes which area
        // the image fills. FillBounds stretches each image to its area without keeping its aspect
        // ratio.
        Column(
            modifier = Modifier
                .background(AppColors.cardBackground())
                .fillMaxWidth()
                .wrapContentHeight()
                .paint(
                    painterResource(id = model.zIndex0Bg),
                    contentScale = ContentScale.FillBounds
                )
                .padding(horizontal = DpTokens.dp8, vertical = DpTokens.dp17)
                .paint(
                    painterResource(id = model.zIndex1Bg),
                    contentScale = ContentScale.FillBounds
                )
                .padding(
                    start = DpTokens.dp22,
                    top = DpTokens.dp20,
                    end = DpTokens.dp27,
                    bottom = DpTokens.dp10
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            detailsTitle(
                modifier = Modifier.fillMaxWidth(),
                title = model.title,
                onDetail = onDetail
            )

            heightSpacer(DpTokens.dp5)
            // Bottom alignment lines up the bottom of the text column with the bottom of the row.
            // The weight(1f) column takes the whole row width because it is the only child.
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
                    // Both values go into a single Text with two span styles. The large bold
                    // amount is followed directly by the small description, and nothing is added
                    // between them, so any spacing must already be in the strings.
                    Text(text = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = AppColors.primary(),
                                fontSize = TextSizeTokens.sp22,
                                fontWeight = FontWeight.Bold
                            )
                        ) {
                            append(model.available)
                        }
                        withStyle(
                            style = SpanStyle(
                                color = AppColors.secondary(),
                                fontSize = TextSizeTokens.sp10,
                            )
                        ) {
                            append(model.des_available)
                        }
                    })
                    // AppCache is read on every recomposition, but remember keeps only the value
                    // from the first composition. A change to the cached type after that does not
                    // show or hide the link until this composable leaves composition and enters it
                    // again.
                    val cachedType = AppCache.getCachedType()
                    val type by remember { mutableStateOf(cachedType) }
                    // The coupon link is hidden for type "2"
                    if (type != "2") {
                        heightSpacer(DpTokens.dp5)
                        // The string has three styled segments. Only the middle one sits between
                        // pushStringAnnotation and pop, so only its character range carries the
                        // "01" tag. The first and last segments stay plain text.
                        val bonusText = buildAnnotatedString {
                            withStyle(
                                style = SpanStyle(
                                    color = AppColors.secondary(),
                                    fontSize = TextSizeTokens.sp9
                                )
                            ) {
                                append(stringResource(id = R.string.trade_in_bonus1))
                            }
                            // The tag here must match the tag queried in onClick, or taps never
                            // find the annotation.
                            pushStringAnnotation(tag = "01", annotation = "01")
                            withStyle(
                                style = SpanStyle(
                                    color = AppColors.link(),
                                    fontSize = TextSizeTokens.sp9
                                )
                            ) {
                                append(stringResource(id = R.string.trade_in_bonus2))
                            }
                            // pop closes the annotation. Without it, the third segment would also
                            // count as part of the clickable link.
                            pop()
                            withStyle(
                                style = SpanStyle(
                                    color = AppColors.secondary(),
                                    fontSize = TextSizeTokens.sp9
                                )
                            ) {
                                append(stringResource(id = R.string.trade_in_bonus3))
                            }
                        }
                        // onClick gives the character offset of the tap. Querying from offset to
                        // offset returns the "01" annotations that cover that position. For
                        // example, if the first segment has 10 characters and the second has 5, a
                        // tap at offset 12 finds the annotation and calls onAvailableCoupons. A
                        // tap at offset 3 gets an empty list, so firstOrNull is null and nothing
                        // happens.
                        ClickableText(
                            modifier = Modifier,
                            text = bonusText,
                            onClick = { offset ->
                                bonusText.getStringAnnotations("01", start = offset, end = offset)
                                    .firstOrNull()?.let {
                                        onAvailableCoupons()
                                    }
                            }
                        )
                    }
                }
            }
            // The first two count entries sit side by side, 35 dp apart. The card count follows on
            // its own line below them.
            heightSpacer(DpTokens.dp10)
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(DpTokens.dp35)
            ) {
                // All three desCountFirst calls pass the same text, count and unit styles and the
                // same spacing, and differ only in which model fields they read. A change to one
                // style has to be repeated in the other two to keep the rows matching.
                desCountFirst(
                    usedDes = model.usedDes,
                    used = model.used,
                    usedUnit = model.usedUnit,
                    style = TextStyle(color = AppColors.text(), fontSize = TextSizeTokens.sp10),
                    countStyle = TextStyle(
                        color = AppColors.primary(),
                        fontSize = TextSizeTokens.sp12,
                        fontWeight = FontWeight.Bold
                    ),
                    unitStyle = TextStyle(
                        color = AppColors.text(),
                        fontSize = TextSizeTokens.sp10
                    ),
                    unitSpace = DpTokens.dp1,
                    countSpace = DpTokens.getCountSpace()
                )
                desCountFirst(
                    usedDes = model.exc_numDes,
                    used = model.exc_num,
                    usedUnit = model.exc_numUnit,
                    style = TextStyle(color = AppColors.text(), fontSize = TextSizeTokens.sp10),
                    countStyle = TextStyle(
                        color = AppColors.primary(),
                        fontSize = TextSizeTokens.sp12,
                        fontWeight = FontWeight.Bold
                    ),
                    unitStyle = TextStyle(
                        color = AppColors.text(),
                        fontSize = TextSizeTokens.sp10
                    ),
                    unitSpace = DpTokens.dp1,
                    countSpace = DpTokens.getCountSpace()
                )
            }
            heightSpacer(DpTokens.dp3)
            desCountFirst(
                usedDes = model.card_numDes,
                used = model.card_num,
                usedUnit = model.card_numUnit,
                style = TextStyle(color = AppColors.text(), fontSize = TextSizeTokens.sp10),
                countStyle = TextStyle(
                    color = AppColors.primary(),
                    fontSize = TextSizeTokens.sp12,
                    fontWeight = FontWeight.Bold
                ),
                unitStyle = TextStyle(
                    color = AppColors.text(),
                    fontSize = TextSizeTokens.sp10
                ),
                unitSpace = DpTokens.dp1,
                countSpace = DpTokens.getCountSpace()
            )
            // The divider and the region row appear only when region is neither null nor empty.
            // regionTitle is not checked, so a null title shows as empty text next to the region.
            if (!model.region.isNullOrEmpty()) {
                heightSpacer(DpTokens.dp6)
                horSpacerLine(thickness = DpTokens.dp0_5, color = AppColors.divider())
                heightSpacer(DpTokens.dp6)
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(DpTokens.dp3)
                ) {
                    Text(
                        modifier = Modifier,
                        text = model.regionTitle.orEmpty(),
                        style = TextStyle(
                            color = AppColors.text(),
                            fontSize = TextSizeTokens.sp10,
                            fontWeight = FontWeight.Normal
                        )
                    )
                    // weight(1f) gives the region text the width left after the title. Long region
                    // text therefore wraps inside the row instead of pushing the title aside.
                    Text(
                        modifier = Modifier.weight(1f),
                        text = model.region.orEmpty(),
                        style = TextStyle(
                            color = AppColors.text(),
                            fontSize = TextSizeTokens.sp10,
                            fontWeight = FontWeight.Normal
                        )
                    )
                }
            }
            // The expiry line is drawn only when hn_time_expire has text, in the expireText
            // colour, with 7 dp of space above it.
            if (!model.hn_time_expire.isNullOrEmpty()) {
                heightSpacer(DpTokens.dp7)
                Text(
                    text = model.hn_time_expire!!,
                    style = TextStyle(color = AppColors.expireText(), fontSize = TextSizeTokens.sp10)
                )
            }
        }
        // Declared after the Column, so it draws on top of the content. It sits at the bottom-end
        // corner, moved 15 dp in from the end and 43 dp up from the bottom, and appears only
        // together with the expired badge above.
        if (model.expired) {
            Image(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = DpTokens.dp15, bottom = DpTokens.dp43),
                painter = painterResource(id = R.drawable.sc_ic_trade_in_expires2),
                contentDescription = ""
            )
        }
    }

}
