package refresh

import alignment.IndicatorAlignment
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.dp
import com.valtaza.store.compose.refresh.RefreshLayoutNestedScrollConnection
import kotlin.math.roundToInt

/**
 * Lays out [content] with [indicator] hidden beyond the top (or bottom) edge. Nested scrolling
 * that the content leaves unused pulls the indicator in and moves the content with it; releasing
 * it fully pulled out starts a refresh (see [RefreshLayoutState]).
 */
@Composable
fun PullToRefreshIndicator(
    indicator: @Composable RefreshLayoutState.() -> Unit,
    state: RefreshLayoutState,
    modifier: Modifier = Modifier,
    verticalAlignment: IndicatorAlignment = IndicatorAlignment.Top,
    reverseAnimate: Boolean = false,
    enabled: Boolean = true,
    dragEfficiency: Float = 0.5f,
    refreshingCanScroll: Boolean = false,
    content: @Composable () -> Unit,
) {
    val fromBottom = verticalAlignment == IndicatorAlignment.Bottom
    state.direction = if (fromBottom) -1f else 1f
    val connection = remember(state, verticalAlignment, dragEfficiency, refreshingCanScroll) {
        RefreshLayoutNestedScrollConnection(verticalAlignment, state, dragEfficiency, false, refreshingCanScroll)
    }
    val active = enabled && state.isEnabled()
    Layout(
        content = {
            Box { state.indicator() }
            Box { content() }
        },
        modifier = modifier
            .clipToBounds()
            .let { if (active) it.nestedScroll(connection) else it }
    ) { measurables, constraints ->
        val indicatorPlaceable = measurables[0].measure(constraints.copy(minWidth = 0, minHeight = 0))
        val contentPlaceable = measurables[1].measure(constraints)
        state.indicatorSize = indicatorPlaceable.height.toFloat()
        val offset = state.offsetState().value.roundToInt()
        layout(contentPlaceable.width, contentPlaceable.height) {
            // With reverseAnimate the content stays put and only the indicator slides over it.
            contentPlaceable.place(0, if (reverseAnimate) 0 else offset)
            val indicatorY = if (fromBottom) contentPlaceable.height + offset else offset - indicatorPlaceable.height
            indicatorPlaceable.place((contentPlaceable.width - indicatorPlaceable.width) / 2, indicatorY)
        }
    }
}

/** A pull-down refresh layout with the given top indicator. */
@Composable
fun VerticalRefreshable(
    indicator: @Composable RefreshLayoutState.() -> Unit,
    refreshLayoutState: RefreshLayoutState,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) {
    PullToRefreshIndicator(indicator, refreshLayoutState, modifier, enabled = enabled, content = content)
}

/** Default top indicator: a spinner that turns as the indicator is pulled and while refreshing. */
@Composable
fun RefreshHeaderContent(state: RefreshLayoutState) {
    Box(Modifier.fillMaxWidth().height(50.dp), contentAlignment = Alignment.Center) {
        if (state.refreshState().value == RefreshState.Refreshing) {
            CircularProgressIndicator(Modifier.size(24.dp))
        } else {
            CircularProgressIndicator(progress = { state.progress() }, modifier = Modifier.size(24.dp))
        }
    }
}
