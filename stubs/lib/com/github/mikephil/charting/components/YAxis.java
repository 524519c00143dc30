// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here):
// a y axis; bars start at its minimum.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
