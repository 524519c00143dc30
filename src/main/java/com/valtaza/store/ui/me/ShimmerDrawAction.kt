/*
 * Draws the content and then lays a white diagonal stripe over it with additive blending. Changing
 * progress from 0 to 1 sweeps the stripe across the content.
 */
package com.valtaza.store.ui.me

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

import kotlin.math.tan

/** 扫光 */
class ShimmerDrawAction(private val progress: State<Float>) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        scope.drawContent()
        val angle = 20f
        // 带偏移颜色到边界角度
        val angleTg = tan(Math.toRadians(angle.toDouble())).toFloat()
        val stripeWidth = scope.size.width / 10
        val dx = stripeWidth
        // dy = dx·tan 20°, about 0.364·dx, so the gradient axis is tilted 20° from horizontal.
        val dy = dx * angleTg
        // With a width of 200, the stripe is 20 wide, and x0 runs from -20 at progress 0 to 200 at
        // progress 1, which starts and ends the stripe fully off the content.
        val x0 = progress.value * (scope.size.width + dx) - dx
        val y0 = progress.value * (scope.size.height + dy) - dy
        val colors = listOf(Color.Transparent, Color.White.copy(alpha = 0.7f), Color.Transparent)
        scope.drawRect(
            Brush.linearGradient(
                colors, Offset(x0, y0), Offset(x0 + dx, y0 + dy),
            ),
            blendMode = BlendMode.Plus,
        )
    }
}
