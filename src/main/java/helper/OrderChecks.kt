package helper

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/*
 * The shop code page's new-order check after card/getcountcard (ShopCodeFragment): the new-order
 * dialog shows when either check holds and there are unhandled orders; otherwise the count is
 * asked for again in 3 s.
 */

/** The page's screen is in front, so the new-order dialog can show now. */
fun checkOrderState(context: Context?): Boolean {
    val activity = context as? Activity ?: return false
    val lifecycle = (activity as? LifecycleOwner)?.lifecycle ?: return false
    return !activity.isFinishing && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
}

/** No unhandled order is waiting to be announced, so there is nothing to ask again for. */
fun checkOrderCount(context: Context?, orderUn: Int): Boolean = orderUn <= 0
