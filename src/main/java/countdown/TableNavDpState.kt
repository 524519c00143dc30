/*
 * Reads and writes the nav widths in MutableState<Dp> holders that the caller owns. Getters return
 * the raw dp Float, and setters wrap a Float back into Dp, so each write recomposes whatever reads
 * that holder. The first and last helpers differ only in name.
 */
package countdown

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Reads and writes the Dp widths kept for the flash sale nav items
object TableNavDpState {
    fun getFirstWidth(
        state: MutableState<Dp>
    ): Float {
        return getWidth(state)
    }

    fun setFirstWidth(
        width: Float,
        state: MutableState<Dp>
    ) {
        setWidth(state, width)
    }

    fun setLastWidth(
        width: Float,
        state: MutableState<Dp>
    ) {
        setLastWidth(state, width)
    }

    fun getWidth(
        state: MutableState<Dp>
    ): Float {
        return state.value.value
    }

    private fun setWidth(
        state: MutableState<Dp>,
        dp: Float,
    ) {
        state.value = dp.dp
    }

    fun getLastWidth(
        state: MutableState<Dp>
    ): Float {
        return state.value.value
    }

    private fun setLastWidth(
        state: MutableState<Dp>,
        dp: Float,
    ) {
        state.value = dp.dp
    }
}
