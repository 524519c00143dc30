/*
 * Returns the coroutine-context key under which a MonotonicFrameClock is stored; the clock
 * argument is ignored, so every instance gives MonotonicFrameClock.Key.
 */
package compose.runtime.compat

import androidx.compose.runtime.MonotonicFrameClock
import kotlin.coroutines.CoroutineContext

object FrameClockKeys {
    @JvmStatic
    fun getFrameClockKey(clock: MonotonicFrameClock): CoroutineContext.Key<*> = MonotonicFrameClock.Key

    @JvmStatic
    fun getFrameClockKeyCompat(clock: MonotonicFrameClock): CoroutineContext.Key<*> = getFrameClockKey(clock)
}
