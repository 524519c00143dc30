/*
 * Singleton facade that collects update settings into one lazily created UpdateInfo and decides
 * when to open the update screen. The config setters return the object itself, so calls can be
 * chained before startUpdate. startUpdate reads the force and always-show flags, plus a
 * per-package, per-version flag kept in RefreshableBox. init hands the application context to
 * ContextHolder.
 */
package app.update

import android.content.Context
import app.util.globalContext
import app.util.logDebug
import core.ContextHolder
import core.RefreshableBox
import callback.CheckCallback
import callback.DownloadCallback
import model.UpdateInfo
import ui.UpdateAppActivity

object UpdateDownloader {
    /**
     * Built on first access with a default UpdateInfo; each config setter mutates this one
     * instance, so its settings apply to the next startUpdate.
     */
    private val configLazy = lazy<UpdateInfo>(DefaultConfigProvider)

    private object DefaultConfigProvider : () -> UpdateInfo {
        override fun invoke(): UpdateInfo = UpdateInfo()
    }

    private var listener: callback.DownloadListener? = null

    @JvmStatic
    fun getInstance(): UpdateDownloader = this

    fun getListener(): callback.DownloadListener? {
        return listener
    }

    fun setListener(listener: callback.DownloadListener) = this.also {
        this.listener = listener
    }

    @JvmStatic
    fun init(context: Context) {
    // Passes the application context, not the caller's context, to ContextHolder.
    ContextHolder.setContext(context.applicationContext)
        logDebug("外部初始化context")
}

    fun getUpdateConfig() = configLazy.value

    fun setUiConfig(uiConfig: model.DialogConfig) = this.also {
        this.getUpdateConfig().setUiConfig(uiConfig)
    }

    fun setDownloadConfig(downloadConfig: model.DownloadConfig) = this.also {
        this.getUpdateConfig().setDownloadConfig(downloadConfig)
    }

    fun setApkUrl(apkUrl: String) = this.also {
        this.getUpdateConfig().setApkUrl(apkUrl)
    }

    fun setContent(content: CharSequence) = this.also {
        this.getUpdateConfig().setContent(content)
    }

    fun getCheckCallback(): CheckCallback? {
        return null
    }

    fun getDownloadCallback(): DownloadCallback? {
        return null
    }

    fun getProgressCallback():callback.ProgressCallback? {
        return null
    }

    fun getErrorCallback(): DownloadCallback? {
        return null
    }

    fun setTitle(title: CharSequence) = this.also {
        this.getUpdateConfig().setTitle(title)
    }

    fun startUpdate() {
        // The key is the package name joined to the server version name: package "com.x" with
        // version "2.0" gives "com.x2.0", and a null context leaves just "2.0".
        val key =
            globalContext()?.packageName.orEmpty() + getUpdateConfig().getConfig().getServerVersionName()
        val isForceUpdate = getUpdateConfig().getConfig().isForce()
        // When set, the update screen is shown on every call, not only once per key
        val showAlways =
            isForceUpdate || getUpdateConfig().getConfig().isAlwaysShow() || getUpdateConfig().getConfig().isAlwaysShowDialog()

        if (showAlways) {
            UpdateAppActivity.launch()
        }

        // Without force or always-show, the screen opens only if this key has not yet been marked
        // shown.
        if (!showAlways && !RefreshableBox.getBoolean(key, false)) {
            UpdateAppActivity.launch()
        }

        // Marked after every call, forced ones included, so a later non-forced call for the same
        // package and version opens nothing.
        RefreshableBox.put(key, true)
    }
}
