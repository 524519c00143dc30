// Stand-in for haibin CalendarView (com.haibin.calendarview, not served): a View that draws one month
// as a 7-column grid. A tap picks a day: with a single-day month view it becomes the selected calendar,
// with a range month view the first tap is the start and the second the end, reported to the range
// listener. A horizontal swipe turns the month and reports it to the month listener. Wrap_content measures six
// rows of 56dp, the library's default calendar_height.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends View {
    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Calendar today;
    private Calendar minDate = new Calendar(1971, 1, 1);
    private Calendar maxDate = new Calendar(2055, 12, 31);
    private int shownYear;
    private int shownMonth;
    private boolean rangeMode = true;
    private Calendar selected;
    private Calendar rangeStart;
    private Calendar rangeEnd;
    private OnCalendarRangeSelectListener rangeListener;
    private OnMonthChangeListener monthListener;
    private float downX;
    private float downY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = new Calendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        shownYear = today.getYear();
        shownMonth = today.getMonth();
    }

    /** Six week rows of the library's default 56dp calendar_height, as the library measures a wrap_content calendar. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = Math.round(6 * 56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(rows, heightMeasureSpec));
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public void setMonthView(Class<?> cls) {
        // The class is never instantiated or drawn here: a RangeMonthView subclass turns on
        // start-and-end picking and anything else gives single-day picking, while the library
        // builds its month views from that class.
        rangeMode = cls != null && RangeMonthView.class.isAssignableFrom(cls);
        invalidate();
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        rangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        minDate = new Calendar(minYear, minYearMonth, minYearDay);
        maxDate = new Calendar(maxYear, maxYearMonth, maxYearDay);
        invalidate();
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /** Every day of the picked range, start to end; empty until both ends are picked. */
    public List<Calendar> getSelectCalendarRange() {
        List<Calendar> days = new ArrayList<>();
        if (rangeStart == null || rangeEnd == null) return days;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(rangeStart.getYear(), rangeStart.getMonth() - 1, rangeStart.getDay());
        while (true) {
            Calendar day = new Calendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH));
            days.add(day);
            if (day.compareTo(rangeEnd) >= 0) break;
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** The picked range as its start and end days; empty until both ends are picked. */
    public List<Calendar> getSelectCalendarRanged() {
        List<Calendar> ends = new ArrayList<>();
        if (rangeStart == null || rangeEnd == null) return ends;
        ends.add(rangeStart);
        ends.add(rangeEnd);
        return ends;
    }

    public void setSelectCalendarRange(Calendar start, Calendar end) {
        if (start == null || end == null || start.compareTo(end) > 0) return;
        rangeStart = start;
        rangeEnd = end;
        invalidate();
    }

    public void clearSelectRange() {
        rangeStart = null;
        rangeEnd = null;
        invalidate();
    }

    /**
     * Only the shown month changes here: the day and smoothScroll are ignored, where the library
     * animates the move when smoothScroll is true.
     */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        showMonth(year, month);
    }

    public void scrollToCurrent() {
        showMonth(today.getYear(), today.getMonth());
    }

    private void showMonth(int year, int month) {
        boolean changed = year != shownYear || month != shownMonth;
        shownYear = year;
        shownMonth = month;
        invalidate();
        if (changed && monthListener != null) monthListener.onMonthChange(year, month);
    }

    private int firstColumn() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private boolean inRange(Calendar day) {
        return rangeStart != null && day.compareTo(rangeStart) >= 0
                && (rangeEnd == null ? day.equals(rangeStart) : day.compareTo(rangeEnd) <= 0);
    }

    /**
     * Only this month's days are drawn, with no week-day header row and no mark for today, both of
     * which the library shows.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / 6f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(cellW, cellH) * 0.4f);
        int first = firstColumn();
        for (int d = 1; d <= daysInMonth(); d++) {
            int index = first + d - 1;
            float cx = (index % 7 + 0.5f) * cellW;
            float cy = (index / 7 + 0.5f) * cellH;
            Calendar day = new Calendar(shownYear, shownMonth, d);
            boolean picked = rangeMode ? inRange(day) : day.equals(selected);
            if (picked) {
                paint.setColor(Color.rgb(0, 87, 255));
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, paint);
            }
            boolean enabled = day.compareTo(minDate) >= 0 && day.compareTo(maxDate) <= 0;
            paint.setColor(picked ? Color.WHITE : enabled ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawText(String.valueOf(d), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > getWidth() / 4f) {
                    // The new month is not held inside the min and max dates set by setRange,
                    // which bound the library's month pages.
                    int month = shownMonth + (dx < 0 ? 1 : -1);
                    int year = shownYear;
                    if (month > 12) { month = 1; year++; }
                    if (month < 1) { month = 12; year--; }
                    showMonth(year, month);
                } else {
                    pick(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void pick(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0) return;
        int index = (int) (y / (getHeight() / 6f)) * 7 + (int) (x / (getWidth() / 7f));
        int d = index - firstColumn() + 1;
        if (d < 1 || d > daysInMonth()) return;
        Calendar day = new Calendar(shownYear, shownMonth, d);
        if (day.compareTo(minDate) < 0 || day.compareTo(maxDate) > 0) {
            if (rangeListener != null) rangeListener.onCalendarSelectOutOfRange(day);
            return;
        }
        // onSelectOutOfRange is never called here, as this view keeps no minimum or maximum range
        // length.
        if (!rangeMode) {
            selected = day;
        } else if (rangeStart == null || rangeEnd != null || day.compareTo(rangeStart) < 0) {
            rangeStart = day;
            rangeEnd = null;
            if (rangeListener != null) rangeListener.onCalendarRangeSelect(day, false);
        } else {
            rangeEnd = day;
            if (rangeListener != null) rangeListener.onCalendarRangeSelect(day, true);
        }
        invalidate();
    }
}
