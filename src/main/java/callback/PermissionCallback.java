package callback;

import permission.Permission;

/**
 * Result of a PermissionManager request. For several permissions PermissionManager calls
 * onGranted(Permission[]) or onDenied(Permission[]); for one permission onGranted(Permission) or
 * onDenied(Permission). Each hands on to the other names callers override for the same event.
 */
public interface PermissionCallback {

    default void onGranted(Permission[] allPermissions) {
    }

    default void onDenied(Permission[] refusedPermissions) {
        onRefused(refusedPermissions);
    }

    default void onRefused(Permission[] refusedPermissions) {
    }

    default void onGranted(Permission permission) {
        permissionGranted(permission);
    }

    default void permissionGranted(Permission permission) {
    }

    default void onDenied(Permission permission) {
        permissionDenied(permission);
    }

    default void permissionDenied(Permission permission) {
    }
}
