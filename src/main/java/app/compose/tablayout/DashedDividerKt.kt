/*
 * Draws a horizontal dashed line across the full width of its canvas, centred vertically. The
 * default colour, stroke, dash and gap come from resources and DpTokens. The Dp sizes are
 * converted to pixels only at draw time, inside the canvas scope.
 */
package app.compose.tablayout

import android.graphics.DashPathEffect
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toComposePathEffect
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import app.R
import app.theme.DpTokens

@Composable
fun DashedDivider(
        color: Color = colorResource(id = R.color.white_with_alpha_0_2),
        strokeWidth: Dp = DpTokens.dp1,
        dashLength: Dp = DpTokens.dp2,
        gapLength: Dp = DpTokens.dp2,
        modifier: Modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
) {
    Canvas(modifier = modifier) {
        // The platform DashPathEffect alternates drawn and blank runs from the two-entry array,
        // starting at phase 0. With a 2dp dash and a 2dp gap at density 3, that gives 6px drawn
        // and 6px blank, repeating every 12px. The default butt cap adds no length to each dash.
        drawLine(
                color = color,
                start = Offset(0f, size.height / 2),
                end = Offset(size.width, size.height / 2),
                strokeWidth = strokeWidth.toPx(),
                cap = Stroke.DefaultCap,
                pathEffect = DashPathEffect(
                                floatArrayOf(
                                        dashLength.toPx(),
                                        gapLength.toPx()
                                ),
                                0f
                        )
                        .toComposePathEffect()
        )
    }
}
