/*
 * Draws a light grey dashed line through the middle of the view, its thickness equal to the view's
 * short side.
 */
package com.valtaza.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A dashed line across the view: horizontal when the view is wider than tall, vertical otherwise.
 */
class DashView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#DDDDDD")
        // Dash lengths scale with density: at density 2.0 each dash is 8 px long with a 6 px gap.
        pathEffect = DashPathEffect(floatArrayOf(4 * density, 3 * density), 0f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A square view takes the horizontal branch; the stroke width equals the cross size, so
        // the line fills that side exactly.
        if (width >= height) {
            paint.strokeWidth = height.toFloat()
            val y = height / 2f
            canvas.drawLine(0f, y, width.toFloat(), y, paint)
        } else {
            paint.strokeWidth = width.toFloat()
            val x = width / 2f
            canvas.drawLine(x, 0f, x, height.toFloat(), paint)
        }
    }
}
