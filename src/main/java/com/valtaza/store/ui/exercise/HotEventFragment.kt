/*
 * Shows a pull-to-refresh list of promotional items filtered by the user's province and city, adds
 * activity entries to it, runs a countdown on each timed row, and pops up activity and leaderboard
 * dialogs. onViewCreated fires the hide-info and item requests, and the adA10Event observer fills
 * the adapter and then asks for the activity list when a cached activity key exists. The
 * actListEvent observer adds H5 activity rows, marks each issue in SpUtils, starts the countdown
 * and passes the list to handleActList, which shows at most one activity dialog per scan. The hide
 * and baseResult observers both call decideRankDialog, which reads the time fields and myRank
 * those observers fill. NewsEvent posts received through EventBus while the fragment is started
 * reload everything through refreshData.
 */
package com.valtaza.store.ui.exercise

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.valtaza.base.BaseFragment
import com.valtaza.network.ResponWrap
import com.valtaza.store.R
import com.valtaza.store.api.bean.ADBean
import com.valtaza.store.api.bean.ActListInfo
import com.valtaza.store.api.bean.ActListInfoBean
import com.valtaza.store.api.bean.HideBean
import com.valtaza.store.api.bean.MyRankBean
import com.valtaza.store.ui.adapter.HotEventAdapter
import com.valtaza.store.ui.dialog.CreateShopDialog
import com.valtaza.store.ui.dialog.DMActivitiesDialog
import com.valtaza.store.ui.dialog.DMActivitiesOverDialog
import com.valtaza.store.ui.dialog.DMActivitiesWinPrizeDialog
import com.valtaza.store.ui.dialog.LeaderBoardDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.EventViewModule
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.DateUtils
import app.network.NetworkUtils2
import app.network.NewsEvent
import click.setOnSafeClick
import app.feature.findNavHostController
import app.feature.toIntOrZero
import cache.CacheKeys
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import storage.SpUtils

class HotEventFragment : BaseFragment() {
    /**
     * Both startTime and endTime are "yyyy-MM-dd HH:mm:ss" strings built from the hide response;
     * decideRankDialog compares them as strings with the cached server time, which works because
     * the format is fixed-width.
     */
    var startTime: String? = null
    var endTime: String? = null
    lateinit var adapter: HotEventAdapter
    /**
     * Set to act_time.end + act_time.expire by the hide observer; it keeps its initial 0 until a
     * hide response with act_time arrives.
     */
    var actEndTime: Long? = 0

    /**
     * Filled only by a baseResult response with code "1"; while null, decideRankDialog takes the
     * branches that set state 1 or 9.
     */
    private var myRank: MyRankBean? = null

    lateinit var model: NewsViewModel
    private lateinit var eventModel: EventViewModule
    private lateinit var modelMe: MeViewModule

    //已显示过弹框的活动ID
    private var mReDialogList: MutableList<Int> = ArrayList()

    var hideInfo: HideBean? = null
    /**
     * Zero means no leaderboard dialog. A non-zero value is passed to LeaderBoardDialog, and its
     * confirm callback routes on that value.
     */
    var dialogState = 0
    /**
     * An empty province or city turns off that half of the item filter in the adA10Event observer.
     */
    var province = ""
    var city = ""

    //一次只弹出一个弹框
    var actList: List<ActListInfo> = emptyList()

    /**
     * Created only in decideRankDialog, so the listener set in initViews takes effect only if a
     * dialog was already created earlier in this fragment instance.
     */
    var createShopDialog: CreateShopDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_news_list
    }

    fun onAfterLoad() {
    }

    /**
     * Only logs; observers are tied to viewLifecycleOwner, so they detach here without further
     * work.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.e("==============onDestroyView")
    }

    /**
     * Casts the clicked row to ADBean and, for the image view, opens the detail page with the
     * row's link; the fixed title is added only when both the start and end times are empty.
     */
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val data = adapter.data[position] as ADBean
        when (view.id) {
            R.id.img_news -> {
                val bundle = Bundle()
                bundle.putString("protocol_url", data.link)
                if (data.s_time.isNullOrEmpty() && data.e_time.isNullOrEmpty()) {
                    bundle.putString("title", "活动详情")
                }
                findNavHostController(this).navigate(
                    R.id.action_global_newsDetailFragment,
                    bundle
                )

            }
        }
    }


    /**
     * Load-more stays off until the adA10Event observer runs and switches it back on.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        adapter.loadMoreModule.isEnableLoadMore = false
        refreshData()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)

    fun HotEvent(event: NewsEvent) {
        LogUtils.d("oushuhua", "NewsEvent request")
        refreshData()
    }


    //活动列表
    private fun handleActList(mActListInfo: List<ActListInfo>) {
        // On first load the stored id list is removed but the in-memory list is kept; otherwise
        // the in-memory list is replaced by the stored one, or by an empty list if nothing is
        // stored. Either way the scan's result is written back.
        val firstLoad = DateUtils.isFirstLoad(context)
        // Reversing means the scan starts at the last element returned, and the first eligible
        // activity found stops the scan.
        actList = mActListInfo.reversed()
        if (firstLoad) {
            //移除 所有的 已显示弹框的ID列表
            SpUtils.remove("list")
            showEligibleDialogs(actList)
            //保存已显示弹框的ID列表
            SpUtils.putValue("list", mReDialogList)
            LogUtils.e("===mReDialogList.size=" + mReDialogList);

        } else {
            val tempList = SpUtils.getValue("list") as List<Int>?
            mReDialogList.clear()
            mReDialogList.addAll(tempList ?: ArrayList())
            showEligibleDialogs(actList)
            SpUtils.putValue("list", mReDialogList)
        }

    }
    //endregion


    //region 初始代码
    private fun createEmptyView(): View {
        // Inflated with the RecyclerView as parent only to get layout params; attachToRoot is
        // false because the adapter installs it as its empty view.
        val emptyView = layoutInflater.inflate(
            R.layout.view_net_exception,
            requireView().findViewById<RecyclerView>(R.id.activity_news_RV),
            false
        )
        val mRefreshLayout = emptyView.findViewById<Button>(R.id.tv_retry)
        mRefreshLayout.setOnSafeClick {
            refreshData()
        }
        return emptyView
    }
    //endregion

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three models are scoped to this fragment and built by NewInstanceFactory, so each
        // needs a no-argument constructor.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(NewsViewModel::class.java)
        eventModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(EventViewModule::class.java)
        modelMe = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(MeViewModule::class.java)
        // The adapter must exist before initViews and the observers, because both use it directly.
        adapter = HotEventAdapter()
        modelMe.loadIsHide()
        model.loadAdA10()
        initViews()
        observeViewModels()
        //给每个Item设置点击的监听事件
        setItemClickListener()
    }

    private fun setItemClickListener() {
        // Child-view clicks in any row go to onItemChildClick, which only reacts to the image
        // view.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            //实现每个item的点击事件
            onItemChildClick(adapter, view, position)
        }
    }

    /**
     * True if at least one of the four counts, each read through toIntOrZero, is above zero; it is
     * the exact opposite of the all-zero test in showActivitiesDialog.
     */
    private fun hasAnyCount(data: ActListInfoBean): Boolean {
        return data.hn_num.toIntOrZero() > 0 ||
                data.zm_num.toIntOrZero() > 0 ||
                data.hnqh_num.toIntOrZero() > 0 ||
                data.zm_pet_num.toIntOrZero() > 0
    }
    private fun observeViewModels() {
        // 观察活动列表数据
       model.adA10Event.observe(
            viewLifecycleOwner,
            object : Observer<List<ADBean>?> {
                // The loading overlay and pull refresh are always stopped first. A null list shows
                // a toast and returns before the activity-list request.
                override fun onChanged(newsData: List<ADBean>?) {
                    getLoading()?.hide()
                    requireView().findViewById<SmartRefreshLayout>(R.id.new_SmartRL)
                        .finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    if (newsData == null) {
                        ToastUtils.showLong(StringUtils.getString(R.string.toast_data_no_more))
                        return
                    }
                    if (newsData.isNotEmpty()) {
                        // Filtering runs in a coroutine, so loadActList below runs against the
                        // adapter data as it was before setList(filteredData).
                        lifecycleScope.launch {
                            // 过滤数据
                            val filteredData = newsData.toMutableList().apply {
                                // Example: an item with provinces ["A"] and cities ["X"], user
                                // province "B" and city "X". The province check sets needRemove to
                                // true, the city check resets it to false, and the item stays.
                                val iterator = listIterator()
                                while (iterator.hasNext()) {
                                    val bean = iterator.next()
                                    val beanProvinces = bean.province ?: emptyList()
                                    val beanCities = bean.city ?: emptyList()

                                    // 省份不匹配时移除；城市有值时以城市的匹配结果为准
                                    var needRemove = false
                                    if (beanProvinces.isNotEmpty() && province.isNotEmpty()) {
                                        needRemove = !beanProvinces.contains(province)
                                    }
                                    if (beanCities.isNotEmpty() && city.isNotEmpty()) {
                                        needRemove = !beanCities.contains(city)
                                    }
                                    if (needRemove) {
                                        iterator.remove()
                                    }
                                }
                            }
                            // 切换回主线程更新 UI
                            withContext(Dispatchers.Main) {
                                // setList replaces all rows; the loop then marks only the first
                                // row whose end time is empty with HotNewTitle = 1.
                                adapter.setList(filteredData)
                                //标记第一条没有结束时间的数据
                                for (item in adapter.data) {
                                    if (item.e_time.isNullOrEmpty()) {
                                        item.HotNewTitle = 1
                                        break
                                    }
                                }
                            }
                        }
                    } else {
                        // An empty response clears the list, and the code still goes on to the
                        // activity-list check below.
                        adapter.setList(emptyList())
                    }

                    // The activity list is requested only when the cached value under actListKey
                    // is neither null nor equal to "".
                    if (SpUtils.getValue(CacheKeys.actListKey()) != null && SpUtils.getValue(
                            CacheKeys.actListKey()
                        ) != ""
                    ) {
                        //调用活动接口
                        model.loadActList()
                    }
                }
            }
        )
        /**
         * 榜单数据
         */
        eventModel.baseResult.observe(
            viewLifecycleOwner,
            object : Observer<ResponWrap<Any>?> {
                // Code "1" turns the data into MyRankBean by a Gson round trip, code "2" presets
                // state 1, and code "0" shows the server message. Every non-null response then
                // calls decideRankDialog, which may overwrite dialogState.
                override fun onChanged(listResponWrap: ResponWrap<Any>?) {
                    if (listResponWrap == null) return
                    when (listResponWrap.code) {
                        "1" -> {
                            val json = GsonUtils.toJson(listResponWrap.data)
                            myRank = GsonUtils.fromJson(json, MyRankBean::class.java)
                        }

                        "2" -> {
                            dialogState = 1
                        }

                        "0" -> {
                            ToastUtils.showLong(listResponWrap.msg)
                        }

                        else -> {
                        }
                    }
                    decideRankDialog()
                }
            }
        )

        modelMe.hide.observe(viewLifecycleOwner,
            object : Observer<ResponWrap<HideBean>?> {
                // With code "1" this stores hideInfo, the user's province and city, actEndTime and
                // the two formatted times. decideRankDialog runs for any non-null response, even
                // when nothing was stored.
                override fun onChanged(hideBeanResponWrap: ResponWrap<HideBean>?) {
                    if (hideBeanResponWrap == null) return
                    if (hideBeanResponWrap.code == "1") {
                        hideInfo = hideBeanResponWrap.data
                        hideInfo?.let {
                            //记录省份跟开始时间字段
                            province = it.province ?: ""
                            city = it.city ?: ""
                            it.act_time?.let {
                                // 计算活动结束后的时间戳
                                actEndTime = it.end + it.expire

                                //处理开始时间 和 结束时间
                                val timeFormatter = DateUtils()
                                startTime = timeFormatter.formatTime(
                                    it.start,
                                    "yyyy-MM-dd HH:mm:ss"
                                )
                                endTime = timeFormatter.formatTime(it.end, "yyyy-MM-dd HH:mm:ss")

                            }
                        }
                    }
                    decideRankDialog()
                }
            })

        // 活动列表
        model.actListEvent.observe(viewLifecycleOwner,
            object : Observer<ResponWrap<List<ActListInfo>>?> {
                override fun onChanged(listResponWrap: ResponWrap<List<ActListInfo>>?) {
                    // isRun becomes true for any element with code 1, with or without a web link,
                    // so the countdown starts whenever at least one such element exists.
                    val responWrap = listResponWrap ?: return
                    var isRun = false
                    if (responWrap.code == "1") {
                        responWrap.data?.let {
                            it.forEach { activity ->
                                if (activity.code == 1) {
                                    val json = GsonUtils.toJson(activity.data)
                                    val mActListInfoBean = GsonUtils.fromJson(
                                        json,
                                        ActListInfoBean::class.java
                                    )

                                    // The issue flag is written only when absent, so a "0" stored
                                    // after that issue's dialog has been handled is not reset to
                                    // "1" by later loads.
                                    if (SpUtils.getValueOrDefault(
                                            mActListInfoBean.issue.toString(),
                                            null
                                        ) == null
                                    ) {
                                        //取期号id作为key 结束的活动
                                        SpUtils.putValue(mActListInfoBean.issue.toString(), "1")
                                    }
                                    // Each qualifying entry is inserted at position 0, so the last
                                    // such entry in the response ends up at the top of the list.
                                    if (!mActListInfoBean.web_link.isNullOrEmpty()) {  // 需要处理包含h5的活动
                                        //获取网址放入adapter中显示
                                        adapter.addData(
                                            0,
                                            ADBean(
                                                mActListInfoBean.sub_cover,
                                                mActListInfoBean.web_link,
                                                mActListInfoBean.title,
                                                "",
                                                0,
                                                null,
                                                null,
                                                null,
                                                0,
                                                mActListInfoBean.s_time,
                                                mActListInfoBean.e_time,
                                                null,
                                                mActListInfoBean.status
                                            )
                                        )
                                    }
                                    isRun = true
                                }
                            }
                        }
                        // handleActList receives the whole response list, including entries whose
                        // code is not 1; showEligibleDialogs skips those itself.
                        responWrap.data?.let { handleActList(it) }  //显示返回的活动信息列表
                    }
                    if (isRun) {
                        model.startCountdown()
                    }
                }
            })

        // 倒计时刷新UI
        model.countdownEvent.observe(viewLifecycleOwner,
            object : Observer<Long?> {
                // Each tick rewrites the time text of every row that has both times. Example:
                // start 10:00:00 and now 09:58:30 give 90,000 ms and "00天00时01分30秒". cancel stays
                // true only when no row is upcoming or running, and then the countdown stops.
                override fun onChanged(currentTime: Long?) {
                    var cancel = true
                    for (item in adapter.data) {
                        var beltTime = ""
                        // Rows missing either time keep whatever time text they already had and do
                        // not keep the countdown alive.
                        if (item.s_time.isNullOrEmpty() || item.e_time.isNullOrEmpty()) {
                            continue
                        }
                        //格式化时间
                        val nowMills = TimeUtils.getNowMills()
                        val startMillis = TimeUtils.string2Millis(item.s_time)
                        val endMillis = TimeUtils.string2Millis(item.e_time)
                        if (nowMills < startMillis) {
                            beltTime = "距离活动开始："
                            val countdownTime = startMillis - nowMills
                            beltTime += formatCountdown(countdownTime)
                            cancel = false
                        } else if (nowMills > endMillis) {
                            beltTime = "活动已结束"
                        } else if (startMillis <= nowMills && nowMills <= endMillis) {
                            beltTime = "距离活动结束："
                            val countdownTime = endMillis - nowMills
                            beltTime += formatCountdown(countdownTime)
                            cancel = false
                        }
                        item.mShowTimeStr = beltTime
                    }
                    // Every row is rebound on every tick, because any row's text may have changed.
                    adapter.notifyDataSetChanged()
                    if (cancel) {
                        model.cancelCountdown()
                    }
                }
            })
    }


    /**
     * The list is marked as having no more pages. The trophy image requests base info, and the
     * reply reaches decideRankDialog through the baseResult observer.
     */
    private fun initViews() {
        // 加载到数据的底部 （没有更多数据了）
        adapter.loadMoreModule.loadMoreEnd()
        //recyclerView数据适配器
        requireView().findViewById<RecyclerView>(R.id.activity_news_RV).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.activity_news_RV).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<SmartRefreshLayout>(R.id.new_SmartRL).setOnRefreshListener {
            onRefresh(it)
        }

        //榜单跟领奖按钮
        val lPlayOffsCup = requireView().findViewById<ImageView>(R.id.img_limited_event)
        lPlayOffsCup.setOnSafeClick {
            eventModel.requestBaseInfo()
        }
        createShopDialog?.setConfirmListener {
            findNavHostController(this).navigate(R.id.wactvityFragment)
        }
    }

    /**
     * Applies when the user's city is null or is contained in the fixed city string; any other
     * city sets state 16. The cached server time is compared with startTime and endTime. Before
     * the start the state is 4 with rank data and 1 without. Between start and end it is 5 with
     * rank data and 1 without. After the end the rank rules below decide. If startTime is null,
     * the state from earlier responses stays.
     */
    private fun decideRankDialog() {
        //深圳用户或城市为空时，按活动时间决定弹框状态
        if (hideInfo?.city == null || "深圳市".indexOf(hideInfo?.city!!) != -1) {
            //服务器时间
            val mHttpTime = SpUtils.getValue(CacheKeys.serverTimeKey()) as String?
            startTime?.let {
                if (it.compareTo(mHttpTime!!) > 0) {
                    //当前时间小于活动开始时间
                    dialogState = if (myRank != null) {
                        4
                    } else {
                        1
                    }
                } else {
                    endTime?.let {
                        if (mHttpTime.compareTo(it) < 0) {
                            //当前时间大于活动开始时间，小于活动结束时间
                            dialogState = if (myRank != null) {
                                5
                            } else {
                                1
                            }
                        } else {
                            //当前时间大于活动结束时间
                            if (myRank != null) {
                                // State changes here only when both rank and uid_num are non-null.
                                val rank = myRank!!.rank
                                val uidNum = myRank!!.uid_num
                                if (rank != null && uidNum != null) {
                                    //服务器时间毫秒数
                                    val currentTime = DateUtils.parseMillis(
                                        mHttpTime,
                                        "yyyy-MM-dd HH:mm:ss"
                                    )
                                    // Example: rank 3 with uid_num 40 takes this branch; rank 30
                                    // or uid_num 20 goes to the else branch, which gives 14 while
                                    // actEndTime is after the server time and 9 otherwise.
                                    if (rank <= 26 && uidNum > 25) {

                                        // 首先检查 actEndTime 是否为 null
                                        if (actEndTime != null) {
                                            // Past actEndTime, a non-null prize_time goes straight
                                            // to the prize page without changing dialogState;
                                            // otherwise the state becomes 15.
                                            if (actEndTime!! > currentTime) {
                                                dialogState = 8  //展示弹框
                                            } else {
                                                /*跳转到我的奖品界面*/
                                                if (myRank?.prize_time != null) {
                                                    findNavHostController(this).navigate(R.id.action_global_myPrizeFragment)
                                                } else {//领取榜单奖品
                                                    dialogState = 15
                                                }
                                            }
                                        }
                                    } else {
                                        actEndTime?.let {
                                            //大于说明活动未结束
                                            dialogState = if (it > currentTime) {
                                                14
                                            } else {
                                                9
                                            }
                                        }
                                    }
                                }
                            } else {
                                dialogState = 9
                            }
                        }
                    }
                }
            }

        } else {
            dialogState = 16  //无权限状态
        }
        // Each call with user type "0" creates and shows a new create-shop dialog and returns
        // before any leaderboard dialog, even when a state was set above.
        if (AppCache.getUserType() == "0") {
            //如果注册的时候没有创店铺的，登录后显示创店铺的弹窗
            createShopDialog = CreateShopDialog()
            createShopDialog?.setConfirmListener {
                findNavHostController(this).navigate(R.id.wactvityFragment)
            }
            createShopDialog?.show(childFragmentManager, "create_shop")
            return
        }
        // Zero means no branch above chose a dialog.
        if (dialogState == 0) return
        val dialog =
            LeaderBoardDialog(dialogState, null, null, myRank)
        // The confirm value is routed as follows: 1 or 4 open the rank page, 5 or 14 open the
        // challenge page, 8 opens the challenge page with event_rank = 1, and 15 opens the prize
        // page. Any other value leaves the dialog open.
        dialog.setOnConfirmListener {
            if (it == 1 || it == 4) {
                findNavHostController(this).navigate(R.id.challengeRankFragment)
                dialog.dismiss()
            } else if (it == 5 || it == 14) {
                findNavHostController(this).navigate(R.id.professionalChallenge)
                dialog.dismiss()
            } else if (it == 8) {
                val bundle = Bundle()
                bundle.putInt("event_rank", 1)
                findNavHostController(this).navigate(R.id.professionalChallenge, bundle)
                dialog.dismiss()
            } else if (it == 15) {//跳转到我的奖品页面
                findNavHostController(this).navigate(R.id.action_global_myPrizeFragment)
                dialog.dismiss()
            }
        }
        dialog.setOnChangeListener {
        }
        dialog.show(parentFragmentManager, "dialog_lead_boar")
    }

    /**
     * Without network this stops the refresh, shows the retry view and a toast, and makes no
     * request. Otherwise it shows the loading view and reloads the items, which leads to the
     * activity-list request again.
     */
    private fun refreshData() {
        val available: Boolean = NetworkUtils2.isNetworkAvailable()
        if (!available) {
            requireView().findViewById<SmartRefreshLayout>(R.id.new_SmartRL)
                .finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.message_network_error)
            return
        }
        adapter.setEmptyView(R.layout.view_loading)
        // The overlay spinner is skipped during a pull refresh so two progress indicators are
        // never shown together.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.new_SmartRL).isRefreshing) {
            getLoading()?.show()
        }
        model.loadAdA10()
    }


    //完成阶段弹框
    private fun showActivitiesDialog(
        mNewsData: ActListInfoBean,
        index: Int
    ): Boolean {
        // Returns false without showing anything when all four limited counts are zero; the caller
        // then neither records the id nor stops scanning.
        val noHn = mNewsData.hn_num.toIntOrZero() == 0
        val noHnqh = mNewsData.hnqh_num.toIntOrZero() == 0
        val noZm = mNewsData.zm_num.toIntOrZero() == 0
        val noZmPet = mNewsData.zm_pet_num.toIntOrZero() == 0
        //限量都没有就不弹窗
        if (noHn && noHnqh && noZm && noZmPet) {
            return false
        }
        val dmaActivitiesThree =
            DMActivitiesDialog()
        val bundle = Bundle()
        bundle.putParcelable("act_info_data_three", mNewsData)
        dmaActivitiesThree.arguments = bundle
        // The link handler dismisses before navigating, so the dialog is gone when the detail page
        // opens.
        dmaActivitiesThree.setLinkOnClickListener {
            val bundleLink = Bundle()
            bundleLink.putString("protocol_url", it)
            //一定要在跳转前 dismiss()
            dmaActivitiesThree.dismiss()
            //活动3 - 弹框
            findNavHostController(this).navigate(R.id.action_global_newsDetailFragment, bundleLink)
        }

        // Closing scans actList again, so the next eligible activity's dialog follows.
        dmaActivitiesThree.setOnCloseListener {
            showEligibleDialogs(actList)
        }
        dmaActivitiesThree.show(parentFragmentManager, "dmaActivitiesThree")
        return true
    }

    //活动已结束弹框
    private fun showActivitiesOverDialog(mNewsData: ActListInfoBean, index: Int) {
        //1 未买 0 买过
        val typeStatus = if ((mNewsData.buy_num ?: 0) == 0) 1 else 0
        val dmaActivitiesOver =
            DMActivitiesOverDialog()
        val bundle = Bundle()
        bundle.putParcelable("act_info_data_two", mNewsData)
        bundle.putInt("type_status_over", typeStatus)
        dmaActivitiesOver.arguments = bundle
        dmaActivitiesOver.setOnLinkClick {
            val bundleLink = Bundle()
            bundleLink.putString("protocol_url", it)
            //一定要在跳转前 dismiss()
            dmaActivitiesOver.dismiss()
            //活动2 - 弹框
            findNavHostController(this).navigate(R.id.action_global_newsDetailFragment, bundleLink)

        }

        //关闭事件点击
        dmaActivitiesOver.setOnDeleteClick {
            showEligibleDialogs(actList)
            dmaActivitiesOver.dismiss()
        }
        dmaActivitiesOver.show(parentFragmentManager, "dmaActivitiesTwo")
    }

    //已获奖，未参加的弹框
    private fun showActivitiesWinPrizeDialog(
        mNewsData: ActListInfoBean,
        index: Int
    ) {
        // Closing this dialog also scans actList again to chain to the next eligible activity.
        val winPrizeDialog = DMActivitiesWinPrizeDialog()
        val bundle = Bundle()
        bundle.putParcelable("act_info_data_one", mNewsData)
        winPrizeDialog.arguments = bundle
        winPrizeDialog.setOnLinkClick {
            val bundleLink = Bundle()
            bundleLink.putString("protocol_url", it)
            //一定要在跳转前 dismiss()
            winPrizeDialog.dismiss()
            //活动1 - 弹框
            findNavHostController(this).navigate(R.id.action_global_newsDetailFragment, bundleLink)
        }
        //关闭事件点击
        winPrizeDialog.setOnDeleteClick {
            showEligibleDialogs(actList)
        }
        winPrizeDialog.show(parentFragmentManager, "dmaActivitiesOne")
    }

    // end为活动结束时间 , NOW为当前时间, start为活动开始时间
    // NOW>end , start>= NOW <=end
    private fun showEligibleDialogs(list: List<ActListInfo>) {
        // Only entries with code 1, a web link and both times are considered. An activity that
        // ended less than 72 hours ago and whose issue flag is "1" gets the over dialog when it
        // has no counts and an empty or null send_list, and the win-prize dialog otherwise. A
        // running activity gets the stage dialog. The return statements leave this whole function,
        // because forEachIndexed is inline, so each pass shows at most one dialog.
        list.forEachIndexed { index, it ->
            if (it.code == 1) {
                val json = GsonUtils.toJson(it.data)
                val mActListInfoBean = GsonUtils.fromJson(
                    json,
                    ActListInfoBean::class.java
                )
                if (!mActListInfoBean?.web_link.isNullOrEmpty()) {
                    //开始和结束时间为空字符串跳过
                    if (!mActListInfoBean.s_time.isNullOrEmpty()) {
                        if (!mActListInfoBean.e_time.isNullOrEmpty()) {
                            SpUtils.getValueOrDefault(mActListInfoBean.issue.toString(), null)
                            val nowMills = TimeUtils.getNowMills()
                            val startMillis = TimeUtils.string2Millis(mActListInfoBean.s_time)
                            val endMillis = TimeUtils.string2Millis(mActListInfoBean.e_time)

                            //活动结束后72小时内仍可弹框
                            val alive = 72L
                            if (nowMills > endMillis) {
                                //过期时间差
                                val expireTime = endMillis + alive * 60L * 60L * 1000L
                                if (nowMills < expireTime) {
                                    //取期号id作为key 结束的活动
                                    if (SpUtils.getValue(mActListInfoBean.issue.toString()) as String == "1") {
                                        val item =
                                            if (!hasAnyCount(mActListInfoBean) && mActListInfoBean.send_list?.size ?: 0 <= 0) {
                                                2
                                            } else {
                                                1
                                            }

                                        if (item == 2) {
                                            //显示过了，再次显示的话，跳过
                                            if (!mReDialogList.contains(mActListInfoBean.id)) {
                                                // The id is recorded before the dialog is shown, so
                                                // the close listener's new scan skips this activity.
                                                mReDialogList.add(mActListInfoBean.id)
                                                showActivitiesOverDialog(
                                                    mActListInfoBean,
                                                    index
                                                )
                                                return
                                            }
                                        } else {
                                            if (!mReDialogList.contains(mActListInfoBean.id)) {
                                                mReDialogList.add(mActListInfoBean.id)
                                                showActivitiesWinPrizeDialog(
                                                    mActListInfoBean,
                                                    index
                                                )
                                                return
                                            }
                                        }
                                        //已显示过的记录置0
                                        SpUtils.putValue(mActListInfoBean.issue.toString(), "0")
                                    }
                                }
                            } else if (startMillis <= nowMills && nowMills <= endMillis) {
                                if (!mReDialogList.contains(mActListInfoBean.id)) {
                                    if (showActivitiesDialog(
                                            mActListInfoBean,
                                            index
                                        )
                                    ) {
                                        // The id is recorded only when a dialog was actually
                                        // shown; activities with all counts at zero stay eligible
                                        // for later scans.
                                        mReDialogList.add(mActListInfoBean.id)
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //endregion

    //倒计时格式化为 天时分秒
    private fun formatCountdown(timestamp: Long): String {
        // Splits milliseconds into days, hours, minutes and seconds. Example: 90,061,000 ms gives
        // 90,061 s, which is 1 day, 1 hour, 1 minute and 1 second, shown as "01天01时01分01秒".
        val secondsPerMinute = 60L
        var totalSeconds = timestamp / 1000
        val mss = totalSeconds % secondsPerMinute
        val min = totalSeconds / secondsPerMinute % secondsPerMinute
        val hour = totalSeconds / 3600 % 24
        val day = totalSeconds / 86400
        return String.format("%02d天%02d时%02d分%02d秒", day, hour, min, mss)
    }

    //endregion
    override fun onStart() {
        super.onStart()
        // Registration in onStart is paired with unregistration in onStop, so NewsEvent refreshes
        // happen only while the fragment is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
