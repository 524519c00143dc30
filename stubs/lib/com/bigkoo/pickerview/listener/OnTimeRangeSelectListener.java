// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): callback of the range picker
// view, given the start and end dates.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;
import java.util.List;

public interface OnTimeRangeSelectListener {
    void onTimeRangeSelect(List<Date> dates, View v);
}
