// Stand-in for the update library's small key-value store (not served): remembers which versions
// were already offered.
package core;

import android.content.Context;
import android.content.SharedPreferences;

public final class RefreshableBox {
    private RefreshableBox() {
    }

    private static SharedPreferences prefs() {
        return ContextHolder.INSTANCE.getContext().getSharedPreferences("update_box", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
