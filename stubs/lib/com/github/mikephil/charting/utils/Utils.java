// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here):
// library init; nothing to set up for the stand-in chart.
package com.github.mikephil.charting.utils;

import android.content.Context;

public final class Utils {
    private Utils() {
    }

    public static void init(Context context) {
    }
}
