/*
 * Draws a one-row top bar: a tappable start-side icon and a centered title over a background
 * color. The Box stacks both children and sizes its own height from them, and the icon's tap goes
 * to the caller's onClick.
 */
package app.compose.tablayout

import app.R
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.ui.modifier.click
import app.ui.modifier.paddingStart
import app.ui.modifier.paddingVertical

/**
 * 简单的ToolBar组件
 */
@Composable
fun SimpleToolBar(
    title: String,
    style: TextStyle =  TextStyle(
        color = colorResource(R.color.black_000000),
        fontSize = TextSizeTokens.sp18,
        fontWeight = FontWeight.Bold,
    ),
    background: Color = colorResource(R.color.white_ffffff),
    @DrawableRes icon: Int = R.drawable.arrow_back,
    onClick: () -> Unit = {}
) {
    // The background is set before statusBarsPadding, so the color also fills the area behind the
    // status bar. IntrinsicSize.Min makes the bar exactly as tall as its taller child.
    Box(
        modifier = Modifier
            .background(background)
            .statusBarsPadding()
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
    ) {
        // Modifier order shapes the touch area: the 8 start offset sits outside the circular clip
        // and click, while the 12 padding after click enlarges the round ripple and tap target
        // around the drawable.
        Image(
            painter = painterResource(icon),
            contentDescription = "",
            modifier = Modifier
                .paddingStart(DpTokens.dp8)
                .clip(CircleShape)
                .click(onClick = onClick)
                .padding(all = DpTokens.dp12)
                .align(Alignment.CenterStart)
        )
        // The title is centered in the full width of the Box, not in the space beside the icon.
        // Its 10 vertical padding adds to the height the bar measures.
        Text(
            text = title,
            style = style,
            modifier = Modifier
                .wrapContentSize()
                .align(alignment = Alignment.Center)
                .paddingVertical(DpTokens.dp10),
        )
    }
}
