/*
 * Android helpers on Context: reading the app's label, opening the system installer for an APK
 * file, and checking whether the active network is WiFi.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

fun Context.appName(): String {
    // Flag 0 asks for no extra package details; only the application info is used.
    val packageInfo: PackageInfo? = packageManager.getPackageInfo(
        packageName,
        0
    )
    val labelRes = packageInfo?.applicationInfo?.loadLabel(packageManager)
    return labelRes.toString()
}

fun Context.installApk(apkPath: String?) {
    if (apkPath.isNullOrEmpty()) {
        return
    }

    // A null or empty path returns above, so no installer opens for it.
    val install = Intent(Intent.ACTION_VIEW)
    val file = File(apkPath)
    // From Android N, file URIs handed to other apps are rejected, so the file is shared through
    // FileProvider. Its authority, packageName plus ".fileprovider", must match a provider
    // declared in the manifest.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // Lets the installer read the content URI.
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val contentUri = FileProvider.getUriForFile(
            this,
            packageName + ".fileprovider",
            file
        )
        install.setDataAndType(
            contentUri,
            "application/vnd.android.package-archive"
        )
    } else {
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
    }
    // Needed because the receiver may be a non-Activity context.
    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(install)
}

/**
 * 当前连接的网络是否是 WiFi 网络
 */
fun Context.isWifiConnected(): Boolean {
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    val activeNetworkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
    // A missing connectivity service and a missing active network both give false.
    if (activeNetworkInfo != null) {
        return activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI
    }
    return false
}
