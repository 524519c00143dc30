/*
 * Turns a button into a one-minute send-code timer. startCountdown checks the phone number, sets
 * secondsLeft and posts a message. The handler then redraws the text once a second, keeping the
 * button disabled and gray until it turns red with the resend text. Clicks reach this class first,
 * which passes them on to whatever listener the caller set.
 */
package com.valtaza.store.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import app.network.PhoneValidator

@SuppressLint("AppCompatCustomView")
class CountDownTimerButton : Button, View.OnClickListener {

    private var outerClickListener: OnClickListener? = null
    private var secondsLeft = 6
    private val idleText = "开始发送"
    private val countingSuffix = "s倒计时"
    private val resendText = "重新发送"
    /**
     * Each tick shows the current value and then decrements it. From 60 it shows 60 down to 0 over
     * 61 ticks, and when the value falls to -1 it stops and re-enables the button.
     */
    private val countdownHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            text = secondsLeft.toString() + countingSuffix
            isEnabled = false
            setTextColor(Color.GRAY)
            secondsLeft -= 1
            if (secondsLeft >= 0) {
                sendEmptyMessageDelayed(1, 1000L)
            } else {
                removeMessages(1)
                text = resendText
                isEnabled = true
                setTextColor(Color.RED)
            }
        }
    }

    constructor(context: Context) : super(context) {
        super.setOnClickListener(this)
    }
    /**
     * Both constructors route clicks through this class, which forwards them to the stored outer
     * listener.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        super.setOnClickListener(this)
    }

    /**
     * Returns false without starting when the number is empty or fails PhoneValidator. Calling it
     * again mid-countdown restarts the one message stream from 60.
     */
    fun startCountdown(phoneNo: String): Boolean {
        if (TextUtils.isEmpty(phoneNo)) {
            return false
        }
        if (!PhoneValidator().isValid(phoneNo)) {
            return false
        }
        secondsLeft = 60
        countdownHandler.removeMessages(1)
        countdownHandler.sendEmptyMessage(1)

        return true
    }

    /**
     * A listener that is itself a CountDownTimerButton goes straight to the view; any other is
     * kept for forwarding, so a caller's listener does not replace this class's click routing.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        if (l is CountDownTimerButton){
            super.setOnClickListener(l)
        }else{
            outerClickListener = l
        }
    }

    override fun onClick(v: View?) {
        outerClickListener?.onClick(v)
    }
}
