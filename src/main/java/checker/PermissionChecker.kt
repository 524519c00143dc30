package checker

import android.app.Activity

/**
 * Whether a permission result may still be delivered to the activity's screens.
 */
object PermissionChecker {

    @JvmStatic
    fun check(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed
}
