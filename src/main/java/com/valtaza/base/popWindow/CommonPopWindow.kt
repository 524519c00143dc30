/*
 * Wraps one PopupWindow that the nested builder configures. create() or build() makes the window,
 * the show methods place it and hand back the same wrapper, and dismiss() closes it only while it
 * is showing.
 */
package com.valtaza.base.popWindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A PopupWindow built with PopupWindowBuilder: content view, size, focus, outside touch and
 * animation. The show calls return the same window so it can be kept for dismiss().
 */
class CommonPopWindow private constructor(private val popupWindow: PopupWindow) {

    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int): CommonPopWindow {
        popupWindow.showAtLocation(parent, gravity, x, y)
        return this
    }

    /**
     * The offsets default to 0, which places the window just below the anchor's bottom-left
     * corner; Java callers see no defaults and must pass both offsets.
     */
    fun showAsDropDown(anchor: View, xOffset: Int = 0, yOffset: Int = 0): CommonPopWindow {
        popupWindow.showAsDropDown(anchor, xOffset, yOffset)
        return this
    }

    fun dismiss() {
        // Guarded by isShowing, so a second call, or a call before any show, does nothing.
        if (popupWindow.isShowing) popupWindow.dismiss()
    }

    class PopupWindowBuilder(private val context: Context) {
        private var contentView: View? = null
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        /**
         * The window is focusable by default, while outside touches stay off until
         * setOutsideTouchable(true).
         */
        private var focusable = true
        private var outsideTouchable = false
        private var animationStyle = 0

        fun setView(view: View) = apply { contentView = view }

        fun setSize(width: Int, height: Int) = apply {
            this.width = width
            this.height = height
        }

        fun setFocusable(focusable: Boolean) = apply { this.focusable = focusable }

        fun setOutsideTouchable(touchable: Boolean) = apply { outsideTouchable = touchable }

        fun setAnimationStyle(style: Int) = apply { animationStyle = style }

        fun create(): CommonPopWindow {
            // Without setView the window gets an empty View, so it shows nothing but still takes
            // the given size.
            val window = PopupWindow(contentView ?: View(context), width, height, focusable)
            window.isOutsideTouchable = outsideTouchable
            // A background is needed for outside touches to dismiss the window.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 0 keeps the platform's default animation.
            if (animationStyle != 0) window.animationStyle = animationStyle
            return CommonPopWindow(window)
        }

        fun build(): CommonPopWindow = create()
    }
}
