/*
 * Converts between px, dp and sp using the density and fontScale of a LazyLayoutMeasureScope. Dp
 * is px divided by density and sp is dp divided by fontScale, so px-to-sp divides by both: 30 px
 * at density 2 and fontScale 1.5 gives 10.sp.
 */
package lazylayout

import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope
import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.sp

object LazyLayoutUnitConverter {
    
    /** 将sp转换为dp */
    @Stable
    fun spToDp(scope: LazyLayoutMeasureScope, sp: TextUnit): Dp {
        // Any unit other than Sp throws. For example, 10.sp with fontScale 1.5 gives 15.dp.
        if (sp.type != TextUnitType.Sp) error("Only Sp can convert to Px")
        return Dp(sp.value * scope.fontScale)
    }
    
    /** 将像素转换为dp */
    @Stable
    fun pxToDp(scope: LazyLayoutMeasureScope, px: Float): Dp = Dp(px / scope.density)

    /** 将像素转换为dp */
    @Stable
    fun pxIntToDp(scope: LazyLayoutMeasureScope, px: Int): Dp = Dp(px / scope.density)
    
    /** 将[Size]转换为[DpSize] */
    @Stable
    fun pxSizeToDpSize(scope: LazyLayoutMeasureScope, size: Size): DpSize {
        // Unspecified maps straight to its Unspecified counterpart instead of being converted
        // component by component, and the reverse conversion does the same.
        return if (size == Size.Unspecified) DpSize.Unspecified
        else DpSize(scope.toDp(size.width), scope.toDp(size.height))
    }
    
    /** 转换 [DpSize] 为 [Size] */
    @Stable
    fun dpSizeToPxSize(scope: LazyLayoutMeasureScope, size: DpSize): Size {
        return if (size == DpSize.Unspecified) Size.Unspecified
        else Size(scope.toPx(size.width), scope.toPx(size.height))
    }
    
    /** 转换 [Dp] 为 [TextUnit] */
    @Stable
    fun dpToSp(scope: LazyLayoutMeasureScope, dp: Dp): TextUnit = (dp.value / scope.fontScale).sp
    
    /** 转换像素 [px] 到 [TextUnit] */
    @Stable
    fun pxToSp(scope: LazyLayoutMeasureScope, px: Float): TextUnit =
        (px / (scope.fontScale * scope.density)).sp

    /** 转换像素 [px] 到 [TextUnit] */
    @Stable
    fun pxIntToSp(scope: LazyLayoutMeasureScope, px: Int): TextUnit =
        (px / (scope.fontScale * scope.density)).sp
}
