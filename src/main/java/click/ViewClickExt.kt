/*
 * Throttles taps. A view's listener runs the action only when enough time has passed since the
 * last tap it accepted on that same view. Accepted times live in one map shared by all views.
 * throttleClick does the same for a plain function by holding its own last time. The long lists of
 * extension functions and the ViewClickUtils and ViewClickBinder objects all end in click, so they
 * behave the same way. ViewClickUtils also hands money formatting to TextFormatter.
 */
package click

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

/**
 * Click handling for Views that ignores a tap coming within [DEFAULT_INTERVAL] ms (or the interval
 * given) of the last accepted tap on the same view, so a quick double tap acts once. The
 * receiver view is handed to the action. Callers name the same thing many ways; all of them
 * below set the one listener.
 */
const val DEFAULT_INTERVAL = 500L

/**
 * Weak keys let a view drop out of the map once nothing else holds it. The map is only touched
 * inside click callbacks, which Android runs on the main thread.
 */
private val lastClickTimes = WeakHashMap<View, Long>()

/**
 * Installs a new listener, which replaces any earlier one on the view. The view's stored time
 * stays, so a tap just after re-binding can still be ignored.
 */
fun <T : View> T.click(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) {
    setOnClickListener {
        // elapsedRealtime counts from boot and never goes back, so changing the wall clock cannot
        // make a tap look older or newer.
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTimes[this]
        // With an interval of 500, taps at 1000, 1300 and 1600 ms act at 1000, skip 1300 (300 <
        // 500) and act at 1600, because a skipped tap does not move the stored time. A view's
        // first tap always acts.
        if (last == null || now - last >= interval) {
            // The time is stored before the action runs, so an action that throws still counts as
            // an accepted tap.
            lastClickTimes[this] = now
            // The clicked view is the receiver itself, so the cast to T holds.
            @Suppress("UNCHECKED_CAST")
            action(it as T)
        }
    }
}

/** A () -> Unit that runs onClick at most once per duration ms, for Compose click handlers. */
fun throttleClick(duration: Long = DEFAULT_INTERVAL, onClick: () -> Unit): () -> Unit {
    // Each returned function keeps its own time, so calling throttleClick again starts a fresh one
    // with no memory of earlier taps.
    var last = 0L
    return {
        val now = SystemClock.elapsedRealtime()
        // 0 marks "never clicked", so the first call always runs. With a duration of 500, a call
        // at 2000 ms that follows one at 1800 ms is dropped.
        if (last == 0L || now - last >= duration) {
            last = now
            onClick()
        }
    }
}

/**
 * Every name below passes its interval and action to click unchanged.
 */
fun <T : View> T.onClick(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.setOnClick(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.singleClick(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.clickNoRepeat(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.clickWithTrigger(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.onSingleClick(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.setOnSafeClick(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.setOnClickAction(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.clicks(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.setThrottledClick(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.setOnSingleClickListener(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.setOnSingleClick(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.onClickNew(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.singleClickListener(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.setSingleClick(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.setOnViewClick(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.setOnThrottledClickListener(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.setOnDebouncedClick(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.setOnDebounceClick(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.setOnClickDebounce(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.setDebouncedClickListener(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.setClickListener(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.setClickAction(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.setClick(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.onThrottledClick(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.fastClick(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.clicked(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.clickWithDelay(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.clickWithDebounce(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.clickWithCallback(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.clickThrottled(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.clickNoMultiple(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.clickDebounced(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.clickClose(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.more(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.fdClickListener(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.ViewClick(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)
fun <T : View> T.ViewClickExt(interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = click(interval, action)

/**
 * The same click handling called as static helpers: the view comes first.
 */
object ViewClickUtils {
    // A null view binds nothing and the call returns null; otherwise it returns Unit from click.
    fun <T : View> onClick(view: T?, interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) =
        view?.click(interval, action)
    fun <T : View> setOnClick(view: T?, interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) =
        view?.click(interval, action)
    fun <T : View> click(view: T?, interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) =
        view?.click(interval, action)
    fun <T : View> clicks(view: T?, interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) =
        view?.click(interval, action)
    fun <T : View> setClickAction(view: T?, interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) =
        view?.click(interval, action)
    fun <T : View> bindClick(view: T?, interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) =
        view?.click(interval, action)
    fun <T : View> setOnClickAction(view: T?, interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) =
        view?.click(interval, action)
    fun <T : View> singleClick(view: T?, interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) =
        view?.click(interval, action)
    fun <T : View> setClickListener(view: T?, interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) =
        view?.click(interval, action)
    fun <T : View> clickWithInterval(view: T?, interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) =
        view?.click(interval, action)
    fun <T : View> setOnSingleClick(view: T?, interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) =
        view?.click(interval, action)
    fun <T : View> setSingleClick(view: T?, interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) =
        view?.click(interval, action)
    fun <T : View> setThrottledClick(view: T?, interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) =
        view?.click(interval, action)
    fun <T : View> onIntervalClick(view: T?, interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) =
        view?.click(interval, action)
    fun <T : View> onThrottledClick(view: T?, interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) =
        view?.click(interval, action)
    // Same as the others; only the action parameter has a different name.
    fun <T : View> setOnSingleClickListener(view: T?, interval: Long = DEFAULT_INTERVAL, onSingleClick: (T) -> Unit) =
        view?.click(interval, onSingleClick)

    /** Money text with two decimals, e.g. "12.5" gives "12.50"; text that is no number gives "0.00". */
    fun formatAmount(amount: Any?): String = app.feature.TextFormatter.formatMoney(amount)
    // Both names give the same text as formatAmount.
    fun formatMoney(amount: Any?): String = formatAmount(amount)
    fun formatPrice(amount: Any?): String = formatAmount(amount)
    // Declared inside the object, so it is only in scope where ViewClickUtils is the receiver, for
    // example within with(ViewClickUtils).
    fun String.withNumberFormat(): String = formatAmount(this)
}

/** Static click binding used by empty/retry views. */
object ViewClickBinder {
    /**
     * Same as ViewClickUtils: a null view is skipped, and the interval defaults to
     * DEFAULT_INTERVAL.
     */
    fun <T : View> bind(view: T?, interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = view?.click(interval, action)
    fun <T : View> onClick(view: T?, interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = view?.click(interval, action)
    fun <T : View> bindClick(view: T?, interval: Long = DEFAULT_INTERVAL, action: (T) -> Unit) = view?.click(interval, action)
}
