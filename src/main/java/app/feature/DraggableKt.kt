/*
 * Makes a floating view draggable while still reporting a plain tap. One listener keeps the grab
 * offset, the down position and a moved flag across events. A drag starts once the finger moves
 * more than 10 pixels on either axis, and the view then follows the finger inside the screen. On
 * release it either runs the tap block or slides to the nearer side edge.
 */
package app.feature

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.blankj.utilcode.util.ScreenUtils
import kotlin.math.abs

/**
 * 给悬浮 View 启用可拖拽逻辑（单击 + 拖拽）
 * @param block 单击回调
 */
private fun setupDraggable(block: () -> Unit): View.OnTouchListener? {
    // Screen size is read once, when the listener is built.
    val screenWidth = ScreenUtils.getAppScreenWidth()
    val screenHeight = ScreenUtils.getAppScreenHeight()
    var offsetX = 0f
    var offsetY = 0f
    var downRawX = 0f
    var downRawY = 0f
    var moved = false
    return View.OnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // This offset keeps the view's grab point under the finger, so the view does not
                // jump its top-left corner to the touch.
                offsetX = v.x - event.rawX
                offsetY = v.y - event.rawY
                downRawX = event.rawX
                downRawY = event.rawY
                moved = false
            }

            MotionEvent.ACTION_MOVE -> {
                if (!moved && (abs(event.rawX - downRawX) > 10 || abs(event.rawY - downRawY) > 10)) {
                    moved = true
                }
                if (moved) {
                    var newX = event.rawX + offsetX
                    var newY = event.rawY + offsetY
                    newX = newX.coerceIn(0F, (screenWidth - v.width).toFloat())
                    newY = newY.coerceIn(0F, (screenHeight - v.height).toFloat())
                    v.animate().x(newX).y(newY).setDuration(0L).start()
                }
            }

            MotionEvent.ACTION_UP -> {
                if (!moved) {
                    block()
                } else {
                    // With a 1080 pixel screen and a 200 pixel view at x 500, the center is 600,
                    // which is past 540, so the view slides to x 880 over 300 ms.
                    val centerX = v.x + v.width / 2
                    val screenCenter = screenWidth / 2
                    val targetX =
                        if (centerX < screenCenter) 0f else (screenWidth - v.width).toFloat()
                    v.animate().x(targetX).setDuration(300L).start()
                }
            }
        }
        // Every event is consumed, so the view's own click handling never runs; taps reach only
        // block.
        true
    }
}

fun AppCompatImageView.setDraggable(block: () -> Unit) {
    setOnTouchListener(setupDraggable(block))
}
