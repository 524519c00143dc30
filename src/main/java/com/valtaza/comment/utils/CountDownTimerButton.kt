/*
 * Button that, on each click, runs any listener set from outside and then counts down from 60
 * through a Handler, showing the seconds left while disabled and gray, then re-enabling in red
 * with a resend label.
 */
package com.valtaza.comment.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.Button

@SuppressLint("AppCompatCustomView")
class CountDownTimerButton : Button, View.OnClickListener {
    /**
     * 剩余秒数
     */
    var secondsLeft = 6
    private val startText = "开始发送"
    private val suffixText = "s倒计时"
    private val resetText = "重新发送"
    private var clickListener: OnClickListener? = null

    /**
     * Each message shows secondsLeft, decrements it and reposts itself 1000 ms later while it is
     * still >= 0. Starting from 60, the labels run from 60s to 1s, and the tick at 0 swaps in the
     * resend text at once.
     */
    private val countDownHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            text = (secondsLeft.toString()) + suffixText
            isEnabled = false
            setTextColor(Color.GRAY)
            secondsLeft--

            if (secondsLeft >= 0) {
                sendEmptyMessageDelayed(1, 1000)
            } else {
                removeMessages(1)
                text = resetText
                isEnabled = true
                setTextColor(Color.RED)
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Both constructors route clicks through onClick, which calls the stored listener and
        // starts the countdown.
        setOnClickListener(this)
    }

    constructor(context: Context) : super(context) {
        setOnClickListener(this)
    }

    /**
     * 开启倒计时
     */
    fun startCountDown() {
        secondsLeft = 60
        // Dropping any pending tick keeps a restart from running two chains that would each
        // decrement the count.
        countDownHandler.removeMessages(1)
        countDownHandler.sendEmptyMessage(1)
    }

    override fun onClick(v: View?) {
        if (clickListener != null) {
            clickListener!!.onClick(v)
        }
        secondsLeft = 60
        countDownHandler.removeMessages(1)
        countDownHandler.sendEmptyMessage(1)
    }

    /**
     * Only the button itself is registered with the View; any other listener is stored and called
     * from onClick, so it cannot displace the countdown.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        if (l is CountDownTimerButton) {
            super.setOnClickListener(l)
        } else {
            this.clickListener = l
        }
    }
}
