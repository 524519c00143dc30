/*
 * App-wide helpers: debug logging gated by the update config, string lookup through the held
 * context, view visibility, and closing all of the app's tasks.
 */
package app.util

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import android.view.View
import app.update.UpdateDownloader
import core.ContextHolder

/**
 * Logs at error level only when isDebug is true, then returns that flag, which may be null.
 */
fun logDebug(content: String?): Boolean? {
    val isDebug = UpdateDownloader.getUpdateConfig().isDebug
    if (isDebug == true) {
        Log.e("[UpdateAppUtils]", content ?: "")
    }
    return isDebug
}

fun getStringOrEmpty(string: Int): String {
    // Returns "" when no context is held.
    return globalContext()?.getString(string) ?: ""
}

fun globalContext(): Context? {
    return ContextHolder.context
}

fun View.setVisible(show: Boolean) {
    if (show) {
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }

}

fun finishAllTasks() {
    // Throws if ContextHolder holds no context.
    var activityManager: ActivityManager =
        globalContext()!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager;
    var tasks: MutableList<ActivityManager.AppTask> = activityManager.appTasks;
    // Finishes every task of this app and removes it from recents.
    for (task in tasks) {
        task.finishAndRemoveTask()
    }
}
