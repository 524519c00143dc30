/*
 * Adds item placement animation to a lazy grid item's modifier, and uses a medium-low stiffness
 * spring when the caller passes no spec.
 */
package app.animation

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset

/**
 * 带默认参数的 Lazy items 动画
 */
@ExperimentalFoundationApi
fun LazyGridItemScope.animateItemPlacementWithDefaults(
    modifier: Modifier,
    spec: FiniteAnimationSpec<IntOffset> = spring(
        stiffness = Spring.StiffnessMediumLow, // 中低刚度
        visibilityThreshold = IntOffset.VisibilityThreshold // 可见阈值
    )
): Modifier {
    // The spec is applied to the passed modifier, not a fresh one, so anything already chained on
    // it stays in front of the animation.
    return modifier.animateItemPlacement(spec)
}
