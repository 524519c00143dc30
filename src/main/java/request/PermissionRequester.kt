package request

import callback.PermissionResultCallback

/**
 * Something that can ask the system for runtime permissions and report their states.
 */
interface PermissionRequester {
    fun startPermissionRequest(permissions: Array<String>, callback: PermissionResultCallback)
}
