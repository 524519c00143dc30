// Stand-in for haibin CalendarView (com.haibin.calendarview, not served):
// the single-day month view the app selects with setMonthView.
package com.haibin.calendarview;

import android.content.Context;

public class CustomSingleMonthView extends MonthView {
    public CustomSingleMonthView(Context context) {
        super(context);
    }
}
