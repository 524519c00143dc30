/*
 * Shows a scratch-card reward screen for one round of a scan task and decides where the user goes
 * next. onViewCreated builds the view model, then initData2 reads the arguments, picks artwork by
 * task type, fills the round's multiplier or extra-amount text and wires every click and scratch
 * listener. The receive button calls viewModel.fetchTask, and observeResult turns a "1" reply into
 * showEndPanel. showEndPanel computes the total, labels the two bottom buttons and sets action.
 * The bottom buttons do nothing until action is set, then they navigate to a page, go back, or
 * reopen the video player with an updated bundle.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.feature.AnalyticsEvents
import click.onClick
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanOpenBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.GoAwayDialog
import com.valtaza.store.view.ScratchView
import com.valtaza.store.viewmodel.ScanViewModule
import java.text.DecimalFormat
import java.text.NumberFormat

class ScrapingRedEnvelope : BaseExtendFragment() {


    /**
     * Assigned in onViewCreated before initData2 and observeResult run; both read it, so that
     * order must hold.
     */
    lateinit var viewModel: ScanViewModule

    override fun getLayoutId(): Int {
        return R.layout.layout_2131493157
    }


    /**
     * Filled from the "task_data" argument. Its task list is indexed 0, 1 and 2 for the first,
     * second and third rounds.
     */
    private var openBean: ScanOpenBean? = null
    /**
     * Round being shown, "TWO" or "THREE"; any other value skips every round-specific branch. It
     * is rewritten to "THREE" before the video is reopened.
     */
    private var taskNumber = ""
    /**
     * Decides in showEndPanel whether this round ends the flow ("TWO") or a third round may follow
     * ("THREE").
     */
    private var typeString = "ONE"

    /**
     * Empty until showEndPanel sets it to "task_over" or "task_carry_on". Both bottom-button
     * handlers switch on it, so before the end panel they do nothing.
     */
    private var action = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // NewInstanceFactory creates the view model scoped to this fragment, so its task LiveData
        // belongs to this screen only.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[ScanViewModule::class.java]



        initData2()
        observeResult()
    }

    /**
     * Looks up the four themed containers and sets their backgrounds from scanType. Types 57 to 60
     * share one art set; every other type gets the default set.
     */
    private fun setBackgroundForType(scanType: Int) {
        val consNewLayoutChange = requireView().findViewById<ConstraintLayout>(R.id.cons_new_layout_change)
        val ivRedPacketScratchRotateTitle = requireView().findViewById<AppCompatImageView>(R.id.iv_red_packet_scratch_rotate_title)
        val tvRelNewDialogBg = requireView().findViewById<RelativeLayout>(R.id.tv_rel_new_dialog_bg)
        val consConsScratchOffEndContent = requireView().findViewById<ConstraintLayout>(R.id.cons_cons_scratch_off_end_content)


        when (scanType) {
            57, 58, 59, 60 -> {
                consNewLayoutChange.setBackgroundResource(R.mipmap.mipmap_2131624761)
                ivRedPacketScratchRotateTitle.setBackgroundResource(R.mipmap.icon_rotate_title_28)
                tvRelNewDialogBg.setBackgroundResource(R.mipmap.mipmap_2131624764)
                consConsScratchOffEndContent.setBackgroundResource(R.mipmap.mipmap_2131624987)
            }

            else -> {
                consNewLayoutChange.setBackgroundResource(R.mipmap.icon_scratch_off_bg)
                ivRedPacketScratchRotateTitle.setBackgroundResource(R.mipmap.icon_rotate_title)
                tvRelNewDialogBg.setBackgroundResource(R.mipmap.icon_scratch_off_dialog_bg)
                consConsScratchOffEndContent.setBackgroundResource(R.mipmap.icon_wealth_off_background)
            }

        }
    }


    private fun observeResult() {
        // The observer is tied to the fragment's lifecycle. A null wrap is ignored.
        viewModel.getTaskLiveData().observe(this) { wrap: ResponWrap<String>? ->
            if (wrap == null) return@observe
            // "1" means the reward was accepted and opens the end panel. "0" shows the server
            // message. Any other code is ignored.
            when (wrap.code) {
                "1" -> {
                    showEndPanel()
                }

                "0" -> {
                    ToastUtils.showLong(wrap.msg)
                }
            }
        }
    }

    /**
     * Runs once per view creation. It reads state first, because the text, the listeners and the
     * watermark all depend on openBean and taskNumber.
     */
    private fun initData2() {
        val args = arguments
        args?.let { bundle ->
            bundle.getSerializable("task_data")?.let {
                // The cast assumes the serialized object is a ScanOpenBean; a missing key leaves
                // openBean null.
                openBean = it as ScanOpenBean
            }
            // When the key is absent, toString on a null String gives "null", which matches
            // neither round branch. If there are no arguments at all, the defaults "" and "ONE"
            // stay.
            taskNumber = bundle.getString("task_number").toString()
            typeString = bundle.getString("type_string").toString()
        }
        openBean?.let {
            setBackgroundForType(it.type)
        }

        // Round two shows task[1].user_msg as a multiplier, e.g. "2" shown as "2倍". Round three
        // shows task[2].user_msg as an extra amount in yuan.
        if (taskNumber == "TWO") {
            //                    第二轮扫码
            requireView().findViewById<TextView>(R.id.tv_scratch_off_dialog_multiple).text = "${openBean?.task?.get(1)?.user_msg}倍"
            requireView().findViewById<TextView>(R.id.tv_scratch_off_dialog_description).text = "红包翻"
            requireView().findViewById<TextView>(R.id.tv_scratch_off_dialog_unit).text = "奖励"
            requireView().findViewById<TextView>(R.id.tv_hn_off_multiple).text = "${openBean?.task?.get(1)?.user_msg}倍"
            requireView().findViewById<TextView>(R.id.tv_hn_off_description).text = "红包翻"
            requireView().findViewById<TextView>(R.id.tv_hn_off_unit).text = "奖励"
        } else if (taskNumber == "THREE") {
            //                    第三轮扫码
            requireView().findViewById<TextView>(R.id.tv_scratch_off_dialog_multiple).text = openBean?.task?.get(2)?.user_msg
            requireView().findViewById<TextView>(R.id.tv_scratch_off_dialog_description).text = "额外红包"
            requireView().findViewById<TextView>(R.id.tv_scratch_off_dialog_unit).text = "元"
            requireView().findViewById<TextView>(R.id.tv_hn_off_multiple).text = openBean?.task?.get(2)?.user_msg
            requireView().findViewById<TextView>(R.id.tv_hn_off_description).text = "额外红包"
            requireView().findViewById<TextView>(R.id.tv_hn_off_unit).text = "元"
        }


        // Sends the current round's qr_code and task_id to the view model. Nothing is sent unless
        // both the entry and its qr_code are non-null. The result arrives through observeResult.
        requireView().findViewById<TextView>(R.id.tv_scratch_off_receive).onClick {
            if (taskNumber == "TWO") {
                openBean?.task?.get(1)?.qr_code?.let { id ->
                    openBean?.task?.get(1)?.let { bean ->
                        viewModel.fetchTask(id, bean.task_id, "砸金蛋")
                    }
                }
            } else if (taskNumber == "THREE") {
                openBean?.task?.get(2)?.qr_code?.let { id ->
                    openBean?.task?.get(2)?.let { bean ->
                        viewModel.fetchTask(id, bean.task_id, "砸金蛋")
                    }
                }
            }
        }

        // Same 57 to 60 rule as setBackgroundForType; a null openBean falls to the default
        // watermark.
        val watermarkId = if (openBean?.type in 57..60) {
            R.mipmap.mipmap_2131624387
        } else {
            R.mipmap.icon_logo_scratch_off_bg
        }
        requireView().findViewById<ScratchView>(R.id.scratch_view).setWatermark(watermarkId)
        // Passes 40 to ScratchView as its max percent. onEraseComplete then reveals the receive
        // dialog.
        requireView().findViewById<ScratchView>(R.id.scratch_view).setMaxPercent(40)
        requireView().findViewById<ScratchView>(R.id.scratch_view).setEraseStatusListener(object :
            ScratchView.EraseStatusListener {

            // Progress is not used; only completion matters.
            override fun onEraseProgress(percent: Int) {

            }

            override fun onEraseComplete(view: View?) {
                requireView().findViewById<ConstraintLayout>(R.id.cons_scratch_off_dialog).visibility = View.VISIBLE
            }

        })




        // With "task_over", condition "0", "1" or "3" opens pageMy and "2" opens
        // pageWelfareCenter; other values do nothing. With "task_carry_on", a GoAwayDialog offers
        // a choice between leaving and claiming. Every navigation from this button pops the back
        // stack up to and including page_scan.
        requireView().findViewById<TextView>(R.id.tv_hn_scratch_off_doubling).onClick {
            val navOptions = NavOptions.Builder().setPopUpTo(R.id.page_scan, true).build()
            when (action) {
                "task_over" -> {
                    when (AppCache.accessor.getCondition()) {
                        "0", "1", "3" -> {
                            findNavController().navigate(R.id.pageMy, Bundle(), navOptions)
                        }

                        "2" -> {
                            findNavController().navigate(R.id.pageWelfareCenter, Bundle(), navOptions)
                        }
                    }
                }

                "task_carry_on" -> {
                    // When openBean is null, the dialog gets type 59, which falls in the themed
                    // range.
                    val goAwayDialog = GoAwayDialog(openBean?.type ?: 59)
                    // Giving up goes back one screen instead of using navOptions.
                    goAwayDialog.abandonCallback = {
                        findNavController().navigateUp()
                        goAwayDialog.dismiss()
                    }
                    // Rewrites the fragment's own argument bundle for round three and reuses it as
                    // the video player's arguments. Nothing happens if the fragment had no
                    // arguments, but the dialog is still dismissed.
                    goAwayDialog.receiveAwardCallback = {
                        taskNumber = "THREE"
                        args?.let { bundle ->
                            bundle.putString("video_url", "https://cdn.example/public/videos/m3u8/26-15.m3u8")
                            bundle.putSerializable("task_data", openBean)
                            bundle.putString("task_number", taskNumber)
                            bundle.putString("type_string", typeString)
                            bundle.putString("type", "hn")
                            LogUtils.d("Bundle", "task_number==$taskNumber  type_string==$typeString")
                            AnalyticsEvents().onEvent(context, AnalyticsEvents().activityVideoEvent)
                            findNavController().navigate(R.id.videoPlayerFragment, bundle, navOptions)
                        }
                        goAwayDialog.dismiss()
                    }
                    goAwayDialog.show(parentFragmentManager, "red_bull_dialog")
                }
            }

        }

        // Here "task_over" just goes back, while "task_carry_on" opens round three's video
        // directly without the dialog. The bundle is built the same way as in the dialog path.
        requireView().findViewById<TextView>(R.id.tv_hn_scratch_off_video).onClick {
            val navOptions = NavOptions.Builder().setPopUpTo(R.id.page_scan, true).build()
            when (action) {
                "task_over" -> {
                    findNavController().navigateUp()
                }

                "task_carry_on" -> {
                    taskNumber = "THREE"
                    args?.let { bundle ->
                        bundle.putString("video_url", "https://cdn.example/public/videos/m3u8/26-15.m3u8")
                        bundle.putSerializable("task_data", openBean)
                        bundle.putString("task_number", taskNumber)
                        bundle.putString("type_string", typeString)
                        bundle.putString("type", "hn")
                        LogUtils.d("Bundle", "task_number==$taskNumber  type_string==$typeString")
                        AnalyticsEvents().onEvent(context, AnalyticsEvents().activityVideoEvent)
                        findNavController().navigate(R.id.videoPlayerFragment, bundle, navOptions)
                    }
                }
            }
        }
    }


    /**
     * 结束刮刮乐弹窗
     * */
    private fun showEndPanel() {
        // Hides the receive dialog and shows the result panel in its place.
        requireView().findViewById<ConstraintLayout>(R.id.cons_scratch_off_dialog).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.cons_scratch_off_end).visibility = View.VISIBLE

        // Always two decimals with at least one integer digit, so 0.5 becomes "0.50".
        val decimalFormat: NumberFormat = DecimalFormat("######0.00")


        // Base amount times the round-two multiplier. For example, "1.50" × "2" = 3.0, shown as
        // "3.00".
        val price = openBean?.task?.get(0)?.user_msg?.toDouble()!! * openBean?.task?.get(1)?.user_msg!!.toDouble()

        openBean?.let {
            it.task?.let { task ->
                val originRed = task[0].user_msg?.replace(".00", "")
                requireView().findViewById<TextView>(R.id.tv_hn_scratch_off_double).text = task[1].msg + "................" +
                        originRed + "元X" + task[1].user_msg
            }
        }



        // Round two shows the doubled amount only. Round three adds task[2].user_msg, so 3.0 + 0.5
        // shows as "3.50", and also reveals the extra line.
        if (taskNumber == "TWO") {
            //                  第二轮扫码
            requireView().findViewById<TextView>(R.id.tv_scratch_off_price).text = decimalFormat.format(price)
        } else if (taskNumber == "THREE") {
            //             第三轮扫码
            val totalPrice = openBean?.task?.get(2)?.user_msg?.toDouble()!! + price
            requireView().findViewById<TextView>(R.id.tv_scratch_off_price).text = decimalFormat.format(totalPrice)


            requireView().findViewById<TextView>(R.id.tv_hn_scratch_off_additional).visibility = View.VISIBLE

            openBean?.let {
                it.task?.let { task ->
                    requireView().findViewById<TextView>(R.id.tv_hn_scratch_off_additional).text = task[2].msg +
                            "................+" + task[2].user_msg + "元"
                }
            }

        }

        // "TWO" or a finished third round ends the flow with "task_over". "THREE" on round two
        // offers doubling with "task_carry_on". Condition "2" gets a different label from "0", "1"
        // and "3".
        if (typeString == "TWO") {
//            第二轮以后
            when (AppCache.accessor.getCondition()) {
                "0" -> {
                    requireView().findViewById<TextView>(R.id.tv_hn_scratch_off_doubling).text = "点击查看余额"
                }

                "1" -> {
                    requireView().findViewById<TextView>(R.id.tv_hn_scratch_off_doubling).text = "点击查看余额"
                }

                "2" -> {
                    requireView().findViewById<TextView>(R.id.tv_hn_scratch_off_doubling).text = "点击查看助力"
                }

                "3" -> {
                    requireView().findViewById<TextView>(R.id.tv_hn_scratch_off_doubling).text = "点击查看余额"
                }
            }

            requireView().findViewById<TextView>(R.id.tv_hn_scratch_off_video).text = "继续开箱扫码"
            action = "task_over"
        } else if (typeString == "THREE") {
//                第三轮以后
            if (taskNumber == "TWO") {
                requireView().findViewById<TextView>(R.id.tv_hn_scratch_off_doubling).text = "放弃翻倍"
                requireView().findViewById<TextView>(R.id.tv_hn_scratch_off_video).text = "看视频红包翻倍"
                action = "task_carry_on"
            } else if (taskNumber == "THREE") {
                when (AppCache.accessor.getCondition()) {
                    "0" -> {
                        requireView().findViewById<TextView>(R.id.tv_hn_scratch_off_doubling).text = "点击查看余额"
                    }

                    "1" -> {
                        requireView().findViewById<TextView>(R.id.tv_hn_scratch_off_doubling).text = "点击查看余额"
                    }

                    "2" -> {
                        requireView().findViewById<TextView>(R.id.tv_hn_scratch_off_doubling).text = "点击查看助力"
                    }

                    "3" -> {
                        requireView().findViewById<TextView>(R.id.tv_hn_scratch_off_doubling).text = "点击查看余额"
                    }
                }

                requireView().findViewById<TextView>(R.id.tv_hn_scratch_off_video).text = "继续开箱扫码"
                action = "task_over"
            }
        }
    }

    /**
     * Only calls super.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only calls super.
     */
    override fun onStop() {
        super.onStop()
    }
}
