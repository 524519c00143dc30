package scan;

import android.view.View;

/**
 * Stand-in for the scan package's "EmptyActions" helper (not served) that NewQrcodeFragment hands
 * the activity's status icon: the icon gets an action that does nothing, so taps on it stop there.
 */
public final class EmptyActions {

    private EmptyActions() {
    }

    public static void bind(View view) {
        view.setOnClickListener(v -> { });
    }
}
