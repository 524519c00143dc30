/*
 * Counts down on a one-second tick, rewrites a TextView with the time left split into days, hours,
 * minutes and seconds, and dismisses the LeaderBoardDialog it was given when the count reaches
 * zero.
 */
package com.valtaza.store.ui.dialog

import android.os.CountDownTimer
import android.widget.TextView

class LeaderBoardCountDownTimer(
    millisInFuture: Long, // 总时间
    private val view: TextView, // 用于显示时间的 TextView
    private val dialog: LeaderBoardDialog // 持有 Dialog 的引用
) : CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        val d = 1000 * 60 * 60 * 24
        val h = 1000 * 60 * 60
        val m = 1000 * 60

        // Each unit is what remains after subtracting the larger ones: 90061000 ms gives 1 day, 1
        // hour, 1 minute and 1 second, shown as 01天01小时01分01秒.
        val day = millisUntilFinished / d
        val hour = (millisUntilFinished - day * d) / h
        val minute = (millisUntilFinished - day * d - hour * h) / m
        val second = (millisUntilFinished - day * d - hour * h - minute * m) / 1000

        // 转换为字符串格式
        var mDay = day.toString()
        var mHour = hour.toString()
        var mMinute = minute.toString()
        var mSecond = second.toString()

        // 格式化为两位数
        mDay = if (mDay.length < 2) "0$mDay" else mDay
        // Padding adds a single zero only below two digits, so longer values such as 123 days stay
        // as they are.
        mHour = if (mHour.length < 2) "0$mHour" else mHour
        mMinute = if (mMinute.length < 2) "0$mMinute" else mMinute
        mSecond = if (mSecond.length < 2) "0$mSecond" else mSecond

        // 更新视图
        view.text = "${mDay}天${mHour}小时${mMinute}分${mSecond}秒"
    }

    /**
     * Reaching zero closes the dialog; the dialog cancels the timer when its view goes.
     */
    override fun onFinish() {
        dialog.dismiss()
    }
}
