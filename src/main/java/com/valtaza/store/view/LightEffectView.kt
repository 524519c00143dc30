/*
 * Draws a bright diagonal band that sweeps across the view from left to right and repeats. A
 * ValueAnimator drives sweepProgress from 0 to 1 over sweepDuration, and each update calls
 * invalidate. onDraw turns the progress into a LinearGradient and fills the whole view with it.
 * When a sweep ends, progress is reset and the next sweep is posted after restartDelay. The first
 * sweep is posted 1000 ms after construction, and detaching cancels and drops the animator.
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

import kotlin.math.cos

class LightEffectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    /**
     * Fraction of the current sweep, inside (0, 1) while a band is visible; -1 means no band is
     * drawn, both before the first sweep and between sweeps.
     */
    private var sweepProgress = -1f
    private var sweepAnimator: ValueAnimator? = null
    private val sweepPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var sweepGradient: LinearGradient? = null

    // 扫光参数
    private val sweepWidth = 100f  // 光带宽度
    private val sweepAngle = 45f    // 光带角度
    private val sweepDuration = 2000L // 扫光动画时长
    private val restartDelay = 1000L  // 重启间隔
    private val sweepColor = Color.WHITE // 光带颜色

    init {
        // 自动开始动画（延迟1000ms）
        postDelayed({ startSweep() }, 1000)
    }

    private fun startSweep() {
        // 先停止旧动画（防止重复创建）
        sweepAnimator?.cancel()

        // The progress is linear from 0 to 1, and the update listener stores the end values 0 and
        // 1 as -1, so onDraw skips those frames.
        sweepAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = sweepDuration
            interpolator = LinearInterpolator()

            // 更新进度
            addUpdateListener { animation ->
                sweepProgress = (animation.animatedValue as Float).takeIf { it > 0f && it < 1f } ?: -1f
                invalidate() // 重绘当前视图
            }

            // 动画结束后延迟重启
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    sweepProgress = -1f
                    invalidate()
                    // Each finished sweep posts the next one, so the band keeps repeating with a
                    // restartDelay gap.
                    postDelayed({ startSweep() }, restartDelay)
                }
            })

            start()
        }
    }

    // 离开窗口时停止动画
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        sweepAnimator?.cancel()
        sweepAnimator = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (sweepProgress <= 0f || sweepProgress >= 1f) return

        // 计算光带位置
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        val totalWidth = viewWidth + sweepWidth
        val angleRad = Math.toRadians(sweepAngle.toDouble())

        // For example, with a view width of 300 the total is 400, and progress 0.5 gives startX
        // 100 and endX about 170.7 (100 + 100·cos45°); over a sweep, startX moves from -100 to
        // 300.
        val startX = totalWidth * sweepProgress - sweepWidth
        val endX = startX + sweepWidth * cos(angleRad).toFloat()

        // 创建扫光渐变
        sweepGradient = LinearGradient(
            startX, 0f, endX, viewHeight,
            intArrayOf(
                Color.TRANSPARENT,
                sweepColor,
                Color.TRANSPARENT
            ),
            floatArrayOf(0f, 0.5f, 1f),
            Shader.TileMode.CLAMP
        ).also {
            // The gradient runs from (startX, 0) to (endX, height), which tilts the band. CLAMP
            // keeps everything outside it transparent, so filling the full rectangle shows only
            // the band.
            sweepPaint.shader = it
        }

        // 绘制光带（全视图区域）
        canvas.drawRect(0f, 0f, viewWidth, viewHeight, sweepPaint)
    }
}
