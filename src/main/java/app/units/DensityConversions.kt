/*
 * Density extension functions converting among pixels, Dp and sp using the receiver's density and
 * fontScale. The wrappers at the top only delegate to the @Stable functions below, some unwrapping
 * a Dp to its Float value. Functions that read TextUnit.type accept only Sp and otherwise throw
 * IllegalStateException through error.
 */
package app.units

import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt

/*
 * Conversions between px, [Dp] and sp values for a [Density].
 */

fun Density.textUnitToPxInt(
    sp: TextUnit
): Int = textUnitToPxRounded(sp)

fun Density.dpToPxInt(
    dp: Dp
): Int = dpToPxClamped(dp)

fun Density.spToDpValue(
    sp: TextUnit
): Float = spToDp(sp).value

fun Density.pxToDpValue(
    px: Float
): Float = pxToDp(px).value

fun Density.pxIntToDpValue(
    px: Int
): Float = pxIntToDp(px).value

fun Density.pxSizeToDpSizeValue(
    size: Size
): DpSize = pxSizeToDpSize(size)

fun Density.spToPxValue(
    sp: TextUnit
): Float = spToPx(sp)

fun Density.dpToPxValue(
    dp: Float
): Float = dpToPx(dp)

fun Density.dpRectToRectValue(
    rect: DpRect
): Rect = dpRectToRect(rect)

fun Density.dpSizeToSizeValue(
    size: DpSize
): Size = dpSizeToSize(size)

fun Density.fontScaleToSpValue(
    value: Float
): TextUnit = fontScaleToSp(value)

fun Density.pxToSpWithDensityValue(
    value: Float
): TextUnit = pxToSpWithDensity(value)

fun Density.pxIntToSpValue(
    value: Int
): TextUnit = pxIntToSp(value)

@Stable
fun Density.textUnitToPxRounded(
    sp: TextUnit
): Int {
    return sp.toPx().roundToInt()
}

@Stable
fun Density.dpToPxClamped(
    dp: Dp
): Int {
    val pxFloat = dp.toPx()
    // Either infinity becomes Int.MAX_VALUE; finite values round, e.g. 10.4.dp at density 2 is
    // 20.8 px, giving 21.
    return if (pxFloat.isInfinite()) Int.MAX_VALUE else pxFloat.roundToInt()
}

@Stable
fun Density.spToDp(sp: TextUnit): Dp {
    return when (sp.type) {
        // Scales by fontScale only, not density: 12.sp with fontScale 1.5 gives 18.dp.
        TextUnitType.Sp -> (sp.value * fontScale).dp
        else -> error("Only Sp can convert to Px")
    }
}

@Stable
fun Density.pxToDp(px: Float): Dp {
    return (px / density).dp
}

@Stable
fun Density.pxIntToDp(px: Int): Dp {
    // Int divided by Float is a Float, so 5 px at density 2 gives 2.5.dp, not 2.
    return (px / density).dp
}

@Stable
fun Density.pxSizeToDpSize(
    size: Size
): DpSize {
    // Unspecified passes through as DpSize.Unspecified; otherwise each side is divided by density.
    return if (size != Size.Unspecified) {
        DpSize(size.width.toDp(), size.height.toDp())
    } else {
        DpSize.Unspecified
    }
}

@Stable
fun Density.spToPx(sp: TextUnit): Float {
    return when (sp.type) {
        // Applies both scales: 10.sp with fontScale 1.2 and density 2 gives 24 px.
        TextUnitType.Sp -> sp.value * fontScale * density
        else -> error("Only Sp can convert to Px")
    }
}

@Stable
fun Density.dpToPx(dp: Float): Float {
    return dp * density
}

@Stable
fun Density.dpRectToRect(
    rect: DpRect
): Rect {
    return Rect(
        rect.left.toPx(),
        rect.top.toPx(),
        rect.right.toPx(),
        rect.bottom.toPx()
    )
}

@Stable
fun Density.dpSizeToSize(
    size: DpSize
): Size {
    return if (size != DpSize.Unspecified) {
        Size(size.width.toPx(), size.height.toPx())
    } else {
        Size.Unspecified
    }
}

@Stable
fun Density.fontScaleToSp(fontScale: Float): TextUnit {
    // The parameter shadows the property, so this.fontScale is needed; 18 with fontScale 1.5 gives
    // 12.sp.
    return (fontScale / this.fontScale).sp
}

@Stable
fun Density.pxToSpWithDensity(fontScale: Float): TextUnit {
    // Treats the input as px: 48 with fontScale 1.5 and density 2 gives 16.sp.
    return (fontScale / (this.fontScale * this.density)).sp
}

@Stable
fun Density.pxIntToSp(fontScale: Int): TextUnit {
    // Float division keeps fractions: 5 with fontScale 1 and density 2 gives 2.5.sp.
    return (fontScale / (this.fontScale * this.density)).sp
}
