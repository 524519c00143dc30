/*
 * Shows a countdown as hours, minutes and seconds in three black boxes separated by colons, with
 * an optional label in front. CountDownCompose keeps the remaining value in Compose state and
 * derives the three fields from it. A coroutine lowers that value by one each second and reports
 * through onTick and onFinish. CountDownText formats each field.
 */
package countdown

import app.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.ui.modifier.paddingHorizontal
import kotlinx.coroutines.delay
import app.theme.DpTokens
import app.theme.TextSizeTokens

@Composable
fun CountDownCompose(
    modifier: Modifier = Modifier,
    initialMillis: Long,
    textStyle: TextStyle = TextStyle(
        color = Color.White,
        fontSize = TextSizeTokens.sp12,
        textAlign = TextAlign.Center,
        lineHeight = TextSizeTokens.sp17
    ),
    label: String? = null,
    labelStyle: TextStyle = TextStyle(
        color = colorResource(R.color.color_FF22B9F7),
        fontSize = TextSizeTokens.sp12,
        fontWeight = FontWeight.Bold
    ),
    separatorStyle: TextStyle = TextStyle(
        color = colorResource(R.color.color_FF22B9F7),
        fontSize = TextSizeTokens.sp12
    ),
    autoStart: Boolean = true,
    onTick: (Long) -> Unit = {},
    onFinish: () -> Unit = {}
) {


    // Keyed on initialMillis, so a new initialMillis resets the count. Each tick subtracts 1, and
    // the fields below read this value as seconds, so 3725 shows as 1, 2 and 5.
    var remaining by remember(initialMillis) { mutableStateOf(initialMillis) }

    // Recomputed only when remaining changes. Hours are not capped, so 90000 gives 25.
    val hours = remember(remaining) { remaining / 3600 }
    val minutes = remember(remaining) { (remaining % 3600) / 60 }
    val seconds = remember(remaining) { remaining % 60 }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(DpTokens.dp5),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The !! below cannot throw, because this check rules out null.
        if (label.isNullOrEmpty().not()) {
            Text(
                text = label!!,
                style = labelStyle,
            )
        }


        // One modifier is shared by all three boxes, giving each a minimum width, a rounded black
        // background and side padding.
        val itemModifier = Modifier
            .widthIn(min = DpTokens.dp21)
            .clip(RoundedCornerShape(DpTokens.dp2))
            .background(Color.Black)
            .paddingHorizontal(DpTokens.itemPaddingHorizontal)
        Row(
            modifier = Modifier.wrapContentSize(),
            horizontalArrangement = Arrangement.spacedBy(DpTokens.dp2),
            verticalAlignment = Alignment.Top
        ) {
            CountDownText(modifier = itemModifier, value = hours, style = textStyle)
            Text(":", style = separatorStyle)
            CountDownText(modifier = itemModifier, value = minutes, style = textStyle)
            Text(":", style = separatorStyle)
            CountDownText(modifier = itemModifier, value = seconds, style = textStyle)
        }

        // Counts down once per second until the remaining time reaches zero
        LaunchedEffect(autoStart, initialMillis) {
            // The effect restarts whenever autoStart changes. Because remaining is not reset here,
            // turning autoStart off and on again resumes from the current value.
            if (!autoStart) return@LaunchedEffect
            // A starting value of zero or less never calls onFinish.
            if (remaining <= 0) return@LaunchedEffect
            // Waiting before the first decrement keeps the starting value on screen for a full
            // second.
            delay(1000)
            while (true) {
                remaining -= 1
                // onTick receives only positive values. The loop stops once the value reaches
                // zero.
                if (remaining > 0) onTick(remaining)
                // Runs once, on the tick that reaches zero.
                if (remaining <= 0) onFinish()
                if (remaining <= 0) break
                delay(1000)
            }
        }
    }

}

@Composable
fun CountDownText(
    modifier: Modifier = Modifier,
    value: Long,
    style: TextStyle = TextStyle(
        color = Color.White,
        fontSize = TextSizeTokens.sp12,
        textAlign = TextAlign.Center,
        lineHeight = TextSizeTokens.sp17
    )
) {
    // %02d pads to two digits, so 5 shows as 05, while 120 hours shows all three digits.
    Text(
        String.format("%02d", value),
        modifier = modifier,
        style = style
    )
}
