// Stand-in for the SlidingTabNoAdapterLayout fork of FlycoTabLayout (not in the served flycoTabLayout
// 3.0.0): tabs without a ViewPager, handed on to the served SegmentTabLayout, which switches tabs and
// reports them to its OnTabSelectListener.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

public class SlidingTabNoAdapterLayout extends SegmentTabLayout {
    public SlidingTabNoAdapterLayout(Context context) {
        super(context);
    }

    public SlidingTabNoAdapterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingTabNoAdapterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows one tab per title. */
    public void setViewTotal(String[] titles) {
        setTabData(titles);
    }

    /** Selects the tab at position; lastIndex is the index of the last tab, as the callers pass it. */
    public void updateTabSelection(int position, int lastIndex) {
        setCurrentTab(Math.min(position, lastIndex));
    }
}
