/*
 * Compose building blocks for a write-off selection screen. They provide a footer with a
 * select-all toggle and refuse and submit buttons, a reusable icon-and-title checkbox, a
 * three-span number label, and a detail card for one WriteOffItem. None of these functions keeps
 * state: selection flags and enablement arrive as parameters, and each tap is reported through a
 * callback that receives the toggled value, so the caller must pass the new value back in for the
 * UI to change. selectAllWriteOffSubmission builds on writeOffCheckBox, and writeOffCheckBoxItem
 * builds on textNumber for its two counts. Both checkbox variants choose between the same two
 * drawables by the selected flag.
 */
package ui.writeoff.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import com.valtaza.store.R
import com.valtaza.store.api.bean.WriteOffItem
import com.valtaza.store.compose.exts.widthSpacer
import app.feature.displayNumber
import app.feature.formatNumber
import app.ui.modifier.click
import app.ui.modifier.fillWidthIntrinsicHeight
import app.ui.modifier.plainClick
import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.feature.isSelected

/**
 * 全选和提交 ---核销
 * @param isChecked 是否选中
 * @param isEnabled 提交是否可用 --- true 可用
 * @param onSelectedClick 是否选中
 * @param onRefuseToWriteOffClick 拒绝核销
 * @param onSubmitClick 提交核销
 */
@Composable
fun selectAllWriteOffSubmission(
    isChecked: Boolean = false,
    isEnabled: Boolean,
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .height(IntrinsicSize.Min),
    onSelectedClick: ((Boolean) -> Unit),
    onRefuseToWriteOffClick: (() -> Unit),
    onSubmitClick: (() -> Unit),
) {
    // Places the select-all checkbox at the start. The nested Row below takes the remaining width
    // through weight, so the two buttons sit at the far end.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The inner lambda ignores the value writeOffCheckBox passes and inverts isChecked itself.
        // Both are the same toggled value, so a tap while unchecked reports true.
        writeOffCheckBox(
            title = stringResource(R.string.selectAll),
            isChecked = isChecked,
            style = TextStyle(
                color = colorResource(R.color.color_base_49454f),
                fontSize = TextSizeTokens.sp12
            ),
            spacing = DpTokens.dp5,
            onSelectedClick = {
                onSelectedClick.invoke(!isChecked)
            }
        )
        // spacedBy with Alignment.End keeps a 20 dp gap between the two buttons and packs them
        // against the right edge of the weighted space.
        Row(
            modifier = Modifier
                .weight(1f)
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(space = DpTokens.dp20, Alignment.End),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The disabled state shows only as opacity: the same base colour at alpha 0.3 serves
            // as both the border colour and the text colour of the refuse button.
            val color: Color = if (isEnabled) colorResource(R.color.color_636266) else colorResource(R.color.color_636266).copy(alpha = 0.3f)
            // Text colour for the submit button, dimmed the same way so the label and its
            // background fade together.
            val textColor: Color = if (isEnabled) colorResource(R.color.color_base_f5f5f5) else colorResource(
                R.color.color_base_f5f5f5).copy(
                alpha = 0.3f
            )
            // Modifier order matters here: clip and border come before click and padding, so the
            // rounded outline and the clickable area both enclose the 18 by 10 dp padding. Moving
            // padding first would shrink the tap target to the bare text. isEnabled is handed to
            // click together with the callback.
            Text(
                text = stringResource(R.string.refuse_write_off),
                modifier = Modifier
                    .clip(RoundedCornerShape(DpTokens.dp17))
                    .border(
                        DpTokens.dp0_5,
                        color,
                        RoundedCornerShape(DpTokens.dp17)
                    )
                    .click(
                        enabled = isEnabled,
                        onClick = onRefuseToWriteOffClick
                    )
                    .padding(horizontal = DpTokens.dp18, vertical = DpTokens.dp10),
                style = TextStyle(
                    color = color,
                    fontSize = TextSizeTokens.sp16,
                )
            )
            // Filled version of the same pill shape. Its background drops to 30 percent opacity
            // when isEnabled is false, and the wider horizontal padding makes it the larger of the
            // two buttons.
            Text(
                text = stringResource(R.string.submit),
                modifier = Modifier
                    .clip(RoundedCornerShape(DpTokens.dp17))
                    .background(
                        color = if (isEnabled) colorResource(R.color.color_base_DE9E23) else colorResource(R.color.color_base_DE9E23).copy(
                            alpha = 0.3f
                        ),
                    )
                    .click(
                        enabled = isEnabled,
                        onClick = onSubmitClick
                    )
                    .padding(horizontal = DpTokens.dp34, vertical = DpTokens.dp10),
                style = TextStyle(
                    color = textColor,
                    fontSize = TextSizeTokens.sp16,
                )
            )
        }
    }
}

/**
 * 多颜色的文字显示数值
 */
@Composable
fun textNumber(
    title: String,
    number: String,
    unitStr: String,
    modifier: Modifier = Modifier
        .wrapContentWidth()
        .height(IntrinsicSize.Min)
) {
    // Builds one Text from three styled spans appended in the order title, number, unitStr with no
    // separators. With title "A", number "12" and unitStr "kg" it renders "A12kg", and only "12"
    // is in larger bold type.
    Text(
        text = buildAnnotatedString {

            withStyle(
                style = SpanStyle(
                    color = colorResource(R.color.color_base_49454f),
                    fontSize = TextSizeTokens.sp14
                )
            ) {
                append(title)
            }
            // Only the number span gets 18 sp bold in the darker colour; the spans on either side
            // share the 14 sp grey style.
            withStyle(
                style = SpanStyle(
                    color = colorResource(R.color.color_base_1d1b20),
                    fontSize = TextSizeTokens.sp18,
                    fontWeight = FontWeight.Bold
                )
            ) {
                append(number)
            }
            withStyle(
                style = SpanStyle(
                    color = colorResource(R.color.color_base_49454f),
                    fontSize = TextSizeTokens.sp14
                )
            ) {
                append(unitStr)
            }
        },
        modifier = modifier
    )
}




/**
 * 选择的 checkBox
 */
@Composable
fun writeOffCheckBox(
    title: String,
    isChecked: Boolean = false,
    style: TextStyle = TextStyle(
        color = colorResource(R.color.color_base_1d1b20),
        fontSize = TextSizeTokens.sp18,
        fontWeight = FontWeight.Bold
    ),
    spacing: Dp = DpTokens.dp12,
    onSelectedClick: (Boolean) -> Unit,
) {
    // The whole row, icon and title together, is one tap target through plainClick. It reports the
    // inverse of isChecked instead of flipping anything locally, because the function holds no
    // state.
    Row(
        modifier = Modifier
            .plainClick(
                onClick = {
                    onSelectedClick.invoke(!isChecked)
                })
            .wrapContentWidth()
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is the only visual sign of selection: ic_write_off_check_box_2 when checked,
        // ic_write_off_check_box_1 otherwise.
        Image(
            painter = painterResource(if (isChecked) R.drawable.ic_write_off_check_box_2 else R.drawable.ic_write_off_check_box_1),
            contentDescription = "",
            modifier = Modifier.wrapContentSize()
        )
        // style defaults to 18 sp bold. selectAllWriteOffSubmission overrides it with a smaller
        // grey style and a 5 dp gap.
        Text(
            text = title,
            modifier = Modifier.wrapContentSize(),
            style = style
        )

    }
}

/**
 * 选择的 checkBox
 */
@Composable
fun writeOffCheckBoxItem(
    item: WriteOffItem,
    position: Int,
    onSelectedClick: (Boolean, Int) -> Unit,
) {
    // A tap anywhere on the row reports the toggled selection together with position, which lets
    // the caller find the item in its list.
    Row(
        modifier = Modifier
            .plainClick(
                onClick = {
                    onSelectedClick.invoke(!item.selected.isSelected(), position)
                })
            .fillWidthIntrinsicHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(if (item.selected.isSelected()) R.drawable.ic_write_off_check_box_2 else R.drawable.ic_write_off_check_box_1),
            contentDescription = "",
            modifier = Modifier.wrapContentSize()
        )
        widthSpacer(width = DpTokens.dp12)


        // Detail card for the item. weight gives it whatever width is left after the icon and the
        // 12 dp spacer, and the selection flag picks its border and background colours.
        Column(
            modifier = Modifier
                .then(
                    if (item.selected.isSelected()) {
                        // Selected look: a highlighted border and a light fill. Both branches use
                        // the same 10 dp rounded clip and 0.5 dp border, so toggling changes
                        // colours but not the card's size.
                        Modifier
                            .clip(RoundedCornerShape(DpTokens.dp10))
                            .border(
                                DpTokens.dp0_5,
                                color = colorResource(R.color.color_base_DE9E23),
                                RoundedCornerShape(
                                    DpTokens.dp10
                                )
                            )
                            .background(color = colorResource(R.color.color_base_FFFBE6))
                    } else {
                        // Unselected look, with neutral border and background colours and the same
                        // shape as the selected branch.
                        Modifier
                            .clip(RoundedCornerShape(DpTokens.dp10))
                            .border(
                                DpTokens.dp0_5,
                                color = colorResource(R.color.color_base_E5E6EB),
                                RoundedCornerShape(
                                    DpTokens.dp10
                                )
                            )
                            .background(color = colorResource(R.color.color_base_f5f5f5))
                    }
                )
                .weight(1f)
                .fillMaxHeight()
                .padding(horizontal = DpTokens.dp13, vertical = DpTokens.dp10),
            verticalArrangement = Arrangement.spacedBy(DpTokens.columnSpacing),
            horizontalAlignment = Alignment.Start
        ) {
            // SpaceBetween places the first count at the start and the second at the end of the
            // card's inner width.
            Row(
                modifier = Modifier.fillWidthIntrinsicHeight(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // count_dh goes through formatNumber, then toString, then displayNumber before it
                // is shown. A null sku_info or a null unit leaves the unit span empty instead of
                // printing null.
                textNumber(
                    modifier = Modifier
                        .wrapContentWidth()
                        .height(IntrinsicSize.Min),
                    title = stringResource(R.string.yaobiao),
                    number = displayNumber(formatNumber(item.count_dh).toString()),
                    unitStr = "${item?.sku_info?.unit ?: ""}"
                )
                // Same layout for count_sj, using the same unit as the first count.
                textNumber(
                    modifier = Modifier
                        .wrapContentWidth()
                        .height(IntrinsicSize.Min),
                    title = stringResource(R.string.shiji),
                    number = displayNumber(formatNumber(item.count_sj).toString()),
                    unitStr = "${item?.sku_info?.unit ?: ""}"
                )
            }

            // Each of the three lines below follows one pattern: a grey 12 sp prefix from a string
            // resource, then the value in the darker colour. A null value becomes an empty string,
            // so only the prefix shows.
            val labelText = buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        color = colorResource(R.color.color_base_49454f),
                        fontSize = TextSizeTokens.sp12
                    )
                ) {
                    append(stringResource(R.string.label_qr_code))
                }
                withStyle(
                    style = SpanStyle(
                        color = colorResource(R.color.color_base_1d1b20),
                        fontSize = TextSizeTokens.sp12
                    )
                ) {
                    // a_jxs is wrapped in a string template, so a non-null value is shown through
                    // its toString.
                    append("${item.a_jxs ?: ""}")
                }
            }
            Text(
                text = labelText,
                modifier = Modifier
                    .fillWidthIntrinsicHeight()
            )
            // The value shown after the commodity-code prefix is sku_name from sku_info. A null
            // sku_info or a null sku_name gives an empty value.
            val commodityCode = buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        color = colorResource(R.color.color_base_49454f),
                        fontSize = TextSizeTokens.sp12
                    )
                ) {
                    append(stringResource(R.string.item_list_commodity_code))
                }
                withStyle(
                    style = SpanStyle(
                        color = colorResource(R.color.color_base_1d1b20),
                        fontSize = TextSizeTokens.sp12
                    )
                ) {
                    append("${item.sku_info?.sku_name ?: ""}")
                }
            }
            Text(
                text = commodityCode,
                modifier = Modifier
                    .fillWidthIntrinsicHeight()
            )
            val write = buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        color = colorResource(R.color.color_base_49454f),
                        fontSize = TextSizeTokens.sp12
                    )
                ) {
                    append(stringResource(R.string.writeOffQrCode))
                }
                withStyle(
                    style = SpanStyle(
                        color = colorResource(R.color.color_base_1d1b20),
                        fontSize = TextSizeTokens.sp12
                    )
                ) {
                    // check_no is appended without a template, so the elvis fallback to an empty
                    // string is what keeps a null from reaching append.
                    append(item.check_no ?: "")
                }
            }
            Text(
                text = write,
                modifier = Modifier
                    .fillWidthIntrinsicHeight()
            )
        }

    }
}
