/*
 * Builds rounded-corner shapes from DpTokens radii, each created on first read and reused after.
 * LazyThreadSafetyMode.NONE takes no lock, so the first read of each shape must come from one
 * thread.
 */
package app.theme

import androidx.compose.foundation.shape.RoundedCornerShape

object ShapeTokens {
    val medium by lazy(LazyThreadSafetyMode.NONE) {
        RoundedCornerShape(DpTokens.dp3)
    }
    private val large by lazy(LazyThreadSafetyMode.NONE) {
        RoundedCornerShape(DpTokens.dp4)
    }
    private val extraLarge by lazy(LazyThreadSafetyMode.NONE) {
        RoundedCornerShape(DpTokens.dp5)
    }
    private val extraSmall by lazy(LazyThreadSafetyMode.NONE) {
        RoundedCornerShape(DpTokens.dp6)
    }
    private val small by lazy(LazyThreadSafetyMode.NONE) {
        RoundedCornerShape(DpTokens.dp6)
    }
    private val none by lazy(LazyThreadSafetyMode.NONE) {
        RoundedCornerShape(DpTokens.dp15)
    }

    /**
     * Small(), Medium(), Large() and ExtraLarge() return the lazy instances, so repeated calls
     * yield the same shape object.
     */
    fun Small() = small

    fun Medium() = medium

    fun Large() = large

    fun ExtraLarge() = extraLarge

    val labelShape by lazy(LazyThreadSafetyMode.NONE) {
        RoundedCornerShape(DpTokens.dp4)
    }
    val shapeChipDefault by lazy(LazyThreadSafetyMode.NONE) {
        RoundedCornerShape(DpTokens.dp4)
    }
    val shapeLevelLow by lazy(LazyThreadSafetyMode.NONE) {
        RoundedCornerShape(DpTokens.dp10)
    }
}
