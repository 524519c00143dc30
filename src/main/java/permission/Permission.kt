package permission

import android.content.pm.PackageManager

/**
 * One runtime permission and its state after a request: grantResult is a PackageManager value and
 * shouldRationale tells whether the system would still show its dialog for it.
 */
class Permission(
    val permissionName: String,
    val grantResult: Int = PackageManager.PERMISSION_DENIED,
    val shouldRationale: Boolean = false,
) {
    val isGranted: Boolean
        get() = grantResult == PackageManager.PERMISSION_GRANTED

    override fun toString(): String = "$permissionName granted=$isGranted"
}
