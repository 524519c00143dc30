/*
 * Shows one of sixteen leaderboard popups in a transparent DialogFragment, chosen by dialogType
 * and filled from the beans passed to the constructor. onViewCreated creates a MeViewModule and
 * runs bindViews, which reveals the matching section and wires its buttons to the confirm or
 * change listener. For types 4 and 5 it also asks the model for activity times. The observer on
 * model.hide turns the start or end time into a remaining duration and starts a
 * LeaderBoardCountDownTimer on the view that bindViews stored, and that timer dismisses the dialog
 * at zero. Listeners must be set before a tap to take effect, and the timer is cancelled when the
 * view is destroyed.
 */
package com.valtaza.store.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.feature.DateUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.EnterForBean
import com.valtaza.store.api.bean.MyRankBean
import com.valtaza.store.api.bean.PrizePollBean
import com.valtaza.store.api.bean.ShopInfoBean
import com.valtaza.store.viewmodel.MeViewModule
import cache.CacheKeys
import click.ViewClickUtils
import storage.SpUtils

/**
 * 排行榜弹窗
 *
 * 功能：根据类型显示不同的排行榜内容
 * 业务逻辑：
 * 1. 支持多种弹窗类型（门店信息、奖品信息等）
 * 2. 设置透明背景
 */
class LeaderBoardDialog(
    private var dialogType: Int = 0, // 弹窗类型标识
    private var shopInfo: ShopInfoBean? = null, // 门店信息
    private var enterInfo: EnterForBean? = null, // 报名信息
    private var myRank: MyRankBean? = null, // 我的排名
    private var prizePoll: PrizePollBean? = null, // 奖品信息
    private var prizeNum: Int? = 0 //奖品数量
) : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * Assigned in onViewCreated before refreshModel and observeHideData use it; reading it earlier
     * throws because it is lateinit.
     */
    private lateinit var model: MeViewModule

    /**
     * Both this and tvCountdown are set by bindViews, which must run before the hide observer can
     * pass them to startCountDown.
     */
    private lateinit var tvRegisteredTime: TextView// 距离报名时间
    private lateinit var tvCountdown: TextView// 距离结束时间
    /**
     * Formatted activity start and end, filled by the hide observer and read only within it.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    /**
     * Held so onDestroyView and the type 4 and 5 buttons can cancel it; null until a countdown
     * starts or after those buttons clear it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Both callbacks receive dialogType as their argument, so one listener can serve several
     * types; if unset, taps that only invoke them do nothing.
     */
    private var onConfirmListener: ((Any?) -> Unit)? = null
    private var onChangeListener: ((Any?) -> Unit)? = null

    /**
     * 设置确认回调监听器
     *
     * @param block 回调处理函数
     */
    fun setOnConfirmListener(block: (Any?) -> Unit) {
        // Replaces any earlier confirm callback; only the last one set is called.
        onConfirmListener = block
    }

    fun setOnChangeListener(block: (Any?) -> Unit) {
        onChangeListener = block
    }

    //倒计时
    fun startCountDown(mLongTimer: Long, textView: TextView) {
        // Each call builds a new timer ticking every 1000 ms with mLongTimer as its total length,
        // and stores it in the field.
        countDownTimer = LeaderBoardCountDownTimer(mLongTimer, textView, this)// 初始化倒计时
        countDownTimer!!.start()
    }

    /**
     * 创建对话框视图
     *
     * 业务逻辑：
     * 1. 加载布局文件
     * 2. 设置透明背景
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Since attachToRoot is false, the window content view only supplies layout parameters for
        // the root; inflate also accepts a null parent.
        val view = inflater.inflate(
            R.layout.dialog_leader_board,
            dialog?.window?.findViewById(android.R.id.content),
            false
        )
        // The transparent drawable replaces the dialog window's background, so only the layout's
        // own shapes show around the sections.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    /**
     * 视图创建完成后的初始化操作
     *
     * 业务逻辑：
     * 1. 初始化各视图组件
     * 2. 设置文本内容和点击事件
     * 3. 类型04、05请求活动时间并倒计时
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory creates MeViewModule through its no-argument constructor, scoped to
        // this fragment.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[MeViewModule::class.java]
        bindViews(view) // 绑定视图组件
        // Only types 4 and 5 show a countdown, so only they request activity times; other types
        // still register the observer below, which then starts nothing.
        if (dialogType == 4 || dialogType == 5) {
            refreshModel()// 请求活动时间数据
        }
        // Registered after bindViews has set both timer views, so a delivered value can start the
        // countdown on them.
        observeHideData()

    }

    override fun onDestroyView() {
        // The timer would otherwise dismiss this dialog after it is gone (a destroyed activity), which throws.
        countDownTimer?.cancel()
        super.onDestroyView()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // Logs a fixed error-level entry on every show call.
        Log.e("df", "df")
    }

    /**
     * 获取弹窗类型
     *
     * @return 当前弹窗类型
     */
    fun getDialogType(): Int {
        // Read-only access to the type fixed at construction; nothing in this class changes it
        // afterwards.
        return dialogType
    }

    // 监听活动时间，按类型开始倒计时
    fun observeHideData() {
        // Bound to the fragment's lifecycle, the observer handles each value loadIsHide publishes
        // while the fragment is at least started.
        model.hide.observe(this) {
            // A null response shows a load-failure toast and leaves the dialog open without a
            // countdown.
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.resource_get_fail))
                return@observe
            }
            // Only code "1" with a non-null act_time goes on; other codes and missing times are
            // ignored without notice.
            if (it.code == "1") {
                if (it.data?.act_time != null) {
                    // Each bound is reformatted by DateUtils to the yyyy-MM-dd HH:mm:ss pattern; a
                    // missing start or end leaves its field null.
                    startTime = it.data?.act_time?.start?.let { start ->
                        DateUtils().formatTime(
                            start, "yyyy-MM-dd HH:mm:ss"
                        )
                    }
                    endTime = it.data?.act_time?.end?.let { end ->
                        DateUtils().formatTime(
                            end, "yyyy-MM-dd HH:mm:ss"
                        )
                    }
                    when (dialogType) {
                        4 -> {
                            // The cached HTTP_TIME value is taken as the current time, and
                            // DateUtils().timeDifference from it to the start becomes the timer's
                            // total length; a null start skips the countdown.
                            val longTime = startTime?.let {
                                val currentTime = SpUtils.get<String>(CacheKeys.HTTP_TIME)
                                DateUtils().timeDifference(currentTime, it)
                            }
                            longTime?.let { startCountDown(it, tvRegisteredTime) }
                        }

                        // Type 5 counts down to the end instead, on tvCountdown in the ranking
                        // section.
                        5 -> {
                            //"距离结束"
                            val longTime = endTime?.let {
                                val currentTime = SpUtils.get<String>(CacheKeys.HTTP_TIME)
                                DateUtils().timeDifference(currentTime, it)
                            }
                            longTime?.let { startCountDown(it, tvCountdown) }
                        }
                    }

                }
            }

        }
    }

    /**
     * 绑定视图组件并设置交互逻辑
     *
     * 业务逻辑：
     * 1. 根据弹窗类型显示对应布局
     * 2. 设置文本内容和点击事件
     */
    fun bindViews(view: View) {

        // All sections live in one layout and are looked up whatever the type; only the matching
        // one is made visible below.
        val rl_dialog_yes_no = view.findViewById<ConstraintLayout>(R.id.rl_dialog_yes_no)// 确认弹窗
        val tvJoinClickOn = view.findViewById<TextView>(R.id.tv_join_click_on)// 去参赛按钮
        val imgDialogLeaderBoardDelete = view.findViewById<ImageView>(R.id.img_delete)// 关闭图标
        val rlCheckInSuccess = view.findViewById<ConstraintLayout>(R.id.rl_join_success)// 门店信息
        val tvDialogShopName = view.findViewById<TextView>(R.id.tv_dialog_leader_shop_name)// 门店名称
        val tvDialogLeaderMobile = view.findViewById<TextView>(R.id.tv_dialog_leader_mobile)// 联系方式
        val tvDialogLeaderAddress = view.findViewById<TextView>(R.id.tv_dialog_leader_address)// 门店地址
        val tvDialogLeaderConfirm = view.findViewById<TextView>(R.id.tv_dialog_leader_successful)// 门店确定
        val tvDialogLeaderChange = view.findViewById<TextView>(R.id.tv_dialog_leader_retrieve)// 门店更换
        val rl_dialog_pin_for = view.findViewById<ConstraintLayout>(R.id.rl_dialog_pin_for)// 等待摇号
        val waitNumber = view.findViewById<TextView>(R.id.tv_wait_number)// 奖品数量
        val tvCheckMyReward = view.findViewById<TextView>(R.id.tv_result_click_on)// 等待摇号确认
        val rl_understand = view.findViewById<ConstraintLayout>(R.id.rl_understand)// 报名时间
        // Kept in a field rather than a local because the hide observer later starts the type 4
        // countdown on it.
        tvRegisteredTime = view.findViewById<TextView>(R.id.tv_registered_time)// 距离活动开始还剩
        val tvUnderstandingDetails = view.findViewById<TextView>(R.id.img_understanding_details)// 我知道了
        val rl_my_ranking = view.findViewById<ConstraintLayout>(R.id.rl_my_ranking)// 当前榜单
        val tvExchangeNumber = view.findViewById<TextView>(R.id.tv_exchange_number)// 累计换购人数
        val tvRanking = view.findViewById<TextView>(R.id.tv_ranking)// 当前排名
        tvCountdown = view.findViewById<TextView>(R.id.tv_countdown)// 距离结束还剩下
        val tvUpdateDetailsButton = view.findViewById<TextView>(R.id.tv_update_details_button)// 更新详情
        val rl_signInSuccess = view.findViewById<ConstraintLayout>(R.id.rl_sign_in_success)// 报名成功
        val tvLeftPoints = view.findViewById<TextView>(R.id.tv_left_points)// 剩余积分
        val tvSignUpSuccess = view.findViewById<TextView>(R.id.tv_sign_in_success)// 确定
        val rl_n_s_e_w = view.findViewById<ConstraintLayout>(R.id.rl_n_s_e_w)
        val tvWhenRegisteringYes = view.findViewById<TextView>(R.id.tv_n_s_e_w_yes)// 确定
        val tvWhenRegisteringNo = view.findViewById<TextView>(R.id.tv_n_s_e_w_no)// 再看看

        val rl_pin_for_wait = view.findViewById<ConstraintLayout>(R.id.rl_pin_for_wait)// 积分不足
        val tvCurrentPoints = view.findViewById<TextView>(R.id.tv_pin_for_wait_current_points)// 当前剩余积分
        val tvNeedPoints = view.findViewById<TextView>(R.id.tv_pin_for_wait_need_points)// 需要积分
        val tvEarnIntegral = view.findViewById<TextView>(R.id.tv_earn_points)// 赚积分

        val rl_game_over01 = view.findViewById<ConstraintLayout>(R.id.rl_game_over01)
        val tvGameOverNumber = view.findViewById<TextView>(R.id.tv_game_over_number)
        val tvGameOverRanking = view.findViewById<TextView>(R.id.tv_game_over_ranking)
        val tvGameOver02 = view.findViewById<TextView>(R.id.tv_game_over_check_01)

        val rl_real_name = view.findViewById<ConstraintLayout>(R.id.rl_real_name)// 绑定实名制
        val tvView = view.findViewById<TextView>(R.id.tv_view)
        val rl_prize = view.findViewById<ConstraintLayout>(R.id.rl_prize)// 奖品弹窗
        val tvPrizeNumber = view.findViewById<TextView>(R.id.tv_prize_number)// 奖品数量
        val tvPrizeNumber02 = view.findViewById<TextView>(R.id.tv_prize_number_02)// 奖品数量
        val tvPrizeName = view.findViewById<TextView>(R.id.tv_prize_name)// 奖品名称
        val tvPrizeCustomerService = view.findViewById<TextView>(R.id.tv_prize_customer_service)// 配送人员
        val tvPrizeTime = view.findViewById<TextView>(R.id.tv_prize_time)// 核销时间
        val tvConfirmDeliveryNo = view.findViewById<TextView>(R.id.tv_prize_collective_complaints_No)// 未送达
        val tvConfirmDeliveryOk = view.findViewById<TextView>(R.id.tv_prize_collective_complaints_Ok)// 确认送达

        val rl_game_over02 = view.findViewById<ConstraintLayout>(R.id.rl_game_over02)// 恭喜您参与此活动
        val imgCongratulationsCheck = view.findViewById<ImageView>(R.id.img_leader_board_delete)// 确定

        val rl_over_time = view.findViewById<ConstraintLayout>(R.id.toast_join_closed_new)// 活动结束
        val img_button_overdue_but = view.findViewById<ImageView>(R.id.img_rl_over_time_based_know)
        val rl_over_time_based_know = view.findViewById<ConstraintLayout>(R.id.toast_join_closed_two_new)// 店铺切换
        val imgShopTransferCheck = view.findViewById<ImageView>(R.id.img_rl_over_time_based_know_two)
        val rl_button_overdue = view.findViewById<ConstraintLayout>(R.id.rl_button_overdue)
        val imgButtonOverdue = view.findViewById<ImageView>(R.id.img_button_overdue)
        val rl_toast_other = view.findViewById<ConstraintLayout>(R.id.rl_toast_other)// 其它
        val imgSzOtherCheck = view.findViewById<ImageView>(R.id.img_leader_board_delete_toast_other)// 确定

        // 通用关闭按钮点击事件
        ViewClickUtils.onClick(imgDialogLeaderBoardDelete) {
            dismiss()
        }
        // 根据弹窗类型显示对应界面
        when (dialogType) {
            // 弹窗类型01 基本确定弹窗布局
            1 -> {
                rl_dialog_yes_no.visibility = View.VISIBLE
                ViewClickUtils.onClick(tvJoinClickOn) {
                    // The confirm listener gets the type, and the dialog stays open unless the
                    // listener closes it.
                    onConfirmListener?.invoke(dialogType)
                }
            }
            // 弹窗类型02 联系店铺（店铺信息）
            2 -> {
                rlCheckInSuccess.visibility = View.VISIBLE
                tvDialogShopName.text = "门店名称：${shopInfo?.shop_name}"
                // String templates print null when shopInfo, its member list or the first member
                // is missing, so the label then reads null.
                tvDialogLeaderMobile.text = "联系方式：${shopInfo?.member?.getOrNull(0)?.mobile}"
                tvDialogLeaderAddress.text = "门店地址：${shopInfo?.address}"
                ViewClickUtils.onClick(tvDialogLeaderConfirm) {
                    onConfirmListener?.invoke(dialogType)
                }
                ViewClickUtils.onClick(tvDialogLeaderChange) {
                    onChangeListener?.invoke(dialogType)
                }
            }
            // 弹窗类型03
            3 -> {
                rl_dialog_pin_for.visibility = View.VISIBLE
                // prizeNum defaults to 0, shown as 0; an explicit null prints null.
                waitNumber.text = prizeNum.toString()
                ViewClickUtils.onClick(tvCheckMyReward) {
                    onConfirmListener?.invoke(dialogType)
                }
            }
            // 弹窗类型04
            4 -> {
                rl_understand.visibility = View.VISIBLE
                // 我知道了按钮点击事件
                ViewClickUtils.onClick(tvUnderstandingDetails) {
                    onConfirmListener?.invoke(dialogType)
                    // Cancelling here stops the timer from dismissing the dialog later; the tap
                    // itself does not dismiss it, and clearing the field makes onDestroyView skip
                    // the cancel.
                    if (countDownTimer != null) {
                        countDownTimer?.cancel()//停止倒计时
                        countDownTimer = null// 释放资源
                    }
                }
            }
            // 弹窗类型05
            5 -> {
                rl_my_ranking.visibility = View.VISIBLE
                // Type 5 shows the ranking numbers from myRank, while the hide observer starts the
                // end countdown in the same section.
                tvExchangeNumber.text = "累计换购人数：${myRank?.uid_num}"
                tvRanking.text = "当前排名：${myRank?.rank}"
                ViewClickUtils.onClick(tvUpdateDetailsButton) {
                    onConfirmListener?.invoke(dialogType)
                    if (countDownTimer != null) {
                        countDownTimer?.cancel()//停止倒计时
                        countDownTimer = null// 释放资源
                    }
                }
            }
            // 弹窗类型06
            6 -> {
                rl_signInSuccess.visibility = View.VISIBLE
                // Credits come from enterInfo; types 6 and 7 both read it, and type 7 also reads
                // its need.
                tvLeftPoints.text = "剩余积分：${enterInfo?.credits}"
                ViewClickUtils.onClick(tvSignUpSuccess) {
                    onConfirmListener?.invoke(dialogType)
                }
            }
            // 弹窗类型07
            7 -> {
                rl_pin_for_wait.visibility = View.VISIBLE
                // 报名所需积分
                tvNeedPoints.text = "报名所需积分：${enterInfo?.need}"
                // 当前剩余积分
                tvCurrentPoints.text = "当前剩余积分：${enterInfo?.credits}"
                ViewClickUtils.onClick(tvEarnIntegral) {
                    onConfirmListener?.invoke(dialogType)
                }

            }
            //弹窗类型08
            8 -> {
                rl_game_over01.visibility = View.VISIBLE
                // 累计兑奖人数
                tvGameOverNumber.text = "累计兑奖人数：${myRank?.uid_num}"
                // 排名
                tvGameOverRanking.text = "排名：${myRank?.rank}"
                ViewClickUtils.onClick(tvGameOver02) {
                    onConfirmListener?.invoke(dialogType)
                }
            }
            // 弹窗类型09
            9 -> {
                // Type 9 only reveals its section; no button is wired, so only the close icon
                // acts.
                rl_real_name.visibility = View.VISIBLE
            }
            // 弹窗类型10
            // 查看我的奖品记录
            10 -> {
                rl_prize.visibility = View.VISIBLE
                // 奖品数量
                tvPrizeNumber.text = "${prizePoll?.prize_num}"
                tvPrizeNumber02.text = "${prizePoll?.prize_num}"
                // 奖品名称
                tvPrizeName.text = "奖品名称：${prizePoll?.title_name}"
                // 配送人员
                tvPrizeCustomerService.text = "配送人员：${prizePoll?.a_psy}   ${prizePoll?.a_psydh}"
                // 核销时间
                tvPrizeTime.text = "核销时间：${prizePoll?.h_time}"
                // The not-delivered tap goes to the change listener and the delivered tap to the
                // confirm listener, both with type 10.
                ViewClickUtils.onClick(tvConfirmDeliveryNo) {
                    onChangeListener?.invoke(dialogType)// 点击未送达
                }
                ViewClickUtils.onClick(tvConfirmDeliveryOk) {
                    onConfirmListener?.invoke(dialogType)// 点击确认送达
                }
            }
            // 弹窗类型11
            11 -> {
                rl_game_over02.visibility = View.VISIBLE
                ViewClickUtils.onClick(imgCongratulationsCheck) {
                    onConfirmListener?.invoke(dialogType)// 点击确定
                }
            }
            // 弹窗类型12
            12 -> {
                // Type 12, like the second button of type 13, closes the dialog directly instead
                // of calling a listener.
                rl_over_time_based_know.visibility = View.VISIBLE
                ViewClickUtils.onClick(imgShopTransferCheck) {
                    dismiss()
                }
            }
            // 弹窗类型13
            13 -> {
                rl_n_s_e_w.visibility = View.VISIBLE
                ViewClickUtils.onClick(tvWhenRegisteringYes) {
                    onConfirmListener?.invoke(dialogType) // 确定
                }
                ViewClickUtils.onClick(tvWhenRegisteringNo) {
                    dismiss() // 再看看
                }
            }
            // 弹窗类型14
            14 -> {
                rl_over_time.visibility = View.VISIBLE
                // Types 14, 15 and 16 each have one button that only invokes the confirm listener,
                // leaving the dialog open unless the listener closes it.
                ViewClickUtils.onClick(img_button_overdue_but) {
                    onConfirmListener?.invoke(dialogType)
                }
            }
            // 弹窗类型15
            15 -> {
                rl_button_overdue.visibility = View.VISIBLE
                ViewClickUtils.onClick(imgButtonOverdue) {
                    onConfirmListener?.invoke(dialogType)
                }
            }
            // 弹窗类型16
            16 -> {
                rl_toast_other.visibility = View.VISIBLE
                ViewClickUtils.onClick(imgSzOtherCheck) {
                    onConfirmListener?.invoke(dialogType)// 点击确定
                }
            }
        }

    }

    // 请求数据
    fun refreshModel() {
        // Logs the same model reference twice before asking it to load; the result arrives through
        // the hide observer.
        LogUtils.e("=====0=$model  +model next=$model")
        model.loadIsHide()
    }
}
