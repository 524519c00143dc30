/*
 * Shows a paged news feed in a RecyclerView with pull-to-refresh and load-more, and raises store,
 * rank or create-shop popups from server results. onViewCreated builds three view models, wires
 * the list, observers and click handlers, then posts the first fetch. fetchNewsPage picks the
 * logged-in or guest loader. The newsEvent observer flags the fifth item as an ad, stores the
 * server's next page and hands the batch to updateNewsList, which replaces or appends rows. Popup
 * choice reads hideBean, which the hide observer fills; if it has not arrived yet, code 0 shows
 * nothing and code 1 goes to mode 2.
 */
package com.valtaza.store.ui.exercise

import cache.CacheKeys
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feature.DateUtils
import app.feature.findNavHostController
import app.network.NetworkUtils2
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.AdvertisingBean
import com.valtaza.store.api.bean.HideBean
import com.valtaza.store.api.bean.MyRankBean
import com.valtaza.store.api.bean.NewsBean
import com.valtaza.store.ui.adapter.NewsAdapter
import com.valtaza.store.ui.dialog.CreateShopDialog
import com.valtaza.store.ui.dialog.LeaderBoardDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.view.StoreDialog
import com.valtaza.store.viewmodel.EventViewModule
import com.valtaza.store.viewmodel.MeViewModule
import click.setOnClick
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView as LoadMoreView
import listener.ThrottledChildClickListener
import storage.SpUtils

@StabilityInferred(parameters = 0)
class NewsFragment : BaseExtendFragment() {

    private lateinit var viewModel: NewsViewModel
    private lateinit var meViewModel: MeViewModule
    private lateinit var eventViewModel: EventViewModule
    private lateinit var adapter: NewsAdapter
    private var page = 0        //现在的page
    private var selectedPosition = 0 // 被选中的item
    private var nextPage = 0    //下个页面的page参数，由服务器返回
    private var adOffset: Int = 0  //广告偏移量，用于计算广告索引
    private var rankBean: MyRankBean? = null //排行榜数据
    /**
     * Stays 0 until result code 2 sets it to 1 or an active campaign with rank data sets it to 5;
     * it is passed to LeaderBoardDialog.
     */
    private var leaderBoardType = 0 //排行榜type

    /**
     * Holds only the latest response batch; the adapter keeps the accumulated rows across pages.
     */
    private var newsList: MutableList<NewsBean> = mutableListOf()
    /**
     * Null until a hide response with code "1" arrives; later responses with other codes keep the
     * previous value.
     */
    private var hideBean : HideBean? = null
    /**
     * Assigned only in showRankOrCreateShop, for user type "0".
     */
    var createShopDialog : CreateShopDialog? = null
    /**
     * Rebuilt for each batch in the news observer; a batch of five or more items leaves it holding
     * the single value 5 (index 4 plus offset 1).
     */
    private val adIndexes = mutableListOf<Int>()//广告位置

    override fun getLayoutId()= R.layout.fragment_news


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun loadData() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // NewInstanceFactory with this fragment as owner gives each view model a fragment-scoped
        // instance built through its no-argument constructor.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(NewsViewModel::class.java)
        meViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(MeViewModule::class.java)
        eventViewModel =  ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(EventViewModule::class.java)

        // Must exist before setupViews, which reads its loadMoreModule and attaches it to the
        // list.
        adapter = NewsAdapter()

        setupViews()
        observeViewModels()
        setupItemClicks()
        // Posting defers the first load until after layout; the getView() check skips it if the
        // view is gone by then. Passing 0 resets page to 0.
        view.post { if (getView() != null) fetchNewsPage(0) }

    }

    /**
     * Pages 0 and 1 replace the adapter list, later pages append. Example: the first load runs
     * with page 0 and calls setList, then page becomes the server's next, say 2; load-more then
     * fetches page 2 and the result goes to addData.
     */
    private fun updateNewsList(){
        LogUtils.d("实际加载条数=="+newsList.size)

        when (page) {
            0, 1 -> {
                //如果页码数为 0 或者 1 则重新设置 list
                adapter.setList(newsList)
            }
            else -> {
                //追加数据
                adapter.addData(newsList)
            }
        }
        // The observer stores `data.next` before this runs. So `page` takes the `next` value from
        // the current response.
        page = nextPage
        // A batch under 10 is treated as the last page: 9 items end load-more, 10 or more keep it
        // open for the next scroll. An empty batch clears the list and also ends load-more.
        if (newsList.size < 10) {
            //小于十条显示无更多数据
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            //其他情况结束本次加载
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    /**
     * Inflated against the RecyclerView for its layout params but not attached; the reload button
     * restarts from the first page.
     */
    private fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(R.layout.layout_data_error,
            view?.findViewById<RecyclerView>(R.id.activity_news_RV),
            false)//获取EmptyView的布局文件
        val btReload = emptyView.findViewById<Button>(R.id.btn_Reload) //重新加载
        btReload.setOnClick {
            fetchNewsPage(0)
        }
        return emptyView
    }

    private fun setupItemClicks(){
        // Rows are NewsBean; a tap with no network shows only a toast and changes nothing.
        adapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onThrottledItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (!NetworkUtils2.isConnected()) {
                    ToastUtils.showLong(R.string.text_failsStatement)
                    return
                }
                val newsBean = adapter.data[position] as NewsBean
                when (view.id) {
                    R.id.iv_like -> {
                        // Remembered so the giveLikeEvent observer knows which row the reply
                        // applies to.
                        selectedPosition = position
                        newsBean.c_id?.let {
                            // Loading is shown only when c_id is non-null; the giveLikeEvent
                            // observer hides it.
                            getLoading()?.showLoading()
                            viewModel.giveLike(it)
                        }
                    }
                    R.id.click_view -> {
                        val bundle = Bundle().apply {
                            putString("protocol_url", newsBean.url)
                            putString("title", "新闻详情")
                        }
                        findNavController().navigate(R.id.action_to_newsWebView,bundle)
                    }
                }
            }
        })
    }

    private fun observeViewModels(){
        // Loading, refresh and load-more state are reset before the early returns, so a null or
        // empty result still clears the spinner.
        viewModel.newsEvent.observe(viewLifecycleOwner) { result ->
            getLoading()?.hideLoading()
            requireView().findViewById<SmartRefreshLayout>(R.id.new_SmartRL).finishRefresh() //重置刷新状态
            adapter.loadMoreModule.run {
                //重置LoadMore状态
                isEnableLoadMore = true
            }
            result ?: return@observe
            val data = result.data ?: return@observe
            val newsItems = data.list
            newsItems ?: return@observe
            // Only index 4 matches, so a batch of five or more gets its fifth item flagged is_ad =
            // 1; shorter batches get no ad.
            newsList = newsItems.toMutableList().apply {

                adIndexes.clear()
                adOffset = 0
                // 同时标记数据中的 is_ad=1
                for (i in indices) {
                    if (i == 4) {
                        //第五条标记为广告
                        adOffset++
                        adIndexes.add(i + adOffset)
                        this[i].is_ad = 1
                    }
                }
            }
            // Must be stored before updateNewsList, which copies it into page.
            nextPage = data.next
            updateNewsList()
        }

        // Writes the returned like count into the row at selectedPosition and flips is_give
        // between 0 and 1.
        viewModel.giveLikeEvent.observe(viewLifecycleOwner) { result ->
            getLoading()?.hideLoading()
            result ?: return@observe
            var dataBean = result
            val dataSet = adapter.data
            var itemData = dataSet[selectedPosition]
            itemData.give = dataBean.count
            if (itemData.is_give == 1){
                itemData.is_give = 0
            }else{
                itemData.is_give = 1
            }
            adapter.setDiffNewData(dataSet)
            // Passes payload 1 to the adapter for the changed row, since the item was edited in
            // place.
            adapter.notifyItemChanged(selectedPosition, 1)
        }


        // Only code "1" stores hideBean.
        meViewModel.hide.observe(viewLifecycleOwner) { res ->
            res ?: return@observe
            when (res.code) {
                "1" -> {
                    hideBean = res.data
                }
            }
        }


        // Code "0" shows the store popup when hideBean.show is 1, code "1" parses rank data and
        // picks a popup mode, code "2" only sets leaderBoardType to 1 for a later leaderboard
        // dialog.
        eventViewModel.baseResult.observe(viewLifecycleOwner) { result ->
            result ?: return@observe
            when (result.code) {
                "0" -> {
                    hideBean?.let {tw ->
                        if (tw.show == 1){
                            toggleNewsShow(1)
                        }
                    }
                }
                "1" -> {
                    // Round-trips result.data through JSON to turn the untyped payload into
                    // MyRankBean.
                    val toJson = GsonUtils.toJson(result.data)
                    rankBean = GsonUtils.fromJson(toJson,MyRankBean::class.java)
                    var isOutsideCity = false
                    // `isOutsideCity` is true only when a city is present and is not found in the fixed
                    // city string. A missing `hideBean` or city leaves it false, which leads to
                    // mode 2.
                    hideBean?.let { bean ->
                        bean.city?.let { city ->
                            if ("深圳市".indexOf(city) == -1){
                                isOutsideCity = true
                            }
                        }
                    }
                    // Example: hideBean or its city is null, so mode 2 runs; a city outside the
                    // fixed string with show 1 runs mode 1; the same city with show 0 shows
                    // nothing.
                    if (!isOutsideCity){
                        toggleNewsShow(2)
                    }else{
                        // `isOutsideCity` can only be true when `hideBean` was non-null, so this
                        // dereference is reached with a value.
                        if (hideBean!!.show == 1){
                            toggleNewsShow(1)
                        }

                    }
                }
                "2" -> {//显示排行榜
                    leaderBoardType = 1
                }
            }
        }
    }

    private fun setupViews() {

        // Load-more starts in the ended state; it is reopened only after a batch arrives and
        // updateNewsList runs.
        adapter.loadMoreModule.loadMoreEnd()
        //设置Adapter
        val listView = requireView().findViewById<RecyclerView>(R.id.activity_news_RV)
        listView.adapter = adapter

        //设置LayoutManager
        val layoutManager = LinearLayoutManager(activity)
        listView.layoutManager = layoutManager

        //设置DiffCallback
        adapter.setDiffCallback(NewsDiffCallBack());

        //SmartRefreshLayout刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.new_SmartRL)
            .setOnRefreshListener {
                // Load-more is disabled during pull-to-refresh so the two don't request at once;
                // the news observer turns it back on.
                adapter.loadMoreModule.run {
                    //重置LoadMore状态
                    isEnableLoadMore = false
                }
                //刷新数据
                fetchNewsPage(0)
            }
        //LoadMore加载更多
        adapter.loadMoreModule.run {
            // page holds the server's next value after the last batch, so this requests the
            // following page.
            setOnLoadMoreListener { fetchNewsPage(page) }
            loadMoreView = LoadMoreView()
        }

        createShopDialog?.setConfirmListener {
            findNavHostController(this).navigate(R.id.action_to_createShopFragment, Bundle().apply {
                putBoolean("new",true)
            })
        }
        // The reply lands in the hide observer and fills hideBean, which the popup logic reads
        // later.
        meViewModel.loadIsHide()

    }


    /**
     * Offline, it stops the refresh, shows the reload view and a toast. When the fragment is not
     * visible, it only sets the loading empty view. Otherwise next 0 or 1 resets page to 0 and any
     * other value leaves page unchanged, so the request always uses page and not next.
     */
    private fun fetchNewsPage(next: Int) {
        if (!NetworkUtils2.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.new_SmartRL).finishRefresh() //重置刷新状态
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.text_failsStatement)
            return
        }
        adapter.setEmptyView(R.layout.loading_progress)
        if (!isVisible){
            return
        }
        //正在刷新状态,不显示加载框
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.new_SmartRL).isRefreshing) {
            getLoading()?.showLoading()
        }
        when (next){
            0, 1 -> {
                page = 0
            }
        }
        // The stored "Login" flag chooses loadNews or refreshNews; both take the same page.
        val isLogin = SpUtils.getBoolean("Login", false)
        if (isLogin)
            viewModel.loadNews(page)
        else
            viewModel.refreshNews(page)

    }


    /** 显示门店广告弹窗*/
    private fun showStoreDialog() {
        // Shows the first A2 image only when the cached advertising entry has a non-empty A2 value
        // list. On confirm, type "0" users get a prompt whose confirm opens createShopFragment,
        // and others go to the store page with their s_id.
        val advertisingBean = SpUtils.get(CacheKeys.advertisingKey()) as AdvertisingBean?
        if (advertisingBean != null && advertisingBean.A2 != null) {
            val a2Data = advertisingBean.A2
            if (a2Data?.value?.isNotEmpty() == true){
                // If the first entry's img is null no dialog is built, and the callback and show
                // calls are skipped.
                var mDialog: StoreDialog? = advertisingBean.A2?.value?.get(0)?.img?.let { StoreDialog(it) }
                mDialog?.setConfirmCallback {
                    if (AppCache.getUserType() == "0") {
                        val dialog = CustomizeDialog(
                            StringUtils.getString(R.string.kind_tips),
                            StringUtils.getString(R.string.fill_store_code),
                            StringUtils.getString(R.string.giveUp),
                            false,
                            StringUtils.getString(R.string.fill_in_to_get)
                        )
                        dialog.setDeleteListener { dialog.dismiss() }
                        dialog.setConfirmListener {
                            findNavHostController(this@NewsFragment)
                                .navigate(R.id.action_to_createShopFragment)
                            dialog.dismiss()
                        }
                        dialog.show(parentFragmentManager, "dialog_remind")
                    } else {
                        val bundle = Bundle().apply { putString("s_id", AppCache.getSid()) }
                        findNavHostController(this@NewsFragment)
                            .navigate(R.id.action_to_storeInforActivity, bundle)
                    }
                }
                mDialog?.show(parentFragmentManager,"dialog_store")
            }
        }
    }

    /**
     * indexType 1或2
     * */
    private fun toggleNewsShow(indexType :Int){

        if (SpUtils.get("NEWS_SHOW") == "true"){
            when(indexType){
                1 -> {
                    //弹出门店广告
                    showStoreDialog()
                }
                2-> {
                    //显示排行榜或创店弹窗
                    showRankOrCreateShop()
                }
            }
            SpUtils.put("NEWS_SHOW","false")
            LogUtils.d("NewsFragment","false")
        }else{
            SpUtils.put("NEWS_SHOW","true")
            LogUtils.d("NewsFragment","true")
        }
    }

    /**
     * Times are compared as strings in the yyyy-MM-dd HH:mm:ss pattern, where lexical order
     * follows time order. leaderBoardType becomes 5 only when start <= now < end and rankBean is
     * set; otherwise it keeps its earlier value.
     */
    private fun showRankOrCreateShop(){
        val startTime: String? = hideBean?.act_time?.let {
            DateUtils().formatTime(it.start, "yyyy-MM-dd HH:mm:ss")
        }

        val endTime: String? = hideBean?.act_time?.let {
            DateUtils().formatTime(it.end, "yyyy-MM-dd HH:mm:ss")
        }

        val nowData  = SpUtils.get(CacheKeys.httpTimeKey()) as String?

        // 活动已开始且未结束
        val startCompare: Int? = startTime?.compareTo(nowData!!)
        if (startCompare != null && startCompare <= 0){
            val endCompare: Int? = endTime?.let { nowData!!.compareTo(it) }
            if (endCompare != null && endCompare < 0){
                if (rankBean != null)  {
                    //显示排行榜
                    leaderBoardType = 5
                }
            }
        }


        // Type "0" users get the create-shop dialog instead of the leaderboard, and each call
        // replaces createShopDialog with a new one.
        if(AppCache.getUserType() == "0"){
            createShopDialog = CreateShopDialog()
            createShopDialog!!.setConfirmListener {
                findNavHostController(this@NewsFragment).navigate(R.id.action_to_createShopFragment, Bundle().apply {
                    putBoolean("new",true)
                })
            }
            createShopDialog!!.show(childFragmentManager, "create_shop")
        }else {
            val dialog = LeaderBoardDialog(
                leaderBoardType,
                null,
                null,
                rankBean
            )
            // Confirm codes 1 and 4 open the store page, and 5, 8 and 9 open the leaderboard; any
            // other code leaves the dialog open.
            dialog.setOnConfirmListener {
                when(it) {
                    1,4 -> {
                        findNavController().navigate(R.id.action_to_MyStoreFragment)
                        dialog.dismiss()
                    }
                    5,8,9 -> {
                        //排行榜
                        findNavController().navigate(R.id.action_to_leaderBoardFragment)
                        dialog.dismiss()
                    }
                }
            }
            dialog.setOnChangeListener { }
            dialog.show(parentFragmentManager, "dialog_lead_boar")

        }
    }

}
