/*
 * Draws a dashed horizontal divider under the rows of a RecyclerView. The init block configures
 * one stroke Paint from the constructor parameters. onDraw reuses that paint and a single Path,
 * resetting the path for each attached child and stroking a line along the child's bottom edge.
 */
package com.valtaza.store.base.rv

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

class DashedLineItemDecoration(
    context: Context,
    private val dashWidth: Float = SizeUtils.dp2px(2f).toFloat( ),
    private val dashGap: Float = SizeUtils.dp2px(2f).toFloat(),
    private val margin:Float = 0f,
    @ColorInt
    private val color:Int = Color.BLACK,
    private val lineWidth:Float = SizeUtils.dp2px(0.5f).toFloat()) : RecyclerView.ItemDecoration(){
    private val paint = Paint()

    init {
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = lineWidth
        // The array alternates on and off lengths, so the defaults give 2dp dashes and 2dp gaps;
        // phase 0 makes each line start with a dash.
        val effects = DashPathEffect(floatArrayOf(dashWidth, dashGap), 0f);
        paint.pathEffect = effects;
    }
    /**
     * 绘制分割线
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State){
        val path = Path()
        val start = parent.paddingLeft + margin
        // The line spans the padded width minus margin on each side. For example, width 1080, no
        // padding and margin 16 draws from x=16 to x=1064.
        val end = parent.width - parent.paddingRight - margin
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val y = child.bottom.toFloat()
            path.reset()
            path.moveTo(start, y)
            path.lineTo(end, y)
            // This skips the last attached child, so no divider appears under the final visible
            // row. With 5 children, lines are drawn under indices 0 to 3 only.
            if (i < parent.childCount - 1) {
                c.drawPath(path, paint)
            }
        }
    }
}
