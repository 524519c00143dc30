package permission;

import java.util.List;

/**
 * Result of a PermissionBuilder request. PermissionHelper calls onGranted, onDenied,
 * onDeniedNeverAskAgain and onShowSettingsDialog; each of them hands on to the other names callers
 * override for the same event, so overriding any one name is enough.
 */
public abstract class PermissionCallback {

    /** Every permission of the request was granted. */
    public void onGranted(int requestCode) {
        onPermissionGranted(requestCode);
    }

    public void onPermissionGranted(int requestCode) {
        onGranted(requestCode, true);
    }

    public void onGranted(int requestCode, boolean isAll) {
    }

    /** Some permissions were refused; permissions lists them. */
    public void onDenied(int requestCode, List<String> permissions) {
        onPermissionDenied(requestCode, permissions);
    }

    public void onPermissionDenied(int requestCode, List<String> permissions) {
        onDenied(requestCode, false);
    }

    public void onDenied(int requestCode, boolean isAll) {
    }

    /**
     * Some refused permissions may no longer be asked for. firstDismissAsk tells whether this
     * is the request on which the user chose so. Returns whether the settings prompt is shown.
     */
    public boolean onDeniedNeverAskAgain(int requestCode, List<String> permissions, boolean firstDismissAsk) {
        return onDeniedNeverAsk(requestCode, permissions, firstDismissAsk);
    }

    public boolean onDeniedNeverAsk(int requestCode, List<String> permissions, boolean firstDismissAsk) {
        return onNeverAskAgain(requestCode, permissions, firstDismissAsk);
    }

    public boolean onNeverAskAgain(int requestCode, List<String> permissions, boolean firstDismissAsk) {
        return onDeniedForever(requestCode, permissions, firstDismissAsk);
    }

    public boolean onDeniedForever(int requestCode, List<String> permissions, boolean firstDismissAsk) {
        return onPermissionDeniedNoAsk(requestCode, permissions, firstDismissAsk);
    }

    public boolean onPermissionDeniedNoAsk(int requestCode, List<String> permissions, boolean firstDismissAsk) {
        return onPermissionDeniedForever(requestCode, permissions, firstDismissAsk);
    }

    public boolean onPermissionDeniedForever(int requestCode, List<String> permissions, boolean firstDismissAsk) {
        return shouldShowRationale(requestCode, permissions, firstDismissAsk);
    }

    public boolean shouldShowRationale(int requestCode, List<String> permissions, boolean firstDismissAsk) {
        return true;
    }

    /** The prompt leading to the app's settings page is shown. */
    public void onShowSettingsDialog() {
        onShowSettingDialog();
    }

    public void onShowSettingDialog() {
        onShowSettingsTip();
    }

    public void onShowSettingsTip() {
        onShowSettingTip();
    }

    public void onShowSettingTip() {
        onShowSettingsPrompt();
    }

    public void onShowSettingsPrompt() {
        onSettingDialogShown();
    }

    public void onSettingDialogShown() {
        onShowDefaultSettingsTip();
    }

    public void onShowDefaultSettingsTip() {
    }
}
