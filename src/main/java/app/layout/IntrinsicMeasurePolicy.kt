// The intrinsic measurement helpers used here are internal to Compose UI.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.layout

import androidx.compose.ui.layout.DefaultIntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.IntrinsicMinMax
import androidx.compose.ui.layout.IntrinsicWidthHeight
import androidx.compose.ui.layout.IntrinsicsMeasureScope
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.Constraints

/**
 * Answers a min intrinsic width query by running this policy's own measure against wrapped
 * children, so a policy only needs measure logic; the answer is the width of the layout that
 * measure returns.
 */
fun MeasurePolicy.minIntrinsicWidth(
    measureScope: IntrinsicMeasureScope,
    measurables: List<IntrinsicMeasurable>,
    height: Int
): Int {
    // Each wrapper, when measured, reports the child's min intrinsic width instead of doing a real
    // measurement, so the policy sizes itself from intrinsics.
    val defaultIntrinsicMeasurables: List<DefaultIntrinsicMeasurable> = measurables.map {
        DefaultIntrinsicMeasurable(
            it,
            IntrinsicMinMax.Min,
            IntrinsicWidthHeight.Width
        )
    }
    // Only the height is bounded: Constraints(maxHeight = 100) gives minWidth 0, maxWidth
    // Infinity, minHeight 0, maxHeight 100; a negative height fails the Constraints argument
    // check.
    val constraints = Constraints(maxHeight = height)
    // The scope is rewrapped with its layout direction so measure runs in a MeasureScope; measure
    // here is this policy's member, called with that scope as receiver.
    return IntrinsicsMeasureScope(measureScope,measureScope.layoutDirection).measure(defaultIntrinsicMeasurables, constraints).width
}

fun MeasurePolicy.minIntrinsicHeight(
    measureScope: IntrinsicMeasureScope,
    measurables: List<IntrinsicMeasurable>,
    width: Int
): Int {
    val defaultIntrinsicMeasurables: List<DefaultIntrinsicMeasurable> = measurables.map {
        DefaultIntrinsicMeasurable(
            it,
            IntrinsicMinMax.Min,
            IntrinsicWidthHeight.Height
        )
    }
    // Height queries swap the axes: width bounds maxWidth and the height is read back.
    val constraints = Constraints(maxWidth = width)
    return IntrinsicsMeasureScope(measureScope,measureScope.layoutDirection).measure(defaultIntrinsicMeasurables, constraints).height
}

fun MeasurePolicy.maxIntrinsicWidth(
    measureScope: IntrinsicMeasureScope,
    measurables: List<IntrinsicMeasurable>,
    height: Int
): Int {
    // Max variants differ only in asking each child for its max intrinsic size.
    val defaultIntrinsicMeasurables: List<DefaultIntrinsicMeasurable> = measurables.map {
        DefaultIntrinsicMeasurable(
            it,
            IntrinsicMinMax.Max,
            IntrinsicWidthHeight.Width
        )
    }
    val constraints = Constraints(maxHeight = height)
    return IntrinsicsMeasureScope(measureScope,measureScope.layoutDirection).measure(defaultIntrinsicMeasurables, constraints).width
}

fun MeasurePolicy.maxIntrinsicHeight(
    measureScope: IntrinsicMeasureScope,
    measurables: List<IntrinsicMeasurable>,
    width: Int
): Int {
    val defaultIntrinsicMeasurables: List<DefaultIntrinsicMeasurable> = measurables.map {
        DefaultIntrinsicMeasurable(
            it,
            IntrinsicMinMax.Max,
            IntrinsicWidthHeight.Height
        )
    }
    val constraints = Constraints(maxWidth = width)
    return IntrinsicsMeasureScope(measureScope,measureScope.layoutDirection).measure(defaultIntrinsicMeasurables, constraints).height
}
