package callback

import permission.Permission

/**
 * Receives the states of the permissions a PermissionRequester asked for.
 */
fun interface PermissionResultCallback {
    fun onResult(permissions: Array<Permission>)
}
