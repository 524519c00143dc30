package common

import android.content.Context

object AppInfo {
    /** The installed version name of this app, or null when the package manager has none. */
    fun getVersionName(context: Context): String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
