package permission

import android.Manifest
import android.os.Build

/**
 * Builds the Permission arrays PermissionManager.request takes from permission names.
 */
object PermissionUtils2 {

    fun of(vararg names: String): Array<Permission> = Array(names.size) { Permission(names[it]) }

    fun toPermissions(vararg names: String): Array<Permission> = of(*names)

    fun asArray(vararg names: String): Array<Permission> = of(*names)

    /** The storage permissions for photos: from Android 13 the legacy ones are never granted, READ_MEDIA_IMAGES is. */
    fun photoStorage(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
