package com.valtaza.store.ui.scan

import app.feature.AnalyticsEvents
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanOpenBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.ScanViewModule
import kotlinx.android.synthetic.main.fragment_golden_egg.*
import click.setOnClick
import java.io.Serializable
import java.text.DecimalFormat

/**
 * @Description: 恭喜赚钱界面
 */
class GoldenEggFragment : BaseExtendFragment() {
    /**
     * Parsed from the "task_data" argument. Its task list is read by position: entry 0 holds the
     * base price, entry 1 the multiplier and entry 2 the extra amount, as showResult combines
     * them.
     */
    private var scanOpenBean: ScanOpenBean? = null
    private lateinit var model: ScanViewModule
    /**
     * Chooses which task entry this screen uses: "TWO" uses entry 1 and "THREE" uses entry 2. It
     * drives the header text, the reward request and the result maths, and the carry-on button
     * rewrites it to "THREE" before opening the video.
     */
    var taskNumber = ""
    /**
     * Read together with taskNumber in showResult to choose the button backgrounds and the value
     * of nextAction.
     */
    var typeString = "ONE"
    /**
     * Stays empty until showResult runs. Until a successful result arrives, both bottom buttons
     * therefore match no branch and do nothing.
     */
    var nextAction = ""
    override fun getLayoutId(): Int {
        return R.layout.fragment_golden_egg
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built with the fragment as owner, so this ViewModel and its task LiveData live in this
        // fragment's own store.
        model =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ScanViewModule::class.java)
        // The model is lateinit, so it must be assigned before observeResult subscribes to its
        // LiveData.
        setupViews()
        observeResult()
    }


    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupViews() {
        // This same arguments bundle is filled again by the carry-on button and handed on to the
        // video screen.
        var bundle: Bundle? = arguments
        //数据
        val serializable: Serializable? = bundle?.getSerializable("task_data")
        if (serializable != null) {
            scanOpenBean = serializable as ScanOpenBean
        }
        taskNumber = bundle?.getString("task_number").toString()
        typeString = bundle?.getString("type_string").toString()
        // For example, taskNumber "TWO" with a multiplier user_msg of "2" shows "2倍", while
        // "THREE" shows the extra amount in 元. Any other value leaves the layout's default texts.
        if (taskNumber == "TWO") {
            tv_golden_egg_price.text = "${scanOpenBean?.task?.get(1)?.user_msg}倍"
            yv_text_description.text = "红包翻"
            yv_text_description_unit.text = "奖励"
        } else if (taskNumber == "THREE") {
            tv_golden_egg_price.text = scanOpenBean?.task?.get(2)?.user_msg
            yv_text_description.text = "额外红包"
            yv_text_description_unit.text = "元"
        }


        // Tapping reveals the animation container and starts the Lottie egg animation.
        // onEggAnimationUpdate later swaps in the post-animation view.
        tv_click_on_egg.setOnClick {
            cons_golden_egg_animation.visibility = View.VISIBLE
            lottie_zm_zjd.playAnimation()
        }
        lottie_zm_zjd?.addAnimatorUpdateListener { eggAnimation ->
            onEggAnimationUpdate(eggAnimation)
        }
        // Sends the qr_code and task_id of the entry that matches taskNumber. If either is null,
        // no request is made. The answer comes back through the LiveData handled in observeResult.
        tv_receive_egg.setOnClick {
            if (taskNumber == "TWO") {
                scanOpenBean?.task?.get(1)?.qr_code?.let { qrCode ->
                    scanOpenBean?.task?.get(1)?.task_id?.let { taskId ->
                        model.fetchTask(
                            qrCode,
                            taskId,
                            "砸金蛋"
                        )
                    }
                }
            } else if (taskNumber == "THREE") {
                scanOpenBean?.task?.get(2)?.qr_code?.let { qrCode ->
                    scanOpenBean?.task?.get(2)?.task_id?.let { taskId ->
                        model.fetchTask(
                            qrCode,
                            taskId,
                            "砸金蛋"
                        )
                    }
                }
            }

        }

        // Uses the popUpTo leisureHomeFragment (inclusive) options. With "task_over", the target
        // depends on the cached condition: "2" opens scanHomeFragment, "0", "1" and "3" open the
        // same fixed id, and other values do nothing. With "task_carry_on", it only goes back.
        tv_golden_egg_give_up.setOnClick {
            val navOptions: NavOptions.Builder =
                NavOptions.Builder().setPopUpTo(R.id.leisureHomeFragment, true)
            if (nextAction == "task_over") {
                when (AppCache.accessor.getCondition()) {
                    "0" -> findNavController().navigate(2131296704, Bundle(), navOptions.build())
                    "1" -> findNavController().navigate(2131296704, Bundle(), navOptions.build())
                    "2" -> findNavController().navigate(R.id.scanHomeFragment, Bundle(), navOptions.build())
                    "3" -> findNavController().navigate(2131296704, Bundle(), navOptions.build())
                }
            } else if (nextAction == "task_carry_on") {
                findNavController().navigateUp()
            }
        }
        // With "task_over", it goes back. With "task_carry_on", it marks the next stage as THREE,
        // writes the video URL, task data and stage into the reused bundle, logs the video event,
        // and opens videoFragment, popping up to leisureHomeFragment.
        tv_golden_egg_carry_on.setOnClickListener { view ->
            val navOptions: NavOptions.Builder =
                NavOptions.Builder().setPopUpTo(R.id.leisureHomeFragment, true)
            if (nextAction == "task_over") {
                findNavController().navigateUp()
            } else if (nextAction == "task_carry_on") {
                taskNumber = "THREE"
                bundle?.putString(
                    "video_url",
                    "https://media.example/file/videos/m3u8/zm.m3u8",
                )
                bundle?.putSerializable("task_data", scanOpenBean)
                bundle?.putString(
                    "task_number",
                    taskNumber,
                )
                bundle?.putString(
                    "type_string",
                    typeString,
                )
                bundle?.putString(
                    "type",
                    "zm",
                )
                AnalyticsEvents().onEvent(context, AnalyticsEvents().activityVideoEvent)
                findNavController().navigate(
                    R.id.videoFragment,
                    bundle,
                    navOptions.build()
                )
            }
        }
    }

    /**
     * Runs on every animation frame. Only the frame whose animatedFraction is exactly 1 acts: it
     * hides the animation container and shows the after-animation view. The 0 branch is empty.
     */
    private fun onEggAnimationUpdate(animator: ValueAnimator) {
        // 这里的 animator 参数可以用来获取动画的进度和其他属性

        val progress: Float = animator.animatedFraction // 获取动画进度，范围从 0 到 1
        if (progress == 0.toFloat()) {

        } else if (progress == 1.toFloat()) {
            //动画结束
            cons_golden_egg_animation.visibility = View.GONE
            cons_golden_egg_after.visibility = View.VISIBLE
        }
    }

    //展示金蛋收益结果
    fun showResult() {
        // Called only when the task request returns code "1".
        cons_golden_egg_end.visibility = View.VISIBLE
        val decimalFormat = DecimalFormat("######0.00")
        // Example: a price of "1.50" and a multiplier of "2" give 3.0, which is shown as "3.00".
        // In the THREE stage, an extra amount of "0.50" makes it "3.50".
        val price = scanOpenBean?.task?.get(0)?.user_msg?.toDouble()
        val multiple = scanOpenBean?.task?.get(1)?.user_msg?.toDouble()
        val result = price!! * multiple!!
        scanOpenBean?.task?.let { task ->
            val stripped = task[0].user_msg?.replace(".00", "")
            tv_golden_egg_double.text =
                "${task[1].msg}................${stripped}元X" + "${task[1].user_msg}"
        }
        // The "######0.00" pattern always prints two decimals and at least one integer digit.
        if (taskNumber == "TWO") {
            tv_war_horse_price.text = decimalFormat.format(result)
        } else if (taskNumber == "THREE") {
            val addPrice = scanOpenBean?.task?.get(2)?.user_msg?.toDouble()
            tv_war_horse_price.text = decimalFormat.format(result + addPrice!!)
            // The extra-reward line is shown only in the THREE stage, and lists entry 2's msg and
            // amount.
            tv_golden_egg_additional.visibility = View.VISIBLE
            scanOpenBean?.task?.let { task ->
                tv_golden_egg_additional.text =
                    "${task[2].msg}................+${task[2].user_msg}元"
            }
        }

        // For type "TWO", the flow ends after this stage. Only the give-up background varies with
        // the condition ("2" gets the register style), and both buttons then follow the
        // "task_over" paths.
        if (typeString == "TWO") {
            when (AppCache.accessor.getCondition()) {
                "0" -> {
                    tv_golden_egg_give_up.background =
                        AppCompatResources.getDrawable(requireContext(), R.drawable.bg_item_golden_egg_give_up)

                }

                "1" -> {
                    tv_golden_egg_give_up.background =
                        AppCompatResources.getDrawable(requireContext(), R.drawable.bg_item_golden_egg_give_up)

                }

                "2" -> {
                    tv_golden_egg_give_up.background =
                        AppCompatResources.getDrawable(requireContext(), R.drawable.bg_item_golden_egg_give_up_register)

                }

                "3" -> {
                    tv_golden_egg_give_up.background =
                        AppCompatResources.getDrawable(requireContext(), R.drawable.bg_item_golden_egg_give_up)

                }
            }

            tv_golden_egg_carry_on.background =
                AppCompatResources.getDrawable(requireContext(), R.drawable.bg_golden_egg_give_up_rout)
            nextAction = "task_over"
        } else if (typeString == "THREE") {
            // For type "THREE" at stage TWO, a further stage remains. Setting "task_carry_on"
            // makes the carry-on button open the video, while give-up just goes back.
            if (taskNumber == "TWO") {
                //退出
                tv_golden_egg_give_up.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.bg_item_golden_egg_red)

                tv_golden_egg_carry_on.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.bg_golden_egg_give_up_double)

                nextAction = "task_carry_on"
            } else if (taskNumber == "THREE") {
                // At stage THREE of a type-"THREE" flow, the styling matches the type-"TWO" case
                // because this is the last stage.
                when (AppCache.accessor.getCondition()) {
                    "0" -> {
                        tv_golden_egg_give_up.background =
                            AppCompatResources.getDrawable(requireContext(), R.drawable.bg_item_golden_egg_give_up)

                    }

                    "1" -> {
                        tv_golden_egg_give_up.background =
                            AppCompatResources.getDrawable(requireContext(), R.drawable.bg_item_golden_egg_give_up)

                    }

                    "2" -> {
                        tv_golden_egg_give_up.background =
                            AppCompatResources.getDrawable(requireContext(), R.drawable.bg_item_golden_egg_give_up_register)

                    }

                    "3" -> {
                        tv_golden_egg_give_up.background =
                            AppCompatResources.getDrawable(requireContext(), R.drawable.bg_item_golden_egg_give_up)

                    }
                }

                tv_golden_egg_carry_on.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.bg_golden_egg_give_up_rout)
                nextAction = "task_over"
            }

        }
    }


    /**
     * 处理金蛋数据
     */
    private fun observeResult() {
        // A null value means no response was received, so a network toast is shown. Code "1"
        // renders the result, code "0" shows the server's msg, and any other code is ignored.
        model.getTaskLiveData().observe(this) {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.toast_network_not_observed))
                return@observe
            }
            when (it.code) {
                "1" -> showResult()
                "0" -> ToastUtils.showLong(it.msg)
            }
        }
    }
}
