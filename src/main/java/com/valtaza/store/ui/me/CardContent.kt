/*
 * Draws one card for a Scan32User as a Compose column: the anniversary block wired to
 * BoxCodeExchangeClickAction, an optional animated expiration banner, a divider, the detail block
 * with an optional count line, and a table of exchange rows. The user's isYear28, isJH,
 * isYear29GD, isYear30GD and isYear78GD checks decide which banner, count line and rows appear.
 * The class only stores its three constructor values, and all of the work happens when the
 * instance is invoked as a composable. The onClick callback is passed unchanged to detail.
 */
package com.valtaza.store.ui.me

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import com.valtaza.store.R
import com.valtaza.store.api.bean.Scan32User
import com.valtaza.store.compose.exts.heightSpacer
import com.valtaza.store.utils.AppCache

import app.feature.fmt
import app.feature.fmtNumber
import app.ui.modifier.paddingHorizontal
import app.ui.modifier.paddingStart
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.ShapeTokens
import app.theme.TextSizeTokens
import app.scan.ui.ExchangeRow
import app.scan.ui.ScantBoxEvent
import app.scan.ui.anniversary
import app.scan.ui.desCountFirstByStyle
import app.scan.ui.detail
import app.scan.ui.titleTable

class CardContent(
    private val user: Scan32User,
    private val fragment: BoxCodeExchangeComposeFragment,
    private val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                start = DpTokens.cardPaddingHorizontal,
                top = DpTokens.cardPaddingTop,
                end = DpTokens.cardPaddingHorizontal,
                bottom = DpTokens.cardPaddingBottom
            )) {
            // AppCache is read again on every recomposition, but remember keeps only the first
            // value it sees, so later cache values do not replace the state. The state goes to
            // BoxCodeExchangeClickAction together with this Column scope.
            val boxRemind = AppCache.getBoxRemind()
            val boxCodeTitle = remember { mutableStateOf(boxRemind) }
            anniversary(
                model = user,
                onExchange = BoxCodeExchangeClickAction(
                    fragment = fragment,
                    scope = this, state = boxCodeTitle,
                    user = user
                )
            )
            user.run {
                // The banner shows only when both checks pass; an isYear30GD user with a null or
                // empty expirationDes gets the spacer instead.
                if (isYear30GD() && !expirationDes.isNullOrEmpty()) {
                    // Each cycle holds progress at 0 for the 1000 ms delay, raises it linearly to
                    // 1 over 2000 ms, then restarts from 0, so a sweep runs every 3 s.
                    val transition = rememberInfiniteTransition()
                    val progress by transition.animateFloat(
                        initialValue = 0f, targetValue = 1f, animationSpec = infiniteRepeatable(
                            animation = tween(2000, 1000, LinearEasing),
                            repeatMode = RepeatMode.Restart
                        )
                    )
                    // The clip comes first, so both the background and the highlight follow
                    // labelShape. The padding comes last, so it insets only the text and the
                    // highlight still covers the whole label.
                    Text(modifier = Modifier
                        .fillMaxWidth()
                        .clip(ShapeTokens.labelShape)
                        .background(AppColors.expirationBackground)
                        .drawWithContent {
                            // sweeping highlight driven by the looping progress
                            val brush = Brush.linearGradient(
                                0.0f to Color.Transparent,
                                0.2f to Color.White.copy(alpha = 0.5f),
                                1.0f to Color.Transparent,
                                start = Offset.Zero,
                                end = Offset(
                                    size.width * (progress - 0.3f), size.width * (progress - 0.3f)
                                )
                            )
                            // The gradient runs from the origin to a point on the diagonal at
                            // width × (progress − 0.3). At progress 0 that point is (−0.3w, −0.3w)
                            // and at 1 it is (0.7w, 0.7w), which moves the white stop at 0.2
                            // across the label. Drawing the rect before drawContent puts the
                            // highlight over the background but under the text.
                            drawRect(brush = brush)
                            drawContent()
                        }
                        .padding(DpTokens.dp5), text = expirationDes.orEmpty(), style = TextStyle(
                        color = AppColors.expirationText,
                        fontSize = TextSizeTokens.sp10,
                        fontWeight = FontWeight.Normal
                    ))
                } else {
                    // This keeps a fixed gap above the divider when no banner is drawn.
                    heightSpacer(DpTokens.dp10)
                }
            }
            val dp3 = DpTokens.dp3
            val dp1 = DpTokens.dp0_5
            // paddingHorizontal comes before background, so the dp3 inset lies outside the
            // coloured area. The line is therefore shorter than the card on both sides, and its
            // thickness comes from DpTokens.dp0_5.
            Spacer(
                modifier = Modifier
                    .paddingHorizontal(dp3)
                    .fillMaxWidth()
                    .height(dp1)
                    .background(
                        AppColors.dividerLine
                    )
            )
            // The dp6 start padding indents the detail block and the count line relative to the
            // rest of the card.
            Column(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .paddingStart(DpTokens.dp6)) {
                detail(
                    model = user,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = DpTokens.dp3),
                    onExchange = onClick
                )
                user.run {
                    // Only isYear28 users get the count line. Unlike the table cells, its count
                    // goes through fmtNumber.
                    if (isYear28()) {
                        desCountFirstByStyle(
                            des = stringResource(R.string.scan_32_hint),
                            count = fmtNumber(use_dh_num),
                            unit = stringResource(R.string.scan_exchange_num),
                            scantBoxEvent = ScantBoxEvent.SuccessState
                        )
                    }
                }
            }
            // This separates the detail section from the exchange table.
            heightSpacer(DpTokens.dp7)
            // spacedBy(dp5) puts a 5-step gap between consecutive children of this column.
            Column(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(), verticalArrangement = Arrangement.spacedBy(DpTokens.dp5)) {
                user.run {
                    // The first true check wins, so a user matching several predicates gets only
                    // the earliest branch; reordering the branches changes which rows appear.
                    when {
                        isYear28() -> {
                            // These two rows pass the 32 and 54 counts as they are, without fmt,
                            // and set isBinner to false explicitly.
                            listOf(
                                ExchangeRow(
                                    column1Str = stringResource(R.string.scan32_label),
                                    column2Str = use_dh_num_32,
                                    column3Str = exc_num_32,
                                    isBinner = false
                                ), ExchangeRow(
                                    column1Str = stringResource(R.string.scan54_label),
                                    column2Str = use_dh_num_54,
                                    column3Str = exc_num_54,
                                    isBinner = false
                                )
                            ).forEach { titleTable(it) }
                        }

                        // isJH and isYear29GD produce the same single row built from the 53
                        // counts.
                        isJH() -> {
                            titleTable(
                                ExchangeRow(
                                    stringResource(R.string.scan53_label),
                                    fmt(use_dh_num_53),
                                    fmt(exc_num_53)
                                )
                            )
                        }

                        isYear29GD() -> {
                            titleTable(
                                ExchangeRow(
                                    stringResource(R.string.scan53_label),
                                    fmt(use_dh_num_53),
                                    fmt(exc_num_53)
                                )
                            )
                        }

                        // isYear30GD and isYear78GD both show the scan30 row built from use_dh_num
                        // and exc_num.
                        isYear30GD() -> {
                            titleTable(
                                ExchangeRow(
                                    stringResource(R.string.scan30_label),
                                    fmt(use_dh_num),
                                    fmt(exc_num)
                                )
                            )
                        }

                        isYear78GD() -> {
                            titleTable(
                                ExchangeRow(
                                    stringResource(R.string.scan30_label),
                                    fmt(use_dh_num),
                                    fmt(exc_num)
                                )
                            )
                        }

                        else -> {
                            // This is the fallback for users that match none of the checks above:
                            // one row built from the 54 counts.
                            titleTable(
                                ExchangeRow(
                                    stringResource(R.string.scan54_label),
                                    fmt(use_dh_num_54),
                                    fmt(exc_num_54)
                                )
                            )
                        }
                    }
                }
            }
        }
    }

}
