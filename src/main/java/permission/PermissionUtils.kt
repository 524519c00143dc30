package permission

/**
 * Builds the Permission arrays PermissionManager.request takes from permission names.
 */
object PermissionUtils {

    fun permissionsOf(vararg names: String): Array<Permission> = PermissionUtils2.of(*names)
}
