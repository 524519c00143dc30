/*
 * Draws a soft white streak, slanted by sweepAngle, that slides across the view from left to
 * right, pauses and then repeats. init schedules the first start after delayBeforeStart, and
 * startAnimation runs a linear 0-to-1 animator whose updates store progress and redraw. At the
 * animator's first repeat, restartAnimation cancels it, hides the streak and schedules a fresh
 * start, so each run covers one sweep followed by a one-second pause. onDraw turns progress into a
 * gradient position painted over the whole view, and detaching cancels the running animator.
 */
package com.valtaza.store.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.jvm.JvmOverloads
import kotlin.math.cos

class SlidingLightView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private val sweepWidth = 100f // 光线宽度（像素）
    private val sweepAngle = 25f // 光线角度
    private val duration = 2000L // 动画时长
    private val highlightColor = Color.WHITE // 高亮区域颜色
    private val delayBeforeStart = 1000L // 动画开始前的延迟时间

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var animator: ValueAnimator? = null
    /**
     * -1 means hidden: onDraw draws nothing outside the open range 0 to 1, which also makes the
     * streak vanish at both ends of a sweep.
     */
    private var progress = -1f // 动画进度[0-1]

    private lateinit var  gradient : LinearGradient


    private fun startAnimation() {
        // A start delayed past a detach does nothing; onDetachedFromWindow has ended the sweeps.
        if (!isAttachedToWindow) return
        // INFINITE only makes onAnimationRepeat fire at the end of the first sweep; the listener
        // below cancels there, so the animator never loops by itself.
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = this@SlidingLightView.duration
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()

            addUpdateListener { animator ->
                progress = animator.animatedValue as Float
                invalidate()
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationRepeat(animation: Animator) {
                    restartAnimation()
                }
            })
        }
        animator?.start()
    }

    private fun restartAnimation() {
        // Cancelling does not trigger onAnimationRepeat, so this method does not call itself
        // again.
        animator?.cancel()
        progress = -1f // 确保动画开始前光线位于初始位置
        invalidate() // 强制重绘以使光线立即移动到初始位置
        postDelayed({
            startAnimation()
        }, delayBeforeStart)
    }

    // 延迟启动动画
    init {
        postDelayed({
            startAnimation()
        }, delayBeforeStart)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 在没有进度时不绘制光线
        if (progress <= 0f || progress >= 1f) return


        // 计算实时控件宽高
        val w = width.toFloat()
        val h = height.toFloat()

        // 计算光线的实际宽度和移动距离
        val lightWidth = sweepWidth
        // Worked example: a width of 300 gives totalDistance 400 and startX -100, so progress 0.5
        // puts currentX at 100; the streak starts fully off the left edge and ends fully off the
        // right.
        val totalDistance = w + lightWidth // 光线覆盖的区域总宽度
        val startX = -lightWidth // 光线从左侧外部开始

        val currentX = startX + progress * totalDistance

        // 创建 x右侧偏移的终点
        val offsetX = currentX + sweepWidth * cos(Math.toRadians(sweepAngle.toDouble())).toFloat()
        val colors = intArrayOf(
            Color.TRANSPARENT,
            highlightColor,
            Color.TRANSPARENT
        )
        // The gradient runs from (currentX, 0) to (offsetX, h); with cos 25° at about 0.906,
        // offsetX lies about 90.6 px right of currentX, so the white midpoint band is slanted, and
        // CLAMP keeps everything outside the band transparent.
        val stops = floatArrayOf(0f, 0.5f, 1f)

        // 创建线性渐变光线效果
        gradient = LinearGradient(
            currentX, 0f,
            offsetX, h,
            colors, stops,
            Shader.TileMode.CLAMP
        )

        paint.shader = gradient
        // The rectangle covers the whole view, but only the gradient's bright band is opaque
        // enough to show.
        canvas.drawRect(0f, 0f, w, h, paint)
    }
}
