/*
 * Shows the result screen that follows a scan. setupViews reads a ScanQrBean from the arguments,
 * picks a set of background images by its type and wires the click handlers. Tapping the open area
 * asks ScanViewModule for an open result, and observeOpenResult reacts to the LiveData reply. Code
 * "1" stores the ScanOpenBean, and updateButtons then shows the price and picks the buttons by the
 * number of tasks. Code "0" hides the open, price and button areas and shows the message. The
 * buttons then navigate to a mine screen, a video task screen or back, and typeString set in
 * updateButtons is later read by navigateToNextTask.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.valtaza.base.BaseFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanOpenBean
import com.valtaza.store.api.bean.ScanQrBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.WarHorseRuleDialog
import com.valtaza.store.view.ZMGoAwayDialog
import com.valtaza.store.view.showImagesDialog
import com.valtaza.store.viewmodel.ScanViewModule
import click.ViewClickUtils
import app.feature.AnalyticsEvents

class WarHorseAnimationFragment : BaseFragment() {


    /**
     * Builds a WarHorseRuleDialog from the given string resource id and shows it on the parent
     * fragment manager. Only the image tap in setupViews calls it, and only when the bean's type
     * is 4.
     */
    private fun showRuleDialog(strId: Int) {
        val dialog = WarHorseRuleDialog(strId)
        dialog.show(parentFragmentManager, "war_horse_dialog")
    }

    /**
     * Returns the layout as a raw integer resource id, not an R.layout reference.
     */
    override fun getLayoutId() = 2131493209

    /**
     * Filled from the "scan_qr" argument in setupViews, and stays null when that argument is
     * absent.
     */
    private var scanQr : String? = null

    /**
     * Assigned in onViewCreated before setupViews and observeOpenResult run, so the click handlers
     * and the observer can use it; reading it any earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ScanViewModule

    /**
     * Stays null until the observer gets a response with code "1". updateButtons reads its money
     * and task fields, and navigateToNextTask passes it on as "task_data".
     */
    private var openBean: ScanOpenBean? = null

    private var stages: MutableList<String> = mutableListOf("1", "2", "3")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // NewInstanceFactory builds ScanViewModule through its no-argument constructor, and the
        // instance is scoped to this fragment.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ScanViewModule::class.java)
        // Both calls use requireView(), so they must run here, after the view exists; setupViews
        // binds the open tap that triggers the query whose result observeOpenResult handles.
        setupViews()
        observeOpenResult()

    }
    private fun observeOpenResult() {
        // Null emissions are ignored. Any other response first makes the content area visible and
        // then branches on code. A code other than "1" or "0" only reveals the content and changes
        // nothing else.
        viewModel.getScanOpenLiveData().observe(this, Observer { respon ->
            if (respon == null) return@Observer
            // 处理开启结果
            with(requireView()) {
                findViewById<ConstraintLayout>(R.id.cons_war_horse_content).visibility =
                    View.VISIBLE
            }
            when (respon.code) {
                "1" -> {
                    // Stored before updateButtons runs, because updateButtons reads the price and
                    // the task list from this field.
                    openBean = respon.data
                    updateButtons()

                }

                "0" -> {
                    // The "0" branch hides the open area, the price row and the button row, and
                    // puts the response message in the title.
                    with(requireView()) {
                        findViewById<ConstraintLayout>(R.id.cons_war_horse_open).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.lin_war_horse_price).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.lin_war_button_layout).visibility =
                            View.GONE
                        findViewById<TextView>(R.id.tv_war_horse_title).setText(respon.msg)
                        // The balance button background depends on the cached condition: "2" gets
                        // one drawable, while "0", "1" and "3" share another. Any other value
                        // leaves the layout's background in place.
                        when (AppCache.accessor.getCondition()) {
                            "0" -> {
                                findViewById<TextView>(R.id.tv_war_horse_balance).background =
                                    AppCompatResources.getDrawable(
                                        requireContext(),
                                        2131624145
                                    )
                            }

                            "1" -> {
                                findViewById<TextView>(R.id.tv_war_horse_balance).background =
                                    AppCompatResources.getDrawable(
                                        requireContext(),
                                        2131624145
                                    )
                            }

                            "2" -> {
                                findViewById<TextView>(R.id.tv_war_horse_balance).background =
                                    AppCompatResources.getDrawable(
                                        requireContext(),
                                        2131624146
                                    )
                            }

                            "3" -> {
                                findViewById<TextView>(R.id.tv_war_horse_balance).background =
                                    AppCompatResources.getDrawable(
                                        requireContext(),
                                        2131624145
                                    )
                            }
                        }
                    }
                }
            }

        })

    }

    private fun setupViews() {
        // The "data_bean" argument is a precondition: the non-null cast throws if it is missing or
        // is not a ScanQrBean.
        val dataBean = arguments?.getSerializable("data_bean") as ScanQrBean
        scanQr = arguments?.getString("scan_qr")

        // The type picks one of five image sets. Each branch makes exactly one of the three
        // background ImageViews visible, then assigns the backgrounds of the error, animation,
        // open, content and logo views. For example, type 14 takes the 13–16 branch and shows
        // tv_background_def_img.
        when (dataBean.type) {
            17 -> {
                with(requireView()) {
                    findViewById<ImageView>(R.id.tv_background_def_img_new).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(R.id.tv_background_def_img).visibility =
                        View.GONE
                    findViewById<ImageView>(R.id.tv_background_def_img_error_related).visibility =
                        View.GONE
                    findViewById<ConstraintLayout>(R.id.cons_war_horse_animation_error).setBackgroundResource(2131624973)
                    findViewById<AppCompatImageView>(R.id.img_war_horse_animation).setBackgroundResource(2131624947)
                    findViewById<AppCompatImageView>(R.id.img_war_horse_open).setBackgroundResource(2131624966)
                    findViewById<ConstraintLayout>(R.id.cons_war_horse_content).setBackgroundResource(2131625029)
                    findViewById<ImageView>(R.id.img_war_horse_logo).setBackgroundResource(2131624961)
                }

            }

            // Types 13–16 and type 25 differ only in the drawable set on tv_background_def_img.
            13, 14, 15, 16 ->{
                with(requireView()){
                    findViewById<ImageView>(R.id.tv_background_def_img_new).visibility = View.GONE
                    findViewById<ImageView>(R.id.tv_background_def_img).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.tv_background_def_img_error_related).visibility = View.GONE
                    findViewById<ImageView>(R.id.tv_background_def_img).setBackgroundResource(2131624976)
                    findViewById<ConstraintLayout>(R.id.cons_war_horse_animation_error).setBackgroundResource(2131624972)
                    findViewById<AppCompatImageView>(R.id.img_war_horse_animation).setBackgroundResource(2131624947)
                    findViewById<AppCompatImageView>(R.id.img_war_horse_open).setBackgroundResource(2131624965)
                    findViewById<ConstraintLayout>(R.id.cons_war_horse_content).setBackgroundResource(2131625029)
                    findViewById<ImageView>(R.id.img_war_horse_logo).setBackgroundResource(2131624960)
                }
            }

            25 ->{
                with(requireView()){
                    findViewById<ImageView>(R.id.tv_background_def_img_new).visibility = View.GONE
                    findViewById<ImageView>(R.id.tv_background_def_img).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.tv_background_def_img_error_related).visibility = View.GONE
                    findViewById<ImageView>(R.id.tv_background_def_img).setBackgroundResource(2131624977)
                    findViewById<ConstraintLayout>(R.id.cons_war_horse_animation_error).setBackgroundResource(2131624972)
                    findViewById<AppCompatImageView>(R.id.img_war_horse_animation).setBackgroundResource(2131624947)
                    findViewById<AppCompatImageView>(R.id.img_war_horse_open).setBackgroundResource(2131624965)
                    findViewById<ConstraintLayout>(R.id.cons_war_horse_content).setBackgroundResource(2131625029)
                    findViewById<ImageView>(R.id.img_war_horse_logo).setBackgroundResource(2131624960)
                }
            }

            // These types show the error_related background instead of either default image. Their
            // open and logo images match those of type 17.
            18,19,23,24 ->{
                with(requireView()){
                    findViewById<ImageView>(R.id.tv_background_def_img_new).visibility = View.GONE
                    findViewById<ImageView>(R.id.tv_background_def_img).visibility = View.GONE
                    findViewById<ImageView>(R.id.tv_background_def_img_error_related).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.cons_war_horse_animation_error).setBackgroundResource(2131625011)
                    findViewById<AppCompatImageView>(R.id.img_war_horse_animation).setBackgroundResource(2131624947)
                    findViewById<AppCompatImageView>(R.id.img_war_horse_open).setBackgroundResource(2131624966)
                    findViewById<ConstraintLayout>(R.id.cons_war_horse_content).setBackgroundResource(2131625029)
                    findViewById<ImageView>(R.id.img_war_horse_logo).setBackgroundResource(2131624961)
                }
            }

            else ->{

                with(requireView()){
                    findViewById<ImageView>(R.id.tv_background_def_img_new).visibility = View.GONE
                    findViewById<ImageView>(R.id.tv_background_def_img).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.tv_background_def_img_error_related).visibility = View.GONE
                    findViewById<ImageView>(R.id.tv_background_def_img).setBackgroundResource(2131624974)
                    findViewById<ConstraintLayout>(R.id.cons_war_horse_animation_error).setBackgroundResource(2131624971)
                    findViewById<AppCompatImageView>(R.id.img_war_horse_animation).setBackgroundResource(2131624948)
                    findViewById<AppCompatImageView>(R.id.img_war_horse_open).setBackgroundResource(2131624964)
                    findViewById<ConstraintLayout>(R.id.cons_war_horse_content).setBackgroundResource(2131625028)
                    findViewById<ImageView>(R.id.img_war_horse_logo).setBackgroundResource(2131624960)
                }
            }
        }


        // 点击 img_war_horse_animation
        val imgAnimation = requireView().findViewById<AppCompatImageView>(R.id.img_war_horse_animation)
        // The dialog chosen here depends only on the type. Type 4 opens the rule dialog with a
        // fixed string resource, and every other type opens showImagesDialog with its type.
        ViewClickUtils.onClick(imgAnimation) {
            // 弹窗逻辑

            if(dataBean.type == 4){
                showRuleDialog(2131886713)
            }else{
                val dialog= showImagesDialog(dataBean.type)
                parentFragmentManager?.let { dialog.show(it, "war_horse_dialog2") }
            }

        }

        // 点击 cons_war_horse_open
        val consOpen = requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_open)
        // The open query is sent only when the bean has a qr value; its result comes back through
        // the LiveData that observeOpenResult watches.
        ViewClickUtils.onClick(consOpen) {
            dataBean.qr?.let { viewModel.queryScanOpen(it) }
        }

        // 点击 tv_war_horse_balance（余额按钮）
        val tvBalance = requireView().findViewById<TextView>(R.id.tv_war_horse_balance)
        // popUpTo with inclusive true removes this fragment from the back stack, so going back
        // from the mine screen skips it. Condition "0" or "2" goes to mineFragmentNew, "1" or "3"
        // goes to mineFragment, and any other value does nothing.
        ViewClickUtils.onClick(tvBalance) {
            val options = NavOptions.Builder()
                .setPopUpTo(R.id.warHorseAnimationFragment, true)
                .build()
            val redStatus = AppCache.accessor.getCondition()
            if(redStatus == "0" || redStatus == "2"){
                val bundle = Bundle()
                // 使用 navigate 方法传递 NavOptions
                findNavController().navigate(R.id.mineFragmentNew, bundle, options)
            }else if(redStatus == "1" || redStatus == "3"){
                val bundle = Bundle()
                findNavController().navigate(R.id.mineFragment, bundle, options)
            }
        }

        // 点击 tv_war_horse_give_up 放弃
        val tvGiveUp = requireView().findViewById<TextView>(R.id.tv_war_horse_give_up)
        // The abandon callback navigates up and then dismisses the dialog. The receive-award
        // callback opens the next task the same way the continue button does, then dismisses.
        ViewClickUtils.onClick(tvGiveUp) {
            val zmGoAwayDialog = ZMGoAwayDialog()
            zmGoAwayDialog.setAbandonCallback {
                // 在这里处理取消按钮被点击后的逻辑
                findNavController().navigateUp()
                zmGoAwayDialog.dismiss()
            }

            zmGoAwayDialog.setReceiveAwardCallback {
                // 在这里处理继续答题按钮被点击后的逻辑
                navigateToNextTask()

                zmGoAwayDialog.dismiss()
            }


            zmGoAwayDialog.show(parentFragmentManager, "zm_go_way_dialog")



        }
        // 点击 tv_war_horse_double 继续
        val tvDouble = requireView().findViewById<TextView>(R.id.tv_war_horse_double)
        // Opens the video task using the openBean and typeString that updateButtons left behind.
        ViewClickUtils.onClick(tvDouble) {
            navigateToNextTask()
        }

        // 点击 tv_continue_scanning_code_zm 再扫一次
        val tvContinueScanning = requireView().findViewById<TextView>(R.id.tv_continue_scanning_code_zm)
        // Returns to the previous destination.
        ViewClickUtils.onClick(tvContinueScanning) {
            val options = NavOptions.Builder()
                .setPopUpTo(R.id.warHorseAnimationFragment, true)
            findNavController().navigateUp()
        }

    }
    /**
     * taskNumber is set to "TWO" on each call to navigateToNextTask. typeString starts at "ONE",
     * and updateButtons changes it only for task lists of size 3 or 2.
     */
    var taskNumber : String = ""
    var typeString : String = "ONE"
    /**
     * Packs the video url, openBean as "task_data", taskNumber, typeString and the fixed type "zm"
     * into a bundle. It then logs the video analytics event and navigates to the video
     * destination, popping this fragment so back does not return here. For example, after a
     * two-task response, both "task_number" and "type_string" are "TWO".
     */
    private fun navigateToNextTask() {
        taskNumber = "TWO"
        val options = NavOptions.Builder()
            .setPopUpTo(R.id.warHorseAnimationFragment, true)
            .build()
        val bundle = Bundle()
        bundle.putString("video_url", "https://file.example/file/videos/m3u8/zm.m3u8")
        bundle.putSerializable("task_data",openBean)
        bundle.putString("task_number",taskNumber)
        bundle.putString("type_string",typeString)
        bundle.putString("type","zm")
        AnalyticsEvents().onEvent(
            context,
            AnalyticsEvents().activityVideoEvent,
        )
        findNavController().navigate(R.id.activityRandomVideo1New, bundle,options)
    }

    /**
     * Runs only after a code "1" response. It always shows the button row and the price row, and
     * fills the price from openBean.money. It then picks the buttons from the size of the task
     * list and finally hides the open area.
     */
    private fun updateButtons() {
        with(requireView()) {
            findViewById<LinearLayout>(R.id.lin_war_button_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lin_war_horse_price).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_war_horse_price).text = openBean?.money
            // A null or empty task list means there is no follow-up task. The screen offers the
            // balance button and scan-again, and hides give-up and continue.
            if (openBean?.task.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_war_horse_balance).visibility = View.VISIBLE
                when (AppCache.accessor.getCondition()) {
                    "0" -> {
                        findViewById<TextView>(R.id.tv_war_horse_balance).background =
                            AppCompatResources.getDrawable(requireContext(), 2131624145)
                    }

                    "1" -> {
                        findViewById<TextView>(R.id.tv_war_horse_balance).background =
                            AppCompatResources.getDrawable(requireContext(), 2131624145)
                    }

                    "2" -> {
                        findViewById<TextView>(R.id.tv_war_horse_balance).background =
                            AppCompatResources.getDrawable(requireContext(), 2131624146)
                    }

                    "3" -> {
                        findViewById<TextView>(R.id.tv_war_horse_balance).background =
                            AppCompatResources.getDrawable(requireContext(), 2131624145)
                    }
                }
                findViewById<TextView>(R.id.tv_continue_scanning_code_zm).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_war_horse_give_up).visibility = View.GONE
                findViewById<TextView>(R.id.tv_war_horse_double).visibility = View.GONE
            } else {
                // A non-empty task list always hides scan-again. A list whose size is not 1, 2 or
                // 3 gets only that change, and the other three buttons keep their earlier
                // visibility.
                findViewById<TextView>(R.id.tv_continue_scanning_code_zm).visibility = View.GONE
                // Three or two tasks hide the balance button and show give-up and continue.
                // typeString records the count for the video screen.
                if (openBean?.task?.size == 3) {
                    typeString = "THREE"
                    findViewById<TextView>(R.id.tv_war_horse_balance).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_war_horse_give_up).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_war_horse_double).visibility = View.VISIBLE
                } else if (openBean?.task?.size == 2) {
                    typeString = "TWO"
                    findViewById<TextView>(R.id.tv_war_horse_balance).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_war_horse_give_up).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_war_horse_double).visibility = View.VISIBLE
                } else if (openBean?.task?.size == 1) {
                    findViewById<TextView>(R.id.tv_war_horse_balance).visibility = View.VISIBLE
                    when (AppCache.accessor.getCondition()) {
                        "0" -> {
                            findViewById<TextView>(R.id.tv_war_horse_balance).background =
                                AppCompatResources.getDrawable(requireContext(), 2131624145)
                        }

                        "1" -> {
                            findViewById<TextView>(R.id.tv_war_horse_balance).background =
                                AppCompatResources.getDrawable(requireContext(), 2131624145)
                        }

                        "2" -> {
                            findViewById<TextView>(R.id.tv_war_horse_balance).background =
                                AppCompatResources.getDrawable(requireContext(), 2131624146)
                        }

                        "3" -> {
                            findViewById<TextView>(R.id.tv_war_horse_balance).background =
                                AppCompatResources.getDrawable(requireContext(), 2131624145)
                        }
                    }
                    findViewById<TextView>(R.id.tv_continue_scanning_code_zm).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_war_horse_give_up).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_war_horse_double).visibility = View.GONE
                }
            }
            // The open area is hidden in every case, so after a successful result it cannot be
            // tapped to query again.
            findViewById<ConstraintLayout>(R.id.cons_war_horse_open).visibility = View.GONE
        }
    }
}
