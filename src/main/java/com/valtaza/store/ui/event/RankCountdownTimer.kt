/*
 * Runs a one-second countdown that rewrites the fragment's tv_top_time text with the days, hours,
 * minutes and seconds left. It reports through the fragment's shared view model whether the
 * activity has ended. Every tick posts false. Finishing posts true and, if the fragment's stored
 * myRank is above 25, also posts that rank as a prompt. requireView is called on each tick, so the
 * fragment must still have a view while the timer runs.
 */
package com.valtaza.store.ui.event

import android.os.CountDownTimer
import android.widget.TextView
import com.valtaza.store.R

// 自定义倒计时器类
class RankCountdownTimer(millisInFuture: Long, private val fragment: RankTopListFragment) : CountDownTimer(millisInFuture, 1000) {
    // 每秒调用一次
    override fun onTick(millisUntilFinished: Long) {
        // The remaining milliseconds are split by repeated divide-and-remainder. For example,
        // 90061000 ms gives 1 day, then 3661000 ms left gives 1 hour, 61000 gives 1 minute and
        // 1000 gives 1 second, shown as 01天01小时01分01秒.
        var mLongTime = millisUntilFinished
        val day = mLongTime / (24 * 60 * 60 * 1000) // 天
        mLongTime %= 24 * 60 * 60 * 1000 // 剩余时间减去天的毫秒数
        val hours = mLongTime / (60 * 60 * 1000) // 小时
        mLongTime %= 60 * 60 * 1000 // 剩余时间减去小时的毫秒数
        val minutes = mLongTime / (60 * 1000) // 分钟
        mLongTime %= 60 * 1000 // 剩余时间减去分钟的毫秒数
        val second = mLongTime / 1000 // 秒

        var strDay = day.toString()
        // Padding adds at most one leading zero, so a day count of 100 or more is shown with all
        // its digits.
        strDay = if (strDay.length < 2) "0"+strDay else strDay
        var strHours = hours.toString()
        strHours = if (strHours.length < 2) "0"+strHours else strHours
        var strMinutes = minutes.toString()
        strMinutes = if (strMinutes.length < 2) "0"+strMinutes else strMinutes
        var strSecond = second.toString()
        strSecond = if (strSecond.length < 2) "0"+strSecond else strSecond
        fragment.requireView().findViewById<TextView>(R.id.tv_top_time).text =
            "距离活动结束还剩:"+ strDay + "天" + strHours +"小时"+strMinutes+"" +"分"+strSecond+"" +"秒"
        // 通知活动仍在进行
        fragment.getSharedViewModel()?.activityEndedEvent()?.setValue(false)
    }

    // 倒计时完成时调用
    override fun onFinish() {
        // 显示活动已结束
        fragment.requireView().findViewById<TextView>(R.id.tv_top_time).text = "活动已结束"
        // 通知活动已结束
        fragment.getSharedViewModel()?.activityEndedEvent()?.setValue(true)
        // 排名在25名之后时通知提示
        fragment.myRank?.let {
            if (it.rank > 25) fragment.getSharedViewModel()?.rankPromptEvent()?.setValue(it.rank)
        }
    }
}
