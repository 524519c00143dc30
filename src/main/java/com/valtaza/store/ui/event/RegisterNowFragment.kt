/*
 * Runs an event registration screen. Two view models load shop info, the user's rank, credits and
 * the event time window, and LiveData observers use the results to fill texts, enable or disable
 * the register button and run a countdown. Each observer treats a null result as a timeout and a
 * code of "0" as an error message. The register click handler reads the stored time window and
 * rank to pick a dialog type, so the dialog it opens depends on which results have already
 * arrived. Choosing to register inside a dialog calls requestEnterFor, and its result opens a
 * follow-up dialog.
 */
package com.valtaza.store.ui.event

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.feature.DateUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.EnterForBean
import com.valtaza.store.api.bean.MyRankBean
import com.valtaza.store.api.bean.ShopInfoBean
import com.valtaza.store.ui.dialog.CreateShopDialog
import com.valtaza.store.ui.dialog.LeaderBoardDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.EventViewModule
import com.valtaza.store.viewmodel.MeViewModule
import click.ViewClickUtils
import cache.CacheKeys
import storage.SpUtils
import java.text.SimpleDateFormat

class RegisterNowFragment : BaseExtendFragment() {


    /**
     * Created in onViewCreated; because of lateinit, any use before that throws.
     */
    private lateinit var modelMe: MeViewModule
    private lateinit var model: EventViewModule
    // 我的店铺信息
    private var shopInfo: ShopInfoBean? = null

    // 我的排名信息
    private var myRank: MyRankBean? = null

    /**
     * Only one timer reference is kept, and onStop and onDestroy cancel whatever it points to.
     */
    private var countDownTimer: CountDownTimer? = null

    // 弹窗状态
    private var dialogType = 0

    // 创建店铺弹窗
    private var createShopDialog: CreateShopDialog? = null

    /**
     * Event start and end as yyyy-MM-dd HH:mm:ss text, set by the hide observer. While they are
     * null, the click handler leaves dialogType unchanged.
     */
    private var startTime: String? = null
    private var endTime: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_regiest_now

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing this fragment as the owner scopes both view models to the fragment, not the
        // activity.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[EventViewModule::class.java]
        modelMe = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[MeViewModule::class.java]

        // Both calls look up views through requireView, which needs the view that exists once
        // super.onViewCreated has run.
        bindClickListeners()
        observeViewModels()
    }

    override fun loadData() {
        super.loadData()

        // The answers to these four requests are handled by the observers set up in
        // observeViewModels.
        modelMe.loadShopInfo()
        model.requestBaseInfo()
        modelMe.loadUser()
        modelMe.loadIsHide()
    }

    private fun observeViewModels() {
        modelMe.shopInfo.observe(viewLifecycleOwner) { result ->
            if (result == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.request_timeout))
                return@observe
            }
            // Codes other than "1" and "0" are ignored and leave shopInfo as it was.
            when (result.code) {
                "1" -> {
                    shopInfo = result.data
                }

                "0" -> {
                    ToastUtils.showLong(result.msg)
                }
            }
        }

        model.baseResult.observe(viewLifecycleOwner) {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.request_timeout))
                return@observe
            }

            // Code "2" sets dialogType 1 without touching myRank. Every non-null reply, whatever
            // its code, still reaches the button update below.
            when (it.code) {
                "0" -> {
                    ToastUtils.showLong(it.msg)
                }

                "1" -> {
                    // Round-trips data through JSON so Gson maps its fields by name onto
                    // MyRankBean, whatever type data is declared as.
                    myRank = GsonUtils.fromJson(GsonUtils.toJson(it.data), MyRankBean::class.java)
                }

                "2" -> {
                    dialogType = 1
                }
            }

            val registerButton = requireView().findViewById<Button>(R.id.button_register)

            // A null myRank keeps the button clickable with the active background, and once a rank
            // exists the button is disabled. For example, a code "0" reply with no earlier rank
            // leaves it clickable.
            if (myRank == null) {
                registerButton.setBackgroundResource(R.mipmap.bg_events_register)
                registerButton.isClickable = true
            } else {
                registerButton.setBackgroundResource(R.mipmap.bg_events_register_no)
                registerButton.isClickable = false
            }
        }

        model.enterForResult.observe(viewLifecycleOwner) { result ->
            if (result == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.request_timeout))
                return@observe
            }
            when (result.code) {
                "0" -> {
                    ToastUtils.showLong(result.msg)
                }

                "1" -> {
                    // Code "1" opens dialog type 6 and code "2" opens type 7. Their confirm
                    // handlers in showLeaderBoardDialog pop back or go to the event screen.
                    showLeaderBoardDialog(6, result.data)
                }

                "2" -> {
                    showLeaderBoardDialog(7, result.data)
                }
            }
        }

        modelMe.userInfo.observe(viewLifecycleOwner) {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.request_timeout))
                return@observe
            }

            when (it.code) {
                "1" -> {
                    val view = requireView().findViewById<TextView>(R.id.tv_now_integral)
                    // A missing data or credits value is printed as the text null.
                    view.text = "您当前的积分：${it.data?.credits}"
                }

                "0" -> {
                    ToastUtils.showShort(it.msg)
                }
            }
        }

        modelMe.hide.observe(viewLifecycleOwner) {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.request_timeout))
                return@observe
            }
            if (it.code == "1") {
                // Only a code "1" reply with act_time set updates the time texts and the
                // countdown; otherwise the screen keeps what it had.
                if (it.data?.act_time != null) {
                    val startTime =
                        DateUtils().formatTime(it.data?.act_time?.start?.toLong()!!, "yyyy-MM-dd HH:mm:ss")
                    val endTime =
                        DateUtils().formatTime(it.data?.act_time?.end?.toLong()!!, "yyyy-MM-dd HH:mm:ss")
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val startDate = sdf.parse(startTime)
                    val endDate = sdf.parse(endTime)
                    val difference = endDate.time - startDate.time
                    // Whole days come from integer division, so a gap of 216000000 ms (2.5 days)
                    // shows as 2 days.
                    val days = difference / (1000 * 60 * 60 * 24)
                    requireView().findViewById<TextView>(R.id.tv_register_now_times).text =
                        "活动时间：$startTime-$endTime，共${days}天；"
                    requireView().findViewById<TextView>(R.id.tv_register_time_content).text =
                        "$startTime-$endTime，共${days}天；"
                    requireView().findViewById<TextView>(R.id.tv_register_open_time_content).text =
                        endTime
                    this.startTime = startTime
                    this.endTime = endTime
                    // The stored server time string stands for now. It is compared with the event
                    // bounds as text, which follows time order when both use the yyyy-MM-dd
                    // HH:mm:ss layout.
                    val mHttpTime = SpUtils.get<String>(CacheKeys.httpTime())
                    val startCompare = this.startTime?.compareTo(mHttpTime)
                    if (startCompare != null) {
                        // There are three cases. If the start is later than now, the countdown
                        // runs to the start; otherwise, if the end is later than now, it runs to
                        // the end; otherwise the event is shown as over with a zero countdown and
                        // no timer starts.
                        if (startCompare > 0) {
                            // 当前时间早于活动开始时间
                            val longTime = this.startTime?.let { start ->
                                DateUtils().timeDifference(SpUtils.get<String>(CacheKeys.httpTime()), start)
                            }
                            // The result of timeDifference is passed to startCountdown as the
                            // countdown length in milliseconds.
                            if (longTime != null) {
                                startCountdown(longTime, true)
                            }
                        } else {
                            val endCompare = this.endTime?.let { end -> mHttpTime.compareTo(end) }
                            if (endCompare != null) {
                                if (endCompare < 0) {
                                    val longTime = this.endTime?.let { end ->
                                        DateUtils().timeDifference(SpUtils.get<String>(CacheKeys.httpTime()), end)
                                    }
                                    if (longTime != null) {
                                        startCountdown(longTime, false)
                                    }
                                } else {
                                    // 当前时间已到活动结束时间
                                    requireView().findViewById<TextView>(R.id.tv_title_event_text).text = "活动已结束"
                                    requireView().findViewById<TextView>(R.id.register_time).text = "距离活动结束时间：00天00小时00分00秒"
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun bindClickListeners() {
        val registerButton = requireView().findViewById<Button>(R.id.button_register)

        // Picks dialogType from the same three time cases as the hide observer: 4 or 13 before the
        // start, 5 or 13 during the event, 8 or 9 after it. The first value of each pair applies
        // when myRank exists.
        ViewClickUtils.click(registerButton) {
            val mHttpTime = SpUtils.get<String>(CacheKeys.httpTime())
            val startCompare = startTime?.compareTo(mHttpTime)
            if (startCompare != null) {
                if (startCompare > 0) {
                    // 当前时间早于活动开始时间
                    dialogType = if (myRank != null) 4 else 13
                } else {
                    val endCompare = this.endTime?.let { end -> mHttpTime.compareTo(end) }
                    if (endCompare != null) {
                        if (endCompare < 0) {
                            // 当前时间在活动时间内
                            dialogType = if (myRank != null) 5 else 13
                        } else {
                            dialogType = if (myRank != null) 8 else 9
                        }
                    }
                }
            }
            // A user type of "0" shows the create-shop dialog instead of the leaderboard.
            if (AppCache.accessor.getUserType() == "0") {
                // Each click builds a new CreateShopDialog. Confirming it opens the store settings
                // with the boolean argument "new" set to true.
                createShopDialog = CreateShopDialog()
                createShopDialog?.setConfirmListener {
                    val bundle = Bundle()
                    bundle.putBoolean("new", true)
                    findNavController().navigate(R.id.my_store_setting_fragment, bundle)
                }
                createShopDialog?.show(childFragmentManager, "create_shop")
            } else {
                // Other users get a leaderboard dialog of the chosen type. Confirming type 4 only
                // closes it, and type 13 closes it after opening a type 2 dialog, which leads to
                // the registration request.
                val leaderboardDialog = LeaderBoardDialog(dialogType, shopInfo)
                leaderboardDialog.setOnConfirmListener {
                    if (it == 4) {
                        leaderboardDialog.dismiss()
                    } else if (it == 13) {
                        // dialogType is also stored as 2, so a later click keeps that value when
                        // startTime or endTime is still null.
                        dialogType = 2
                        showLeaderBoardDialog(dialogType, null, shopInfo)
                        leaderboardDialog.dismiss()
                    }
                }
                leaderboardDialog.show(parentFragmentManager, "dialog_lead_boar")
            }
        }

        val valueView = requireView().findViewById<TextView>(R.id.tv_top_up)
        ViewClickUtils.click(valueView) {
            val scroll = requireView().findViewById<NestedScrollView>(R.id.sv_nested_scroll_view)
            scroll.fullScroll(View.FOCUS_UP)
        }
    }

    /**
     * Confirm value 2 sends requestEnterFor, and its reply comes back through enterForResult as
     * type 6 or 7. Confirming 7 goes to the event screen and 6 pops back, while the change
     * callback with 2 opens store settings without arguments.
     */
    private fun showLeaderBoardDialog(dialogType: Int, enterForData: EnterForBean?, shopInfo: ShopInfoBean? = null) {
        val dialog = LeaderBoardDialog(dialogType, shopInfo, enterForData)
        dialog.setOnConfirmListener {
            if (it == 2) {
                model.requestEnterFor()
                dialog.dismiss()
            } else if (it == 7) {
                findNavController().navigate(R.id.event_fragment)
                dialog.dismiss()
            } else if (it == 6) {
                findNavController().navigateUp()
                dialog.dismiss()
            }
        }
        dialog.setOnChangeListener {
            if (it == 2) {
                findNavController().navigate(R.id.my_store_setting_fragment)
                dialog.dismiss()
            }
        }
        dialog.show(parentFragmentManager, "dialog_lead_boar")
    }

    @SuppressLint("SetTextI18n")
    private fun startCountdown(mLongTimer: Long, startOrEnd: Boolean) {
        // 修改倒计时提示词
        val countdownText = if (startOrEnd) {
            "距离活动开始时间:"
        } else {
            "距离活动结束时间:"
        }
        // When startOrEnd is true the countdown runs to the start, and when false to the end. The
        // same flag picks both the title and the countdown prefix.
        requireView().findViewById<TextView>(R.id.tv_title_event_text).text = if (startOrEnd) {
            "活动未开始"
        } else {
            "活动已开始"
        }
        // Ticks every 1000 ms, and onTick receives the remaining milliseconds.
        countDownTimer = object : CountDownTimer(mLongTimer, 1000) {
            override fun onTick(remainingTime: Long) {
                // Splits the remaining time by subtracting larger units first. For example,
                // 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, shown as 01天01小时01分01秒
                // with each field padded to two digits.
                val days = remainingTime / (1000 * 60 * 60 * 24)
                val hours = (remainingTime - days * 86400000) / (1000 * 60 * 60)
                val minutes = (remainingTime - days * 86400000 - hours * 3600000) / (1000 * 60)
                val seconds = (remainingTime - days * 86400000 - hours * 3600000 - minutes * 60000) / 1000
                val textView = requireView().findViewById<TextView>(R.id.register_time)
                textView.text = "$countdownText ${days.toString().padStart(2, '0')}天${hours.toString().padStart(2, '0')}小时${minutes.toString().padStart(2, '0')}分${
                    seconds.toString().padStart(2, '0')
                }秒"
            }

            // Nothing happens at the end, so the text from the last tick stays on screen.
            override fun onFinish() {

            }
        }.start()
    }

    override fun onStop() {
        super.onStop()
        // Cancelling stops further ticks, and nothing in this method restarts the timer; only
        // another startCountdown call from the hide observer does.
        countDownTimer?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelled again so that no tick runs after the fragment is destroyed.
        countDownTimer?.cancel()
    }
}
