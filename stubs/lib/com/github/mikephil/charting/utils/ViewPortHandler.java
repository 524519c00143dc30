// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here):
// the chart's viewport; refresh() hands the new matrix to the chart and resets its zoom.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

public class ViewPortHandler {
    private final Matrix touchMatrix = new Matrix();

    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        touchMatrix.set(newMatrix);
        if (invalidate) chart.invalidate();
        return newMatrix;
    }

    public Matrix getMatrixTouch() {
        return touchMatrix;
    }
}
