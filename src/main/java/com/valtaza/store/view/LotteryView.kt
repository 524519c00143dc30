/*
 * A square surface view that paints the nine cells on its own canvas and animates the draw on the
 * UI thread. A tap on the centre cell asks the start listener for the target index, and spinTo
 * turns that into a step count. step then highlights one ring cell per call, re-renders, and posts
 * the next call, until it reaches the count and calls the winning listener. The running flag
 * blocks new taps during a spin and stops the chain once the surface is destroyed.
 */
package com.valtaza.store.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.valtaza.store.api.bean.Prize

/**
 * Nine-grid lottery drawn on a surface: nine prize cells in a 3x3 grid, the centre cell (index 4)
 * is the start button. A tap on it asks the start listener for the winning cell, runs a highlight
 * round the outer cells a few laps and stops on that cell, then reports it to the winning listener.
 */
class LotteryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SurfaceView(context, attrs), SurfaceHolder.Callback {

    /** Outer cells in clockwise order. */
    private val ring = intArrayOf(0, 1, 2, 5, 8, 7, 6, 3)
    private var prizes: List<Prize> = emptyList()
    private var startListener: (() -> Int)? = null
    private var winningListener: ((Int) -> Unit)? = null
    private var highlight = -1
    private var running = false
    private val cellPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }

    init {
        holder.addCallback(this)
    }

    fun setPrizes(prizes: List<Prize>) {
        this.prizes = prizes
    }

    fun setOnStartClickListener(listener: () -> Int) {
        startListener = listener
    }

    fun setOnTransferWinningListener(listener: (Int) -> Unit) {
        winningListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Height follows width, so each cell is square.
        setMeasuredDimension(width, width)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        render()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        render()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // The next posted step returns at once, which ends the spin without a winning callback.
        running = false
    }

    private fun cellRect(index: Int): Rect {
        // This uses integer division: at a width of 1000 each cell is 333 px, and cell 4 spans 333
        // to 666 on both axes.
        val size = width / 3
        val col = index % 3
        val row = index / 3
        return Rect(col * size, row * size, (col + 1) * size, (row + 1) * size)
    }

    private fun render() {
        // lockCanvas returns null while the surface isn't ready, and then nothing is drawn.
        val canvas = holder.lockCanvas() ?: return
        try {
            drawCells(canvas)
        } finally {
            holder.unlockCanvasAndPost(canvas)
        }
    }

    private fun drawCells(canvas: Canvas) {
        canvas.drawColor(Color.WHITE)
        textPaint.textSize = width / 24f
        for (index in 0 until 9) {
            val rect = cellRect(index)
            rect.inset(4, 4)
            val prize = prizes.getOrNull(index)
            // The prize bitmaps are scaled into the cell: bgColor fills the inset cell, and icon
            // fills its middle three fifths.
            prize?.bgColor?.let { canvas.drawBitmap(it, null, rect, null) }
            prize?.icon?.let {
                val icon = Rect(rect)
                icon.inset(rect.width() / 5, rect.height() / 5)
                canvas.drawBitmap(it, null, icon, null)
            }
            if (index == highlight) {
                cellPaint.color = Color.argb(120, 255, 200, 0)
                canvas.drawRect(rect, cellPaint)
            }
            if (prize == null) {
                // Cells without a prize show their 1-based number.
                canvas.drawText((index + 1).toString(), rect.exactCenterX(), rect.exactCenterY(), textPaint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && !running &&
            cellRect(4).contains(event.x.toInt(), event.y.toInt())
        ) {
            performClick()
            // Without a start listener the tap does nothing.
            val target = startListener?.invoke() ?: return true
            spinTo(target)
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    /** Three laps round the ring, then on to the target cell. */
    private fun spinTo(target: Int) {
        // A target not in the ring, such as the centre 4, gives ring position 0. For target 8,
        // stop is 4 and steps is 28; step 28 then highlights ring[4], which is 8.
        val stop = ring.indexOf(target).takeIf { it >= 0 } ?: 0
        val steps = ring.size * 3 + stop
        running = true
        step(0, steps, target)
    }

    private fun step(current: Int, steps: Int, target: Int) {
        if (!running) return
        highlight = ring[current % ring.size]
        render()
        // The last step draws the target highlighted before the winning listener runs.
        if (current >= steps) {
            running = false
            winningListener?.invoke(target)
            return
        }
        // Slows down over the last lap.
        val delay = if (steps - current < ring.size) 60L + (ring.size - (steps - current)) * 40L else 60L
        // Over the last seven steps the delay grows by 40 ms per step. With 28 steps, step 20
        // waits 60 ms, step 21 waits 100 ms and step 27 waits 340 ms.
        postDelayed({ step(current + 1, steps, target) }, delay)
    }
}
