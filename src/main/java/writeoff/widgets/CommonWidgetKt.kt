/*
 * Shared Compose widgets: a corner badge label drawn inside a Box, a BasicTextField wrapper that
 * shows a placeholder while its text is empty, and a search bar built on that wrapper. The search
 * bar keeps no text state of its own. The caller passes value in and receives edits through
 * onValueChange. The bar swaps its leading icon and trailing clear button depending on whether
 * value is empty. The clear button sends "" back through the same onValueChange, so the caller
 * stays the single owner of the text.
 */
package writeoff.widgets

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation

import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.ui.modifier.click

import com.valtaza.store.R
import com.valtaza.store.compose.exts.widthSpacer

/**
 * Needs a BoxScope receiver because align(Alignment.TopEnd) pins the label to the top-right corner
 * of the enclosing Box. The default shape rounds only the top-end and bottom-start corners, and
 * the default colors are read from resources during composition.
 */
@Composable
fun BoxScope.AddressSubscriptCompose(
    title: String,
    color: Color = colorResource(id = R.color.text_accent_2),
    textStyle: TextStyle = TextStyle(
        color = colorResource(id = com.valtaza.network.R.color.white),
        fontSize = TextSizeTokens.sp10,
        fontWeight = FontWeight.Bold
    ),
    shape: RoundedCornerShape = RoundedCornerShape(
        topEnd = DpTokens.dp15,
        bottomStart = DpTokens.dp15
    ),
) {
    // clip runs before background, so the fill covers only the rounded shape. padding comes after
    // background, so the colored area includes the padding around the text.
    Text(
        text = title,
        modifier = Modifier
            .clip(shape)
            .background(color)
            .padding(horizontal = DpTokens.dp9, vertical = DpTokens.dp2)
            .align(Alignment.TopEnd), style = textStyle
    )
}

/**
 * Forwards its parameters to BasicTextField and adds a placeholder through decorationBox. When no
 * interactionSource is passed, a new one is remembered at this call site.
 */
@Composable
fun BasicTextFieldPlaceholder(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,
    placeholder: @Composable (() -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = if(singleLine) 1 else Int.MAX_VALUE,
    minLines: Int = 1,
    cursorBrush: Brush = SolidColor(Color.Black),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        readOnly = readOnly,
        textStyle = textStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        // always single line; singleLine only affects the default of maxLines
        singleLine = true,
        maxLines = maxLines,
        minLines = minLines,
        visualTransformation = visualTransformation,
        decorationBox = {
            if (value.isEmpty()) {
                // Emptiness is checked on the raw value, not the visually transformed text, so the
                // placeholder goes away once one character is typed. A null placeholder shows
                // nothing. it() below is called in every case, because it draws the editable text
                // and cursor.
                placeholder?.invoke()
            }
            it()
        },

        interactionSource = interactionSource,
        cursorBrush = cursorBrush
    )
}

/**
 * A caller-supplied modifier replaces the whole default chain, including the rounded border, clip
 * and inner padding. The clip and the border use the same dp16 corner shape, so the outline and
 * the clipped content match.
 */
@Composable
fun SearchAppCompatEditViewCompose(
    value: String,
    textStyle: TextStyle = TextStyle(
        color = colorResource(R.color.text_3),
        fontSize = TextSizeTokens.sp14,
        platformStyle = PlatformTextStyle(includeFontPadding = false),
    ),
    @DrawableRes iconRes: Int = R.mipmap.ic_search,
    placeHolderValue: String = stringResource(id = R.string.text_search),
    placeHolderTextStyle: TextStyle? = null,
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .height(IntrinsicSize.Min)
        .clip(RoundedCornerShape(DpTokens.dp16))
        .border(
            DpTokens.dp0_5,
            colorResource(R.color.divider),
            RoundedCornerShape(DpTokens.dp16)
        )
        .padding(horizontal = DpTokens.dp10, vertical = DpTokens.dp5),
    onFocus: (Boolean) -> Unit,
    onValueChange: (String) -> Unit,
) {

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The leading slot shows the search icon while empty and an equally sized Spacer
        // otherwise, so the text field's start position does not shift when typing begins.
        if (value.isEmpty()) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = "",
                modifier = Modifier.size(DpTokens.dp107)
            )
        } else {
            Spacer(modifier = Modifier.size(DpTokens.dp107))
        }
        widthSpacer(width = DpTokens.dp5)


        // weight(1f) gives the field all width left between the leading and trailing slots, and
        // onFocusChanged reports each focus change to the caller. Without placeHolderTextStyle,
        // the placeholder reuses textStyle with only its color changed, so font size and padding
        // match typed text.
        BasicTextFieldPlaceholder(value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .onFocusChanged { onFocus(it.isFocused) }
                .weight(1f)
                .height(IntrinsicSize.Min),
            singleLine = true,
            textStyle = textStyle,
            placeholder = {
                Text(
                    text = placeHolderValue,
                    style = placeHolderTextStyle ?: textStyle.copy(color = colorResource(id = R.color.text_secondary))
                )
            })

        // The trailing slot mirrors the leading one: a same-sized Spacer while empty, the clear
        // image once there is text.
        if (value.isEmpty()) {
            Spacer(modifier = Modifier.size(DpTokens.dp107))
        } else {
            // Tapping clear calls onValueChange(""), and the bar only resets if the caller stores
            // that value. For example, with value "abc", a tap sends "". The caller sets "", and
            // recomposition brings back the search icon and placeholder and hides this image.
            Image(
                painter = painterResource(id = R.mipmap.img_clean),
                contentDescription = "",
                modifier = Modifier
                    .clip(CircleShape)
                    .click { onValueChange("") }
                    .defaultMinSize(DpTokens.dp12)
            )
        }
    }
}
