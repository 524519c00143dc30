/*
 * Shows the second stage of a scanned-code flow. The fragment reads a ScanQrBean from its
 * arguments, styles the screen by the bean's numeric type, and waits for a tap on the open image,
 * which asks ScanViewModule to query by the bean's qr. The view model's scan-open LiveData drives
 * the rest: a code of "1" stores the ScanOpenBean and reveals the result panel, with buttons
 * chosen by the number of tasks, while "0" shows the returned message in an error title. Fields
 * carry state between the steps: scanType goes from initViewData into the observer, and openBean
 * and typeString go from the observer into navigateToTaskPage. Exits either go back one
 * destination or navigate to the withdraw, reward history or video screens after clearing the back
 * stack through homeFragment.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import com.blankj.utilcode.util.LogUtils
import com.valtaza.base.BaseFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanOpenBean
import com.valtaza.store.api.bean.ScanQrBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.GoAwayDialog
import com.valtaza.store.view.WarHorseRuleDialog
import com.valtaza.store.view.showImagesDialog
import com.valtaza.store.viewmodel.ScanViewModule

import click.setOnClick

import app.feature.AnalyticsEvents

class RedBullPhaseTwoFragment: BaseFragment() {
    /**
     * Kept in this fragment's own ViewModelStore, so it is not shared with the activity or other
     * fragments. NewInstanceFactory requires ScanViewModule to have a no-argument constructor.
     */
    private lateinit var model: ScanViewModule

    /**
     * Sent to the video screen as type_string. bindOpenResult sets it to "THREE" or "TWO" for
     * three or two tasks and leaves it alone otherwise, so it stays "ONE" until such a result
     * arrives.
     */
    private var typeString = "ONE"
    /**
     * Always "TWO", because navigateToTaskPage writes the same value again before sending it as
     * task_number.
     */
    private var taskNumber = "TWO"

    /**
     * Copied from the ScanQrBean in initViewData. The result observer reads it to pick the result
     * panel background.
     */
    private var scanType: Int = 0
    /**
     * Null until a result with code "1" arrives. bindOpenResult and navigateToTaskPage both read
     * it, so they depend on the success branch having stored it first.
     */
    private var openBean: ScanOpenBean? =null
    override fun getLayoutId(): Int {
        return R.layout.activity_red_bull_phase_two_open
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(ScanViewModule::class.java)
        // initViewData must run before the observer is registered, so that scanType is already set
        // and is never seen at its default of 0. It also throws here if the data_bean argument is
        // missing.
        initViewData()
        observeScanOpen()
    }
    private fun observeScanOpen() {
        // Observed with the fragment itself as the lifecycle owner. A null value, or any code
        // other than "1" or "0", leaves the screen untouched.
        model.getScanOpenLiveData().observe(this) { result ->
            if (result == null) return@observe
            if (result.code == "1") {
                // This must be stored before bindOpenResult runs, because that method reads money
                // and task from this field.
                openBean = result.data

                // 成功状态逻辑
                requireView().findViewById<TextView>(R.id.tv_red_bull_two_title).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lin_red_bull_two_price).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_red_bull_after_error_title).visibility = View.GONE

                // 背景样式切换（根据 scanType）
                when (scanType) {
                    // Types are grouped the same way as in applyScanTypeStyle. For example,
                    // scanType 58 gives anniversary_open_bg_1, while 67 or 75 match no group and
                    // fall to anniversary_open_after_bg.
                    57, 58, 59, 60 -> requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_two_open_after).setBackgroundResource(R.drawable.anniversary_open_bg_1)
                    65, 66, 68 -> requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_two_open_after).setBackgroundResource(R.drawable.anniversary_open_after_bg_5)
                    72, 73, 74, 76 -> requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_two_open_after).setBackgroundResource(R.drawable.anniversary_open_after_bg_8)
                    79, 80, 81, 82, 83 -> requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_two_open_after).setBackgroundResource(R.drawable.anniversary_open_after_bg_9)
                    else -> requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_two_open_after).setBackgroundResource(R.drawable.anniversary_open_after_bg)
                }

                // This call also makes the result panel and button row visible, so the unopened
                // panel below is hidden only after the result is in place.
                bindOpenResult()

                requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_two_open).visibility = View.GONE

            } else if (result.code == "0") {
                // 失败状态逻辑
                requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_two_open_after).visibility = View.VISIBLE
                when (scanType) {
                    57, 58, 59, 60 -> requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_two_open_after).setBackgroundResource(R.drawable.anniversary_open_bg_1)
                    65, 66, 68 -> requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_two_open_after).setBackgroundResource(R.drawable.anniversary_open_after_bg_5)
                    72, 73, 74, 76 -> requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_two_open_after).setBackgroundResource(R.drawable.anniversary_open_after_bg_8)
                    // This is the only difference from the success branch: types 79 to 83 use
                    // anniversary_open_bg_10 on failure but anniversary_open_after_bg_9 on
                    // success.
                    79, 80, 81, 82, 83 -> requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_two_open_after).setBackgroundResource(R.drawable.anniversary_open_bg_10)
                    else -> requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_two_open_after).setBackgroundResource(R.drawable.anniversary_open_after_bg)
                }

                // Hides the button row that bindOpenResult would otherwise show. The error title
                // then displays result.msg as it arrives.
                requireView().findViewById<LinearLayout>(R.id.lin_button_layout).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_red_bull_two_title).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lin_red_bull_two_price).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_red_bull_after_error_title).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_red_bull_after_error_title).text = result.msg

            }
        }
    }

    private fun initViewData() {
        // The cast targets a non-null type. A missing arguments bundle, a missing data_bean key,
        // or a value of another type therefore throws here, and the screen cannot open.
        val bean: ScanQrBean = arguments?.getSerializable("data_bean") as ScanQrBean
        scanType = bean.type

        applyScanTypeStyle(bean.type)

        val tvHnRule = requireView().findViewById<TextView>(R.id.tv_animation_two)
        // The dialog is chosen from bean.type on each tap. Types 50 to 52 and types 2 or 3 show
        // WarHorseRuleDialog with different string resources, and every other type shows the
        // dialog returned by showImagesDialog.
        tvHnRule.setOnClick {
            when (bean.type) {
                50,51,52->{
                    showWarHorseDialog(R.string.hn_rule)
                }
                2,3 -> {
                    showWarHorseDialog(R.string.hn_rule_two_three)
                }
                else -> {
                    val rgRuleDialog = showImagesDialog(bean.type)
                    rgRuleDialog.show(parentFragmentManager, "war_horse_dialog2")
                }
            }
        }

        val openImage = requireView().findViewById<ImageView>(R.id.red_bull_open_two_images)
        // The tap changes nothing on screen directly; the query result comes back through the
        // observer set up in observeScanOpen. If qr is null, the tap does nothing.
        openImage.setOnClick {
            bean.qr?.let { qrCode ->
                model.queryScanOpen(qrCode)
            }
        }


        val tvGiveUp = requireView().findViewById<TextView>(R.id.tv_red_bull_two_give_up)
        // Asks through GoAwayDialog before leaving. Abandoning goes back one destination, while
        // the award choice goes to the video task screen just as the double button does. Each
        // callback navigates first and then dismisses the dialog.
        tvGiveUp.setOnClick {
            val navOptions =
                NavOptions.Builder().setPopUpTo(R.id.homeFragment, true)
            GoAwayDialog(bean.type).apply {
                abandonCallback = {
                    this@RedBullPhaseTwoFragment.findNavController().navigateUp()
                    dismiss()
                }
                receiveAwardCallback = {
                    navigateToTaskPage()
                    dismiss()
                }
            }.show(parentFragmentManager, "red_bull_dialog")
        }

        val tvBalance = requireView().findViewById<TextView>(R.id.tv_red_bull_two_balance)
        tvBalance.setOnClick {
            // The inclusive popUpTo removes homeFragment and everything above it from the back
            // stack before the new destination opens.
            val navOptions = NavOptions.Builder().setPopUpTo(R.id.homeFragment, true).build()
                // Conditions "0", "1" and "3" lead to the withdraw action and "2" leads to reward
                // history. Any other value makes the tap do nothing.
                when (AppCache.getCondition()) {
                    "0" -> {
                        findNavController().navigate(
                            R.id.action_to_WithdrawFragment, Bundle(), navOptions
                        )
                    }
                    "1" -> {
                        findNavController().navigate(
                            R.id.action_to_WithdrawFragment, Bundle(), navOptions
                        )
                    }
                    "2" -> {
                        findNavController().navigate(
                            R.id.reward_history_fragment, Bundle(), navOptions
                        )
                    }
                    "3" -> {
                        findNavController().navigate(
                            R.id.action_to_WithdrawFragment, Bundle(), navOptions
                        )
                    }
                    else -> {}
                }
            }

        val tvDoubleReward = requireView().findViewById<TextView>(R.id.tv_red_bull_two_double)
        tvDoubleReward.setOnClick {
            navigateToTaskPage()
        }

        val continueButton = requireView().findViewById<TextView>(R.id.tv_continue_scanning_code_hn)
        // Goes back to the previous destination. The builder above is never passed to a navigate
        // call.
        continueButton.setOnClick {
            val navOptions = NavOptions.Builder()
                .setPopUpTo(R.id.homeFragment, true)
            findNavController().navigateUp()
        }
    }

    /**
     * Sets the pre-open look from the scan type. Type 56 and the default branch differ only in the
     * scan background drawable. The four grouped branches instead hide the anniversary image and
     * top content and show the logo and bottom background, each with its own drawables.
     */
    private fun applyScanTypeStyle(type: Int) {

        when (type) {
            56 -> {
                requireView().findViewById<AppCompatImageView>(R.id.img_red_bull_scan_background).setBackgroundResource(R.drawable.anniversary_bg_2)
                requireView().findViewById<AppCompatImageView>(R.id.img_anniversary).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_top_content_two).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_two_open).setBackgroundResource(R.drawable.anniversary_open_bg)
                requireView().findViewById<AppCompatImageView>(R.id.tv_top_twenty_eight_logo).visibility = View.GONE
            }

            57,58,59,60 -> {
                requireView().findViewById<AppCompatImageView>(R.id.img_anniversary).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_top_content_two).visibility = View.GONE
                requireView().findViewById<AppCompatImageView>(R.id.tv_top_twenty_eight_logo).visibility = View.VISIBLE
                // Only the grouped branches make the bottom background visible. Type 56 and the
                // default branch leave it as the layout defines it.
                requireView().findViewById<AppCompatImageView>(R.id.img_red_bull_bottom_background).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.img_red_bull_scan_background).setBackgroundResource(R.drawable.anniversary_bg_3)
                requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_two_open).setBackgroundResource(R.drawable.anniversary_open_bg_2_2)
                requireView().findViewById<AppCompatImageView>(R.id.tv_top_twenty_eight_logo).setBackgroundResource(R.drawable.anniversary_logo)
            }

            65,66,68 -> {
                requireView().findViewById<AppCompatImageView>(R.id.img_anniversary).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_top_content_two).visibility = View.GONE
                requireView().findViewById<AppCompatImageView>(R.id.tv_top_twenty_eight_logo).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.img_red_bull_bottom_background).visibility = View.VISIBLE

                requireView().findViewById<AppCompatImageView>(R.id.img_red_bull_scan_background).setBackgroundResource(R.drawable.anniversary_bg_3)
                requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_two_open).setBackgroundResource(R.drawable.anniversary_open_bg_5)
                requireView().findViewById<AppCompatImageView>(R.id.tv_top_twenty_eight_logo).setBackgroundResource(
                    R.drawable.anniversary_logo_3
                )
            } 72,73,74,76 -> {
                requireView().findViewById<AppCompatImageView>(R.id.img_anniversary).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_top_content_two).visibility = View.GONE
                requireView().findViewById<AppCompatImageView>(R.id.tv_top_twenty_eight_logo).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.img_red_bull_bottom_background).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.img_red_bull_scan_background).setBackgroundResource(R.drawable.anniversary_bg_6)
                requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_two_open).setBackgroundResource(R.drawable.anniversary_open_bg_8)
                requireView().findViewById<AppCompatImageView>(R.id.tv_top_twenty_eight_logo).setBackgroundResource(
                    R.drawable.anniversary_logo_4
                )
                // Only the 72 to 76 group and the 79 to 83 group replace the rule button's
                // background with hn_rule.
                requireView().findViewById<TextView>(R.id.tv_animation_two).setBackgroundResource(
                    R.drawable.hn_rule
                )
            } 79,80,81,82,83 -> {
                requireView().findViewById<AppCompatImageView>(R.id.img_anniversary).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_top_content_two).visibility = View.GONE
                requireView().findViewById<AppCompatImageView>(R.id.tv_top_twenty_eight_logo).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.img_red_bull_bottom_background).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.img_red_bull_scan_background).setBackgroundResource(R.drawable.anniversary_bg_6)
                requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_two_open).setBackgroundResource(R.drawable.anniversary_open_bg_9)
                requireView().findViewById<AppCompatImageView>(R.id.tv_top_twenty_eight_logo).setBackgroundResource(
                    R.drawable.anniversary_logo_5
                )
                requireView().findViewById<TextView>(R.id.tv_animation_two).setBackgroundResource(
                    R.drawable.hn_rule
                )
            }
            else -> {
                requireView().findViewById<AppCompatImageView>(R.id.img_red_bull_scan_background).setBackgroundResource(R.drawable.anniversary_bg)
                requireView().findViewById<AppCompatImageView>(R.id.img_anniversary).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_top_content_two).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_two_open).setBackgroundResource(R.drawable.anniversary_open_bg)
                requireView().findViewById<AppCompatImageView>(R.id.tv_top_twenty_eight_logo).visibility = View.GONE
            }
        }
    }

    /**
     * Fills the result panel from openBean. The price text is its money, and the size of the task
     * list decides which of the balance, continue, double and give-up buttons are shown.
     */
    private fun bindOpenResult() {
        val tvBalance = requireView().findViewById<TextView>(R.id.tv_red_bull_two_balance)
        requireView().findViewById<TextView>(R.id.tv_red_bull_two_price).text = openBean?.money

        // 没有任务时显示余额入口，否则按任务数量显示翻倍/放弃按钮
        if (openBean?.task.isNullOrEmpty()) {
            tvBalance.visibility = View.VISIBLE
            // Only "2" uses the i18n balance drawable. Conditions "0", "1" and "3" use the ymb
            // drawable, and any other condition keeps the background from the layout.
            when (AppCache.getCondition()) {
                "0" -> {
                    tvBalance.background = AppCompatResources.getDrawable(requireContext(),R.drawable.ic_open_red_bull_balance_ymb)
                }
                "1" -> {
                    tvBalance.background = AppCompatResources.getDrawable(requireContext(),R.drawable.ic_open_red_bull_balance_ymb)
                }
                "2" -> {
                    tvBalance.background = AppCompatResources.getDrawable(requireContext(),R.drawable.ic_open_red_bull_balance_i18n)
                }
                "3" -> {
                    tvBalance.background = AppCompatResources.getDrawable(requireContext(),R.drawable.ic_open_red_bull_balance_ymb)
                }
                else -> {}
            }

            val tvContinueScanningCode = requireView().findViewById<TextView>(R.id.tv_continue_scanning_code_hn)
            tvContinueScanningCode.visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.tv_red_bull_two_double).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_red_bull_two_give_up).visibility = View.GONE
        } else {

            val tvContinueScanningCode = requireView().findViewById<TextView>(R.id.tv_continue_scanning_code_hn)
            // Hidden for every non-empty list. Sizes above three match none of the branches below,
            // so the balance, double and give-up buttons keep whatever visibility they had.
            tvContinueScanningCode.visibility = View.GONE

            // Three and two tasks look the same on screen and differ only in the typeString later
            // sent to the video screen. For example, a result with 3 tasks sets "THREE", hides
            // balance, and shows double and give-up.
            if ((openBean?.task?.size == 3)) {
                typeString = "THREE"
                tvBalance.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_red_bull_two_double).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_red_bull_two_give_up).visibility = View.VISIBLE

            } else if ((openBean?.task?.size == 2)) {
                typeString = "TWO"
                tvBalance.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_red_bull_two_double).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_red_bull_two_give_up).visibility = View.VISIBLE

            } else if ((openBean?.task?.size == 1)) {
                // A single task is handled like an empty list: balance and continue are shown,
                // double and give-up are hidden, and typeString keeps its earlier value.
                tvBalance.visibility = View.VISIBLE
                when (AppCache.getCondition()) {
                    "0" -> {
                        tvBalance.background = AppCompatResources.getDrawable(requireContext(),
                            (R.drawable.ic_open_red_bull_balance_ymb)
                        )
                    }
                    "1" -> {
                        tvBalance.background = AppCompatResources.getDrawable(requireContext(),
                            (R.drawable.ic_open_red_bull_balance_ymb)
                        )
                    }
                    "2" -> {
                        tvBalance.background = AppCompatResources.getDrawable(requireContext(),
                            (R.drawable.ic_open_red_bull_balance_i18n)
                        )
                    }
                    "3" -> {
                        tvBalance.background = AppCompatResources.getDrawable(requireContext(),
                            (R.drawable.ic_open_red_bull_balance_ymb)
                        )
                    }
                    else -> {}
                }
                tvContinueScanningCode.visibility = View.VISIBLE

                requireView().findViewById<TextView>(R.id.tv_red_bull_two_double).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_red_bull_two_give_up).visibility = View.GONE
            }
        }
        // Runs for every task count, so the result panel and button row are shown even when no
        // size branch above matched.
        requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_two_open_after).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lin_button_layout).visibility = View.VISIBLE
    }

    private fun showWarHorseDialog(contentRes: Int) {
        val warHorseDialog = WarHorseRuleDialog(contentRes)
        // parentFragmentManager throws rather than returning null when the fragment is not
        // attached, so this block runs whenever the line is reached.
        parentFragmentManager?.let { fragmentManager ->
            warHorseDialog.show(fragmentManager, "war_horse_dialog")
        }
    }

    private fun navigateToTaskPage() {
        taskNumber = "TWO"

        val videoUrl = "https://videos.example/public/videos/m3u8/26-15.m3u8"
        // The video screen receives the whole openBean as task_data together with the current
        // typeString. task_data is null if no successful result has arrived yet.
        val bundle = Bundle().apply {
            putString("video_url", videoUrl)
            putSerializable("task_data", openBean)
            putString("task_number", taskNumber)
            putString("type_string", typeString)
            putString("type", "hn")
        }

        LogUtils.d("Bundle", "task_number==" + taskNumber + "  type_string==" + typeString)
        val navOptions = NavOptions.Builder()
            .setPopUpTo(R.id.homeFragment, true)
            .build()
        // The activity video event is recorded before navigating. The navigation then pops
        // homeFragment and everything above it, so back from the video screen does not return
        // here.
        AnalyticsEvents().onEvent(context, AnalyticsEvents().activityVideoEvent)
        findNavController().navigate(R.id.VideoFragment, bundle, navOptions)
    }
}
