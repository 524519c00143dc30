// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served): show() opens the
// platform DatePickerDialog on the set date, limited to the set range, and reports the pick.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView {
    private final PickerOptions options;

    public TimePickerView(PickerOptions options) {
        this.options = options;
    }

    public void show() {
        Calendar shown = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(options.context, (view, year, month, day) -> {
            Calendar picked = (Calendar) shown.clone();
            // Only the date is picked here, with hours and minutes kept from the set date or now,
            // whereas the library can add time wheels.
            picked.set(year, month, day);
            if (options.timeSelectListener != null) {
                options.timeSelectListener.onTimeSelect(picked.getTime(), view);
            }
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        if (options.startDate != null) dialog.getDatePicker().setMinDate(options.startDate.getTimeInMillis());
        if (options.endDate != null) dialog.getDatePicker().setMaxDate(options.endDate.getTimeInMillis());
        if (options.textContentTitle != null && !options.textContentTitle.isEmpty()) dialog.setTitle(options.textContentTitle);
        dialog.setCanceledOnTouchOutside(options.cancelable);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, options.textContentCancel, (DialogInterface.OnClickListener) null);
        dialog.show();
    }
}
