package refresh

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * State of a pull-to-refresh layout: the phase, the indicator's offset (positive when it slides in
 * from the top, negative from the bottom) and whether pulling is enabled. Releasing past the
 * indicator's size starts a refresh and calls [onRefreshListener]; the caller ends it with
 * setRefreshState(RefreshState.Stop).
 */
class RefreshLayoutState(
    private val coroutineScope: CoroutineScope,
    private val onRefreshListener: RefreshLayoutState.() -> Unit,
) {
    private val refreshState = mutableStateOf(RefreshState.Stop)
    private val offset = Animatable(0f)
    private val enabled = mutableStateOf(true)

    /** Size of the indicator in px, measured by the layout. */
    internal var indicatorSize = 0f

    /** 1 when the indicator comes in from the top, -1 from the bottom; set by the layout. */
    internal var direction = 1f

    fun refreshState(): State<RefreshState> = refreshState

    fun offsetState(): State<Float> = offset.asState()

    /** How far the indicator is pulled out, 0 to 1. */
    fun progress(): Float =
        if (indicatorSize <= 0f) 0f else (abs(offset.value) / indicatorSize).coerceIn(0f, 1f)

    fun isEnabled(): Boolean = enabled.value

    fun setEnabled(value: Boolean) {
        enabled.value = value
    }

    fun setRefreshState(state: RefreshState) {
        when (state) {
            RefreshState.Stop -> {
                refreshState.value = RefreshState.Stop
                coroutineScope.launch { offset.animateTo(0f) }
            }

            RefreshState.Refreshing -> {
                if (refreshState.value == RefreshState.Refreshing) return
                refreshState.value = RefreshState.Refreshing
                coroutineScope.launch { offset.animateTo(indicatorSize * direction) }
                onRefreshListener()
            }

            RefreshState.Dragging -> refreshState.value = RefreshState.Dragging
        }
    }

    fun setState(state: RefreshState) = setRefreshState(state)

    /** Moves the indicator by [delta] px; it never passes its edge nor goes beyond twice its size. */
    fun offsetBy(delta: Float) {
        if (refreshState.value == RefreshState.Refreshing) return
        refreshState.value = RefreshState.Dragging
        val limit = indicatorSize * 2
        val target = (offset.value + delta).let {
            if (direction > 0) it.coerceIn(0f, limit) else it.coerceIn(-limit, 0f)
        }
        coroutineScope.launch { offset.snapTo(target) }
    }

    /** The finger lifted: refresh when pulled out fully, otherwise slide back. */
    suspend fun release() {
        if (refreshState.value == RefreshState.Refreshing) return
        if (indicatorSize > 0f && abs(offset.value) >= indicatorSize) {
            setRefreshState(RefreshState.Refreshing)
        } else {
            refreshState.value = RefreshState.Stop
            offset.animateTo(0f)
        }
    }
}

@Composable
fun rememberRefreshLayoutState(onRefreshListener: RefreshLayoutState.() -> Unit): RefreshLayoutState {
    val scope = rememberCoroutineScope()
    return remember { RefreshLayoutState(scope, onRefreshListener) }
}
