// Stand-in for King MLKit's barcode ViewfinderView (com.king.mlkit.vision.barcode; that module is not
// served): a View that marks the found codes at the given points; a tap near a mark reports its index,
// and showScanner() clears the marks.
package com.king.mlkit.vision.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewfinderView extends View {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Point> resultPoints = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void showResultPoints(List<Point> points) {
        resultPoints.clear();
        if (points != null) resultPoints.addAll(points);
        invalidate();
    }

    public void showScanner() {
        resultPoints.clear();
        invalidate();
    }

    private float radius() {
        return 20f * getResources().getDisplayMetrics().density;
    }

    /**
     * Only the result marks are drawn; the library also draws the scan frame and its moving laser
     * while scanning.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Point p : resultPoints) canvas.drawCircle(p.x, p.y, radius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (resultPoints.isEmpty()) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float r = radius() * 1.5f;
            for (int i = 0; i < resultPoints.size(); i++) {
                Point p = resultPoints.get(i);
                float dx = event.getX() - p.x;
                float dy = event.getY() - p.y;
                if (dx * dx + dy * dy <= r * r) {
                    if (onItemClickListener != null) onItemClickListener.onItemClick(i);
                    return true;
                }
            }
        }
        return true;
    }
}
