/*
 * Plays an advertising video from the "video_url" argument while a scan-to-open flow waits, then
 * reports the outcome on the app's event bus. Once the video is prepared, playback starts along
 * with a 6-second AdCountDownTimer; when that timer finishes, the countdown text becomes visible
 * as a skip control. When the video completes, or when that text is tapped, the fragment posts an
 * event chosen by "video_code". Only the tap also records an analytics event and navigates up.
 * Views are looked up once and kept in cachedViews, and the running timer is cancelled in
 * onDestroy.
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
import androidx.navigation.fragment.findNavController
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import com.valtaza.store.R
import click.setOnSingleClickListener
import app.feature.AnalyticsEvents
import app.feature.LiveDataBusWrapper

/**
 * 扫码开箱过程拉起广告视频
 */
class VideoAdvertisingFragment : BaseFragment() {

    /**
     * Filled lazily by getCachedView and emptied by clearViewCache, so views from a replaced
     * layout are not handed out again.
     */
    private val cachedViews = mutableMapOf<Int, View>()

    override fun getLayoutId(): Int = R.layout.fragment_video_advertising

    /**
     * Holds the one timer created by startCountdown; it stays null until the video is prepared or
     * fails to load.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun clearViewCache() {
        cachedViews.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupVideo()
    }

    /**
     * Returns the cached view if present; otherwise it searches the current view tree and caches
     * only non-null hits. It returns null when the fragment has no view or the id is absent.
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
        // A second prepare cancels the earlier timer before replacing the field, so only the
        // latest needs stopping in onDestroy.
        countDownTimer?.cancel()
        countDownTimer = AdCountDownTimer(interval, this@VideoAdvertisingFragment)
        countDownTimer?.start()
    }

    /**
     * Counts down with 1000 ms ticks, but onTick is empty, so only onFinish has an effect; with
     * 6000 ms, onFinish runs about six seconds after start().
     */
    class AdCountDownTimer(
        millisInFuture: Long, private val fragment: VideoAdvertisingFragment
    ) : CountDownTimer(millisInFuture, 1000) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {}

        /**
         * Revealing the text exposes the click handler that setupVideo attached to it.
         */
        override fun onFinish() {
            val tvVideoCountdown = fragment.getCachedView(R.id.tv_video_countdown) as TextView
            tvVideoCountdown.visibility = View.VISIBLE
        }
    }

    fun setupVideo() {
        // With a missing or empty URL, the whole block below is skipped, so no timer starts and
        // this code never reveals the countdown text.
        val videoUrl = arguments?.getString("video_url") ?: ""
        // 广告类型编码，决定播放结束或跳过后发送的事件
        val objectData = arguments?.getString("video_code") ?: "0"
        if (videoUrl != "") {
            // 设置视频的路径
            (getCachedView(R.id.vv_video_view) as VideoView).setVideoPath(videoUrl)
            // 让VideoView获取焦点
            (getCachedView(R.id.vv_video_view) as VideoView).requestFocus()
            (getCachedView(R.id.vv_video_view) as VideoView).setOnPreparedListener { player: MediaPlayer ->
                // 视频准备完毕，可以播放
                if (!player.isPlaying) {
                    // The timer starts together with playback, so the skip text appears six
                    // seconds into the video rather than at its end.
                    player.start()
                    //开始计时
                    startCountdown(6000)
                }
            }
            (getCachedView(R.id.vv_video_view) as VideoView).setOnCompletionListener { player: MediaPlayer ->
                // 视频播放完成，跳转对应的页面
                when (objectData) {
                    "0" -> {
                        // 通知打开红包
                        LiveDataBus.getInstance().with("SCAN_OPEN_RED", String::class.java).value = "1"
                    }
                    "1" -> {
                        // 通知扫码结果
                        LiveDataBusWrapper.post("SCAN_RESULT", String::class.java, "4")
                    }
                    "2" -> {
                        // 通知扫码结果
                        LiveDataBusWrapper.post("SCAN_RESULT", String::class.java, "3")
                    }
                }
            }
            (getCachedView(R.id.vv_video_view) as VideoView).setOnErrorListener { player: MediaPlayer, what: Int, extra: Int ->
                // 视频加载失败
                (getCachedView(R.id.vv_video_view) as VideoView).stopPlayback()
                (getCachedView(R.id.vv_video_view) as VideoView).setOnCompletionListener(null)
                (getCachedView(R.id.vv_video_view) as VideoView).setOnPreparedListener(null)
                (getCachedView(R.id.vv_video_view) as VideoView).suspend()
                // The error path still starts the timer, so the skip text appears even though
                // nothing plays.
                startCountdown(6000)
                // Returning true reports the error as handled, so VideoView shows no error dialog
                // of its own.
                true
            }
        }
        // 倒计时文本的点击事件监听器
        val tvVideoCountdown = getCachedView(R.id.tv_video_countdown) as TextView
        // The click posts the same bus event as completion; a code other than "0", "1" or "2"
        // posts nothing but still logs and navigates.
        tvVideoCountdown.setOnSingleClickListener {
            // 触发时先判断当前广告属于哪种类型，再跳转页面
            when (objectData) {
                "0" -> {
                    // 通知打开红包
                    LiveDataBus.getInstance().with("SCAN_OPEN_RED", String::class.java).value = "1"
                }
                "1" -> {
                    // 通知扫码结果
                    LiveDataBusWrapper.post("SCAN_RESULT", String::class.java, "4")
                }
                "2" -> {
                    // 通知扫码结果
                    LiveDataBusWrapper.post("SCAN_RESULT", String::class.java, "3")
                }
            }
            AnalyticsEvents().onEvent(context, AnalyticsEvents().jumpOverEvent)
            // Leaves this fragment, which the completion listener does not do.
            findNavController().navigateUp()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending onFinish from reaching views through getCachedView after the fragment is
        // destroyed.
        countDownTimer?.cancel()
    }
}
