// The intrinsic measurement helpers used here are internal to Compose UI.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.layout

import androidx.compose.ui.layout.DefaultIntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.IntrinsicMinMax
import androidx.compose.ui.layout.IntrinsicWidthHeight
import androidx.compose.ui.layout.IntrinsicsMeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints

/**
 * Same intrinsic approach as the single-list helpers, but for policies with several content slots:
 * the outer list holds one inner list per slot and is measured with this policy's own measure.
 */
fun MultiContentMeasurePolicy.minIntrinsicWidth(
    scope: IntrinsicMeasureScope,
    measurables: List<List<IntrinsicMeasurable>>,
    height: Int
): Int {
    // The nested map keeps the slot grouping and order, so slot i of the input is still slot i for
    // measure; an empty slot stays an empty list.
    val defaultIntrinsicMeasurables: List<List<DefaultIntrinsicMeasurable>> = measurables.map {
        it.map {
            // Each child is wrapped to report its min intrinsic width when measured.
            DefaultIntrinsicMeasurable(
                it,
                IntrinsicMinMax.Min,
                IntrinsicWidthHeight.Width
            )
        }
    }
    // With height 50 the constraints are minWidth 0, maxWidth Infinity, minHeight 0, maxHeight 50,
    // leaving width free for the policy to choose.
    val constraints = Constraints(maxHeight = height)
    // The wrapping scope carries the caller's layout direction, and the width of the returned
    // layout is the answer.
    return IntrinsicsMeasureScope(
        scope,
        scope.layoutDirection
    ).measure(defaultIntrinsicMeasurables, constraints).width
}

fun MultiContentMeasurePolicy.minIntrinsicHeight(
    scope: IntrinsicMeasureScope,
    measurables: List<List<IntrinsicMeasurable>>,
    width: Int
): Int {
    val defaultIntrinsicMeasurables: List<List<DefaultIntrinsicMeasurable>> = measurables.map {
        it.map {
            DefaultIntrinsicMeasurable(
                it,
                IntrinsicMinMax.Min,
                IntrinsicWidthHeight.Height
            )
        }
    }
    // Height queries bound width instead and read back the height.
    val constraints = Constraints(maxWidth = width)
    return IntrinsicsMeasureScope(
        scope,
        scope.layoutDirection
    ).measure(defaultIntrinsicMeasurables, constraints).height
}

fun MultiContentMeasurePolicy.maxIntrinsicWidth(
    scope: IntrinsicMeasureScope,
    measurables: List<List<IntrinsicMeasurable>>,
    height: Int
): Int {
    val defaultIntrinsicMeasurables: List<List<DefaultIntrinsicMeasurable>> = measurables.map {
        it.map {
            // Max width differs from min width only in this IntrinsicMinMax.Max flag.
            DefaultIntrinsicMeasurable(
                it,
                IntrinsicMinMax.Max,
                IntrinsicWidthHeight.Width
            )
        }
    }
    val constraints = Constraints(maxHeight = height)
    return IntrinsicsMeasureScope(
        scope,
        scope.layoutDirection
    ).measure(defaultIntrinsicMeasurables, constraints).width
}

fun MultiContentMeasurePolicy.maxIntrinsicHeight(
    scope: IntrinsicMeasureScope,
    measurables: List<List<IntrinsicMeasurable>>,
    width: Int
): Int {
    val defaultIntrinsicMeasurables: List<List<DefaultIntrinsicMeasurable>> = measurables.map {
        it.map {
            DefaultIntrinsicMeasurable(
                it,
                IntrinsicMinMax.Max,
                IntrinsicWidthHeight.Height
            )
        }
    }
    val constraints = Constraints(maxWidth = width)
    return IntrinsicsMeasureScope(
        scope,
        scope.layoutDirection
    ).measure(defaultIntrinsicMeasurables, constraints).height
}
