// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here):
// the chart's description; the stand-in draws none, so only its on/off flag is kept.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
