// Stand-in for haibin CalendarView (com.haibin.calendarview, not served):
// base of range-picking month views: CalendarView picks a start and an end day with them.
package com.haibin.calendarview;

import android.content.Context;

public class RangeMonthView extends MonthView {
    public RangeMonthView(Context context) {
        super(context);
    }
}
