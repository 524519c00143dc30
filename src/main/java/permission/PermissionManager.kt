/*
 * Asks for runtime permissions on the activity in front and reports each one as a Permission to a
 * callback.PermissionCallback. The shared ask step answers without a dialog when no
 * FragmentActivity is in front, when requests are turned off, or when all are granted. Otherwise
 * it runs the request through one PermissionSupportFragment kept under a fixed tag on that
 * activity.
 */
package permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import callback.PermissionCallback
import com.blankj.utilcode.util.ActivityUtils
import com.qw.soul.permission.request.fragment.PermissionSupportFragment
import core.ActivityStack

/**
 * Asks for runtime permissions on the activity in front, through a PermissionSupportFragment
 * added to it, and reports the result to a callback.PermissionCallback.
 */
class PermissionManager private constructor() {

    /** Several permissions: onGranted(all) when every one is granted, else onDenied(refused). */
    fun request(permissions: Array<Permission>, callback: PermissionCallback) {
        val names = permissions.map { it.permissionName }.toTypedArray()
        ask(names) { results ->
            val refused = results.filter { !it.isGranted }
            if (refused.isEmpty()) {
                callback.onGranted(results)
            } else {
                callback.onDenied(refused.toTypedArray())
            }
        }
    }

    /** One permission: onGranted(permission) or onDenied(permission). */
    fun request(permission: String, callback: PermissionCallback) {
        // A missing result is treated as refused, since Permission defaults to PERMISSION_DENIED.
        ask(arrayOf(permission)) { results ->
            val result = results.firstOrNull() ?: Permission(permission)
            if (result.isGranted) {
                callback.onGranted(result)
            } else {
                callback.onDenied(result)
            }
        }
    }

    fun requestPermission(permission: String, callback: PermissionCallback) =
        request(permission, callback)

    private fun ask(names: Array<String>, onResult: (Array<Permission>) -> Unit) {
        val activity = topActivity()
        if (activity == null || !enabled) {
            // Every name is reported refused here, since Permission defaults to PERMISSION_DENIED.
            onResult(Array(names.size) { Permission(names[it]) })
            return
        }
        val missing = names.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            onResult(Array(names.size) { Permission(names[it], PackageManager.PERMISSION_GRANTED) })
            return
        }
        val manager = activity.supportFragmentManager
        // The fragment is reused when present; commitNowAllowingStateLoss adds a new one at once
        // so it can take the request right after, even after the activity saved its state.
        val fragment = manager.findFragmentByTag(FRAGMENT_TAG) as? PermissionSupportFragment
            ?: PermissionSupportFragment().also {
                manager.beginTransaction().add(it, FRAGMENT_TAG).commitNowAllowingStateLoss()
            }
        // All names are passed, not only the missing ones.
        fragment.startPermissionRequest(names) { results ->
            // Permissions granted earlier keep their state even if the system left them out.
            val merged = Array(names.size) { i ->
                results.firstOrNull { it != null && it.permissionName == names[i] }
                    ?: Permission(
                        names[i],
                        ContextCompat.checkSelfPermission(activity, names[i]),
                    )
            }
            // Results come back in the order of names, one per name.
            onResult(merged)
        }
    }

    private fun topActivity(): FragmentActivity? {
        val current: Activity? = ActivityStack.getInstance().currentActivity()
            ?: ActivityUtils.getTopActivity()
        // An activity that is not a FragmentActivity becomes null here, so its requests report
        // refused.
        return current as? FragmentActivity
    }

    companion object {
        private const val FRAGMENT_TAG = "permission_support_fragment"
        private val INSTANCE = PermissionManager()

        /** When false, requests are not shown and every permission reports refused. */
        private var enabled = true

        @JvmStatic
        fun getInstance(): PermissionManager = INSTANCE

        /**
         * The switch lives on the companion, so it applies to every request of the single
         * instance.
         */
        @JvmStatic
        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }
    }
}
