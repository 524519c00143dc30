/*
 * Computes where a dropdown popup sits relative to its anchor inside the window. calculatePosition
 * picks the first horizontal candidate that fits, then the first vertical one. It reports the
 * anchor and the resulting popup rectangle to onPositionCalculated and returns the popup's
 * top-left offset. Both dp values, the content offset and the vertical margin token, are converted
 * to pixels with the held density before any comparison.
 */
package com.valtaza.store.compose.widget

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider
import app.theme.DpTokens

// Places a popup next to its anchor, preferring below it, and reports the final bounds.
@Immutable
data class DropdownMenuPositionProvider(
    val contentOffset: DpOffset,
    val density: Density,
    val onPositionCalculated: (IntRect, IntRect) -> Unit,
) : PopupPositionProvider {

    /**
     * Example: the anchor spans x 100 to 300, the offset is zero, the popup is 250 wide and the
     * window is 300 wide; toRight 100 would end at 350, past the edge, so toLeft 50 is chosen.
     */
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        val verticalMargin = with(density) { DpTokens.popupVerticalMargin.roundToPx() }
        val contentOffsetX = with(density) { contentOffset.x.roundToPx() }
        val contentOffsetY = with(density) { contentOffset.y.roundToPx() }

        val toRight = anchorBounds.left + contentOffsetX
        val toLeft = anchorBounds.right - contentOffsetX - popupContentSize.width
        val toDisplayRight = windowSize.width - popupContentSize.width
        val toDisplayLeft = 0
        // Right-to-left layouts try the left-aligned candidate first; a candidate counts only if
        // the whole popup fits between 0 and the window width, and otherwise toLeft is used even
        // if it overflows.
        val x = if (layoutDirection == LayoutDirection.Ltr) {
            sequenceOf(
                toRight,
                toLeft,
                // anchor starts left of the window: pin to the left edge
                toDisplayLeft.takeIf { anchorBounds.left < 0 } ?: toDisplayRight
            )
        } else {
            sequenceOf(
                toLeft,
                toRight,
                // anchor ends inside the window: pin to the left edge
                toDisplayLeft.takeIf { anchorBounds.right <= windowSize.width }
                    ?: toDisplayRight
            )
        }.firstOrNull {
            it >= 0 && it + popupContentSize.width <= windowSize.width
        } ?: toLeft
        // candidates: below the anchor, above it, centred on its top, at the bottom of the window
        val y = sequenceOf(
            maxOf(anchorBounds.bottom + contentOffsetY, verticalMargin),
            anchorBounds.top - contentOffsetY - popupContentSize.height,
            anchorBounds.top - (popupContentSize.height / 2),
            windowSize.height - popupContentSize.height - verticalMargin
        ).firstOrNull {
            it >= verticalMargin &&
                    it + popupContentSize.height <= windowSize.height - verticalMargin
        } ?: (anchorBounds.top - contentOffsetY - popupContentSize.height)
        onPositionCalculated(
            anchorBounds,
            IntRect(
                left = x,
                top = y,
                right = x + popupContentSize.width,
                bottom = y + popupContentSize.height
            )
        )
        return IntOffset(x, y)
    }
}
