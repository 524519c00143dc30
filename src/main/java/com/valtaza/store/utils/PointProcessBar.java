/*
 * Custom view that draws a horizontal step indicator: one dot per label, spaced evenly across the
 * width, with its label below. Neighbouring dots are joined by segments, solid up to
 * selectedPosition and dashed after. updateData stores the lists, measures label bounds, computes
 * measuredHeight, and requests layout and redraw. onDraw draws nothing until labels,
 * selectedIndexes and textBounds are all non-empty. Dots whose index is in selectedIndexes use the
 * selected colour and also show their sub-label. onMeasure uses measuredHeight whenever the height
 * mode is AT_MOST.
 */
package com.valtaza.store.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PointProcessBar extends View {

    public int defaultColor = Color.parseColor("#797979");
    public int selectedColor = Color.parseColor("#00AF29"); // 选中颜色
    public int unselectedColor = Color.parseColor("#797979");
    public int lineColor = Color.parseColor("#797979"); // 虚线以及圆点颜色
    public int labelColor = Color.parseColor("#797979"); // 未选中文字颜色
    /**
     * Field initializers run after the View super constructor, so getContext() is usable here.
     * They also run before the constructor body, so initPaints sees these sizes.
     */
    public float lineStrokeWidth = dpToPx(getContext(),2); // 线段粗细
    public float leftMargin = dpToPx(getContext(),10); // 左侧边距
    public float topMargin =dpToPx(getContext(),5); // 顶部边距
    public float spacing = dpToPx(getContext(),10);
    public float textSize = dpToPx(getContext(),12); // 文字大小
    public float defaultSpacing = dpToPx(getContext(),45);
    public float barSpacing = defaultSpacing;
    public float labelOffset = dpToPx(getContext(),20); // 文字偏移量
    /**
     * Stays 0 until updateData runs, so a wrap_content height measures as 0 before data arrives.
     */
    public int measuredHeight; // 由 updateHeight 方法更新


    /**
     * Recomputed on every onDraw as (width - leftMargin) / itemCount.
     */
    public float barWidth; // 每一项的宽度

    public List<String> labels = new ArrayList<>(); // 文字集合
    public List<String> subLabels = new ArrayList<>(); // 子文字集合
    /**
     * Flat list of segment x-ends taken in pairs. For n labels it holds 2(n-1) values, and pair k
     * runs from the right edge of dot k to the left edge of dot k+1.
     */
    public List<Float> linePoints = new ArrayList<>(); // 画线坐标
    public List<Rect> textBounds; // 文字高度测量

    // 画笔
    public Paint dashedPaint; // 画虚线的画笔
    public Paint solidLinePaint; // 画实线的画笔
    public Paint dotPaint; // 画未选中圆点的画笔
    public Paint selectedDotPaint; // 画选中圆点的画笔
    public Paint labelPaint; // 画未选中文字的画笔
    public Paint selectedLabelPaint; // 画选中文字的画笔

    // 初始化绘制数据
    public int selectedPosition = 0; // 选中进度，序号不大于该值的线段画实线
    /**
     * Only membership matters; onDraw checks each dot index against this set.
     */
    public Set<Integer> selectedIndexes = new HashSet<>(); // 根据数据计算选中的点，保存的是选中点的索引
    public int itemCount;

    public Paint fillPaint;

    public PointProcessBar(Context context) {
        this(context,null);
    }

    public PointProcessBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PointProcessBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE,null);
        initPaints();
    }

    // dp 转 px
    public final int dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public final void initPaints() {
        dashedPaint = new Paint();
        solidLinePaint = new Paint();
        dotPaint = new Paint();
        labelPaint = new Paint();
        fillPaint = new Paint();
        selectedLabelPaint = new Paint();
        selectedDotPaint = new Paint();
        {
            solidLinePaint.setColor(selectedColor);
            solidLinePaint.setStyle(Paint.Style.FILL);
            solidLinePaint.setStrokeWidth(lineStrokeWidth);
            solidLinePaint.setAntiAlias(true);
        }
        {
            dashedPaint.setColor(lineColor);
            // 设置画笔样式为描边画笔
            dashedPaint.setStyle(Paint.Style.STROKE);
            // 设置画笔宽度
            dashedPaint.setStrokeWidth(lineStrokeWidth);
            // 绘制虚线效果的路径效果，这里设置虚线的样式和间隔
            dashedPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 2));
            // 设置抗锯齿，使图形更加光滑
            dashedPaint.setAntiAlias(true);
        }
        {
            // 设置画笔颜色
            dotPaint.setColor(lineColor);
            // 设置画笔样式为填充画笔
            dotPaint.setStyle(Paint.Style.FILL);
            // 设置画笔宽度
            dotPaint.setStrokeWidth(1);
            //  设置抗锯齿，使图形更加光滑
            dotPaint.setAntiAlias(true);
        }
        {
            // 设置画笔样式为填充画笔
            selectedDotPaint.setStyle(Paint.Style.FILL);
            // 设置画笔宽度
            selectedDotPaint.setStrokeWidth(1);
            //  设置抗锯齿，使图形更加光滑
            selectedDotPaint.setAntiAlias(true);
            selectedDotPaint.setColor(selectedColor);
        }
        {
            // 设置文字大小
            labelPaint.setTextSize(textSize);
            // 设置文字颜色
            labelPaint.setColor(labelColor);
            //  设置抗锯齿，使图形更加光滑
            labelPaint.setAntiAlias(true);
            // 设置文本居中对齐
            labelPaint.setTextAlign(Paint.Align.CENTER);
        }
        {
            // 设置文字大小
            selectedLabelPaint.setTextSize(textSize);
            // 设置文字颜色
            selectedLabelPaint.setColor(selectedColor);
            //  设置抗锯齿，使图形更加光滑
            selectedLabelPaint.setAntiAlias(true);
            // 设置文本居中对齐
            selectedLabelPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    /**
     * The height reaches the label baseline used in onDraw, plus half of the first label's height
     * (integer division). With density 2 and a 24 px tall label, that is 20 + 40 + 10 + 12 = 82
     * px.
     */
    public final void updateHeight() {
        // 计算总高度
        if (textBounds != null && textBounds.size() !=0) {
            measuredHeight = (int) (leftMargin + labelOffset + topMargin + textBounds.get(0).height() / 2);

        } else {
            measuredHeight = (int) (leftMargin + labelOffset + topMargin);
        }
    }

    /**
     * Measured with labelPaint, which has the same text size as selectedLabelPaint, so the bounds
     * fit both. onDraw draws nothing until this has run.
     */
    public final void measureLabels() {
        textBounds = new ArrayList<>();
        for (String label : labels) {
            Rect textBound = new Rect();
            labelPaint.getTextBounds(label, 0, label.length(), textBound);
            textBounds.add(textBound);
        }
    }

    /**
     * Null or empty arguments keep the previous values, so data cannot be cleared this way;
     * getCleanData does that. The caller's list and set objects are stored as they are.
     * selectedPosition is taken only if it is at most labels.size() - 1: with 4 labels, 3 is
     * accepted and 4 keeps the old value.
     */
    public void updateData(List<String> labels, List<String> subLabels, Set<Integer> selectedIndexes, int selectedPosition) {
        if (labels != null && !labels.isEmpty()) {
            this.labels = labels;
        }
        if (subLabels != null && !subLabels.isEmpty()) {
            this.subLabels = subLabels;
        }
        if (selectedIndexes != null && !selectedIndexes.isEmpty()) {
            this.selectedIndexes = selectedIndexes;
        }
        if (selectedPosition <= this.labels.size() - 1) {
            this.selectedPosition = selectedPosition;
        }
        measureLabels();
        updateHeight();
        // requestLayout lets onMeasure pick up the new measuredHeight, and invalidate redraws.
        requestLayout();
        invalidate();
    }

    /**
     * Clears in place, so lists handed over through updateData are emptied for their owner too.
     * textBounds stays, but onDraw returns early once labels is empty.
     */
    public void getCleanData() {
        labels.clear();
        subLabels.clear();
        selectedIndexes.clear();
        selectedPosition = 0;
        linePoints.clear();
    }

    public Set<Integer> getSelectedIndexSet() {
        return selectedIndexes;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (labels == null || labels.isEmpty()
                || selectedIndexes == null || selectedIndexes.isEmpty()
                || textBounds == null || textBounds.isEmpty()) return;
        itemCount = labels.size(); // 文字个数
        // For example, width 1000, leftMargin 20 and 4 labels give (1000 - 20) / 4 = 245.
        barWidth = (getWidth()-leftMargin) / itemCount; // 线段总长度除以文字数量
        // 每次绘制重新计算线段坐标
        linePoints.clear();
        for(int i = 0; i < itemCount; i++) {
            // 根据 left_margin 绘画
            float left = (leftMargin / 2) + i * barWidth + barWidth / 2;
            // All dots share this y, and every segment is drawn at the same y.
            float top = (leftMargin / 2) + topMargin;

            // 手动生成一个固定的线段坐标
           if (i == 0) {
               linePoints.add(left+(leftMargin / 2)); // 第一个点右侧的坐标
           } else if(i == labels.size() - 1){
               linePoints.add(left-(leftMargin / 2)); // 最后一个点左侧的坐标
           } else {
               linePoints.add(left-(leftMargin / 2)); // 左侧坐标
               linePoints.add(left+(leftMargin / 2)); // 右侧坐标
           }

            // 圆点
            if (getSelectedIndexSet().contains(i)) {
                // 绘制选中圆点
                canvas.drawCircle(left,top,leftMargin / 2,selectedDotPaint);
                // 绘制选中文字
                canvas.drawText(labels.get(i),left, (float) (leftMargin + labelOffset + topMargin + textBounds.get(i).height() / 2.0), selectedLabelPaint);
                // 绘制子文字，
                if (subLabels.size() > 0) {
                    canvas.drawText(subLabels.get(i), left, leftMargin + labelOffset + topMargin + textBounds.get(i).height() * 2, selectedLabelPaint);
                }
            } else {
                // 绘制未选中圆点
                canvas.drawCircle(left,top,leftMargin / 2,dotPaint);
                //绘制未选中文字
                canvas.drawText(labels.get(i),left, (float) (leftMargin + labelOffset + topMargin + textBounds.get(i).height() / 2.0), labelPaint);
            }
        }

        // 绘制线段
        int index = 1;
        for (int i = index; i < linePoints.size(); i=i+2) {

            if (linePoints.isEmpty()) break;
            if (index <= selectedPosition) {
                // 这里画实线
                canvas.drawLine(
                        linePoints.get(i-1),// start x
                        (leftMargin / 2) + topMargin, // start y
                        linePoints.get(i),
                        (leftMargin / 2) + topMargin,
                        solidLinePaint);
            } else {
                // 这里画虚线
                canvas.drawLine(
                        linePoints.get(i-1),// start x
                        (leftMargin / 2) + topMargin, // start y
                        linePoints.get(i),
                        (leftMargin / 2) + topMargin,
                        dashedPaint);
            }
            index++;
        }
    }


    /**
     * Width always takes the spec size. Height takes measuredHeight when its mode is AT_MOST
     * (wrap_content), and the spec size otherwise.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST && heightMode  == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, measuredHeight);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, measuredHeight);
        } else {
            setMeasuredDimension(widthSize, heightSize);
        }

    }
}
