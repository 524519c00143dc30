/*
 * Draws two pieces of a scan-record screen: a bottom sheet with a title, a row of selectable
 * labels and a cancel strip, and a list item for one Exc record. bottomContent lays the labels out
 * by calling label for each LabelItem in order and passes both taps back to the caller. It keeps
 * no selection state, so the caller must rebuild the list with new isSelect flags to change which
 * label is highlighted. scanBoxItem picks one of two layouts from the record's source value and
 * shows its fields as plain text.
 */
package app.scan.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.valtaza.store.R
import com.valtaza.store.api.bean.Exc
import com.valtaza.store.api.bean.ExcSourceType
import com.valtaza.store.compose.exts.heightSpacer
import com.valtaza.store.compose.exts.horSpacerLine

import app.feature.formatChange
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.ShapeTokens
import app.theme.TextSizeTokens
import app.ui.modifier.click

/**
 * 底部内容
 */
@Composable
fun bottomContent(
    modifier: Modifier = Modifier,
    state: List<LabelItem>,
    onItemClick: ((Int?) -> Unit)? = null,
    onCancel: (() -> Unit)? = null
) {
    // BottomCenter alignment pins the sheet to the bottom of whatever area the caller's modifier
    // gives, so the box can fill the screen while the sheet stays at the bottom.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.BottomCenter
    ) {
        // Clip comes before background so the light fill follows the shape; only the top two
        // corners are rounded, so the sheet meets the bottom edge flat.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(
                    RoundedCornerShape(
                        topStart = DpTokens.dp10,
                        topEnd = DpTokens.dp10
                    )
                )
                .background(AppColors.backgroundLight),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Horizontal padding applies only to the title, divider and label row; the cancel
            // strip below sits outside this column and spans the full width.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = DpTokens.dp15),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                heightSpacer(DpTokens.dp5)
                Text(
                    text = stringResource(R.string.bottom_sheet_scan_title),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = DpTokens.dp15),
                    style = TextStyle(
                        color = AppColors.textMedium,
                        fontSize = TextSizeTokens.sp18,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                )
                horSpacerLine(DpTokens.dp0_5, AppColors.lineColor)
                heightSpacer(DpTokens.dp15)
                // IntrinsicSize.Min makes the row as tall as its tallest label, and each label
                // fills that height, so a label whose title wraps does not leave the others
                // shorter. With an empty list the row has no children and takes no height.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(DpTokens.dp15),
                ) {
                    // Each label takes weight 1, so the width is split evenly after the 15dp gaps:
                    // three labels on a 360dp-wide row each get (360 − 2×15) / 3 = 110dp.
                    state.forEach { item ->
                        label(item, onItemClick)
                    }
                }
            }
            // The 59dp gap shows the sheet's light background and sets the white cancel strip
            // apart from the labels.
            heightSpacer(DpTokens.dp59)
            // Background is set before click and padding, so the whole padded white strip is the
            // tap target, not just the text.
            Text(
                text = "取消",
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColors.white)
                    .click {
                        // With no onCancel given, a tap does nothing and the sheet stays until the
                        // caller removes it.
                        onCancel?.invoke()
                    }
                    .padding(vertical = DpTokens.dp10),
                style = TextStyle(
                    color = AppColors.textDark,
                    fontSize = TextSizeTokens.sp14,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}

/**
 * Extends RowScope because weight is only available inside a Row; it is meant to be called from
 * the label row in bottomContent.
 */
@Composable
fun RowScope.label(state: LabelItem, onItemClick: ((Int?) -> Unit)?) {
    // Clip comes before click and background, so both the tap area and the fill follow the label
    // shape. Padding comes last, so the padded area is also filled and tappable.
    Box(
        modifier = Modifier
            .weight(1f)
            .fillMaxHeight()
            .clip(ShapeTokens.labelShape)
            .click {
                // The label's type is passed through as it is, null included; the label itself
                // never changes isSelect.
                onItemClick?.invoke(state.type)
            }
            .background(if (state.isSelect) AppColors.primary else AppColors.white)
            .padding(vertical = DpTokens.labelPadding),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = state.title,
            style = if (state.isSelect) {
                // Selected: white 14sp text on the primary fill.
                TextStyle(
                    color = AppColors.white,
                    fontSize = TextSizeTokens.sp14,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                )
            } else {
                // Unselected: smaller 12sp medium text on white, so the selected label also stands
                // out by size.
                TextStyle(
                    color = AppColors.unselectedText,
                    fontSize = TextSizeTokens.sp12,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            }
        )
    }
}

/**
 * 列表项
 */
@Composable
fun scanBoxItem(modifier: Modifier = Modifier, state: Exc) {
    // source is matched against the type values of ExcSourceType. The three scan types get the
    // scan layout, and any other value, including one not listed here, falls to the exchange
    // layout in the else branch.
    when (state.source) {
        ExcSourceType.TypeScantCan.type,
        ExcSourceType.TypeExchangeTicketsComplete.type,
        ExcSourceType.TypeScantCanBeOverdue.type -> {
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.spacedBy(DpTokens.dp10),
                horizontalAlignment = Alignment.Start,
            ) {
                // SpaceBetween places the title at the start and the amount at the end of the row.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // A null title shows as empty text, so the amount keeps its place at the end.
                    Text(
                        text = state.title_name ?: "",
                        style = TextStyle(
                            color = AppColors.textDark,
                            fontSize = TextSizeTokens.sp14,
                            fontWeight = FontWeight.Bold
                        ),
                    )
                    // The amount is built with a literal plus sign and is not formatted: a change
                    // of 5 shows as "+5". The exchange layout uses formatChange instead.
                    Text(
                        text = "+${state.change}",
                        style = TextStyle(
                            color = AppColors.textRed,
                            fontSize = TextSizeTokens.sp14,
                            fontWeight = FontWeight.Bold
                        ),
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Shows the scanning user's name followed by the CID in full-width brackets.
                    Text(
                        text = "扫罐用户：${state.act_name}（CID:${state.act_uid}）",
                        style = TextStyle(
                            color = AppColors.textLight,
                            fontSize = TextSizeTokens.sp12,
                            fontWeight = FontWeight.Normal,
                        ),
                    )
                    // Only the overdue scan type adds the expired tag, which SpaceBetween pushes
                    // to the row's right end.
                    if (state.source == ExcSourceType.TypeScantCanBeOverdue.type) {
                        Text(
                            text = "已过期",
                            style = TextStyle(
                                color = AppColors.textHighlight,
                                fontSize = TextSizeTokens.sp14,
                                fontWeight = FontWeight.Normal,
                            ),
                        )
                    }
                }
                // The scan time always shows, whatever the state of expiry.
                Text(
                    text = "扫罐时间：${state.create_time}",
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = AppColors.textLight,
                        fontSize = TextSizeTokens.sp12,
                        fontWeight = FontWeight.Normal
                    ),
                )
                // The expiry line needs both the overdue type and a non-empty exp_time. An overdue
                // record with no exp_time shows the tag but no expiry line.
                if (state.source == ExcSourceType.TypeScantCanBeOverdue.type && !state.exp_time.isNullOrEmpty()) {
                    Text(
                        text = "过期时间：${state.exp_time}",
                        modifier = Modifier.fillMaxWidth(),
                        style = TextStyle(
                            color = AppColors.textHighlight,
                            fontSize = TextSizeTokens.sp12,
                            fontWeight = FontWeight.Normal
                        ),
                    )
                }
            }
        }
        else -> {
            // Exchange layout: same title row, then the exchange time and the ticket count instead
            // of the user and expiry details.
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.spacedBy(DpTokens.dp10),
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = state.title_name ?: "",
                        style = TextStyle(
                            color = AppColors.textDark,
                            fontSize = TextSizeTokens.sp14,
                            fontWeight = FontWeight.Bold
                        ),
                    )
                    // Unlike the scan layout, no sign is added here; the text comes entirely from
                    // formatChange.
                    Text(
                        text = formatChange(state.change),
                        style = TextStyle(
                            color = AppColors.textHighlight,
                            fontSize = TextSizeTokens.sp14,
                            fontWeight = FontWeight.Bold
                        ),
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The same create_time field is labelled as exchange time in this layout.
                    Text(
                        text = "兑换时间：${state.create_time}",
                        style = TextStyle(
                            color = AppColors.textLight,
                            fontSize = TextSizeTokens.sp12,
                            fontWeight = FontWeight.Normal
                        ),
                    )
                    // The count of exchanged tickets appears in brackets at the row's right end,
                    // for example "(兑换3张)" when exc_num is 3.
                    Text(
                        text = "(兑换${state.exc_num}张)",
                        style = TextStyle(
                            color = AppColors.textMedium,
                            fontSize = TextSizeTokens.sp14,
                            fontWeight = FontWeight.Normal
                        ),
                    )
                }
            }
        }
    }
}
