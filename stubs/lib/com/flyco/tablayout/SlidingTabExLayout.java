// Stand-in for the SlidingTabExLayout fork of FlycoTabLayout (not in the served flycoTabLayout 3.0.0):
// the served SlidingTabLayout does the work (tabs bound to a ViewPager, message badges, tab listener).
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

public class SlidingTabExLayout extends SlidingTabLayout {
    public SlidingTabExLayout(Context context) {
        super(context);
    }

    public SlidingTabExLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingTabExLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
