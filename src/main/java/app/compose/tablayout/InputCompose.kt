/*
 * A number stepper built with Compose: a minus button, an editable text field and a plus button in
 * one rounded, bordered row, plus a text field that can show a hint. The stepper keeps no state of
 * its own. Each tap reads the current `value`, works out the next number with `BigDecimal` and
 * hands it to `onValueChange`, and typed text goes to the same callback. The caller must store the
 * result and pass it back as `value`, or the field and the buttons never change.
 * `BasicTextFieldHint` is the middle field: a `BasicTextField` whose decoration box draws the
 * hint.
 */
package app.compose.tablayout

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Alignment.Companion.TopStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.ui.modifier.click
import app.ui.modifier.paddingHorizontal
import app.ui.modifier.paddingVertical
import com.valtaza.store.R
import com.valtaza.store.compose.exts.verSpacerLine
import java.math.BigDecimal

@Composable
fun AddSubAppCompatEditViewCompose(
    value: String, //初始值
    modifier: Modifier = Modifier.wrapContentWidth(),
    textStyle: TextStyle = TextStyle(
        color = colorResource(id = R.color.colorOnPrimary_DC_1c),
        fontSize = TextSizeTokens.sp22,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    ),
    buttonStyle: TextStyle = TextStyle(
        color = colorResource(id = R.color.colorPrimary_50),
        fontSize = TextSizeTokens.sp14
    ),
    plusEnabled: Boolean = true,
    minusEnabled: Boolean = true,
    cornerRadius: Dp = DpTokens.dp5,//外框圆角
    borderWidth: Dp = DpTokens.dp0_5,//外框边框宽度
    borderColor: Color = colorResource(id = R.color.colorDividerLine_b2),//外框边框颜色
    hint: String = "",
    interval: Long = 100,
    options: KeyboardOptions = KeyboardOptions.Default,
    onValueChange: (String) -> Unit//返回
) {
    // `height(IntrinsicSize.Min)` gives the row a fixed height taken from its tallest child.
    // Without it, the `fillMaxHeight` buttons and divider lines would have no bounded height to
    // fill. The clip keeps children drawn inside the same rounded shape that the border outlines.
    Row(
        modifier = modifier.then(
            Modifier
                .height(IntrinsicSize.Min)
                .clip(RoundedCornerShape(cornerRadius))
                .border(
                    width = borderWidth,
                    color = borderColor,
                    shape = RoundedCornerShape(cornerRadius)//圆弧边框
                )
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = CenterVertically
    ) {
        // The minus button uses the same `interval` as plus, and its `enabled` flag only affects
        // this button. Its label is dimmed rather than hidden.
        Box(
            modifier = Modifier
                .click(interval, enabled = minusEnabled) {
                    // An empty field counts as zero, so the first step from blank goes to 1 on
                    // plus and is ignored on minus. Any other text that BigDecimal cannot parse,
                    // such as "abc" or "-", makes the tap do nothing.
                    val number = value.ifEmpty { "0" }.toBigDecimalOrNull() ?: return@click
                    val subtractedNumber = number.subtract(BigDecimal.ONE)
                    // The result may not go below zero. So "3" becomes "2", but "0.5" would give
                    // -0.5 and is dropped, so the tap does nothing. `BigDecimal` keeps the scale,
                    // so "2.50" becomes "1.50".
                    if (subtractedNumber >= BigDecimal.ZERO) {
                        onValueChange(subtractedNumber.toString())
                    }
                }
                .wrapContentSize()
                .fillMaxHeight()
                .paddingHorizontal(DpTokens.dp16),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "-",
                style = buttonStyle.copy(
                    color = buttonStyle.color.run {
                        // A disabled state only changes the alpha to 30%, so the label keeps its
                        // colour but looks faded.
                        if (minusEnabled) copy(alpha = 1f) else copy(alpha = 0.3f)
                    }
                ),
            )
        }

        // The divider takes the border's width and colour, so it matches the outer frame.
        verSpacerLine(thickness = borderWidth, color = borderColor)

        // The middle cell takes all width left over after the two buttons. It is at least 85dp
        // wide, so a short value still leaves room to type.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .defaultMinSize(minWidth = DpTokens.dp85)
                .paddingHorizontal(DpTokens.dp5)
            ,contentAlignment = TopStart
        ) {

            // Typed text reaches `onValueChange` without any filtering. If the user types
            // something that is not a number, both buttons do nothing until the text parses again.
            BasicTextFieldHint(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .paddingVertical(DpTokens.dp6)
                ,
                singleLine = true,
                textStyle = textStyle,
                hint = hint,
                options = options
            )
        }

        verSpacerLine(thickness = borderWidth, color = borderColor)

        Box(
            modifier = Modifier
                .click(interval, enabled = plusEnabled) {
                    val number = value.ifEmpty { "0" }.toBigDecimalOrNull() ?: return@click
                    // Plus has no upper limit. A blank field becomes "1" and "1.5" becomes "2.5".
                    val addedNumber = number.add(BigDecimal.ONE)
                    onValueChange(addedNumber.toString())
                }
                .wrapContentSize()
                .fillMaxHeight()
                .paddingHorizontal(DpTokens.dp16)
            ,
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "+",
                style = buttonStyle.copy(
                    color = buttonStyle.color.run {
                        if (plusEnabled) copy(alpha = 1f) else copy(alpha = 0.3f)
                    }
                )
            )
        }
    }
}

/**
 * Wraps `BasicTextField` and passes every setting straight through, adding an optional hint. By
 * default the hint uses the text style with its colour at 50% alpha, so it looks like faded input
 * text.
 */
@Composable
fun BasicTextFieldHint(
    value: String = "",
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    hint: String = "",
    enabled: Boolean = true,
    readOnly: Boolean = false,
    singleLine: Boolean = false,
    textStyle: TextStyle = TextStyle.Default,
    hintStyle: TextStyle = textStyle.copy(color = textStyle.color.run { copy(alpha = 0.5f) }),
    options: KeyboardOptions = KeyboardOptions.Default,
    actions: KeyboardActions = KeyboardActions.Default,
    transformation: VisualTransformation = VisualTransformation.None,
    brush: Brush = SolidColor(MaterialTheme.colorScheme.primary)
) {
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        readOnly = readOnly,
        textStyle = textStyle,
        keyboardOptions = options,
        keyboardActions = actions,
        singleLine = singleLine,
        visualTransformation = transformation,
        cursorBrush = brush,
        decorationBox = {
            // shows the hint behind the text field while the value is empty
            if (value.isEmpty() && hint.isNotEmpty()) {
                // The hint is emitted before `it()`, so the actual input comes after it in the
                // decoration box. With the default empty `hint`, nothing extra is drawn.
                Text(
                    modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
                    text = hint,
                    style = hintStyle
                )
            }
            it()
        }
    )
}
