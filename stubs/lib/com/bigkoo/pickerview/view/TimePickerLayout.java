// Stand-in for the inline range time picker view of Android-PickerView's fork (com.bigkoo.pickerview,
// not served): a platform DatePicker with cancel/confirm buttons. In range mode the first confirm takes
// the start date, the second the end date, and both go to the range listener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerLayout extends LinearLayout {
    private final PickerOptions options;
    private final DatePicker datePicker;
    private final List<Date> picked = new ArrayList<>();
    private boolean rangeModel;

    public TimePickerLayout(PickerOptions options) {
        super(options.context);
        this.options = options;
        Context context = options.context;
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(options.textContentCancel);
        TextView title = new TextView(context);
        title.setText(options.textContentTitle);
        Button confirm = new Button(context);
        confirm.setText(options.textContentConfirm);
        bar.addView(cancel);
        bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm);
        addView(bar);
        datePicker = new DatePicker(context);
        addView(datePicker);
        cancel.setOnClickListener(v -> {
            if (options.cancelListener != null) options.cancelListener.onClick(v);
        });
        confirm.setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            Date date = c.getTime();
            if (!rangeModel) {
                if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(date, v);
                return;
            }
            picked.add(date);
            if (picked.size() == 2 && options.timeRangeSelectListener != null) {
                options.timeRangeSelectListener.onTimeRangeSelect(new ArrayList<>(picked), v);
                picked.clear();
            }
        });
    }

    public void setIsRangeModel(boolean rangeModel) {
        this.rangeModel = rangeModel;
    }
}
