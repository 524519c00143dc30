/*
 * A view that owns an off-screen cover bitmap. onSizeChanged creates the bitmap and paints it grey
 * plus the watermark. Touch moves draw a stroke into it with a CLEAR paint, and onDraw copies it
 * over whatever lies beneath. When the finger lifts, the bitmap is sampled for transparent pixels.
 * Reaching maxPercent drops the bitmap and marks the view completed, after which it neither
 * rebuilds the cover nor takes touches.
 */
package com.valtaza.store.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat

/**
 * Scratch card: a cover layer (grey, with the watermark drawable on top) is drawn over the views
 * beneath and erased where the finger moves. Once the erased share reaches maxPercent the cover is
 * removed and the listener hears onEraseComplete.
 */
class ScratchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface EraseStatusListener {
        fun onEraseProgress(percent: Int)
        fun onEraseComplete(view: View?)
    }

    private var listener: EraseStatusListener? = null
    /**
     * With the default of 100, every sampled pixel must be cleared.
     */
    private var maxPercent = 100
    private var watermarkId = 0
    private var cover: Bitmap? = null
    private var coverCanvas: Canvas? = null
    private var completed = false
    private val path = Path()
    private var lastX = 0f
    private var lastY = 0f
    private val erasePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    fun setWatermark(resId: Int) {
        watermarkId = resId
        // Before the view has a size, only the id is kept, and onSizeChanged draws the watermark
        // later.
        cover?.let { drawCover(it) }
        invalidate()
    }

    fun setMaxPercent(percent: Int) {
        maxPercent = percent
    }

    fun setEraseStatusListener(listener: EraseStatusListener) {
        this.listener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // After completion, a resize does not bring a new cover back.
        if (w <= 0 || h <= 0 || completed) return
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        cover = bitmap
        coverCanvas = Canvas(bitmap)
        // The stroke width scales with the view width: at 800 px the stroke is 100 px wide.
        erasePaint.strokeWidth = w / 8f
        drawCover(bitmap)
    }

    private fun drawCover(bitmap: Bitmap) {
        // Drawing goes through coverCanvas; the bitmap is used only for the watermark's bounds.
        val canvas = coverCanvas ?: return
        canvas.drawColor(Color.LTGRAY)
        if (watermarkId != 0) {
            ContextCompat.getDrawable(context, watermarkId)?.let {
                it.setBounds(0, 0, bitmap.width, bitmap.height)
                it.draw(canvas)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        cover?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false means the view stops consuming touches once the cover is gone.
        if (completed || cover == null) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                path.reset()
                path.moveTo(event.x, event.y)
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Each curve uses the last point as its control and ends at the midpoint between
                // the last and current points, which smooths the stroke. The whole path is drawn
                // again on each move.
                path.quadTo(lastX, lastY, (event.x + lastX) / 2, (event.y + lastY) / 2)
                lastX = event.x
                lastY = event.y
                coverCanvas?.drawPath(path, erasePaint)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                path.lineTo(event.x, event.y)
                coverCanvas?.drawPath(path, erasePaint)
                path.reset()
                // The cleared share is checked only when a stroke ends, not during moves.
                checkErased()
                invalidate()
            }
        }
        return true
    }

    /** Samples the cover on a grid and reports the cleared share. */
    private fun checkErased() {
        val bitmap = cover ?: return
        // At 800 x 400 the step is 10, which samples 80 x 40 = 3200 points. The CLEAR paint leaves
        // alpha 0, and that is what counts as erased.
        val step = maxOf(1, minOf(bitmap.width, bitmap.height) / 40)
        var total = 0
        var cleared = 0
        var y = 0
        while (y < bitmap.height) {
            var x = 0
            while (x < bitmap.width) {
                total++
                if (Color.alpha(bitmap.getPixel(x, y)) == 0) cleared++
                x += step
            }
            y += step
        }
        // Integer division rounds down, so 3199 cleared out of 3200 gives 99 percent.
        val percent = if (total == 0) 0 else cleared * 100 / total
        listener?.onEraseProgress(percent)
        // The cover is removed and invalidated before onEraseComplete runs.
        if (percent >= maxPercent) {
            completed = true
            cover = null
            coverCanvas = null
            invalidate()
            listener?.onEraseComplete(this)
        }
    }
}
