/*
 * Runs a golden-egg smashing screen opened with a task bundle. It reads the task data and stage
 * markers from its arguments, picks images by scan type, and plays a Lottie animation when the
 * start button is tapped. When the animation reaches its last frame the claim button appears, and
 * tapping it asks ScanViewModule to fetch the task for the current stage. A "1" reply on the task
 * LiveData shows the reward breakdown and sets nextAction. The two bottom buttons read nextAction
 * to decide between leaving the flow and moving on to the video screen as stage THREE.
 */
package com.valtaza.store.ui.scan

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.feature.AnalyticsEvents
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanOpenBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.GoAwayDialog
import com.valtaza.store.viewmodel.ScanViewModule
import click.onClick
import java.text.DecimalFormat
import java.text.NumberFormat

class EggGameFragment : BaseExtendFragment() {

    /**
     * Assigned in onViewCreated before initViews and observeRedeemResult run, so every click
     * handler and the observer can use it.
     */
    private lateinit var viewModel: ScanViewModule
    /**
     * Filled from the "task_data" argument and read by list position: entry 0 holds the base
     * amount, entry 1 the multiplier and entry 2 the extra amount.
     */
    private var scanOpenBean: ScanOpenBean? = null
    /**
     * Current stage, "TWO" or "THREE"; any other value leaves the stage texts unset and makes the
     * claim button do nothing.
     */
    private var taskNumber = ""
    /**
     * Compared in updateEggPrices to choose the button texts; it keeps "ONE" only when there is no
     * arguments bundle, because a present bundle replaces it.
     */
    private var typeString = "ONE"
    /**
     * Stays empty until a result is shown, so before that the give-up and watch-video buttons
     * match no branch and do nothing.
     */
    private var nextAction = ""

    override fun getLayoutId(): Int = 2131493082

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onStop() {
        super.onStop()

    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // NewInstanceFactory builds ScanViewModule through its no-argument constructor, scoped to
        // this fragment.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get<ScanViewModule>(ScanViewModule::class.java)

        // Both calls need the view model set just above, so it must be created first.
        initViews()
        observeRedeemResult()
    }

    /**
     * 根据 scanType 适配扫码背景等资源
     */
    private fun applyBackgroundByType(scanType: Int) {
        // Type values 57 through 60 share one set of title, background and info-panel images;
        // every other value falls to the default set.
        when (scanType) {
            57,58,59,60 -> {
                requireView().findViewById<ImageView>(R.id.img_egg_rotate_title).setBackgroundResource(R.mipmap.icon_rotate_title_28)
                requireView().findViewById<ImageView>(R.id.iv_egg_bg).setBackgroundResource(2131624239)
                requireView().findViewById<ConstraintLayout>(R.id.cons_body_animation_info).setBackgroundResource(2131624640)
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.img_egg_rotate_title).setBackgroundResource(R.mipmap.icon_rotate_title)
                requireView().findViewById<ImageView>(R.id.iv_egg_bg).setBackgroundResource(2131624238)
                requireView().findViewById<ConstraintLayout>(R.id.cons_body_animation_info).setBackgroundResource(2131624639)
            }
        }
    }

    private fun initViews() {
        arguments?.let { bundle ->
            bundle.getSerializable("task_data")?.let { scanOpenBean = it as ScanOpenBean }
            // Calling toString on a missing key yields the text "null", which matches neither
            // "TWO" nor "THREE", so the stage branches below are skipped.
            taskNumber = bundle.getString("task_number").toString()
            typeString = bundle.getString("type_string").toString()
        }

        // 根据 scanType 适配背景
        scanOpenBean?.type?.let { applyBackgroundByType(it) }

        // Stage TWO shows the multiplier from entry 1 with a "times" suffix; stage THREE shows the
        // extra amount from entry 2 with a yuan unit.
        if (taskNumber == "TWO") {
            requireView().findViewById<TextView>(R.id.tv_red_bull_two_price).text = "${scanOpenBean?.task?.get(1)?.user_msg}倍"
            requireView().findViewById<TextView>(R.id.tv_red_bull_two_description).text = "红包翻"
            requireView().findViewById<TextView>(R.id.tv_red_bull_two_description_unit).text = "奖励"
        }else if (taskNumber == "THREE") {
            requireView().findViewById<TextView>(R.id.tv_red_bull_two_price).text = scanOpenBean?.task?.get(2)?.user_msg
            requireView().findViewById<TextView>(R.id.tv_red_bull_two_description).text = "额外红包"
            requireView().findViewById<TextView>(R.id.tv_red_bull_two_description_unit).text = "元"
        }

        // Tapping start reveals the animation container and picks the asset set by the same 57–60
        // type range used for the backgrounds; a null type gets the default animation.
        requireView().findViewById<TextView>(R.id.tv_start_zjd_anim).onClick {
            requireView().findViewById<ConstraintLayout>(R.id.cons_body_animation).visibility = View.VISIBLE
            when (scanOpenBean?.type) {
                57,58,59,60->{
                    requireView().findViewById<LottieAnimationView>(R.id.LV_redBull_anim).setAnimation("red_bull_zjd_28.json")
                    requireView().findViewById<LottieAnimationView>(R.id.LV_redBull_anim).setImageAssetsFolder("red_bull_zjd_images_28/")
                    requireView().findViewById<LottieAnimationView>(R.id.LV_redBull_anim).playAnimation()
                }
                else->{
                    requireView().findViewById<LottieAnimationView>(R.id.LV_redBull_anim).setAnimation("red_bull_zjd.json")
                    requireView().findViewById<LottieAnimationView>(R.id.LV_redBull_anim).setImageAssetsFolder("red_bull_zjd_images/")
                    requireView().findViewById<LottieAnimationView>(R.id.LV_redBull_anim).playAnimation()
                }
            }

        }

        // The listener fires on every animation frame and passes each one to onAnimationProgress,
        // which acts only on the final frame.
        requireView().findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.LV_redBull_anim)?.addAnimatorUpdateListener { animation ->
            onAnimationProgress(animation)
        }

        // Sends the QR code and task id of the entry for the current stage, entry 1 for TWO and
        // entry 2 for THREE. If either value is null, no request is made. The reply arrives
        // through the observer set up in observeRedeemResult.
        requireView().findViewById<TextView>(R.id.tv_anim_receive).onClick {
            if (taskNumber == "TWO"){
                scanOpenBean?.task?.get(1)?.qr_code?.let { it ->
                    scanOpenBean?.task?.get(1)?.task_id?.let { task_id  ->
                        viewModel.fetchTask(it,task_id ,"砸金蛋")
                    }
                }
            }else if (taskNumber == "THREE"){
                scanOpenBean?.task?.get(2)?.qr_code?.let { it ->
                    scanOpenBean?.task?.get(2)?.task_id?.let { task_id  ->
                        viewModel.fetchTask(it,task_id ,"砸金蛋")
                    }
                }
            }

        }
        // Both bottom buttons build options that clear the back stack up to and including the home
        // page fragment before navigating.
        requireView().findViewById<TextView>(R.id.tv_GiveUp_doubling).onClick {
            val builder = NavOptions.Builder()
            builder.setPopUpTo(R.id.homepage_fragment, true)
            // "task_over" leaves the flow; "task_carry_on" first asks through GoAwayDialog whether
            // to abandon or go on to the video.
            when (nextAction) {
                "task_over" ->{
                    // Conditions "0", "1" and "3" lead to the money change screen and "2" leads to
                    // the ad scan task screen; any other value leaves the user here.
                    when(AppCache.accessor.getCondition()){
                        "0","1","3"->{
                            findNavController().navigate(R.id.money_change_fragment,Bundle(), builder.build())
                        }
                        "2"->{
                            findNavController().navigate(R.id.fragment_ad_scan_task, Bundle(), builder.build())
                        }
                    }
                }
                "task_carry_on" -> {
                    // 创建 GoAwayDialog
                    val goAwayDialog = GoAwayDialog(scanOpenBean?.type?:59)



                    // The dialog is given the scan type, or 59 when none is known; abandoning
                    // steps back one entry with navigateUp instead of using the pop-up options.
                    goAwayDialog.setOnAbandonClick {
                        findNavController().navigateUp()
                        // 关闭弹窗
                        goAwayDialog.dismiss()
                    }

                    // Going on marks the stage as THREE and writes the video address, task data
                    // and both stage markers into this fragment's own arguments bundle before
                    // opening the video screen. Without an arguments bundle nothing is navigated,
                    // but the dialog still closes.
                    goAwayDialog.setOnReceiveAwardClick {
                        taskNumber = "THREE"
                        arguments?.let { bundle ->
                            bundle.putString("video_url", "https://video-host.example/public/videos/m3u8/26-15.m3u8")
                            bundle.putSerializable("task_data", scanOpenBean)
                            bundle.putString("task_number", taskNumber)
                            bundle.putString("type_string", typeString)
                            bundle.putString("type", "hn")
                            AnalyticsEvents().onEvent(context, AnalyticsEvents().activityVideoEvent);
                            findNavController().navigate(R.id.newVideoFragment, bundle, builder.build())
                        }

                        // 关闭弹窗
                        goAwayDialog.dismiss()
                    }

                    goAwayDialog.show(parentFragmentManager, "red_bull_dialog")
                }
            }
        }

        // Unlike the give-up button, "task_over" here only steps back, and "task_carry_on" skips
        // the dialog and goes straight to the video screen as stage THREE.
        requireView().findViewById<TextView>(R.id.tv_Watch_Video).onClick {
            val builder = NavOptions.Builder()
            builder.setPopUpTo(R.id.homepage_fragment, true)
            when (nextAction) {
                "task_over" -> {
                    findNavController().navigateUp()
                }
                "task_carry_on" -> {
                    taskNumber = "THREE"
                    // 设置参数
                    arguments?.let { bundle ->
                        bundle.putString("video_url", "https://video-host.example/public/videos/m3u8/26-15.m3u8")
                        bundle.putSerializable("task_data", scanOpenBean)
                        bundle.putString("task_number", taskNumber)
                        bundle.putString("type_string", typeString)
                        bundle.putString("type", "hn")
                        AnalyticsEvents().onEvent(context, AnalyticsEvents().activityVideoEvent);
                        findNavController().navigate(R.id.newVideoFragment, bundle, builder.build())
                    }
                }
            }
        }
    }

    /**
     * Called for each frame; once the fraction reaches exactly 1.0, it hides the animation and
     * shows the info panel and the claim button.
     */
    private fun onAnimationProgress(animation: ValueAnimator) {
        val fraction = animation.animatedFraction


        // Frames at fraction 0 are skipped, so nothing changes when the animation first starts.
        if (fraction != 0.0f) {
            if (fraction == 1.0f) {
                requireView().findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.LV_redBull_anim).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.cons_body_animation_info).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_anim_receive).visibility = View.VISIBLE
                //  动画播放完成后的处理
            }
        }
    }

    /**
     * 显示砸蛋结果（内含计算和更新价格功能）
     */
    @SuppressLint("SetTextI18n")
    private fun showEggResultView() {
        // Called only from the observer on a "1" reply; it swaps the animation container for the
        // result panel and then fills in the amounts.
        requireView().findViewById<ConstraintLayout>(R.id.cons_body_animation).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.cons_hn_egg_after).visibility = View.VISIBLE
        updateEggPrices()
    }

    /**
     * 计算砸蛋双倍后的结果
     */
    private fun updateEggPrices() {
        requireView().findViewById<ConstraintLayout>(R.id.cons_hn_egg_after_content).visibility = View.VISIBLE
        // The pattern always shows two decimals and at least one integer digit, so 10.0 becomes
        // "10.00" and 0.5 becomes "0.50".
        val decFormat: NumberFormat = DecimalFormat("######0.00")

        // Both amounts are parsed from the text of entries 0 and 1 and multiplied, so each must
        // hold a number; for example, "5.00" and "2" give 10.0.
        val price: Double? = scanOpenBean?.task?.get(0)?.user_msg?.toDouble()
        val multiple: Double? = scanOpenBean?.task?.get(1)?.user_msg?.toDouble()

        val firstResult = price!! * multiple!!
        // The label joins the multiplier entry's message, a dotted leader, the base amount with
        // ".00" removed and the multiplier, so "5.00" and "2" show as "5元X2".
        scanOpenBean?.task?.let { task ->
            val stripped = task[0].user_msg?.replace(".00", "")
            requireView().findViewById<TextView>(R.id.tv_hn_egg_double).text = task[1].msg + "................" + stripped + "元X" + task[1].user_msg
        }

        // Stage TWO shows the multiplied amount alone. Stage THREE adds the extra amount from
        // entry 2, so 10.0 plus "1.5" shows "11.50", along with a line naming that extra.
        if (taskNumber == "TWO") {
            requireView().findViewById<TextView>(R.id.tv_red_bull_two_egg_price).text = decFormat.format(firstResult)
        } else if (taskNumber == "THREE") {
            val secondaryResult = firstResult + scanOpenBean?.task?.get(2)?.user_msg?.toDouble()!!
            requireView().findViewById<TextView>(R.id.tv_red_bull_two_egg_price).text = decFormat.format(secondaryResult)
            requireView().findViewById<TextView>(R.id.tv_hn_egg_additional).visibility = View.VISIBLE
            scanOpenBean?.task?.let { task ->
                requireView().findViewById<TextView>(R.id.tv_hn_egg_additional).text = task[2].msg + "................+" + task[2].user_msg + "元"
            }
        }

        requireView().findViewById<TextView>(R.id.tv_GiveUp_doubling).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_Watch_Video).visibility = View.VISIBLE

        // 按砸蛋状态设置按钮文案和后续动作
        if (typeString == "TWO") {
            // When typeString is "TWO", the flow ends at this step. Condition "2" gets a help-view
            // text and "0", "1" and "3" get a balance text, matching the screens the give-up
            // button opens.
            when(AppCache.accessor.getCondition()){
                "0" ->{requireView().findViewById<TextView>(R.id.tv_GiveUp_doubling).text = "点击查看余额"}
                "1" ->{requireView().findViewById<TextView>(R.id.tv_GiveUp_doubling).text = "点击查看余额"}
                "2" ->{requireView().findViewById<TextView>(R.id.tv_GiveUp_doubling).text = "点击查看助力"}
                "3" ->{requireView().findViewById<TextView>(R.id.tv_GiveUp_doubling).text = "点击查看余额"}
            }
            requireView().findViewById<TextView>(R.id.tv_Watch_Video).text = "继续开箱扫码"
            nextAction = "task_over"
        } else if (typeString == "THREE") {
            // With typeString "THREE", stage TWO offers doubling through the video and sets
            // "task_carry_on"; stage THREE ends the flow in the same way as the "TWO" case above.
            if (taskNumber == "TWO") {
                requireView().findViewById<TextView>(R.id.tv_GiveUp_doubling).text = "放弃翻倍"
                requireView().findViewById<TextView>(R.id.tv_Watch_Video).text = "看视频红包翻倍"
                nextAction = "task_carry_on"
            } else if (taskNumber == "THREE") {
                when(AppCache.accessor.getCondition()){
                    "0" ->{requireView().findViewById<TextView>(R.id.tv_GiveUp_doubling).text = "点击查看余额"}
                    "1" ->{requireView().findViewById<TextView>(R.id.tv_GiveUp_doubling).text = "点击查看余额"}
                    "2" ->{requireView().findViewById<TextView>(R.id.tv_GiveUp_doubling).text = "点击查看助力"}
                    "3" ->{requireView().findViewById<TextView>(R.id.tv_GiveUp_doubling).text = "点击查看余额"}
                }
                requireView().findViewById<TextView>(R.id.tv_Watch_Video).text = "继续开箱扫码"
                nextAction = "task_over"
            }
        }
    }

    // ── 监听砸蛋结果 ─────────────────────────────────────

    private fun observeRedeemResult() {
        // The observer is tied to the fragment's own lifecycle rather than the view's, and null
        // values are ignored.
        viewModel.getTaskLiveData().observe(this, object : Observer<ResponWrap<String>?> {
            override fun onChanged(responWrap: ResponWrap<String>?) {
                responWrap ?: return
                // Code "1" shows the result and code "0" shows the reply message as a long toast;
                // any other code is ignored.
                when (responWrap.code) {
                    "1" -> showEggResultView()
                    "0" -> ToastUtils.showLong(responWrap.msg)
                }
            }
        })
    }
}
