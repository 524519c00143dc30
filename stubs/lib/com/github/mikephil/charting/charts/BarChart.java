// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting, not served here): a View that
// draws the given (stacked) bars on a Canvas, a window of at most visibleXRangeMaximum bars wide, with
// value labels above the bars and x-axis labels below them. Dragging scrolls the window, a tap selects
// the bar under the finger; both are reported to the listeners.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlight;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float lowestVisibleX = Float.NaN;
    private int maxVisibleValueCount = 100;
    private boolean touchEnabled = true;
    private boolean drawValueAboveBar = true;
    /**
     * Stored but never read here, while the library pads each end of the x range by half a bar.
     */
    private boolean fitBars;
    private float downX;
    private float lastX;
    private boolean dragging;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }

    public BarData getData() { return data; }

    public BarData getBarData() { return data; }

    public void setData(BarData data) {
        this.data = data;
        lowestVisibleX = Float.NaN;
        highlight = null;
        invalidate();
    }

    public void setMaxVisibleValueCount(int count) { maxVisibleValueCount = count; }

    /**
     * This and the other empty setters here do nothing, unlike the library, where they set pinch
     * zoom, bar shadows, grid background, highlight on drag and axis scaling.
     */
    public void setPinchZoom(boolean enabled) { }

    public void setDrawBarShadow(boolean enabled) { }

    public void setDrawGridBackground(boolean enabled) { }

    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public boolean isTouchEnabled() { return touchEnabled; }

    public void setHighlightPerDragEnabled(boolean enabled) { }

    public void setScaleXEnabled(boolean enabled) { }

    public void setScaleYEnabled(boolean enabled) { }

    /** Zoom is not supported; a scale of 1 shows the whole visible range. */
    public void setScaleMinima(float scaleX, float scaleY) { invalidate(); }

    public void setFitBars(boolean enabled) { fitBars = enabled; }

    public OnChartGestureListener getOnChartGestureListener() { return gestureListener; }

    public void setOnChartGestureListener(OnChartGestureListener l) { gestureListener = l; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectionListener = l; }

    public void highlightValue(Highlight h, boolean callListener) {
        highlight = h;
        if (callListener && selectionListener != null) {
            Entry e = h == null ? null : entryAt(h.getX());
            if (e == null) selectionListener.onNothingSelected();
            else selectionListener.onValueSelected(e, h);
        }
        invalidate();
    }

    public void notifyDataSetChanged() {
        clampWindow();
        invalidate();
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        clampWindow();
        invalidate();
    }

    public void moveViewToX(float x) {
        lowestVisibleX = x;
        clampWindow();
        invalidate();
    }

    /**
     * Only redraws here, where the library animates the bars along x over the given duration.
     */
    public void animateX(int durationMillis) { invalidate(); }

    public float getLowestVisibleX() {
        clampWindow();
        return Float.isNaN(lowestVisibleX) ? 0f : lowestVisibleX;
    }

    public float getHighestVisibleX() {
        return getLowestVisibleX() + visibleRange() - 1f;
    }

    private float visibleRange() {
        if (data == null) return 0f;
        float all = data.getXMax() - data.getXMin() + 1f;
        return Math.min(all, Math.max(1f, visibleXRangeMaximum + 1f));
    }

    private void clampWindow() {
        if (data == null || data.getDataSetCount() == 0) return;
        float min = data.getXMin();
        float maxLow = data.getXMax() - visibleRange() + 1f;
        if (Float.isNaN(lowestVisibleX)) lowestVisibleX = min;
        lowestVisibleX = Math.max(min, Math.min(lowestVisibleX, Math.max(min, maxLow)));
    }

    private Entry entryAt(float x) {
        if (data == null) return null;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getValues()) if (Math.round(e.getX()) == Math.round(x)) return e;
        }
        return null;
    }

    private float slotWidth() {
        float range = visibleRange();
        return range <= 0 ? 0 : getWidth() / range;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No legend, description, grid or axis lines are drawn here, unlike the library.
        if (data == null || data.getDataSetCount() == 0 || getWidth() == 0) return;
        clampWindow();
        float density = getResources().getDisplayMetrics().density;
        float labelSpace = 14f * density;
        float valueSpace = drawValueAboveBar ? data.getValueTextSize() * density + 4f : 0f;
        float chartTop = valueSpace;
        float chartBottom = getHeight() - labelSpace;
        float yMax = data.getYMax();
        float yMin = axisLeft.getAxisMinimum();
        float yRange = yMax - yMin <= 0 ? 1f : yMax - yMin;
        float slot = slotWidth();
        float barW = slot * Math.min(1f, data.getBarWidth());
        float low = lowestVisibleX;
        float high = low + visibleRange() - 1f;
        textPaint.setTextAlign(Paint.Align.CENTER);
        ValueFormatter values = data.getValueFormatter();
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getValues()) {
                if (e.getX() < low || e.getX() > high) continue;
                float cx = (e.getX() - low + 0.5f) * slot;
                float[] stack = e.getYVals() != null ? e.getYVals() : new float[]{e.getY()};
                float base = 0f;
                for (int i = 0; i < stack.length; i++) {
                    float top = base + stack[i];
                    float yTop = chartBottom - (top - yMin) / yRange * (chartBottom - chartTop);
                    float yBase = chartBottom - (base - yMin) / yRange * (chartBottom - chartTop);
                    barPaint.setColor(set.getColor(i));
                    if (highlight != null && Math.round(highlight.getX()) == Math.round(e.getX())) {
                        barPaint.setAlpha(255);
                    }
                    canvas.drawRect(cx - barW / 2f, yTop, cx + barW / 2f, yBase, barPaint);
                    if (set.isDrawValuesEnabled() && set.getValues().size() <= maxVisibleValueCount) {
                        String label = values.getBarStackedLabel(stack[i], e);
                        if (label != null && !label.isEmpty()) {
                            // Value text style comes from BarData here, so a size or colour set on
                            // one BarDataSet is ignored, while the library draws each set with its
                            // own.
                            textPaint.setColor(data.getValueTextColor());
                            textPaint.setTextSize(data.getValueTextSize() * density);
                            canvas.drawText(label, cx, yTop - 4f, textPaint);
                        }
                    }
                    base = top;
                }
                if (xAxis.isEnabled()) {
                    textPaint.setColor(Color.DKGRAY);
                    textPaint.setTextSize(10f * density);
                    String xLabel = xAxis.getValueFormatter().getFormattedValue(e.getX());
                    // X labels always go along the bottom here, whatever XAxis position is set,
                    // while the library places them by that position.
                    canvas.drawText(xLabel, cx, getHeight() - 3f * density, textPaint);
                }
            }
        }
    }

    /**
     * Only drag and single tap are handled here, with no zoom, fling, double tap or long press,
     * which the library's chart handles and reports.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                if (gestureListener != null) gestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging && slotWidth() > 0) {
                    float dx = event.getX() - lastX;
                    lastX = event.getX();
                    lowestVisibleX = getLowestVisibleX() - dx / slotWidth();
                    clampWindow();
                    if (gestureListener != null) gestureListener.onChartTranslate(event, dx, 0f);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    lowestVisibleX = Math.round(getLowestVisibleX());
                    clampWindow();
                    invalidate();
                    if (gestureListener != null) gestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.DRAG);
                } else {
                    float x = (float) Math.floor(event.getX() / Math.max(1f, slotWidth())) + getLowestVisibleX();
                    Entry e = entryAt(x);
                    if (gestureListener != null) gestureListener.onChartSingleTapped(event);
                    highlightValue(e == null ? null : new Highlight(e.getX(), 0, -1), true);
                    if (gestureListener != null) gestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.SINGLE_TAP);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
