// Stand-in for haibin CalendarView (com.haibin.calendarview, not served):
// base of the month views the app names; CalendarView draws the month grid itself.
package com.haibin.calendarview;

import android.content.Context;
import android.view.View;

public class MonthView extends View {
    public MonthView(Context context) {
        super(context);
    }
}
