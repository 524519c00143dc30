/*
 * Shows a user's 助力 totals and a paged record list. lazyLoad asks the view model for the totals,
 * and bindHelpCount then chooses a header layout and sets typeFlag. Tab clicks, the red-envelope
 * spinner, the date dialog, pull-to-refresh and load-more all call loadPage. loadPage uses the
 * shared fields typeFlag, redEnvelopeType, startDate, endDate and pageIndex to pick a view-model
 * request. The helpOg observer fills the adapter and advances pageIndex from the response's next
 * value.
 */
package com.valtaza.store.ui.me

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.feature.TextFormatter
import app.feature.findNavHostController
import app.network.NetworkUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.BaseFragment
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.LiveDataBus
import com.valtaza.store.R
import com.valtaza.store.api.bean.AdvertisingBean
import com.valtaza.store.api.bean.AdvertisingList
import com.valtaza.store.api.bean.HelpCountBean
import com.valtaza.store.ui.adapter.MyHelpAdapter
import com.valtaza.store.view.SelectDataDialog
import com.valtaza.store.view.StoreDialog
import com.valtaza.store.viewmodel.MeViewModule
import click.ViewClickUtils
import cache.CacheKeys
import storage.SpUtils
import kotlinx.android.synthetic.main.fragment_my_help.*
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MyHelpFragment : BaseFragment() {

    private lateinit var model: MeViewModule
    /**
     * Both dates stay null until the date dialog reports a range; updateTimeText shows the range
     * only when both are set.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * Page number sent with the next request. It is reset to 1 for a fresh load and replaced by
     * the server's next value after each non-empty response.
     */
    private var pageIndex = 1
    private var typeFlag: String? = "1" // 1 = 红牛  2 = 战马
    private lateinit var adapter: MyHelpAdapter
    /**
     * Selected option type from RedEnvelopeOption. loadPage reads it only while typeFlag is "1".
     */
    private var redEnvelopeType:Int = 0
    /**
     * Guard for the two tab click handlers, so clicking the tab that is already active does
     * nothing.
     */
    var isRedBullTab = true

    /**
     * Sealed base with a single data subclass, so every option is a text label paired with an
     * integer type.
     */
    sealed class RedEnvelopeOption(open val text: String, open val type: Int) {

        companion object {
            // 预定义常用类型
            fun getDefaultTypes(): List<RedEnvelopeOption> = listOf(
                RedEnvelope("随机红包", 0),
                RedEnvelope("固定红包", 1),
                RedEnvelope("29周年1", 2),
                RedEnvelope("29周年2", 3),
                RedEnvelope("29周年3", 4),
                RedEnvelope("30周年", 5),
                RedEnvelope("31周年", 6)
            )
        }

        data class RedEnvelope(
            override val text: String,
            override val type: Int
        ) : RedEnvelopeOption(text, type)
    }

    /**
     * These three lazies share index order, so a spinner index maps directly to a type (index 3
     * gives type 3). NONE means no locking; they are read from view setup and UI callbacks.
     */
    private val typeList by lazy(LazyThreadSafetyMode.NONE) { RedEnvelopeOption.getDefaultTypes() }
    private val typeNameList by lazy(LazyThreadSafetyMode.NONE) { typeList.map { it.text } }
    private val typeIdList by lazy(LazyThreadSafetyMode.NONE) { typeList.map { it.type } }

    companion object {}

    override fun getLayoutId() = 2131493107

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment. NewInstanceFactory needs MeViewModule to have a no-argument
        // constructor.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            MeViewModule::class.java
        )
        // 从Arguments中获取红包类型
        redEnvelopeType = arguments?.getInt("red_envelope_type") ?: 0

        bindBackButton()
        initView()
        observeViewModel()
    }

    override fun lazyLoad() {
        // Starts the totals request. Its result reaches bindHelpCount, which calls loadPage again
        // for the chosen type.
        model.loadHelpCount()
    }

    /**
     * 绑定返回按钮的点击事件,用于在包含的布局中找到返回按钮并为其设置点击监听器
     */
    private fun bindBackButton() {

        // The header bar belongs to the host activity, not this fragment's view. If either lookup
        // returns null, no back handler is bound.
        activity?.findViewById<HeaderBar>(2131298037)?.findViewById<FrameLayout>(2131297933)?.let { backLayout ->
            ViewClickUtils.bindClick(backLayout) {
                findNavHostController().navigateUp()
            }
        }
    }

    private fun observeViewModel() {
        model.helpCount.observe(viewLifecycleOwner) {
            // A null result shows the error toast and leaves the current layout unchanged.
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(2131886317))
                return@observe
            }
            // Codes other than "1" and "0" are ignored.
            when (it.code) {
                "1" ->{
                    it.data?.let {
                        bindHelpCount(helpCount = it)
                    }
                }
                "0" ->{
                    showNoDataLayout()
                }

            }

        }
        model.helpOg.observe(viewLifecycleOwner) {
            // The loading indicator is hidden first, so it closes whether or not the list is
            // empty.
            getLoading()?.hide()
            val list = it?.data?.list
            if (list.isNullOrEmpty()) {
                sf_my_help_layout.finishRefresh()
                // Re-enables load-more, which the refresh listener turns off while a refresh is
                // running.
                adapter.loadMoreModule.isEnableLoadMore = true
                // An empty later page ends paging. An empty first page clears the old rows so the
                // adapter's empty view appears.
                if (pageIndex != 1) {
                    adapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return@observe
            }
            it?.data?.let { data ->
                sf_my_help_layout.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                data.list?.let { dataList ->
                    if (pageIndex == 1 || pageIndex == data.next) {
                        adapter.setList(dataList)
                    } else {
                        adapter.addData(dataList)
                    }
                    // Fewer than 10 rows means the last page: 7 rows ends load-more, while 10 rows
                    // keeps it open.
                    if (dataList.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // A response with next 2 makes the following load-more call loadPage(2).
                pageIndex = data.next
            }
        }
    }

    /**
     * 绑定我的助力数据
     */
    private fun bindHelpCount(helpCount: HelpCountBean) {

        // A null or empty amount counts as zero. BigDecimal keeps the totals exact when hn and zm
        // are added.
        val hnNumber =  BigDecimal((helpCount.hn ?: "").ifEmpty { "0" })
        val zmNumber = BigDecimal((helpCount.zm ?: "").ifEmpty { "0" })

        // Both positive: the two-card header with a combined total, for example 12.5 + 3 gives
        // 15.5. typeFlag keeps its current value here.
        if (hnNumber > BigDecimal.ZERO && zmNumber > BigDecimal.ZERO) {
            cons_top_my_help.visibility = View.VISIBLE
            cons_top_my_help_two.visibility = View.GONE

            tv_red_bull_money.text = TextFormatter.formatMoney(helpCount.hn.toString())
            tv_my_help_red_bull_num.text = "助力次数(次)：" + helpCount.hn_num
            tv_war_horse_money.text = TextFormatter.formatMoney(helpCount.zm.toString())
            tv_my_help_war_horse_num.text = "助力次数(次)：" + helpCount.zm_num

            val helpTotalPrice: String = hnNumber.add(zmNumber).toString()
            tv_my_help_price.text = TextFormatter.formatMoney(helpTotalPrice)
            loadPage()
        } else if (hnNumber == BigDecimal.ZERO && zmNumber == BigDecimal.ZERO) {
            showNoDataLayout()
        } else {
            //有一种数据
            if (hnNumber > BigDecimal.ZERO) {
                //红牛
                cons_top_my_help_two.visibility = View.VISIBLE
                cons_top_my_help.visibility = View.GONE
                cons_type_data.visibility = View.GONE
                val drawable = ResourceUtils.getDrawable(2131624635).apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                }
                img_show_images.setCompoundDrawables(drawable, null, null, null)
                tv_war_horse_money_two.text = TextFormatter.formatMoney(helpCount.hn.toString())
                tv_my_help_war_horse_num_two.text = "助力次数(次)：" + helpCount.hn_num
                typeFlag = "1"
                loadPage()
            } else if (zmNumber > BigDecimal.ZERO) {
                //战马
                cons_top_my_help_two.visibility = View.VISIBLE
                cons_top_my_help.visibility = View.GONE
                cons_type_data.visibility = View.GONE
                val drawable2 = ResourceUtils.getDrawable(2131624956).apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                }
                img_show_images.setCompoundDrawables(drawable2, null, null, null)
                tv_war_horse_money_two.text = TextFormatter.formatMoney(helpCount.zm.toString())
                tv_my_help_war_horse_num_two.text = "助力次数(次)：" + helpCount.zm_num
                typeFlag = "2"
                loadPage()
            }
        }
    }


    private fun createEmptyView(): View {
        // Shown by the adapter when the list is empty while the network is up; the first text is
        // hidden and the second is replaced with a message string.
        val view = layoutInflater.inflate(2131493359, rv_balance, false)
        view.findViewById<TextView>(2131298820)?.visibility = View.GONE
        view.findViewById<TextView>(2131299291)?.text = StringUtils.getString(2131886525)
        return view
    }

    private fun initView() {

        adapter = MyHelpAdapter()
        // Load-more starts in the ended state until the first page response re-enables it.
        adapter.loadMoreModule.loadMoreEnd(false)
        rv_my_help.adapter = adapter
        rv_my_help.layoutManager = LinearLayoutManager(activity)

        sf_my_help_layout.setOnRefreshListener { _ ->
            adapter.loadMoreModule.isEnableLoadMore = false
            updateTimeText()
            loadPage()
        }

        // 加载更多
        adapter.loadMoreModule.setOnLoadMoreListener { loadPage(pageIndex) }

        // 历史记录
        ViewClickUtils.bindClick(tv_my_help_history_record){
            val historyRecord = Bundle().apply { putSerializable("historical_type", "1") }
            findNavHostController().navigate(R.id.historyRecordFragment, historyRecord)
        }

        // 历史记录
        ViewClickUtils.bindClick(tv_my_help_history_record_two){
            val historyRecord = Bundle().apply { putSerializable("historical_type", "1") }
            findNavHostController().navigate(R.id.historyRecordFragment, historyRecord)
        }

        //红牛
        ViewClickUtils.bindClick(tv_red_bull_data) {
            // Switches to the "1" tab: it swaps the colours, icons and indicator, shows the
            // spinner (only used for typeFlag "1"), and reloads from page 1.
            if (!isRedBullTab){
                tv_red_bull_data.setTextColor(ColorUtils.getColor(2131100198))
                var drawable: Drawable = ResourceUtils.getDrawable(2131624635).apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                }
                tv_red_bull_data.setCompoundDrawables(drawable, null, null, null)
                vw_red_bull_data_view.visibility = View.VISIBLE
                niceSpinnerView.visibility = View.VISIBLE
                isRedBullTab = true
                tv_war_horse_data.setTextColor(ColorUtils.getColor(2131100193))
                var drawable2: Drawable = ResourceUtils.getDrawable(2131624957).apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                }
                tv_war_horse_data.setCompoundDrawables(drawable2, null, null, null)
                vw_war_horse_data_view.visibility = View.GONE
                updateTimeText()
                typeFlag = "1"
                loadPage()
            }

        }
        //战马
        ViewClickUtils.bindClick(tv_war_horse_data) {
            // Switches to the "2" tab. The spinner is hidden because loadPage ignores
            // redEnvelopeType when typeFlag is "2".
            if (isRedBullTab){
                tv_red_bull_data.setTextColor(ColorUtils.getColor(2131100193))
                var drawable: Drawable = ResourceUtils.getDrawable(2131624636).apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                }
                tv_red_bull_data.setCompoundDrawables(drawable, null, null, null)
                vw_red_bull_data_view.visibility = View.GONE
                niceSpinnerView.visibility = View.GONE
                isRedBullTab = false
                tv_war_horse_data.setTextColor(ColorUtils.getColor(2131100198))
                var drawable2: Drawable = ResourceUtils.getDrawable(2131624956).apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                }
                tv_war_horse_data.setCompoundDrawables(drawable2, null, null, null)
                vw_war_horse_data_view.visibility = View.VISIBLE
                updateTimeText()
                typeFlag = "2"
                loadPage()
            }
        }
        // An argument of 0 gives way to the type stored in the view model: argument 0 with
        // model.type 3 gives 3. A non-zero argument is kept.
        val curType = model.type
        if (curType != redEnvelopeType) {
            if (redEnvelopeType == 0) {
                redEnvelopeType = curType
            }
        }
        niceSpinnerView.setList(typeNameList).setListIndex(typeList.indexOfFirst { it.type == redEnvelopeType })
            .setSelectIndexChange { _, index ->
                redEnvelopeType = typeIdList[index]
                model.type = redEnvelopeType
                loadPage()
            }
        tv_my_help_time.setOnClickListener {
            val dialog = SelectDataDialog()
            dialog.setOnSelectListener { start, end ->
                // start 和 end 的格式是 "yyyy-MM-dd"
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE)
                // The dialog supplies both dates as yyyy-MM-dd strings, which are parsed with the
                // same pattern.
                startDate = sdf.parse(start)
                endDate = sdf.parse(end)

                // 更新时间文本显示
                updateTimeText()

                // 重新加载数据
                loadPage()
            }
            dialog.show(childFragmentManager, "select")
        }

        showAdvertisingDialog()

        updateTimeText()
        // Logs the date range that the first loadPage request will send.
        LogUtils.d("MyHelpFragment=>initView: start_time= " + startDate + ", end_time= " + endDate)
        loadPage()
    }

    /**
     * 显示广告弹窗
     * 从本地缓存中读取广告数据，如果有广告数据则随机选取一张显示弹窗
     */
    private fun showAdvertisingDialog() {
        // 从缓存中读取保存的广告数据
        val advertisingBean = SpUtils.readObject(CacheKeys.adCacheKey()) as AdvertisingBean?
        advertisingBean?.let { bean ->
            if (bean.A9 != null && bean.A9?.value?.isNotEmpty() == true) {
                // 随机选取一张广告图片
                var randomAd: AdvertisingList? = null
                // Shuffling and taking one element picks a single random entry from the cached A9
                // list.
                bean.A9?.value?.shuffled()?.take(1)?.forEach { randomAd = it }
                // 创建并显示广告弹窗
                val dialog: StoreDialog? = randomAd?.img?.let { imageUrl ->
                    StoreDialog(imageUrl).apply {
                        // Confirming posts 0 to the FIRST_POSITION channel of LiveDataBus for
                        // whatever observes it.
                        setConfirmCallback {
                            // 通过LiveDataBus发送FIRST_POSITION = 0
                            LiveDataBus.Companion.getInstance()
                                .with("FIRST_POSITION", Int::class.java)
                                .setValue(0)
                        }
                    }
                }
                // The dialog is not created when the chosen entry has no img.
                dialog?.show(parentFragmentManager, "dialog_store")
            }
        }
    }

    private fun updateTimeText() {
        // Shows the range as start~end in yyyy-MM-dd, or the default filter label when either date
        // is missing.
        if (startDate != null && endDate != null){
            tv_my_help_time.text = TimeUtils.date2String(startDate, TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + "~" +
                TimeUtils.date2String(endDate, TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
        }else{
            tv_my_help_time.text = "时间筛选"
        }
    }

    /**
     * 没有数据的嘉布局
     */
    private fun showNoDataLayout() {
        LogUtils.d("MyHelpFragment=>noDataLayout: ----------")
        // Hides only the header, filter and spinner views; the list and its adapter are left as
        // they are.
        cons_me_help_top_layout.visibility = View.GONE
        cons_top_my_help.visibility = View.GONE
        cons_top_my_help_two.visibility = View.GONE
        cons_type_data.visibility = View.GONE
        tv_my_help_time.visibility = View.GONE
        niceSpinnerView.visibility = View.GONE
    }

    /**
     * The default next of 1 starts from the first page. Callers pass pageIndex only for load-more.
     */
    fun loadPage(next: Int = 1) {
        // Without a connection, it stops the refresh, swaps in the retry view and returns before
        // any request is made.
        if (!NetworkUtils2.isConnected()) {
            sf_my_help_layout.finishRefresh()
            adapter.setEmptyView(createNoNetworkView())
            ToastUtils.showLong(2131886515)
            return
        }
        adapter.setEmptyView(createEmptyView())
        // Skips the request while the fragment is not visible, after the empty view has been set.
        if (!isVisible) return

        // The loading indicator is not shown during pull-to-refresh, because the refresh header
        // already shows progress.
        if (!sf_my_help_layout.isRefreshing) {
            getLoading()?.show()
        }
        if(next == 1){
            pageIndex = 1
        }
        if (typeFlag == "1"){
            // Types 0, 2, 3, 4 and 5 each have their own request. Type 1, type 6 and any other
            // value go to loadHelpScan.
            when (redEnvelopeType) {
                0 -> {
                    typeFlag?.let { model.loadHelpOG(startDate, endDate, pageIndex, it) }
                }
                2 -> model.loadHelpScanTwentyNine(startDate, endDate, pageIndex)
                3 -> model.loadHelpScanTwentyNineB(startDate, endDate, pageIndex)
                4 -> model.loadHelpScanTwentyNineC(startDate, endDate, pageIndex)
                5 -> model.loadHelpScan2025Gd(startDate, endDate, pageIndex)
                else -> model.loadHelpScan(startDate, endDate, pageIndex)
            }

        }else{
            // For typeFlag "2", the spinner choice is ignored and the request always goes through
            // loadHelpOG with the flag.
            typeFlag?.let { model.loadHelpOG(startDate, endDate, pageIndex, it) }
        }


    }

    private fun createNoNetworkView(): View {
        // Its retry button calls loadPage with no argument, so it reloads from the first page.
        val view = layoutInflater.inflate(2131493431, rv_balance, false)
        val bt = view.findViewById<Button>(2131296757)
        ViewClickUtils.bindClick(bt) {
            loadPage()
        }
        return view
    }
}
