package permission

/**
 * Builds the Permission arrays PermissionManager.request takes from permission names.
 */
object PermissionUtils2 {

    fun of(vararg names: String): Array<Permission> = Array(names.size) { Permission(names[it]) }

    fun toPermissions(vararg names: String): Array<Permission> = of(*names)

    fun asArray(vararg names: String): Array<Permission> = of(*names)
}
