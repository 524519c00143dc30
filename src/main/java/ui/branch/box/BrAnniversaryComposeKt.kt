/*
 * Renders one card row from a Scan32User: a badge image picked from act_label, a thin vertical
 * divider, then a column with a title line, an optional countdown and a large count followed by an
 * optional small note. Every value is read from the model each time the function composes, and no
 * state is kept, so the card changes only when a new model is passed in. Which countdown appears
 * depends on isYear28. Which note follows the count depends on the first of the isYear29/isJH,
 * isYear29GD, isYear30GD and isYear78GD checks that is true.
 */
package ui.branch.box

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.withStyle

import com.valtaza.store.R
import com.valtaza.store.api.bean.Scan32User
import com.valtaza.store.compose.exts.heightSpacer
import app.feature.formatCount
import app.feature.orDefault
import app.ui.modifier.paddingHorizontal
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens

@Composable
fun BrAnniversaryCompose(model: Scan32User) {
    Row(modifier = Modifier.fillMaxWidth().wrapContentHeight(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // Branches are tried in order, so the two exact labels are checked before the suffix test.
        // For example, "act_2028" matches neither exact label but ends with "28", so it gets the
        // year28 box. A null label passes through orEmpty and falls to the year29 box.
        val painter = when {
            model.act_label == "act_2025_gd" -> painterResource(R.drawable.ic_2025_ibox)
            model.act_label == "act_gd78" -> painterResource(R.drawable.ic_78_ibox)
            model.act_label.orEmpty().endsWith("28") -> painterResource(R.drawable.br_anniversary_year28_box)
            else -> painterResource(R.drawable.br_anniversary_year29_box)
        }
        Image(painter = painter, contentDescription = "")
        // Modifier order matters here: background comes last, so it paints only the 1dp by 55dp
        // area left after the earlier modifiers, giving a thin coloured line with empty space on
        // each side.
        Spacer(
            modifier = Modifier
                .paddingHorizontal(DpTokens.getIconSize())
                .width(DpTokens.dp1)
                .height(DpTokens.dp55)
                .background(AppColors.getDividerColor())
        )
        // weight(1f) gives the column all the width left over after the image and the divider.
        Column(
            modifier = Modifier.weight(1f).wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // SpaceBetween pushes the countdown to the far end, opposite the title pair.
            Row(modifier = Modifier.fillMaxWidth().wrapContentHeight(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // IntrinsicSize.Min with Bottom alignment puts the 14sp and 12sp texts on a shared
                // bottom edge.
                Row(modifier = Modifier.wrapContentWidth().height(IntrinsicSize.Min), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
                    Text(
                        text = stringResource(R.string.anniversary_self_ticket),
                        style = TextStyle(color = AppColors.getTextPrimary(), fontSize = TextSizeTokens.sp14)
                    )
                    Text(
                        text = stringResource(R.string.anniversary_text),
                        style = TextStyle(color = AppColors.getTextSecondary(), fontSize = TextSizeTokens.sp12)
                    )
                }
                // Year28 models show the countdown built by formatExpirationTime, and only when
                // expiration_time is non-empty. All other models use day7_exp_num instead.
                if (model.isYear28()) {
                    if (!model.expiration_time.isNullOrEmpty()) {
                        Text(
                            text = stringResource(R.string.countdown_num, model.formatExpirationTime()),
                            modifier = Modifier.wrapContentSize(),
                            style = TextStyle(color = AppColors.getAccent(), fontSize = TextSizeTokens.sp10),
                        )
                    }
                } else {
                    val num = model.day7_exp_num.orDefault()
                    // Only a positive count is shown. Zero or a negative value leaves the right
                    // side of the title row empty.
                    if (num > 0) {
                        Text(
                            text = stringResource(R.string.countdown_num2, num.toString()),
                            modifier = Modifier.wrapContentSize(),
                            style = TextStyle(color = AppColors.getHighlight(), fontSize = TextSizeTokens.sp10),
                        )
                    }
                }
            }
            // The gap uses the same icon-size token as the divider spacing and separates the title
            // row from the count.
            heightSpacer(DpTokens.getIconSize())
            Row(modifier = Modifier.fillMaxWidth().wrapContentHeight(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                // weight(1f) keeps the annotated text inside the remaining width, so a long note
                // wraps instead of overflowing.
                Text(modifier = Modifier.weight(1f), text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = AppColors.getTextPrimary(),
                            fontSize = TextSizeTokens.sp26,
                            fontWeight = FontWeight.Bold
                        )
                    ) {
                        // The count is always shown in bold 26sp. Any note is appended to the same
                        // annotated string, so it flows right after the number.
                        append(model.dh_num.formatCount())
                    }
                    when {
                        // Only the first true branch adds a note. For example, a model where both
                        // isYear29 and isYear29GD are true gets the fixed literal note here, not
                        // already_own. If no branch is true, the count appears alone.
                        model.isYear29() || model.isJH() -> {
                            withStyle(
                                style = SpanStyle(
                                    color = AppColors.getHighlight(),
                                    fontSize = TextSizeTokens.sp10,
                                    baselineShift = BaselineShift(0.15f)
                                )
                            ) {
                                // The leading space separates the note from the number.
                                // BaselineShift(0.15f) lifts the 10sp text slightly above the
                                // baseline.
                                append(" ")
                                append("(自获得起有效期6个月)")
                            }
                        }

                        // This branch and the two after it produce the same already_own note.
                        // Order only matters for which check is evaluated first.
                        model.isYear29GD() -> {
                            withStyle(
                                style = SpanStyle(
                                    color = AppColors.getHighlight(),
                                    fontSize = TextSizeTokens.sp10,
                                    baselineShift = BaselineShift(0.15f)
                                )
                            ) {
                                append(" ")
                                append(stringResource(R.string.already_own))
                            }
                        }

                        model.isYear30GD() -> {
                            withStyle(
                                style = SpanStyle(
                                    color = AppColors.getHighlight(),
                                    fontSize = TextSizeTokens.sp10,
                                    baselineShift = BaselineShift(0.15f)
                                )
                            ) {
                                append(" ")
                                append(stringResource(R.string.already_own))
                            }
                        }

                        model.isYear78GD() -> {
                            withStyle(
                                style = SpanStyle(
                                    color = AppColors.getHighlight(),
                                    fontSize = TextSizeTokens.sp10,
                                    baselineShift = BaselineShift(0.15f)
                                )
                            ) {
                                append(" ")
                                append(stringResource(R.string.already_own))
                            }
                        }
                    }
                })
            }
        }
    }
}
