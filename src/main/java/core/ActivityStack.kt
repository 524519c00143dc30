package core

import android.app.Activity
import android.content.Context
import java.util.Stack

/**
 * The app's open activities, most recent last. BaseActivity adds each activity in onCreate and
 * removes it in onDestroy.
 */
class ActivityStack private constructor() {

    private val activities = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /** The most recently added activity, or null when none is open. */
    fun currentActivity(): Activity? = if (activities.isEmpty()) null else activities.lastElement()

    /**
     * Finishes every open activity, the caller included, so the next activity started becomes
     * the root.
     */
    fun finishAllActivity(activity: Activity? = null) {
        for (item in ArrayList(activities)) {
            if (!item.isFinishing) item.finish()
        }
        activities.clear()
    }

    /** Leaves the app by finishing every open activity. */
    fun exitApp(context: Context) {
        finishAllActivity()
    }

    companion object {
        private val INSTANCE = ActivityStack()

        @JvmStatic
        fun getInstance(): ActivityStack = INSTANCE
    }
}
