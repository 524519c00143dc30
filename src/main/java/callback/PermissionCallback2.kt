package callback

import permission.Permission

/**
 * Receives the states of the permissions a PermissionRequester asked for.
 */
fun interface PermissionCallback2 {
    fun onResult(permissions: Array<Permission>)
}
