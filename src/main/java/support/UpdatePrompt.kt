package support

import android.app.Activity

/**
 * MainActivity offers an optional (not forced) update only while the screen asking is still
 * showing.
 */
fun shouldPromptUpdate(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed
