/*
 * Plays a reward video during the scan-to-open flow, then moves on to a randomly chosen next
 * screen. setupVideo copies the arguments into fields, wires the VideoView listeners, and attaches
 * a click handler to the countdown text. A 6-second RewardCountDownTimer reveals that text once
 * playback starts or loading fails. Completion or a tap calls navigateHn or navigateZm according
 * to "type". Each of those methods repackages the stored task fields into a Bundle and pops this
 * destination off the back stack.
 */
package com.valtaza.store.ui.scan

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.annotation.IdRes
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.LogUtils
import com.valtaza.base.BaseFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanOpenBean
import click.setOnSingleClickListener
import app.feature.AnalyticsEvents

/**
 * 扫码开箱过程拉起广告奖励视频
 */
class VideoRewardFragment : BaseFragment() {

    /**
     * Lazily filled by getCachedView; clearViewCache empties it so views from an earlier layout
     * are not reused.
     */
    private val cachedViews = mutableMapOf<Int, View>()

    override fun getLayoutId(): Int = R.layout.fragment_video_reward

    override fun clearViewCache() {
        cachedViews.clear()
    }

    /**
     * Set in setupVideo and forwarded unchanged under "task_data" by both navigate methods.
     */
    private var taskData: ScanOpenBean? = null
    private var taskNumber: String = ""
    /**
     * setupVideo overwrites this default; a missing "type_string" becomes the text "null", because
     * toString on a null String? yields "null".
     */
    private var typeString: String = "ONE"
    /**
     * "hn" or "zm" selects the navigation set; any other value makes both completion and tap do
     * nothing.
     */
    private var videoType: String = ""

    /**
     * The only running timer, since startCountdown cancels its predecessor.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupVideo()
    }

    /**
     * Returns the cached view, or searches the current view tree and caches non-null results; it
     * returns null without a view.
     */
    fun getCachedView(@IdRes viewId: Int): View? {
        return cachedViews[viewId] ?: view?.findViewById<View>(viewId)?.also {
            cachedViews[viewId] = it
        }
    }

    /**
     * 开始倒计时
     */
    fun startCountdown(interval: Long) {
        // Each prepare cancels the previous timer before replacing it, so the one cancelled in
        // onDestroy is the only one running.
        countDownTimer?.cancel()
        countDownTimer = RewardCountDownTimer(interval, this@VideoRewardFragment)
        countDownTimer?.start()
    }

    /**
     * Ticks every 1000 ms with an empty onTick, so the only effect is onFinish after
     * millisInFuture, for example after 6000 ms.
     */
    class RewardCountDownTimer(
        millisInFuture: Long, private val fragment: VideoRewardFragment
    ) : CountDownTimer(millisInFuture, 1000) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {}

        /**
         * Making the text visible exposes the navigation click handler attached in setupVideo.
         */
        override fun onFinish() {
            val tvVideoRewardCountdown =
                fragment.getCachedView(R.id.tv_video_reward_countdown) as TextView
            tvVideoRewardCountdown.visibility = View.VISIBLE
        }
    }

    fun setupVideo() {
        val videoUrl = arguments?.getString("video_url") ?: ""
        // The fields are filled before any listener is attached, so the navigate methods see them
        // when playback ends or the text is tapped.
        taskData = arguments?.getSerializable("task_data") as ScanOpenBean
        // Missing arguments turn into "null" through toString, not into the field defaults.
        taskNumber = arguments?.getString("task_number").toString()
        typeString = arguments?.getString("type_string").toString()
        videoType = arguments?.getString("type").toString()

        // An empty URL skips playback and the timer, so this code never reveals the skip text.
        if (videoUrl != "") {
            // 设置视频的路径
            (getCachedView(R.id.vv_video_reward_view) as VideoView).setVideoPath(videoUrl)
            // 让VideoView获取焦点
            (getCachedView(R.id.vv_video_reward_view) as VideoView).requestFocus()
            (getCachedView(R.id.vv_video_reward_view) as VideoView).setOnPreparedListener { player: MediaPlayer ->
                // 视频准备完毕，可以播放
                if (!player.isPlaying) {
                    // The timer starts with playback, so the skip text shows six seconds in,
                    // whatever the video length.
                    player.start()
                    // 设置时间为6秒，也可以根据需要更改
                    startCountdown(6000)
                }
            }
            (getCachedView(R.id.vv_video_reward_view) as VideoView).setOnCompletionListener { player: MediaPlayer ->
                // 视频播放完成
                // 跳转对应不同的页面
                if (videoType == "hn") {
                    // Playing to the end navigates without the analytics event that the tap
                    // records.
                    navigateHn()
                } else if (videoType == "zm") {
                    navigateZm()
                }
            }
            (getCachedView(R.id.vv_video_reward_view) as VideoView).setOnErrorListener { player: MediaPlayer, what: Int, extra: Int ->
                // 视频加载失败
                (getCachedView(R.id.vv_video_reward_view) as VideoView).stopPlayback()
                (getCachedView(R.id.vv_video_reward_view) as VideoView).setOnCompletionListener(null)
                (getCachedView(R.id.vv_video_reward_view) as VideoView).setOnPreparedListener(null)
                (getCachedView(R.id.vv_video_reward_view) as VideoView).suspend()
                // Starting the timer here keeps a skip path when the video cannot load.
                startCountdown(6000)
                // Consuming the error means completion never fires, so no navigation follows a
                // failed load; the skip control appears when the countdown ends.
                true
            }
        }
        // 跳转的页面 要根据对应的视频类型进行调整
        val tvVideoRewardCountdown = getCachedView(R.id.tv_video_reward_countdown) as TextView
        // A tap logs the skip event first, then takes the same type-based route as completion.
        tvVideoRewardCountdown.setOnSingleClickListener {
            // 跳转到下一个页面
            AnalyticsEvents().onEvent(context, AnalyticsEvents().jumpOverEvent)
            if (videoType == "hn") {
                navigateHn()
            } else if (videoType == "zm") {
                navigateZm()
            }
        }
    }

    //hn---------------------------------------------------------------------------------
    /**
     * hn---------------跳转逻辑
     */
    private fun navigateHn() {
        // random() picks uniformly from the inclusive range 1..4; for example, 3 leads to
        // hnGratuity.
        val range = 1..4
        val pick = range.random()
        // 设置 Bundle，包含任务数据
        val itemBundle = Bundle().apply {
            putSerializable("task_data", taskData)
            putString("task_number", taskNumber)
            putString("type_string", typeString)
        }
        // Logs the forwarded values, which shows when they arrived as "null".
        LogUtils.d("Bundle", "task_number==$taskNumber" + "  type_string==$typeString")
        // Popping up to videoReward inclusively removes this fragment, so Back from the target
        // does not replay the video.
        val navOptions = NavOptions.Builder()
            .setPopUpTo(R.id.videoReward, true)
            .build()
        // Each value that 1..4 can produce has a branch, so a navigation always happens.
        when (pick) {
            1 -> {
                // 跳转到随机页面 hnAdd
                findNavController().navigate(R.id.hnAdd, itemBundle, navOptions)
            }

            2 -> {
                // 跳转到随机页面 hnRed
                findNavController().navigate(R.id.hnRed, itemBundle, navOptions)
            }

            3 -> {
                // 跳转到随机页面 hnGratuity
                findNavController().navigate(R.id.hnGratuity, itemBundle, navOptions)
            }

            4 -> {
                // 跳转到随机页面 hnOrder
                findNavController().navigate(R.id.hnOrder, itemBundle, navOptions)
            }
        }
    }

    //zm---------------------------------------------------------------------------------
    /**
     * zm---------------跳转逻辑
     */
    private fun navigateZm() {
        // Picks 1 or 2 with equal chance; 1 leads to zmWx and 2 to zmTask.
        val range = 1..2
        val pick = range.random()
        // 设置 Bundle，包含任务数据
        val itemBundle = Bundle().apply {
            putSerializable("task_data", taskData)
            putString("task_number", taskNumber)
            putString("type_string", typeString)
        }
        LogUtils.d("Bundle", "task_number==$taskNumber" + "  type_string==$typeString")
        // As in navigateHn, the video destination is removed from the back stack.
        val navOptions = NavOptions.Builder()
            .setPopUpTo(R.id.videoReward, true)
            .build()
        when (pick) {
            1 -> {
                // 跳转到随机页面 zmWx
                findNavController().navigate(R.id.zmWx, itemBundle, navOptions)
            }

            2 -> {
                // 跳转到随机页面 zmTask
                findNavController().navigate(R.id.zmTask, itemBundle, navOptions)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending onFinish from touching views after destruction.
        countDownTimer?.cancel()
    }

}
