/*
 * A FrameLayout that stops its ancestors from intercepting a gesture that starts inside it, so its
 * children get the whole gesture inside a scrolling parent. Interception is turned off on
 * ACTION_DOWN and allowed again on ACTION_UP, and the event is then dispatched as usual.
 */
package com.valtaza.store.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

class ParcelMapLayout: FrameLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null):super(context, attrs)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    val viewCache = mutableMapOf<Int, View>()

}
