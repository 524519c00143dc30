/*
 * Drives each PermissionBuilder request through an optional rationale dialog and the system dialog
 * to the callback, and on to the app settings page after a "never ask again". State sits in two
 * maps keyed by request code: pending holds a request from requestPermissions until
 * onRequestPermissionsResult, and atSettings holds one from the settings prompt's OK until
 * onActivityResult. Both results must be forwarded here under the same request code, or no hook is
 * called. A later request under the same code replaces the waiting one.
 */
package permission

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import core.ActivityStack

/**
 * Runs PermissionBuilder requests on the activity in front. BaseActivity forwards its permission
 * and activity results here, which end each request with the callback's hooks.
 */
class PermissionHelper private constructor() {

    /** Requests waiting for the system dialog, by request code. */
    private val pending = HashMap<Int, Pending>()

    /** A request whose user was sent to the settings page, by request code. */
    private val atSettings = HashMap<Int, PermissionBuilder>()

    /**
     * askableBefore keeps the permissions that had a system rationale just before asking, so the
     * result can tell a fresh "never ask again" from an old one.
     */
    private class Pending(val builder: PermissionBuilder, val askableBefore: Set<String>)

    fun request(builder: PermissionBuilder) {
        val callback = builder.resultCallback
        val activity = topActivity()
        // Only permissions not yet granted are asked for; when all are granted, onGranted fires at
        // once and no dialog shows.
        val missing = builder.names.filter { !granted(it) }
        log(builder, "request ${builder.code}: missing $missing")
        if (missing.isEmpty()) {
            callback?.onGranted(builder.code)
            return
        }
        if (activity == null) {
            callback?.onDenied(builder.code, missing)
            return
        }
        // The system gives a rationale only for a permission the user refused before without
        // choosing "never ask again". The rationale dialog shows only when such a permission
        // exists, and its cancel ends the request with onDenied.
        val askable = missing.filter {
            ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
        }.toSet()
        val rationale = builder.rationaleText
        if (builder.explainFirst && rationale != null && askable.isNotEmpty()) {
            AlertDialog.Builder(activity)
                .setTitle(rationale.title)
                .setMessage(rationale.message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> ask(activity, builder, missing, askable) }
                .setNegativeButton(android.R.string.cancel) { _, _ ->
                    callback?.onDenied(builder.code, missing)
                }
                .show()
        } else {
            ask(activity, builder, missing, askable)
        }
    }

    private fun ask(activity: Activity, builder: PermissionBuilder, missing: List<String>, askable: Set<String>) {
        // Stored before the system dialog, so the result can find this builder by its request
        // code.
        pending[builder.code] = Pending(builder, askable)
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), builder.code)
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
        activity: Activity
    ) {
        val request = pending.remove(requestCode) ?: return
        val builder = request.builder
        val callback = builder.resultCallback
        // An empty permissions array means the request was cancelled, so the state is checked
        // again instead.
        if (permissions.isEmpty()) {
            val missing = builder.names.filter { !granted(it) }
            if (missing.isEmpty()) callback?.onGranted(requestCode) else callback?.onDenied(requestCode, missing)
            return
        }
        // A permission with no matching grant result counts as refused.
        val denied = permissions.filterIndexed { i, _ ->
            i >= grantResults.size || grantResults[i] != PackageManager.PERMISSION_GRANTED
        }
        log(builder, "result $requestCode: denied $denied")
        if (denied.isEmpty()) {
            callback?.onGranted(requestCode)
            return
        }
        // onDenied always comes first. Refused permissions that now get no rationale also reach
        // onDeniedNeverAskAgain; for example, CAMERA refused, askable before, no rationale now
        // gives neverAsk [CAMERA] and firstDismissAsk true.
        callback?.onDenied(requestCode, denied)
        val neverAsk = denied.filter { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
        if (neverAsk.isEmpty()) return
        // The user chose "never ask again" on this request when the system could still ask before it.
        val firstDismissAsk = neverAsk.any { it in request.askableBefore }
        val prompt = callback?.onDeniedNeverAskAgain(requestCode, neverAsk, firstDismissAsk) ?: false
        // The prompt needs both the callback's answer, true by default in PermissionCallback, and
        // offerSettings from the builder.
        if (prompt && builder.offerSettings) {
            showSettingsPrompt(activity, builder)
        }
    }

    private fun showSettingsPrompt(activity: Activity, builder: PermissionBuilder) {
        val rationale = builder.rationaleText
        AlertDialog.Builder(activity)
            .setTitle(rationale?.title)
            .setMessage(rationale?.message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                atSettings[builder.code] = builder
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", activity.packageName, null))
                // The request code doubles as the activity request code, by which onActivityResult
                // finds the builder.
                activity.startActivityForResult(intent, builder.code)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        // Called as soon as the prompt shows, before the user picks a button.
        builder.resultCallback?.onShowSettingsDialog()
    }

    /** Back from the settings page: reports what the user changed there. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val builder = atSettings.remove(requestCode) ?: return
        // What the user changed there is only seen by checking the permissions again.
        val missing = builder.names.filter { !granted(it) }
        log(builder, "back from settings $requestCode: missing $missing")
        if (missing.isEmpty()) {
            builder.resultCallback?.onGranted(requestCode)
        } else {
            builder.resultCallback?.onDenied(requestCode, missing)
        }
    }

    private fun granted(permission: String): Boolean {
        val context = topActivity() ?: com.blankj.utilcode.util.Utils.getApp()
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    private fun topActivity(): Activity? =
        ActivityStack.getInstance().currentActivity() ?: ActivityUtils.getTopActivity()

    private fun log(builder: PermissionBuilder, message: String) {
        if (builder.logSteps) LogUtils.d("PermissionHelper", message)
    }

    companion object {
        private val INSTANCE = PermissionHelper()

        @JvmStatic
        fun getInstance(): PermissionHelper = INSTANCE
    }
}
