// Stand-in for haibin CalendarView (com.haibin.calendarview, not served):
// the range month view the app selects with setMonthView.
package com.haibin.calendarview;

import android.content.Context;

public class CustomRangeMonthView extends RangeMonthView {
    public CustomRangeMonthView(Context context) {
        super(context);
    }
}
