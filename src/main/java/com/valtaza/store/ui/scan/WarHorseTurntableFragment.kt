/*
 * Shows a reward wheel for a scan task. The user spins it, claims the reward through the shared
 * view model, and then chooses how to leave from a result panel. initViews fills the labels for
 * round "TWO" or "THREE" and wires every button. spin runs the wheel animation and reveals the
 * claim panel when it stops. A fetchTask answer with code "1" reaches showResult through the
 * LiveData, and showResult computes the total and sets taskStatus; the give-up and carry-on
 * buttons read taskStatus, so they do nothing until that result arrives.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.feature.AnalyticsEvents
import click.fdClickListener
import com.blankj.utilcode.util.LogUtils
import com.valtaza.base.BaseFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanOpenBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.ScanViewModule
import java.text.DecimalFormat
import java.text.NumberFormat

class WarHorseTurntableFragment : BaseFragment() {
    /**
     * True from the tap that starts a spin until that animation ends, so taps on the wheel button
     * during a spin are ignored.
     */
    private var spinning = false
    /**
     * Kept so that a new spin can cancel the previous animation before starting its own.
     */
    private var rotateAnimation: Animation? = null
    private lateinit var model: ScanViewModule
    /**
     * Task list read by index: entry 0 holds the base amount, entry 1 the multiplier round and
     * entry 2 the extra amount round.
     */
    private var taskData: ScanOpenBean? = null
    /**
     * "TWO" or "THREE" selects the task entry that the labels, the claim call and the wheel slots
     * use; any other value, including the text "null" produced by toString on a missing argument,
     * matches no branch.
     */
    private var taskNumber: String = ""
    /**
     * Read only in showResult: "TWO" ends the flow after one round, while "THREE" allows a second
     * round when the current round is "TWO".
     */
    private var typeString = "ONE"
    /**
     * Empty until showResult sets "task_over" or "task_carry_on"; while it is empty, both result
     * buttons do nothing when clicked.
     */
    private var taskStatus = ""
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds ScanViewModule through its no-argument constructor, scoped to
        // this fragment.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            ScanViewModule::class.java
        )
        // initViews must run before any result is observed, because showResult reads the taskData
        // and taskNumber it fills.
        initViews()
        observeResult()
    }

    private fun observeResult() {
        model.getTaskLiveData().observe(this, Observer {
            if (it == null) return@Observer//这个返回值不可少
            // Only code "1" counts as a successful claim; any other code leaves the screen
            // unchanged.
            if (it.code == "1") {
                showResult()

            }
        })

    }

    private fun initViews() {
        // The carry-on handler below builds a bundle with these same keys when it moves on to the
        // video screen.
        taskData = arguments?.getSerializable("task_data") as ScanOpenBean
        taskNumber = arguments?.getString("task_number").toString()
        typeString = arguments?.getString("type_string").toString()
        // Round "TWO" shows entry 1's user_msg as a multiplier, and round "THREE" shows entry 2's
        // user_msg as a cash amount with an empty unit label.
        when {
            taskNumber == "TWO" -> {
                requireView().findViewById<TextView>(R.id.tv_zm_turntable_description).text =
                    "红包翻"
                requireView().findViewById<TextView>(R.id.tv_war_horse_turntable_multiple).text =
                    "" + taskData?.task?.get(1)?.user_msg + "倍"
                requireView().findViewById<TextView>(R.id.tv_zm_turntable_unit).text = "奖励"
            }

            taskNumber == "THREE" -> {
                requireView().findViewById<TextView>(R.id.tv_zm_turntable_description).text =
                    "额外红包"
                requireView().findViewById<TextView>(R.id.tv_war_horse_turntable_multiple).text =
                    "" + taskData?.task?.get(2)?.user_msg + "元"
                requireView().findViewById<TextView>(R.id.tv_zm_turntable_unit).text = ""
            }
        }

        val txTask = requireView().findViewById<TextView>(R.id.tv_click_to_claim)
        // Sends the qr_code and task_id of the current round's entry, with the source label "大转盘";
        // nothing is sent if either value is null, and the answer comes back through
        // observeResult.
        txTask.fdClickListener {
            if (taskNumber == "TWO") {
                taskData?.task?.get(1)?.qr_code?.let {
                    taskData?.task?.get(1)?.task_id?.let { taskId ->
                        model.fetchTask(
                            it, taskId, "大转盘"
                        )
                    }
                }

            } else if (taskNumber == "THREE") {
                taskData?.task?.get(2)?.qr_code?.let {
                    taskData?.task?.get(2)?.task_id?.let { taskId ->
                        model.fetchTask(
                            it, taskId, "大转盘"
                        )
                    }
                }
            }
        }

        val rotate = requireView().findViewById<ImageView>(R.id.tv_zm_rotate_open)
        rotate.fdClickListener {
            if (!spinning) {
                spinning = true
                rotateAnimation?.cancel()
                spin(taskNumber)
            }

        }
        val giveUp = requireView().findViewById<TextView>(R.id.tv_zm_turntable_give_up)
        giveUp.fdClickListener {
            // Popping up to scanFragment inclusively removes the scan screen and everything above
            // it from the back stack, so going back from the target skips this whole flow.
            val navOptions = NavOptions.Builder()
                .setPopUpTo(R.id.scanFragment, true, false)
                .build()

            if (taskStatus == "task_over") {
                // User types "0", "1" and "3" go to the withdraw screen and type "2" goes home;
                // any other type makes the click do nothing.
                when (AppCache.accessor.getUserType()) {
                    "0" -> {
                        findNavController().navigate(
                            R.id.withdrawFragment,
                            Bundle(),
                            navOptions
                        )
                    }
                    "1" -> {
                        findNavController().navigate(
                            R.id.withdrawFragment,
                            Bundle(),
                            navOptions
                        )
                    }
                    "2" -> {
                        findNavController().navigate(
                            R.id.homeFragment,
                            Bundle(),
                            navOptions
                        )
                    }
                    "3" -> {
                        findNavController().navigate(
                            R.id.withdrawFragment,
                            Bundle(),
                            navOptions
                        )
                    }
                }
            } else if (taskStatus == "task_carry_on") {
                // A second round is still pending, so giving up only returns one screen.
                findNavController().navigateUp()
            }
        }

        val carryOn = requireView().findViewById<TextView>(R.id.tv_zm_turntable_carry_on)
        carryOn.fdClickListener {
            val navOptions = NavOptions.Builder()
                .setPopUpTo(R.id.scanFragment, true, false)
                .build()
            if (taskStatus == "task_over") {
                // Once the flow is over, this button only steps back one screen.
                findNavController().navigateUp()
            } else if (taskStatus == "task_carry_on") {
                // taskNumber is switched before it is bundled, so the video screen receives
                // "THREE" for the next round.
                taskNumber = "THREE"
                val bundle = Bundle()
                bundle.putString("video_url", "https://files.example/file/videos/m3u8/zm.m3u8")
                bundle.putSerializable("task_data", taskData)
                bundle.putString("task_number", taskNumber)
                bundle.putString("type_string", typeString)
                bundle.putString("type", "zm")
                LogUtils.d("Bundle", "task_number==" + taskNumber + "  type_string==" + typeString)
                AnalyticsEvents().onEvent(context, AnalyticsEvents().activityVideoEvent)
                findNavController().navigate(
                    R.id.videoFragment,
                    bundle,
                    navOptions
                )
            }
        }


    }

    private fun spin(currentTask: String) {

        // The wheel has slots 0 to 7, split into two sets: round "TWO" lands on 0, 1, 3 or 6 and
        // round "THREE" on 2, 4, 5 or 7; any other round leaves value at 0.
        val upWeights: MutableList<String> = mutableListOf("0", "1", "3", "6")
        val downWeights: MutableList<String> = mutableListOf("2", "4", "5", "7")
        // Pick a random slot from the list that belongs to the current task

        var value: Int = 0
        if (currentTask == "TWO") {
            var firstItem: String = ""
            // shuffled().take(1) yields a one-item list, so the loop body runs exactly once and
            // value becomes that slot as an int, for example "6" becomes 6.
            for (item in upWeights.shuffled().take(1)) {
                firstItem = item
                value = firstItem.toInt()

            }
        } else if (currentTask == "THREE") {
            var firstItem: String = ""
            for (item in downWeights.shuffled().take(1)) {
                firstItem = item
                value = firstItem.toInt()

            }
        }
        // Five full turns plus the chosen slot, eight slots of 45 degrees each
        val rotations: Float = 5 * 360 + value *
                (360f / 8f)

        // For slot 6 the total is 1800 + 6 × 45 = 2070 degrees, logged as "2070.0 ==6".
        LogUtils.e("$rotations" + " ==" + value)


        // Pivots on the view's centre, at half its own width and height; the start angle of 0
        // means each spin starts from the unrotated image, not from where the last spin stopped.
        rotateAnimation = RotateAnimation(
            0f,
            rotations,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            // Three seconds on a decelerating curve; fillAfter keeps the wheel at its final angle
            // after the animation ends instead of snapping back.
            duration = 3000
            repeatCount = 0
            fillAfter = true
            interpolator = DecelerateInterpolator()
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}

                // Clearing spinning here re-enables the wheel button, and the after-spin panel
                // becomes visible only once the wheel has stopped.
                override fun onAnimationEnd(animation: Animation) {
                    spinning = false
                    requireView().findViewById<ConstraintLayout>(
                        R.id.cons_war_horse_turntable_after
                    ).visibility = View.VISIBLE
                }
            })

        }


        // The animation runs on img_zm_rotate, which is a different view from the tapped rotate
        // button.
        requireView().findViewById<ImageView>(R.id.img_zm_rotate).startAnimation(rotateAnimation)


    }

    private fun showResult() {
        requireView().findViewById<ConstraintLayout>(R.id.cons_zm_turntable_end).visibility =
            View.VISIBLE
        // Both values are parsed from user_msg strings; for example, a price of "1.50" and a
        // multiple of "3" give 4.5.
        val price = taskData?.task?.get(0)?.user_msg?.toDouble()
        val multiple = taskData?.task?.get(1)?.user_msg?.toDouble()
        val multiplePrice = price!!.times(multiple!!)
        // Formats with two fixed decimals, so 4.5 is shown as "4.50" and 0 as "0.00".
        val df: NumberFormat = DecimalFormat("######0.00")
        // replace removes every ".00", so "2.00" is shown as "2" while "1.50" stays unchanged.
        val multiString = taskData?.task?.get(0)?.user_msg?.replace(".00", "")
        requireView().findViewById<TextView>(R.id.tv_zm_turntable_double).text =
            taskData?.task?.get(1)?.msg + "................" + multiString +
                    "元X" + taskData?.task?.get(1)?.user_msg

        // Round "TWO" shows the product alone. Round "THREE" adds entry 2's amount and shows the
        // extra line: 4.5 + "0.88" gives 5.38, shown as "5.38".
        when (taskNumber) {
            "TWO" -> {
                requireView().findViewById<TextView>(R.id.tv_zm_turntable_price).text =
                    df.format(multiplePrice)
            }
            "THREE" -> {
                val addPrice = multiplePrice.plus(taskData?.task?.get(2)?.user_msg?.toDouble()!!)
                requireView().findViewById<TextView>(R.id.tv_zm_turntable_price).text =
                    df.format(addPrice)
                requireView().findViewById<TextView>(R.id.tv_zm_turntable_additional).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_zm_turntable_additional).text =
                    taskData?.task?.get(2)?.msg + "................" + "+" +
                            taskData?.task?.get(2)?.user_msg + "元"
            }
        }

        when {
            // A single-round flow: the give-up background depends on user type, with "2" getting
            // vip_btn_shape_5 and "0", "1" and "3" getting vip_btn_shape, and the flow is then
            // marked over.
            typeString == "TWO" -> {
                when (AppCache.accessor.getUserType()) {
                    "0" -> {
                        requireView().findViewById<TextView>(R.id.tv_zm_turntable_give_up).background =
                            AppCompatResources.getDrawable(requireContext(), R.drawable.vip_btn_shape)

                    }
                    "1" -> {
                        requireView().findViewById<TextView>(R.id.tv_zm_turntable_give_up).background =
                            AppCompatResources.getDrawable(requireContext(), R.drawable.vip_btn_shape)

                    }
                    "2" -> {
                        requireView().findViewById<TextView>(R.id.tv_zm_turntable_give_up).background =
                            AppCompatResources.getDrawable(requireContext(), R.drawable.vip_btn_shape_5)

                    }
                    "3" -> {
                        requireView().findViewById<TextView>(R.id.tv_zm_turntable_give_up).background =
                            AppCompatResources.getDrawable(requireContext(), R.drawable.vip_btn_shape)

                    }
                }

                requireView().findViewById<TextView>(R.id.tv_zm_turntable_carry_on).background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.vip_btn_shape_2)
                taskStatus = "task_over"
            }
            typeString == "THREE" -> {
                // After the first of two rounds, both buttons get the carry-on styling and the
                // status that lets carry-on start round "THREE".
                if (taskNumber == "TWO") {
                    requireView().findViewById<TextView>(R.id.tv_zm_turntable_give_up).background =
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.vip_btn_shape_carry_on
                        )

                    requireView().findViewById<TextView>(R.id.tv_zm_turntable_carry_on).background =
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.vip_btn_shape_second
                        )
                    taskStatus = "task_carry_on"
                } else if (taskNumber == "THREE") {
                    // After the second round, styling and status match the single-round case
                    // above.
                    when (AppCache.accessor.getUserType()) {
                        "0" -> {
                            requireView().findViewById<TextView>(R.id.tv_zm_turntable_give_up).background =
                                AppCompatResources.getDrawable(
                                    requireContext(),
                                    R.drawable.vip_btn_shape
                                )

                        }
                        "1" -> {
                            requireView().findViewById<TextView>(R.id.tv_zm_turntable_give_up).background =
                                AppCompatResources.getDrawable(
                                    requireContext(),
                                    R.drawable.vip_btn_shape
                                )

                        }
                        "2" -> {
                            requireView().findViewById<TextView>(R.id.tv_zm_turntable_give_up).background =
                                AppCompatResources.getDrawable(
                                    requireContext(),
                                    R.drawable.vip_btn_shape_5
                                )

                        }
                        "3" -> {
                            requireView().findViewById<TextView>(R.id.tv_zm_turntable_give_up).background =
                                AppCompatResources.getDrawable(
                                    requireContext(),
                                    R.drawable.vip_btn_shape
                                )

                        }
                    }

                    requireView().findViewById<TextView>(R.id.tv_zm_turntable_carry_on).background =
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.vip_btn_shape_2
                        )
                    taskStatus = "task_over"
                }
            }
        }

    }

    /**
     * Every view id looked up through requireView() in this class must exist in this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_war_horse_turntable
    }
}
