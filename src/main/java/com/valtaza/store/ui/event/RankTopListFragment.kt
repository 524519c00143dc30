/*
 * Shows an event leaderboard. It loads the user's own rank, the ranked list and the activity time
 * through two view models. The first three entries fill three podium slots, the rest go to a
 * RecyclerView adapter, and RankCountdownTimer counts down to the activity end. onViewCreated
 * creates the models, wires the list and registers observers before it requests any data, so every
 * response finds its observer already attached. A refresh event from the shared view model reruns
 * the same loads. myRank is stored here for the timer to read when it finishes.
 */
package com.valtaza.store.ui.event

import cache.CacheKeys
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feature.DateUtils
import app.feature.TextFormatter
import app.network.ImageLoader
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.MyRankBean
import com.valtaza.store.api.bean.RankBean
import com.valtaza.store.ui.adapter.HistoryRankListAdapter
import com.valtaza.store.viewmodel.EventViewModule
import com.valtaza.store.viewmodel.MeViewModule
import storage.SpUtils

class RankTopListFragment : BaseExtendFragment() {

    override fun getLayoutId(): Int {
        return 2131493137
    }

    lateinit var model: EventViewModule

    lateinit var mMeModel: MeViewModule

    lateinit var adapter: HistoryRankListAdapter

    private var countDownTimer: CountDownTimer? = null

    // 用于保存我的排名数据
    var myRank: MyRankBean? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both models are scoped to this fragment through NewInstanceFactory, so they are separate
        // from the model returned by getSharedViewModel.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(EventViewModule::class.java)
        mMeModel  = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(MeViewModule::class.java)
        adapter = HistoryRankListAdapter()
        // 初始化 RV 列表
        initRecyclerView()
        // 观察倒计时和页面
        observeViewModels()
        // 加载页面数据
        loadRankData()
    }

    /**
     * Every observer here is bound to viewLifecycleOwner, so it stops receiving results once the
     * fragment's view is destroyed.
     */
    private fun observeViewModels() {
        getSharedViewModel()?.let {
            // 收到刷新通知
            it.refreshEvent()?.observe(viewLifecycleOwner) { rank ->
                if (rank == null) {
                    // A null refresh value only shows a toast and does not reload.
                    ToastUtils.showLong(StringUtils.getString(2131886317))
                    return@observe
                }
                // 页面刷新
                loadRankData()
            }
        }
        // 我的排名信息
        model.baseResult.observe(viewLifecycleOwner) {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(2131886317))
                return@observe
            }
            // Only "1" is treated as success. "0" and "2" just show the server message, and any
            // other code is ignored without feedback.
            when (it.code) {
                "0" -> {
                    ToastUtils.showLong(it.msg)
                }
                "1" -> {
                    // it.data is serialized to JSON and parsed back to turn the result's data
                    // object into a MyRankBean.
                    val myRankBean = GsonUtils.fromJson(GsonUtils.toJson(it.data), MyRankBean::class.java)
                    myRank = myRankBean
                    val avatarUrl = myRankBean.avatar_url ?: ""
                    ImageLoader.loadImage(requireContext(), avatarUrl, requireView().findViewById(R.id.iv_my_shop_nick))
                    // The rank text is written only when uid_num exceeds 25. At 25 or below,
                    // shop_my_rank_value keeps whatever text it already had.
                    if (myRankBean.uid_num > 25) {
                        requireView().findViewById<TextView>(R.id.shop_my_rank_value).text = myRankBean.rank.toString()
                    }
                    requireView().findViewById<TextView>(R.id.shop_my_prize_value).text = myRankBean.uid_num.toString()
                }
                "2" -> {
                    ToastUtils.showLong(it.msg)
                }
            }
        }
        // 排名列表
        model.rankResult.observe(viewLifecycleOwner) {
            // This hides the loading shown by loadRankData. It runs before the null check, so a
            // failed response also clears the spinner.
            loading?.hideLoading()
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(2131886317))
                return@observe
            }
            // With null data only the message is shown, and the adapter keeps its previous list.
            if (it.data == null && !it.msg.isNullOrEmpty()) ToastUtils.showLong(it.msg)
            // 当前店铺ID
            val shopId = SpUtils.getOrDefault("shop_id", 0)
            // 前3名数据填充到一名二名和三名中
            it.data?.list?.let { list ->
                val newList = mutableListOf<RankBean>()
                // Indexes 0 to 2 fill the first, second and third podium views, and index 3 onward
                // goes to the adapter. With five entries the adapter gets two rows. With fewer
                // than three entries the unused podium views are left untouched, and an empty list
                // clears the adapter.
                list.forEachIndexed { index, rankBean ->
                    // 该名次人的 uid 与当前店铺ID一致就标记
                    if (shopId == rankBean.uid) rankBean.isBg = true
                    when (index) {
                        0 -> {
                            val picStr = rankBean.signs_url ?: ""
                            ImageLoader.loadImage(requireContext(), picStr, requireView().findViewById(R.id.iv_one_pic))
                            requireView().findViewById<TextView>(R.id.tv_iv_one_rank).text =
                                "第一名${rankBean.uid_num}"
                            requireView().findViewById<TextView>(R.id.tv_one_info).text =
                                rankBean.shop_name?.let { name -> TextFormatter.format(name) }
                            requireView().findViewById<TextView>(R.id.tv_one_time_info).text =
                                rankBean.end_time
                        }
                        1 -> {
                            val picStr = rankBean.signs_url ?: ""
                            ImageLoader.loadImage(requireContext(), picStr, requireView().findViewById(R.id.iv_one_pic2))
                            requireView().findViewById<TextView>(R.id.tv_iv_one_rank2).text =
                                "第二名${rankBean.uid_num}"
                            requireView().findViewById<TextView>(R.id.tv_one_info2).text =
                                rankBean.shop_name?.let { name -> TextFormatter.format(name) }
                            requireView().findViewById<TextView>(R.id.tv_one_time_info2).text =
                                rankBean.end_time
                        }
                        2 -> {
                            val picStr = rankBean.signs_url ?: ""
                            ImageLoader.loadImage(requireContext(), picStr, requireView().findViewById(R.id.iv_one_pic3))
                            requireView().findViewById<TextView>(R.id.tv_iv_one_rank3).text =
                                "第三名${rankBean.uid_num}"
                            requireView().findViewById<TextView>(R.id.tv_one_info3).text =
                                rankBean.shop_name?.let { name -> TextFormatter.format(name) }
                            requireView().findViewById<TextView>(R.id.tv_one_time_info3).text =
                                rankBean.end_time
                        }
                    }
                    // 剩余的添加到列表中
                    if (index > 2) newList.add(rankBean)
                }
                // 设置列表
                adapter.setList(newList)
            }
        }
        // 获取活动时间并开始倒计时
        mMeModel.hide.observe(viewLifecycleOwner) {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(2131886317))
                return@observe
            }
            // Only code "1" can start a countdown, "0" shows the server message and other codes
            // are ignored.
            when (it.code) {
                "1" -> {
                    // 存在活动时间
                    if (it.data?.act_time != null) {
                        // end is parsed as a Long and formatted as "yyyy-MM-dd HH:mm:ss".
                        // DateUtils then measures from the server time cached under httpTimeKey to
                        // that end, and the result becomes the countdown length. A missing end or
                        // a null difference means no timer is started.
                        val activityEndTime: String? = it.data?.act_time?.end?.let { end ->
                            DateUtils().formatTime(end.toLong(), "yyyy-MM-dd HH:mm:ss")
                        }
                        // 结束时间距离服务器时间有多少时长
                        val mDiffTime: Long? = activityEndTime?.let { endTime ->
                            DateUtils().timeDifference(SpUtils.get<String>(CacheKeys.httpTimeKey()), endTime)
                        }
                        // 开始活动倒计时
                        if (mDiffTime != null) startCountdown(mDiffTime)
                    }
                }
                "0" -> {
                    ToastUtils.showLong(it.msg)
                }
            }
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.RV_Rank_list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.RV_Rank_list).layoutManager =
            LinearLayoutManager(requireContext())
    }

    /**
     * All four requests run on every load or refresh, and the spinner shown here is hidden only by
     * the rank-list observer.
     */
    private fun loadRankData() {
        loading?.showLoading()
        mMeModel.loadIsHide()
        model.requestBaseInfo()
        model.requestRankList(0, 26)
    }

    private fun startCountdown(mLongTimer: Long) {
        // The previous timer is cancelled before the new one replaces it, so a refresh never
        // leaves two timers writing the same TextView and posting activity events.
        countDownTimer?.cancel()
        countDownTimer = RankCountdownTimer(mLongTimer, this)
        countDownTimer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 在页面销毁时取消倒计时器
        countDownTimer?.cancel()
    }

    /**
     * startCountdown is called only from the hide observer, so after a stop the countdown stays
     * off until a new hide result arrives.
     */
    override fun onStop() {
        super.onStop()
        countDownTimer?.cancel()
    }
}
