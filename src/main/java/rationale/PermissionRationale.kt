package rationale

/**
 * Title and message of the explanation shown before a permission is asked for.
 */
class PermissionRationale(val title: String?, val message: String?)
