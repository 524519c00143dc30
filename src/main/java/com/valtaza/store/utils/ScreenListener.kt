/*
 * Turns system screen broadcasts into calls on a ScreenStateListener. Calling setListener stores
 * the callback, registers ScreenReceiver for screen-on, screen-off and user-present actions, and
 * reports the current state at once. After that, each broadcast is forwarded to whichever listener
 * is held at that moment.
 */
package com.valtaza.store.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager

class ScreenListener(context: Context) {

    var context: Context? = context

    /***
     * screen状态广播接收者
     */
    var receiver = ScreenReceiver()

    /***
     * screen状态回调
     *
     * @property listener ScreenStateListener
     */
    private var listener: ScreenStateListener? = null

    interface ScreenStateListener {
        fun onScreenOn()
        fun onUserPresent()
        fun onScreenOff()
    }

    /***
     * 开始监听screen状态
     *
     * @param listener
     */
        fun setListener(listener: ScreenStateListener?) {
            // The listener is stored before registering and notifying, so the immediate state
            // report and any early broadcast both reach it.
            this.listener = listener
            registerReceiver()
            notifyScreenState()
    }

    /***
     * 获取screen状态并通知回调
     */
    fun notifyScreenState() {
        val manager = context?.getSystemService(Context.POWER_SERVICE) as PowerManager
        // PowerManager.isScreenOn gives the current state, so the caller does not have to wait for
        // a broadcast.
        val isScreenOn = manager.isScreenOn
        if (isScreenOn) {
            listener?.onScreenOn()
        } else {
            listener?.onScreenOff()
        }
    }

    /**
     * 注册广播
     */
    fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        context?.registerReceiver(receiver, filter)
    }

    /**
     * screen状态广播接收者
     */
    inner class ScreenReceiver : BroadcastReceiver() {
        private var lastAction: String? = null

        override fun onReceive(context: Context?, intent: Intent) {
            lastAction = intent.action
            if (Intent.ACTION_SCREEN_ON == lastAction) {
                listener?.onScreenOn()  // 开屏
            } else if (Intent.ACTION_SCREEN_OFF == lastAction) {
                listener?.onScreenOff() // 锁屏
            } else if (Intent.ACTION_USER_PRESENT == lastAction) {
                // ACTION_USER_PRESENT arrives once the keyguard is dismissed, which is separate
                // from the screen turning on.
                listener?.onUserPresent() // 解锁
            }
        }
    }

}
