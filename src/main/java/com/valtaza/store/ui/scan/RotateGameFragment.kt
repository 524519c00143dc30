/*
 * Runs a prize wheel that spins to a random slot, lets the user claim a reward through
 * ScanViewModule, and then shows a summary of the amounts. setupViews reads a ScanOpenBean and two
 * mode strings from the arguments, fills the labels and wires the click handlers. observeResult
 * waits for the claim response and calls showResult, which works out the totals and sets
 * taskState. The two bottom buttons then branch on taskState: "task_over" leaves the flow, and
 * "task_carry_on" rewrites the arguments Bundle and opens the video screen.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.feature.AnalyticsEvents
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanOpenBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.GoAwayDialog
import com.valtaza.store.viewmodel.ScanViewModule
import click.onClick
import java.text.DecimalFormat
import java.text.NumberFormat

class RotateGameFragment : BaseExtendFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_rotate_game
    }

    /**
     * Set true on click and cleared only in onAnimationEnd, so taps during a spin are ignored.
     */
    private var spinning = false//摇奖

    /**
     * Keeps the latest animation so the next spin can cancel it before starting another.
     */
    private var rotateAnimation: Animation? = null

    //定义ViewModel
    private lateinit var model: ScanViewModule
    /**
     * Its task list is read by position: entry 0 is the base amount, entry 1 the multiplier, entry
     * 2 the extra amount.
     */
    private var scanData: ScanOpenBean? = null
    /**
     * "TWO" or "THREE" picks which task entry is claimed and which wheel slots are allowed; it is
     * switched to "THREE" before the video screen opens.
     */
    private var taskNumber: String = ""
    /**
     * Combined with taskNumber in showResult to choose button texts and the next taskState.
     */
    private var typeString: String = "ONE"
    /**
     * Stays empty until showResult runs, and while empty the doubling and watch-video buttons do
     * nothing.
     */
    private var taskState: String = ""

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The model must be assigned before observeResult and any click handler use it;
        // NewInstanceFactory builds it with its no-argument constructor.
        model = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        ).get(ScanViewModule::class.java)

        setupViews()
        observeResult()
    }

    private fun setupViews() {
        val bundle = arguments
        @Suppress("DEPRECATION")
        val serializable = bundle?.getSerializable("task_data")
        if (serializable != null) {
            scanData = serializable as ScanOpenBean
        }
        // If the key is absent, toString() on null gives the text "null", which matches no branch
        // below.
        taskNumber = bundle?.getString("task_number").toString()
        typeString = bundle?.getString("type_string").toString()

        // 设置标题背景
        scanData?.let { applyTitleBackground(it.type) }
        // For "TWO" the multiple label shows entry 1 followed by 倍, for example "2倍"; for "THREE"
        // it shows entry 2 followed by 元.
        if (taskNumber == "TWO") {

            requireView().findViewById<TextView>(R.id.tv_hn_turntable_description).text = "红包翻"
            requireView().findViewById<TextView>(R.id.tv_hn_turntable_multiple).text =
                "${scanData?.task?.get(1)?.user_msg}倍"
            requireView().findViewById<TextView>(R.id.tv_hn_turntable_unit).text = "奖励"
        } else if (taskNumber == "THREE") {
            requireView().findViewById<TextView>(R.id.tv_hn_turntable_description).text = "额外红包"
            requireView().findViewById<TextView>(R.id.tv_hn_turntable_multiple).text =
                "${scanData?.task?.get(2)?.user_msg}元"
            requireView().findViewById<TextView>(R.id.tv_hn_turntable_unit).text = ""
        }
        // 点击大圆边激发摇奖
        requireView().findViewById<ImageView>(R.id.iv_rotate_point)
            .onClick {
                if (!spinning) {
                    spinning = true
                    // Stops any earlier animation so the new spin starts cleanly from angle 0.
                    rotateAnimation?.cancel()
                    startSpin()     // 开始摇奖
                }
            }
        // 领取奖励
        requireView().findViewById<TextView>(R.id.tv_click_to_claim_hn).onClick {
            // A claim request is sent only when both qr_code and task_id of the chosen entry are
            // non-null; the answer comes back through observeResult.
            if (taskNumber == "TWO") {
                scanData?.task?.get(1)?.qr_code?.let {
                    scanData?.task?.get(1)?.task_id?.let { taskId ->
                        model.fetchTask(
                            it, taskId, "大转盘"
                        )
                    }
                }
            } else if (taskNumber == "THREE") {
                scanData?.task?.get(2)?.qr_code?.let {
                    scanData?.task?.get(2)?.task_id?.let { taskId ->
                        model.fetchTask(
                            it, taskId, "大转盘"
                        )
                    }
                }
            }
        }

        // 红包翻倍按钮
        requireView().findViewById<TextView>(R.id.tv_hn_turntable_doubling).onClick {

            val builder = NavOptions.Builder()
            // Popping up to scanFragment inclusively removes that screen and everything above it
            // from the back stack before navigating.
            builder.setPopUpTo(R.id.scanFragment, true, false)
            if (taskState == "task_over") {       //剩余0元或已兑换去开推广大转盘，兑换完成
                // Conditions "0", "1" and "3" open the promote wheel and "2" opens the friend home
                // screen; any other value leaves the screen unchanged.
                when (AppCache.accessor.getCondition()) {
                    "0" -> {
                        findNavController().navigate(
                            R.id.promoteRotateGameFragment,
                            Bundle(),
                            builder.build()
                        )
                    }

                    "1" -> {
                        findNavController().navigate(
                            R.id.promoteRotateGameFragment, Bundle(), builder.build()
                        )
                    }

                    "2" -> {
                        findNavController().navigate(R.id.friendHomeFragment, Bundle(), builder.build())
                    }

                    "3" -> {
                        findNavController().navigate(
                            R.id.promoteRotateGameFragment, Bundle(), builder.build()
                        )
                    }
                }
            } else if (taskState == "task_carry_on") { //放弃翻倍或未兑换看视频红包翻倍

                // The dialog gets type 59 when no scan data was passed.
                val goAwayDialog = GoAwayDialog(scanData?.type ?: 59)
                goAwayDialog.abandonCallback = {
                    findNavController().navigateUp()
                    goAwayDialog.dismiss()
                }
                // Matches the watch-video button's "task_carry_on" path, then closes the dialog
                // after navigating.
                goAwayDialog.receiveAwardCallback = {
                    taskNumber = "THREE"
                    bundle?.putString("video_url", "https://videos.example/public/videos/m3u8/26-15.m3u8")
                    bundle?.putSerializable("task_data", scanData)
                    bundle?.putString("task_number", taskNumber)
                    bundle?.putString("type_string", typeString)
                    bundle?.putString("type", "hn")
                    LogUtils.d("Bundle", "task_number==" + taskNumber + "  type_string==" + typeString)
                    AnalyticsEvents().onEvent(context, AnalyticsEvents().activityVideoEvent)
                    findNavController().navigate(
                        R.id.videoFragment, bundle, builder.build()
                    )               //看完整视频
                    goAwayDialog.dismiss()
                }
                goAwayDialog.show(parentFragmentManager, "red_bull_dialog")
            }
        }
        // 看视频按钮
        requireView().findViewById<TextView>(R.id.tv_hn_turntable_watch_video).onClick {

            val builder = NavOptions.Builder()
            builder.setPopUpTo(R.id.scanFragment, true, false)
            if (taskState == "task_over") {
                // Once the task is over, this button just returns to the previous screen.
                findNavController().navigateUp()
            } else if (taskState == "task_carry_on") {      //看视频红包翻倍
                // The video screen receives "THREE", and the arguments Bundle of this fragment is
                // changed in place and passed along.
                taskNumber = "THREE"
                bundle?.putString("video_url", "https://videos.example/public/videos/m3u8/26-15.m3u8")
                bundle?.putSerializable("task_data", scanData)
                bundle?.putString("task_number", taskNumber)
                bundle?.putString("type_string", typeString)
                bundle?.putString("type", "hn")
                LogUtils.d("Bundle", "task_number==" + taskNumber + "  type_string==" + typeString)
                AnalyticsEvents().onEvent(context, AnalyticsEvents().activityVideoEvent)
                findNavController().navigate(R.id.videoFragment, bundle, builder.build())               //看完整视频
            }
        }
    }

    private fun observeResult() {
        model.getTaskLiveData().observe(this, Observer {
            // Null values are ignored, code "1" shows the result panel, code "0" shows the server
            // message, and any other code is dropped.
            if (it == null) {
                return@Observer
            } else {
                if (it.code == "1") {//领取成功
                    showResult()
                } else if (it.code == "0") {//领取失败，code=="0"
                    ToastUtils.showLong(it.msg)
                }
            }
        })
    }

    private fun showResult() {
        requireView().findViewById<ConstraintLayout>(R.id.cons_hn_turntable_after).visibility =
            View.VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.lv_receive_prize_anim).visibility =
            View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.cons_hn_turntable_after_content).visibility =
            View.VISIBLE
        // Always prints two decimals and at least one integer digit, so 3.5 becomes "3.50".
        val decimalFormat: NumberFormat = DecimalFormat("######0.00")

        val firstAward = scanData?.task?.get(0)?.user_msg?.toDouble()
        val doubleAward = scanData?.task?.get(1)?.user_msg?.toDouble()
        // Base times multiplier, for example "1.50" × "2" = 3.0, shown as "3.00".
        val first_double_price = firstAward!! * doubleAward!!

        scanData?.task?.let {
            // Removes ".00", so "2.00" shows as "2" while "1.50" is unchanged, giving a line such
            // as msg........2元X3.
            val firstAward = it[0].user_msg?.replace(".00", "") //删除多余的00
            requireView().findViewById<TextView>(R.id.tv_hn_turntable_double).text =
                it[1].msg + "................" + firstAward + "元X" + it[1].user_msg
        }
        if (taskNumber == "TWO") {
            requireView().findViewById<TextView>(R.id.tv_hn_turntable_additional).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tv_hn_turntable_price).text =
                decimalFormat.format(first_double_price)
        } else if (taskNumber == "THREE") {
            val additionalAward = scanData?.task?.get(2)?.user_msg?.toDouble()
            // Adds the extra amount, for example 3.0 + 0.88 = 3.88, shown as "3.88".
            val total = first_double_price + additionalAward!!
            requireView().findViewById<TextView>(R.id.tv_hn_turntable_price).text =
                decimalFormat.format(total)
            requireView().findViewById<TextView>(R.id.tv_hn_turntable_additional).visibility =
                View.VISIBLE
            scanData?.task?.let {
                requireView().findViewById<TextView>(R.id.tv_hn_turntable_additional).text =
                    it[2].msg + "................+" + it[2].user_msg + "元"
            }
        }
        requireView().findViewById<TextView>(R.id.tv_hn_turntable_doubling).visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_hn_turntable_watch_video).visibility =
            View.VISIBLE
        // For "TWO" the flow ends after one claim: the doubling button's text depends on the
        // cached condition, and the other button offers to scan again.
        if (typeString == "TWO") {

            when (AppCache.accessor.getCondition()) {
                "0" -> {
                    requireView().findViewById<TextView>(R.id.tv_hn_turntable_doubling).text =
                        "点击查看余额"
                }

                "1" -> {
                    requireView().findViewById<TextView>(R.id.tv_hn_turntable_doubling).text =
                        "点击查看余额"
                }

                "2" -> {
                    requireView().findViewById<TextView>(R.id.tv_hn_turntable_doubling).text =
                        "点击查看助力"
                }

                "3" -> {
                    requireView().findViewById<TextView>(R.id.tv_hn_turntable_doubling).text =
                        "点击查看余额"
                }
            }

            requireView().findViewById<TextView>(R.id.tv_hn_turntable_watch_video).text = "继续开箱扫码"

            taskState = "task_over"
        } else if (typeString == "THREE") {
            // After the first claim in a "THREE" flow, the user can give up or watch a video to
            // double the reward; after the second claim the task is over.
            if (taskNumber == "TWO") {
                requireView().findViewById<TextView>(R.id.tv_hn_turntable_doubling).text = "放弃翻倍"
                requireView().findViewById<TextView>(R.id.tv_hn_turntable_watch_video).text =
                    "看视频红包翻倍"

                taskState = "task_carry_on"

            } else if (taskNumber == "THREE") {
                when (AppCache.accessor.getCondition()) {
                    "0" -> {
                        requireView().findViewById<TextView>(R.id.tv_hn_turntable_doubling).text =
                            "点击查看余额"
                    }

                    "1" -> {
                        requireView().findViewById<TextView>(R.id.tv_hn_turntable_doubling).text =
                            "点击查看余额"
                    }

                    "2" -> {
                        requireView().findViewById<TextView>(R.id.tv_hn_turntable_doubling).text =
                            "点击查看助力"
                    }

                    "3" -> {
                        requireView().findViewById<TextView>(R.id.tv_hn_turntable_doubling).text =
                            "点击查看余额"
                    }
                }
                requireView().findViewById<TextView>(R.id.tv_hn_turntable_watch_video).text = "继续开箱扫码"

                taskState = "task_over"
            }
        }
    }

    private fun startSpin() {     // 开始转盘动画

        // Each slot index adds 60° to the stop angle, and each mode has its own set of allowed
        // slots.
        val twoSlots = mutableListOf("0", "1", "3") // TWO 时可停的格子
        val threeSlots = mutableListOf("2", "4", "5") // THREE 时可停的格子
        var randomTimes = 0
        if (taskNumber == "TWO") {
            // shuffled().take(1) yields exactly one random element, which the loop stores as the
            // slot index.
            val randomItems = twoSlots.shuffled().take(1) // 随机选择1个数字
            for (item in randomItems) {
                randomTimes = item.toInt()
            }
        } else if (taskNumber == "THREE") {
            val randomItems = threeSlots.shuffled().take(1)
            for (item in randomItems) {
                randomTimes = item.toInt()
            }
        }
        // 1800° is five full turns plus the slot offset; for example, slot 3 gives 1980°, which
        // ends at 180°. If taskNumber matches neither mode, the wheel makes five full turns only.
        val angle = 1800 + 60f * randomTimes
        LogUtils.e(angle.toString() + " ==" + randomTimes)
        // 一次摇奖需要的旋转产生的角度和

        val rotateAnimation = RotateAnimation(
            0f,  // 当前旋转的角度
            angle,  // 将要旋转到的目标角度(角度值累加)
            Animation.RELATIVE_TO_SELF,
            0.5f,  // pivotX轴标记在控件横向中间的位置
            Animation.RELATIVE_TO_SELF,
            0.5f,  // pivotY轴标记在控件纵向中间的位置
        )
        this.rotateAnimation = rotateAnimation
        rotateAnimation.duration = 3000
        rotateAnimation.repeatCount = 0
        // fillAfter keeps the wheel at its final angle; since each spin starts from 0f, it jumps
        // back to zero when the next spin begins.
        rotateAnimation.fillAfter = true
        // Starts fast and slows toward the stop angle over the 3000 ms run.
        rotateAnimation.interpolator = DecelerateInterpolator()
        rotateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                //结果
                spinning = false

                // Reveals the panel shown after the spin, from which the reward can be claimed.
                requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_turntable_after).visibility =
                    View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        // Only the background image rotates; iv_rotate_point stays still and remains the tap
        // target.
        val rotateLayout = requireView().findViewById<ImageView>(R.id.iv_run_bg)
        rotateLayout.startAnimation(rotateAnimation)
    }

    // 根据类型设置标题背景
    private fun applyTitleBackground(scanType: Int) {
        // Scan types 57 to 60 get the alternate title image, and every other type gets the default
        // one.
        when (scanType) {
            57, 58, 59, 60 -> requireView().findViewById<ImageView>(R.id.iv_rotate_title)
                .setBackgroundResource(R.mipmap.icon_rotate_title_28)

            else -> requireView().findViewById<ImageView>(R.id.iv_rotate_title)
                .setBackgroundResource(R.mipmap.icon_rotate_title)
        }
    }
}
