/*
 * Shows the outcome of opening a scanned code. Tapping the open area asks ScanViewModule to query
 * the code from the ScanQrBean argument, and the observed response decides which price, title and
 * button views are visible. A "1" response stores its data in openInfo and lays out the buttons by
 * how many tasks it holds. A "0" response hides the open, price and button areas and shows the
 * message instead. Navigation targets follow AppCache.getCondition(), and the result screen
 * receives openInfo and typeString, which only a "1" response fills in.
 */
package com.valtaza.store.ui.scan

import app.feature.AnalyticsEvents
import android.os.Bundle
import android.view.View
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
import com.valtaza.store.view.ZMGoAwayDialog
import com.valtaza.store.view.showImagesDialog
import com.valtaza.store.viewmodel.ScanViewModule
import click.setOnClick

class WarHorseAnimationNewFragment : BaseFragment() {
    companion object {
        /**
         * Argument keys read in bindClicks: the serialized ScanQrBean and the scanned code string.
         */
        private const val KEY_DATA_BEAN = "data_bean"
        private const val KEY_SCAN_QR = "scan_qr"
        private const val TASK_TYPE_ONE = "ONE"
        private const val TASK_TYPE_TWO = "TWO"
        private const val TASK_TYPE_THREE = "THREE"
        private const val TASK_NUMBER_TWO = "TWO"
        /**
         * Passed as "video_url" to the result screen by navigateToResult.
         */
        private const val VIDEO_URL = "https://media.example/file/videos/m3u8/zm.m3u8"
    }

    /**
     * Assigned in onViewCreated, so reading it earlier throws.
     */
    private lateinit var model: ScanViewModule
    private var qrCode: String? = null
    /**
     * Stays null until a "1" response arrives; navigateToResult sends whatever it holds as
     * "task_data".
     */
    private var openInfo: ScanOpenBean? = null
    private var typeCodes: List<String> = mutableListOf("1", "2", "3")
    /**
     * Defaults to ONE. updateButtons sets THREE for three tasks and TWO for two; one task or none
     * leaves the previous value.
     */
    private var typeString: String = TASK_TYPE_ONE
    /**
     * Empty until navigateToResult sets it to "TWO".
     */
    private var taskNumber: String = ""

    override fun getLayoutId(): Int = R.layout.war_horse_animation_two_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory with this fragment as owner gives a view model scoped to this
        // fragment, built through a no-argument constructor.
        model = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(ScanViewModule::class.java)

        bindClicks()
        observeOpenResult()
    }

    private fun observeOpenResult() {
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed. A
        // recreated view gets the last stored response again and redraws from it.
        model.getScanOpenLiveData().observe(viewLifecycleOwner, Observer { resp ->
            if (resp == null) return@Observer
            // The content container is shown for any non-null response. Codes other than "1" and
            // "0" change nothing else.
            requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_content).visibility = View.VISIBLE
            when (resp.code) {
                "1" -> {
                    openInfo = resp.data
                    updateButtons()
                }
                "0" -> {
                    requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_open).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lin_war_horse_price).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lin_war_button_layout).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_war_horse_title).text = resp.msg

                    // Background choice: "2" gets btn_2, "0", "1" and "3" get btn_1, and any other
                    // condition keeps the current background.
                    when (AppCache.getCondition()) {
                        "0", "1", "3" ->
                            requireView().findViewById<TextView>(R.id.tv_war_horse_balance)
                                .background = AppCompatResources.getDrawable(requireContext(), R.drawable.btn_1)

                        "2" ->
                            requireView().findViewById<TextView>(R.id.tv_war_horse_balance)
                                .background = AppCompatResources.getDrawable(requireContext(), R.drawable.btn_2)
                    }
                }
            }
        })
    }

    private fun bindClicks() {
        // The cast to a non-null ScanQrBean throws if the arguments or this entry are missing, so
        // the fragment must be opened with the bean under this key.
        val data = arguments?.getSerializable(KEY_DATA_BEAN) as ScanQrBean
        qrCode = arguments?.getString(KEY_SCAN_QR)

        requireView().findViewById<AppCompatImageView>(R.id.img_war_horse_animation)
            .setOnClick {
                // The image dialog is built from the scanned bean's type.
                val dialog = showImagesDialog(data.type)
                parentFragmentManager?.let { dialog.show(it, "war_horse_dialog2") }
            }

        requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_open)
            .setOnClick { data.qr?.let { model.queryScanOpen(it) } }

        requireView().findViewById<TextView>(R.id.tv_war_horse_balance).setOnClick {
            // popUpTo scanFragment inclusive removes the scan screen and everything above it, so
            // back from the task center does not return here. Conditions "0" and "2" go to one
            // task center, "1" and "3" to the other, and any other value does nothing.
            val builder = NavOptions.Builder()
            builder.setPopUpTo(R.id.scanFragment, true)
            when (AppCache.getCondition()) {
                "0", "2" -> findNavController().navigate(
                    R.id.action_scanFragment_to_taskCenterFragment,
                    Bundle(),
                    builder.build()
                )
                "1", "3" -> findNavController().navigate(
                    R.id.action_zm_task_center,
                    Bundle(),
                    builder.build()
                )
            }
        }

        // The give-up dialog has two exits. Abandon goes up one destination. Receive award opens
        // the result screen the same way the double button does. Either way the dialog is
        // dismissed.
        requireView().findViewById<TextView>(R.id.tv_war_horse_give_up).setOnClick {
            val dialog = ZMGoAwayDialog()
            dialog.setAbandonCallback {
                findNavController().navigateUp()
                dialog.dismiss()
            }
            dialog.setReceiveAwardCallback {
                navigateToResult()
                dialog.dismiss()
            }
            dialog.show(parentFragmentManager, "zm_go_way_dialog")
        }

        requireView().findViewById<TextView>(R.id.tv_war_horse_double).setOnClick {
            navigateToResult()
        }

        // Returns one destination up, back toward the scanner.
        requireView().findViewById<TextView>(R.id.tv_continue_scanning_code_zm).setOnClick {
            NavOptions.Builder().setPopUpTo(R.id.scanFragment, true)
            findNavController().navigateUp()
        }
    }

    /**
     * Every call fixes taskNumber to "TWO" and packs openInfo, typeString and the "zm" type for
     * the result screen.
     */
    private fun navigateToResult() {
        taskNumber = TASK_NUMBER_TWO
        val bundle = Bundle().apply {
            putString("video_url", VIDEO_URL)
            putSerializable("task_data", openInfo)
            putString("task_number", taskNumber)
            putString("type_string", typeString)
            putString("type", "zm")
        }
        // Clears the scan screen and everything above it from the back stack, so leaving the
        // result screen does not land here.
        val builder = NavOptions.Builder().setPopUpTo(R.id.scanFragment, true)
        // The analytics event is logged before navigation starts.
        AnalyticsEvents().onEvent(context, AnalyticsEvents().activityVideoEvent)
        findNavController().navigate(
            R.id.action_zm_direction_to_war_horse_animation_fragment,
            bundle,
            builder.build()
        )
    }

    /**
     * Called only after a "1" response has stored openInfo. It shows the price row and the button
     * row, fills in the money text, and then chooses buttons by task count.
     */
    private fun updateButtons() {
        requireView().findViewById<LinearLayout>(R.id.lin_war_button_layout).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lin_war_horse_price).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.tv_war_horse_price).text = openInfo?.money

        val tasks = openInfo?.task
        // With no tasks, only the balance and continue-scanning buttons are offered; give-up and
        // double are hidden.
        if (tasks.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_war_horse_balance).visibility = View.VISIBLE
            when (AppCache.getCondition()) {
                "0", "1", "3" ->
                    requireView().findViewById<TextView>(R.id.tv_war_horse_balance)
                        .background = AppCompatResources.getDrawable(requireContext(), R.drawable.btn_1)

                "2" ->
                    requireView().findViewById<TextView>(R.id.tv_war_horse_balance)
                        .background = AppCompatResources.getDrawable(requireContext(), R.drawable.btn_2)
            }
            requireView().findViewById<TextView>(R.id.tv_continue_scanning_code_zm).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_war_horse_give_up).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_war_horse_double).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_continue_scanning_code_zm).visibility = View.GONE

            // Example: two tasks set typeString to "TWO", hide the balance button and show give-up
            // and double. One task gives the same layout as no tasks. Four or more tasks match no
            // branch, so only continue-scanning is hidden and the other three buttons keep their
            // earlier visibility.
            when {
                openInfo?.task?.size == 3 -> {
                    typeString = TASK_TYPE_THREE
                    requireView().findViewById<TextView>(R.id.tv_war_horse_balance).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_war_horse_give_up).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_war_horse_double).visibility = View.VISIBLE
                }
                openInfo?.task?.size == 2 -> {
                    typeString = TASK_TYPE_TWO
                    requireView().findViewById<TextView>(R.id.tv_war_horse_balance).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_war_horse_give_up).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_war_horse_double).visibility = View.VISIBLE
                }
                openInfo?.task?.size == 1 -> {
                    requireView().findViewById<TextView>(R.id.tv_war_horse_balance).visibility = View.VISIBLE
                    when (AppCache.getCondition()) {
                        "0", "1", "3" ->
                            requireView().findViewById<TextView>(R.id.tv_war_horse_balance)
                                .background = AppCompatResources.getDrawable(requireContext(), R.drawable.btn_1)
                        "2" ->
                            requireView().findViewById<TextView>(R.id.tv_war_horse_balance)
                                .background = AppCompatResources.getDrawable(requireContext(), R.drawable.btn_2)
                    }
                    requireView().findViewById<TextView>(R.id.tv_continue_scanning_code_zm).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_war_horse_give_up).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_war_horse_double).visibility = View.GONE
                }
            }
        }

        // The open area is hidden last in every case, so the code cannot be opened again from this
        // view.
        requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_open).visibility = View.GONE
    }
}
