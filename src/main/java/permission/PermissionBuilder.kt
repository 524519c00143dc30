package permission

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import rationale.PermissionRationale

/**
 * One runtime-permission request: which permissions, under which request code, whether to explain
 * first and to point at the settings page after a "never ask again", and whom to tell.
 * request() hands it to PermissionHelper.
 */
class PermissionBuilder private constructor() {

    internal var code: Int = 0
    internal val names = mutableListOf<String>()
    internal var rationaleText: PermissionRationale? = null
    internal var resultCallback: PermissionCallback? = null

    /** Explain with the rationale before asking again for a permission the user refused. */
    internal var explainFirst: Boolean = false

    /** After a "never ask again", offer the app's settings page. */
    internal var offerSettings: Boolean = false

    /** Log each step of the request. */
    internal var logSteps: Boolean = false

    fun isGranted(vararg names: String): Boolean = names.all {
        ContextCompat.checkSelfPermission(Utils.getApp(), it) == PackageManager.PERMISSION_GRANTED
    }

    fun hasPermission(vararg names: String): Boolean = isGranted(*names)

    fun requestCode(code: Int) = apply { this.code = code }

    fun setRequestCode(code: Int) = requestCode(code)

    fun permissions(vararg names: String) = apply { this.names.addAll(names) }

    fun permission(vararg names: String) = permissions(*names)

    fun addPermission(vararg names: String) = permissions(*names)

    fun setPermission(vararg names: String) = permissions(*names)

    fun rationale(rationale: PermissionRationale?) = apply { rationaleText = rationale }

    fun setRationale(rationale: PermissionRationale?) = rationale(rationale)

    fun showRationale(show: Boolean) = apply { explainFirst = show }

    fun setShowRationale(show: Boolean) = showRationale(show)

    fun showTips(show: Boolean) = showRationale(show)

    fun setShowTips(show: Boolean) = showRationale(show)

    fun showWhenDenied(show: Boolean) = showRationale(show)

    fun askAgain(show: Boolean) = showRationale(show)

    fun showSettingsDialog(show: Boolean) = apply { offerSettings = show }

    fun showSettingsPrompt(show: Boolean) = showSettingsDialog(show)

    fun showSettingDialog(show: Boolean) = showSettingsDialog(show)

    fun writeLog(write: Boolean) = apply { logSteps = write }

    fun callback(callback: PermissionCallback?) = apply { resultCallback = callback }

    fun setCallback(callback: PermissionCallback?) = callback(callback)

    fun request() {
        PermissionHelper.getInstance().request(this)
    }

    companion object {
        @JvmStatic
        fun create(): PermissionBuilder = PermissionBuilder()

        @JvmStatic
        fun get(): PermissionBuilder = PermissionBuilder()

        @JvmStatic
        fun getInstance(): PermissionBuilder = PermissionBuilder()
    }
}
