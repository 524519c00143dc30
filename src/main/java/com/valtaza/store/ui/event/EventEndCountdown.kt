/*
 * Counts down once per second to the end of an event and writes the time left into the fragment's
 * tv_even_end text as two-digit days, hours, minutes and seconds. When the countdown finishes,
 * that text is replaced with a fixed string.
 */
package com.valtaza.store.ui.event

import android.os.CountDownTimer
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R

class EventEndCountdown(
    mLongTimer: Long,
    private val fragment: RankEventRewardFragment
): CountDownTimer(mLongTimer, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        var restMillis = millisUntilFinished
        // Whole days, hours, minutes and seconds are taken off in turn. For example, 90,061,000 ms
        // gives 1 day, which leaves 3,661,000 ms for 1 hour, then 61,000 ms for 1 minute and 1
        // second.
        val dayNum = restMillis / (1000 * 60 * 60 * 24)
        restMillis -= dayNum * (1000 * 60 * 60 * 24)
        val hourNum = restMillis / (1000 * 60 * 60)
        restMillis -= hourNum * (1000 * 60 * 60)
        val minNum = restMillis / (1000 * 60)
        restMillis -= minNum * (1000 * 60)
        val secNum = restMillis / 1000
        var dNum = dayNum.toString()
        var hNum = hourNum.toString()
        var mNum = minNum.toString()
        var sNum = secNum.toString()
        // Only values with a single digit get a leading zero, so 3 becomes "03" but 120 days stays
        // "120".
        if (dNum.length < 2) {
            dNum = "0$dNum"
        }
        if (hNum.length < 2) {
            hNum = "0$hNum"
        }
        if (mNum.length < 2) {
            mNum = "0$mNum"
        }
        if (sNum.length < 2) {
            sNum = "0$sNum"
        }
        fragment.requireView().findViewById<TextView>(R.id.tv_even_end).text = StringUtils.getString(
            R.string.even_end, dNum, hNum, mNum, sNum)
    }

    override fun onFinish() {
        fragment.requireView().findViewById<TextView>(R.id.tv_even_end).text = StringUtils.getString(R.string.even_end_para_0)
    }
}
