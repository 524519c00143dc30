/*
 * Draws one activity card for a DisAct in Compose. The card is a rounded, clickable panel with the
 * title, a time range, a divider and a bottom row of either status text or count blocks. Beside
 * that sits a right-hand column with a status image, an optional corner badge and a details link,
 * and a type badge is layered over the card's top-left corner. AllianceItemCompose only reads
 * fields of the shopAct it is given and reports taps through two callbacks: onItemClick for the
 * panel and onCatDetails for the details link. TextLabelColumCompose stacks a label above
 * caller-supplied content and builds each count block. No state is remembered, so every branch is
 * re-evaluated from shopAct on each recomposition.
 */
package alliance.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import app.feature.countOrZero
import app.feature.format
import app.feature.orElse
import app.feature.orZero
import app.theme.AppColors.color999999
import app.theme.AppColors.colorFF1A1A1A
import app.theme.AppColors.colorFF545454
import app.theme.AppColors.colorFF7744777
import app.theme.AppColors.colorFFE6E6E6
import app.theme.AppColors.colorFFF3F38
import app.theme.AppColors.colorFFForweForm
import app.theme.DpTokens.dp0_5
import app.theme.DpTokens.dp10
import app.theme.DpTokens.dp15
import app.theme.DpTokens.dp35
import app.theme.DpTokens.dp5
import app.theme.DpTokens.dp8
import app.theme.ShapeTokens.shapeChipDefault
import app.theme.ShapeTokens.shapeLevelLow
import app.theme.TextSizeTokens.sp10
import app.theme.TextSizeTokens.sp12
import app.theme.TextSizeTokens.sp14
import app.theme.TextSizeTokens.sp15
import app.ui.modifier.click
import app.ui.modifier.paddingBottom
import app.ui.modifier.paddingEnd
import app.ui.modifier.paddingHorizontal
import app.ui.modifier.paddingStart
import app.ui.modifier.paddingTop
import app.ui.modifier.paddingVertical
import com.valtaza.store.R
import com.valtaza.store.api.bean.DisAct

/**
 * The default modifier uses IntrinsicSize.Min height, so the nested fillMaxHeight children size to
 * the tallest content instead of trying to fill unbounded space.
 */
@Composable
fun AllianceItemCompose(
    modifier: Modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
    shopAct: DisAct,
    onCatDetails: () -> Unit,
    onItemClick: () -> Unit
) {
    // This outer Box has no padding, so the type badge added last can sit over the panel's left
    // inset; Box draws children in order, so that badge lands on top.
    Box(
        modifier,
        Alignment.TopStart
    ) {
        // Horizontal padding comes first, so clip, click and background cover only the inset area.
        // paddingBottom comes last, so it adds space inside the coloured background rather than
        // outside it.
        Box(
            Modifier.paddingHorizontal(dp10).clip(shapeLevelLow)
                .click { onItemClick() }
                .background(colorFFForweForm)
                .fillMaxWidth()
                .paddingBottom(dp10),
            Alignment.TopStart
        ) {
            // With IntrinsicSize.Min height, both columns resolve fillMaxHeight to the taller
            // column's height. That shared height lets the weighted Spacer and the weighted Box
            // push their following content to the bottom.
            Row(
                Modifier
                    .fillMaxWidth()
                    .paddingStart(dp15)
                    .height(IntrinsicSize.Min),
                Arrangement.Start,
                Alignment.Top
            ) {
                // Weight 1f gives this column all the width left after the right-hand column has
                // measured its own content.
                Column(
                    Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    Arrangement.Top,
                    Alignment.Start
                ) {
                    // A null title becomes empty text. The dp35 top padding keeps the title clear
                    // of the type badge drawn over the top-left corner.
                    Text(
                        shopAct.title ?: "",
                        Modifier.paddingTop(dp35),
                        style = TextStyle(
                            color = colorFF1A1A1A,
                            fontSize = sp15,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    // The start and end times are joined with a tilde, for example start "a" and
                    // end "b" give "a~b", with no other formatting.
                    Text(
                        shopAct.start_time + "~" + shopAct.end_time,
                        Modifier.paddingVertical(dp5),
                        style = TextStyle(
                            color = colorFF7744777,
                            fontSize = sp14,
                            fontWeight = FontWeight.Normal
                        )
                    )
                    // Padding sits before height and background, so the vertical space surrounds a
                    // 0.5dp line and only the line itself is coloured.
                    Spacer(
                        Modifier
                            .paddingVertical(dp5)
                            .fillMaxWidth()
                            .height(dp0_5)
                            .background(color = colorFFE6E6E6)
                    )
                    // This weighted spacer takes the column's leftover height, which drops the
                    // next row to the bottom edge of the card.
                    Spacer(Modifier.weight(1f))
                    Row(
                        Modifier.fillMaxWidth(),
                        Arrangement.SpaceBetween,
                        Alignment.Bottom
                    ) {
                        // Non-empty status_text wins outright. The pur and dis count blocks are
                        // considered only when status_text is null or empty.
                        if (!shopAct.status_text.isNullOrEmpty()) {
                            Text(
                                shopAct.status_text,
                                style = TextStyle(
                                    color = colorFF545454,
                                    fontSize = sp12,
                                    fontWeight = FontWeight.Normal
                                )
                            )
                        } else {
                            // Shown only when pur is present. When orElse yields the -1 fallback,
                            // the count > 0 check below hides the block.
                            shopAct.pur?.let { it ->
                                // Type 3 counts completed items, every other type the outstanding ones
                                var count = 0
                                // For example, type 2 with not_completed_num 5 gives count 5 under
                                // store_miao_sha. Type 3 with completed_num 0 gives count 0, and
                                // nothing is drawn.
                                if (shopAct.type != 3) {
                                    count = it.not_completed_num.orElse(-1)
                                } else {
                                    count = it.completed_num.orElse(-1)
                                }
                                // A zero or negative count emits nothing, so only the dis block,
                                // if any, appears in the row.
                                if (count > 0) {
                                    // The label resource follows the same type-3 split as the
                                    // count, so the text and the number always describe the same
                                    // field.
                                    TextLabelColumCompose(
                                        text = if (shopAct.type != 3) stringResource(
                                            R.string.store_miao_sha
                                        ) else stringResource(
                                            R.string.store_miao_shu
                                        ),
                                        setContent = {
                                            Text(
                                                buildAnnotatedString {
                                                    // The number is drawn larger in the accent colour,
                                                    // then followed by the smaller grey store_jian unit
                                                    // text in the same Text.
                                                    withStyle(style = SpanStyle(color = colorFFF3F38,
                                                        fontSize = sp14)) {
                                                        append(
                                                            count.toString().format()
                                                        )
                                                    }
                                                    withStyle(style = SpanStyle(color = color999999, fontSize = sp10)) {
                                                        append(stringResource(R.string.store_jian))
                                                    }
                                                }
                                            )
                                        }
                                    )
                                }
                            }
                            // The dis block is independent of pur. When both have positive counts,
                            // SpaceBetween puts the pur block at the start and the dis block at
                            // the end. When only one shows, it sits at the start.
                            shopAct.dis?.let { it ->
                                var count = it.not_completed_num.orElse(-1)
                                if (count > 0) {
                                    TextLabelColumCompose(
                                        text = stringResource(R.string.store_qiang_guan),
                                        setContent = {
                                            Text(
                                                buildAnnotatedString {
                                                      // Same two-span pattern as the pur block: a 14sp
                                                      // accent number followed by the 10sp grey
                                                      // store_sheng text.
                                                      withStyle(style = SpanStyle(color = colorFFF3F38,
                                                          fontSize = sp14)) {
                                                          // The displayed number is taken again from
                                                          // not_completed_num through countOrZero rather than
                                                          // reusing the count that passed the check.
                                                          append(it.not_completed_num.countOrZero().format())
                                                      }
                                                      withStyle(style = SpanStyle(color = color999999,
                                                          fontSize = sp10)) {
                                                          append(stringResource(R.string.store_sheng))
                                                      }
                                                  }
                                            )
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
                // The right-hand column is as wide as its widest child. fillMaxHeight stretches it
                // to the row's shared intrinsic height.
                Column(
                    Modifier.fillMaxHeight(),
                    Arrangement.Top,
                    Alignment.Start
                ) {
                    // The weighted Box fills the column height above the details link, which keeps
                    // the link at the bottom of the card.
                    Box(
                        Modifier.weight(1f),
                        Alignment.TopStart
                    ) {
                        // Status 0 and any unlisted status, such as 2, share order_activity_pro.
                        // Only 1 and 3 get their own images.
                        Image(
                            painter = painterResource(
                                id = when (shopAct.status) {
                                    0 -> R.drawable.order_activity_pro
                                    1 -> R.drawable.order_activity_nor
                                    3 -> R.drawable.order_activity_end
                                    else -> R.drawable.order_activity_pro
                                }
                            ),
                            contentDescription = ""
                        )
                        // The corner badge is only drawn for status 1 or 3; any other status shows
                        // the base image alone. Status 1 checks only the card's awarded_num.
                        if (shopAct.status == 1) {
                            if (shopAct.awarded_num.orZero() > 0) {
                                Image(
                                    painter = painterResource(id = R.drawable.order_activity_tx),
                                    contentDescription = "",
                                    modifier = Modifier.align(Alignment.TopEnd)
                                )
                            }
                        } else if (shopAct.status == 3) {
                            // For status 3 the checks run in a fixed order, and the first match
                            // wins: awarded_num, then pur, then dis, then pro_status. For example,
                            // awarded_num 0, pur null and dis.awarded_num 2 give
                            // order_activity_end_miao.
                            if (shopAct.awarded_num.orZero() > 0) {
                                Image(
                                    painter = painterResource(id = R.drawable.order_activity_tx),
                                    contentDescription = "",
                                    modifier = Modifier.align(Alignment.TopEnd)
                                )
                            } else {
                                // A null pur goes through orZero, so a missing pur does not stop
                                // the later dis and pro_status checks.
                                if (shopAct.pur?.awarded_num.orZero() > 0) {
                                    Image(
                                        painter = painterResource(id = R.drawable.order_activity_end_miao),
                                        contentDescription = "",
                                        modifier = Modifier.align(Alignment.TopEnd)
                                    )
                                } else {
                                    if (shopAct.dis?.awarded_num.orZero() > 0) {
                                        Image(
                                            painter = painterResource(id = R.drawable.order_activity_end_miao),
                                            contentDescription = "",
                                            modifier = Modifier.align(Alignment.TopEnd)
                                        )
                                    } else {
                                        // This is reached only when no awarded count is positive.
                                        // A pro_status of 2 or more shows order_activity_end_pro,
                                        // otherwise no badge is drawn.
                                        if (shopAct.pro_status.orZero() > 1) {
                                            Image(
                                                painter = painterResource(id = R.drawable.order_activity_end_pro),
                                                contentDescription = "",
                                                modifier = Modifier.align(Alignment.TopEnd)
                                            )
                                        }
                                    }
                                }
                            }
                        }

                    }
                    // Modifier order matters here. clip comes before click, so the pressed area is
                    // chip-shaped. paddingEnd comes after click, so the padding is part of the
                    // tappable area.
                    Row(
                        Modifier
                            .align(Alignment.End)
                            .clip(shapeChipDefault)
                            .click {
                                onCatDetails()
                            }
                            .paddingEnd(dp8),
                        Arrangement.spacedBy(dp5),
                        Alignment.CenterVertically
                    ) {
                        // The text and the arrow are spaced dp5 apart and centred vertically
                        // against each other.
                        Text(
                            stringResource(id = R.string.cat_details),
                            style = TextStyle(
                                color = colorFF7744777,
                                fontSize = sp12,
                                fontWeight = FontWeight.Normal
                            )
                        )
                        Image(
                            painter = painterResource(id = R.drawable.small_arrow),
                            contentDescription = ""
                        )
                    }
                }

            }
        }
        // Type 1 and any unlisted type share the jing badge. The dp5 start padding places it
        // partly over the panel's dp10 inset, so it overhangs the panel edge.
        Image(
            painter = painterResource(
                id = when (shopAct.type) {
                    1 -> R.drawable.jing
                    2 -> R.drawable.pintuan
                    3 -> R.drawable.tuijian
                    4 -> R.drawable.ms
                    else -> R.drawable.jing
                }
            ),
            contentDescription = "",
            modifier = Modifier.paddingStart(dp5).paddingTop(dp8)
        )
    }
}

/**
 * Places a label above caller-supplied content. The default style is grey 12sp, and an empty label
 * still emits an empty Text.
 */
@Composable
fun TextLabelColumCompose(
    modifier: Modifier = Modifier,
    text: String = "",
    style: TextStyle = TextStyle(
        color = color999999,
        fontSize = sp12,
        fontWeight = FontWeight.Normal
    ),
    setContent: @Composable () -> Unit = {},
) {
    Column(
        modifier,
        Arrangement.Top,
        Alignment.Start
    ) {
        Text(text, style = style)
        // The content is invoked inside the Column, so anything it emits stacks below the label in
        // call order.
        setContent.invoke()
    }
}
