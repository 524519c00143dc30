/*
 * Writes the given display cutout mode into window layout parameters for a window to use.
 */
package app.picker;

import android.view.WindowManager;

public final class WindowCutoutHelper {

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
        layoutParams.layoutInDisplayCutoutMode = mode;
    }
}
