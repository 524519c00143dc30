/*
 * Shows a nine-cell lottery grid after a scan task, with reward amounts worked out from the task
 * list passed in the arguments. onViewCreated gets the view model, then bindTaskData fills the
 * amount texts and labels the two buttons by scan stage and cached condition. It also starts a
 * worker thread whose loaded prize bitmaps reach LotteryView through prizeHandler, and picks the
 * winning cell in advance. When the grid reports a result, onLotteryResult asks the view model for
 * the task, and observeWinResult swaps the grid for the result panel. taskNumber, typeString and
 * flowState are set while binding and read later by the click handlers.
 */
package com.valtaza.store.ui.scan

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.Prize
import com.valtaza.store.api.bean.ScanOpenBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.GoAwayDialog
import com.valtaza.store.view.LotteryView
import com.valtaza.store.viewmodel.ScanViewModule

import app.feature.AnalyticsEvents

import click.setOnSafeClick

import java.text.DecimalFormat
import java.util.concurrent.ExecutionException

@StabilityInferred(parameters = 0)
class JiugonggeFragment : BaseExtendFragment() {

    // 奖品抽中的下标
    private var lotteryIndex = 0
    private lateinit var viewModel: ScanViewModule
    /**
     * Filled from the "task_data" argument; bindTaskData needs at least two task entries with
     * numeric user_msg values, and three when taskNumber is "THREE".
     */
    private var taskData: ScanOpenBean? = null
    /**
     * One image per cell, indexed 0 to 8 in the same order as the prizes; only index 4, the
     * centre, uses a different image.
     */
    private val iconResIds =
        arrayOf(R.mipmap.jiugongge_small,R.mipmap.jiugongge_small,R.mipmap.jiugongge_small, R.mipmap.jiugongge_small, R.mipmap.get_reward, R.mipmap.jiugongge_small, R.mipmap.jiugongge_small, R.mipmap.jiugongge_small, R.mipmap.jiugongge_small)
    /**
     * Appended to by loadPrizes on the worker thread and read on the main thread only after
     * message 1 arrives.
     */
    val prizes = ArrayList<Prize>()

    private var taskNumber: String = ""
    private var typeString: String = "ONE"
    /**
     * Either "task_over" or "task_carry_on" once bound; while still empty, neither button's click
     * handler does anything.
     */
    private var flowState: String = ""

    @SuppressLint("HandlerLeak")
    private val prizeHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                // The view may already be gone when the loading thread finishes; then the
                // message is dropped.
                val lotteryView = (view ?: return).findViewById<LotteryView>(R.id.lottery_jiugongge_view)
                lotteryView.setPrizes(prizes)
                // Passes the view's own holder to surfaceCreated after setPrizes, so that call
                // works with the full prize list.
                lotteryView.surfaceCreated(lotteryView.holder)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory with this fragment as owner gives the fragment its own
        // ScanViewModule, not one shared with the activity.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ScanViewModule::class.java)
        // bindTaskData calls requireView, so it can only run once the view exists, as it does
        // here.
        bindTaskData()
        observeWinResult()
    }

    /**
     * Requests the second or third task entry according to taskNumber; any other value sends no
     * request, and the reply arrives through observeWinResult.
     */
    private fun onLotteryResult(index: Int) {
        when (taskNumber) {
            "TWO" -> {
                val task = taskData?.task?.get(1)
                val qrCode = task?.qr_code
                if (task != null && qrCode != null) viewModel.fetchTask(qrCode, task.task_id, "九宫格")
            }
            "THREE" -> {
                val task = taskData?.task?.get(2)
                val qrCode = task?.qr_code
                if (task != null && qrCode != null) viewModel.fetchTask(qrCode, task.task_id, "九宫格")
            }
        }
    }

    /**
     * Runs on the worker thread because Glide's submit().get() blocks until the image is decoded.
     * If the fragment is detached, it returns before sending message 1, and the grid never gets
     * prizes.
     */
    private fun loadPrizes() {
        val ctx = context ?: return
        val res = ctx.resources
        for (index in 0 until 9) {
            val prizeDrawable = Prize()
            prizeDrawable.setName("奖品下标：$index")
            // Ids run from 1 to 9, one more than the cell index.
            prizeDrawable.setId(index + 1)
            prizeDrawable.setBgColor(BitmapFactory.decodeResource(res, R.mipmap.lottery_bg))
            var newBitmap: Bitmap? = null
            try {
                newBitmap = Glide.with(ctx)
                    .asBitmap()
                    .load(iconResIds[index])
                    .submit().get()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } catch (e: ExecutionException) {
                e.printStackTrace()
            }
            // A failed load leaves the icon null instead of stopping the loop, so the list still
            // gets nine entries.
            prizeDrawable.setIcon(newBitmap)
            prizes.add(prizeDrawable)
        }
        prizeHandler.sendEmptyMessage(1)
    }

    private fun setTopTitleBackground(scanType: Int) {
        when (scanType) {
            // Types 57 to 60 get one title image and every other type gets the other; for example,
            // type 59 takes the first branch.
            57, 58, 59, 60 -> {
                requireView().findViewById<ImageView>(R.id.img_jiugongge_top_title)
                    .setBackgroundResource(R.mipmap.zzg_title_congratulations)
            }

            else -> {
                requireView().findViewById<ImageView>(R.id.img_jiugongge_top_title)
                    .setBackgroundResource(R.mipmap.jiugongge_title_congratulations)
            }
        }
    }

    private fun observeWinResult() {
        // A null value means the request failed. Code "1" hides the grid and shows the result
        // panel, code "0" shows the server message, and other codes are ignored.
        viewModel.getTaskLiveData().observe(this) {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.server_connection_failure))
                return@observe
            }
            when (it.code) {
                "1" -> {
                    requireView().findViewById<LotteryView>(R.id.lottery_jiugongge_view).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.cons_jiugongge_after).visibility = View.VISIBLE
                }
                "0" -> ToastUtils.showLong(it.msg)
            }
        }
    }

    private fun bindTaskData() {
        arguments?.let {
            it.getSerializable("task_data")?.let { data -> taskData = data as ScanOpenBean }
            // A missing key gives a null String whose toString() is "null", which matches none of
            // the later when branches.
            taskNumber = it.getString("task_number").toString()
            typeString = it.getString("type_string").toString()
        }
        taskData?.apply { setTopTitleBackground(this.type) }
        // The pattern gives at least one integer digit and exactly two decimals; a product of 6.0
        // prints as "6.00".
        val df = DecimalFormat("######0.00")
        val doubleAllAmount = taskData?.task?.get(0)?.user_msg?.toDouble()
        val doubleDoAmount = taskData?.task?.get(1)?.user_msg?.toDouble()
        val multiplication = doubleAllAmount!! * doubleDoAmount!!
        taskData?.task?.apply {
            // For first user_msg "2.00" and second "3", this shows msg, the dots, then "2元X3";
            // replace drops every ".00" in the first amount.
            requireView().findViewById<TextView>(R.id.tv_hn_jiugongge_double).text =
                this[1].msg + "................" + this[0].user_msg?.replace(".00", "") + "元X" + this[1].user_msg
        }
        when (taskNumber) {
            "TWO" -> {
                requireView().findViewById<TextView>(R.id.tv_jiugongge_price).text = df.format(multiplication)
            }

            "THREE" -> {
                val extraMsg = taskData?.task?.get(2)?.user_msg?.toDouble()
                // The third task's amount is added to the product; with 6.0 and 1.5 this prints
                // "7.50".
                requireView().findViewById<TextView>(R.id.tv_jiugongge_price).text = df.format(multiplication + extraMsg!!)

                requireView().findViewById<TextView>(R.id.tv_hn_jiugongge_additional).visibility = View.VISIBLE
                taskData?.task?.apply {
                    requireView().findViewById<TextView>(R.id.tv_hn_jiugongge_additional).text = this[2].msg + "................+" + this[2].user_msg + "元"
                }
            }
        }

        // typeString "TWO" always ends the flow. "THREE" continues only when taskNumber is "TWO"
        // and ends when it is "THREE".
        when (typeString) {
            "TWO" -> {
                // 判断红规状态
                AppCache.getCondition()?.let {
                    when (it) {
                        "0" -> requireView().findViewById<TextView>(R.id.tv_give_up_doubling).text = "点击查看余额"
                        "1" -> requireView().findViewById<TextView>(R.id.tv_give_up_doubling).text = "点击查看余额"
                        "2" -> requireView().findViewById<TextView>(R.id.tv_give_up_doubling).text = "点击查看助力"
                        "3" -> requireView().findViewById<TextView>(R.id.tv_give_up_doubling).text = "点击查看余额"
                        else -> Unit
                    }
                }
                requireView().findViewById<TextView>(R.id.tv_watch_video).text = "继续开箱扫码"
                this.flowState = "task_over"
            }

            "THREE" -> {
                //判断是二扫，还是三扫
                when (taskNumber) {
                    "TWO" -> {
                        requireView().findViewById<TextView>(R.id.tv_give_up_doubling).text = "放弃翻倍"
                        requireView().findViewById<TextView>(R.id.tv_watch_video).text = "看视频红包翻倍"
                        flowState = "task_carry_on"
                    }

                    "THREE" -> {
                        // 判断红规状态
                        AppCache.getCondition()?.let {
                            when (it) {
                                "0" -> requireView().findViewById<TextView>(R.id.tv_give_up_doubling).text = "点击查看余额"
                                "1" -> requireView().findViewById<TextView>(R.id.tv_give_up_doubling).text = "点击查看余额"
                                "2" -> requireView().findViewById<TextView>(R.id.tv_give_up_doubling).text = "点击查看助力"
                                "3" -> requireView().findViewById<TextView>(R.id.tv_give_up_doubling).text = "点击查看余额"
                                else -> Unit
                            }
                        }
                        requireView().findViewById<TextView>(R.id.tv_watch_video).text = "继续开箱扫码"
                        // 流程结束
                        flowState = "task_over"
                    }
                }
            }
        }

        // 放弃翻倍
        requireView().findViewById<TextView>(R.id.tv_give_up_doubling).setOnSafeClick {

            val options = NavOptions.Builder()
            // The inclusive pop removes haveFragment and everything above it from the back stack
            // on each navigation below.
            options.setPopUpTo(R.id.haveFragment, true)

            // Condition "2" goes to mycarFragment and "0", "1" or "3" go to mainFragment; a null
            // or other condition leaves the screen where it is.
            if (flowState == "task_over") {
                AppCache.getCondition()?.let {
                    when (it) {
                        "0" -> findNavController().navigate(R.id.mainFragment, Bundle(), options.build())
                        "1" -> findNavController().navigate(R.id.mainFragment, Bundle(), options.build())
                        "2" -> findNavController().navigate(R.id.mycarFragment, Bundle(), options.build())
                        "3" -> findNavController().navigate(R.id.mainFragment, Bundle(), options.build())
                        else -> Unit
                    }
                }

            } else if (flowState == "task_carry_on") {
                // Falls back to type 59 when no task data was bound.
                val goAwayDialog = GoAwayDialog(taskData?.type ?: 59)

                goAwayDialog.setOnAbandonClick {
                    findNavController().navigateUp()
                    goAwayDialog.dismiss()
                }

                goAwayDialog.setOnReceiveAwardClick {
                    // The fragment's own arguments are changed and then passed on. If this
                    // fragment is rebuilt from them, it binds as taskNumber "THREE".
                    taskNumber = "THREE"
                    arguments?.apply {
                        putString("video_url", "https://files.example/public/videos/m3u8/26-15.m3u8")
                        putSerializable("task_data", taskData)
                        putString("task_number", taskNumber)
                        putString("type_string", typeString)
                        putString("type", "hn")

                        LogUtils.d("Bundle", "task_number==$taskNumber  type_string==$typeString")
                        AnalyticsEvents().onEvent(context, AnalyticsEvents().activityVideoEvent)
                        findNavController().navigate(R.id.action_video, this, options.build())
                    }
                    goAwayDialog.dismiss()
                }

                goAwayDialog.show(parentFragmentManager, "red_bull_dialog")

            }
        }

        // 观看广告
        requireView().findViewById<TextView>(R.id.tv_watch_video).setOnSafeClick {
            val options = NavOptions.Builder()
            options.setPopUpTo(R.id.haveFragment, true)

            // "task_over" only goes back one step; "task_carry_on" repeats the dialog's receive
            // path without showing the dialog.
            when (flowState) {
                "task_over" -> findNavController().navigateUp()
                "task_carry_on" -> {
                    taskNumber = "THREE"
                    arguments?.apply {
                        putString("video_url", "https://files.example/public/videos/m3u8/26-15.m3u8")
                        putSerializable("task_data", taskData)
                        putString("task_number", taskNumber)
                        putString("type_string", typeString)
                        putString("type", "hn")

                        LogUtils.d("Bundle", "task_number==$taskNumber  type_string==$typeString")
                        AnalyticsEvents().onEvent(context, AnalyticsEvents().activityVideoEvent)
                        findNavController().navigate(R.id.action_video, this, options.build())
                    }
                }
            }
        }

        // The thread is not tied to the lifecycle; loadPrizes checks the context once, and
        // prizeHandler drops the message if the view has gone.
        Thread {
            // 加载奖品信息
            loadPrizes()
        }.start()
        // 随机选取中奖下标，不含中间的 4
        val prizeIndexList = listOf("0", "1", "2", "3", "5", "6", "7", "8")
        // Picks one of the eight outer cells uniformly, for example "7", and the loop stores it as
        // 7; the centre cell 4 can never win.
        val resultPrize = prizeIndexList.shuffled().take(1)
        for (i in resultPrize) lotteryIndex = i.toInt()
        // 设置开始回调
        requireView().findViewById<LotteryView>(R.id.lottery_jiugongge_view).setOnStartClickListener {
            // Returns the index fixed during binding, so every start of the grid uses the same
            // winning cell.
            lotteryIndex
        }
        // 设置转盘结果回调
        requireView().findViewById<LotteryView>(R.id.lottery_jiugongge_view).setOnTransferWinningListener { index -> onLotteryResult(index) }
    }

    /**
     * Supplies the layout that the base fragment inflates.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_jiugongge
    }

    /**
     * Only delegates to the base class; prizeHandler is not cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
    }
}
