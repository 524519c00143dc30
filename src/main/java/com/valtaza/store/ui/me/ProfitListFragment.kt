/*
 * Shows a paged list of balance records grouped by month, with a summary header at the top that
 * follows the scroll position. onViewCreated reads the arguments (year, month, year or month mode,
 * profit type code and branch-shop flag) and turns them into a date range and a bill type. It then
 * calls loadData, which asks MeViewModule.loadBalance for one page. Results arrive through the
 * profitData observer, which turns per-month statistics into header rows of item type 1, places
 * them among the record rows, and either replaces or appends the adapter data. The observer and
 * the scroll listener share selectYearMonth, monthList, logMap and the cached header positions, so
 * resetState must clear them before any new first-page load.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.BillTempBean
import com.valtaza.store.api.bean.MultipleBalanceLogList
import com.valtaza.store.ui.adapter.MultipleProfitNewAdapter
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.DateUtils
import app.network.NetworkUtils2
import click.clickWithTrigger
import app.feature.formatMoney
import kotlinx.android.synthetic.main.fragment_bill_deatil.*
import com.bigkoo.pickerview.builder.TimePickerBuilder
import app.feature.CalendarUtils
import app.feature.TextFormatter
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 后期修改，建议将对应item item的点击事件，封装进adapter的holder中,不要直接使用findViewById
 */
class ProfitListFragment : BaseExtendFragment() {

    /**
     * Passed unchanged to loadBalance; nothing in this class changes it from 0.
     */
    private var orderType = 0

    /**
     * Month number from the month_profit argument, used with year only in month mode; a missing
     * argument reads as 0.
     */
    private var month = 0

    /**
     *  当前请求的页码
     */
    private var page = 0

    /**
     * Bill type sent with each request and given to the adapter; the value 2 selects pay_fee
     * instead of receive_fee and switches the summary labels to the withdrawal wording.
     */
    private var billType = 0

    /**
     * Sub type, sent to loadBalance as a string.
     */
    private var billSubType: Int = 0

    private var isBranchShop = false

    /**
     * 显示的月份或者年份
     */
    private var selectYearMonth = ""

    private lateinit var model: MeViewModule
    private lateinit var adapter: MultipleProfitNewAdapter

    /**
     * Adapter position of the last month header copied into the top summary while scrolling; -1
     * means no header has been reached since the last reset.
     */
    private var lastPos = -1


    /**
     * Header positions in the order they were reached while scrolling down, so that scrolling back
     * up can step to the previous one.
     */
    private var positions = arrayListOf<Int>()

    /**
     *  列表中获得的各月份集合
     */
    private var monthList = arrayListOf<String>()

    /**
     *  日志列表
     */
    private var logList = arrayListOf<MultipleBalanceLogList>()

    /**
     * Header row for each month key, rebuilt from the latest statistics; a row is taken from here
     * when a record's month first appears.
     */
    private var logMap = hashMapOf<String, MultipleBalanceLogList>()

    /**
     * 暂时滑动产生的固定item状态存储
     */
    private var billTempCache = hashMapOf<Int, BillTempBean>()

    /**
     * Request range as date strings, set to a whole year or to one month by initDateRange,
     * setDateRange or the date picker.
     */
    private var startDate = ""
    private var endDate = ""

    /**
     * Two-character code from the type_profit argument, mapped by applyProfitType.
     */
    private var profitType = ""

    /**
     * Year from the year_profit argument as text, defaulting to 2020; in month mode it must parse
     * as an Int.
     */
    private var year = ""

    /**
     *  统计数据中的月份集合
     */
    private var loadedMonths = arrayListOf<String>()

    /**
     *是否为加载更多操作
     */
    private var isLoadMore = true

    /**
     * 月或者年
     */
    private var isYearOrMonth = true

    /**
     * True right after a reset, so the first header the scroll listener finds is only recorded and
     * does not overwrite the summary already filled from the statistics.
     */
    private var isHeadFresh = true

    private var moneyFormat = DecimalFormat("###,###,##0.00")

    /**
     * Branch shop key from AppCache, read on the first branch-shop request and reused after that;
     * access to it is not synchronized.
     */
    private val defaultTypeId: Int? by lazy(LazyThreadSafetyMode.NONE) {
        AppCache.getBranchShopKey()
    }

    /**
     * Opens a year picker in year mode or a year-month picker in month mode, preselected from
     * selectYearMonth and limited to the range from January 2020 to the current month; confirming
     * resets the list state, sets a new date range and reloads page one.
     */
    private fun showDatePicker() {
        //时间选择器
        val currentCalendar = Calendar.getInstance()
        val selectedCalendar = Calendar.getInstance()
        val endCalendar = Calendar.getInstance()
        val startCalendar = Calendar.getInstance()
        // In year mode only the first flag (year) is on; month mode also turns on the second
        // (month) column.
        val typeList =
            if (isYearOrMonth) booleanArrayOf(true, false, false, false, false, false)
            else booleanArrayOf(true, true, false, false, false, false)
        // Calendar months are zero-based, so 0 is January.
        startCalendar.set(2020, 0, 1)
        endCalendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), 31)
        if (isYearOrMonth) {
            //设置年份
            if (selectYearMonth.isEmpty()) {
                selectedCalendar.set(
                    currentCalendar.get(Calendar.YEAR),
                    currentCalendar.get(Calendar.MONTH),
                    1
                )
            } else {
                // After the observer has walked the records, selectYearMonth may hold either a
                // bare year or a year and month, so both shapes are handled.
                val strings = splitMonth(selectYearMonth)
//设置年月
                when (strings.size) {
                    1 -> {
                        selectedCalendar.set(
                            strings[0].toInt(),
                            currentCalendar.get(Calendar.MONTH),
                            1
                        )
                    }
                    2 -> {
                        // Example: "2023-05" gives year 2023 and Calendar month 4, which is May.
                        selectedCalendar.set(strings[0].toInt(), strings[1].toInt() - 1, 1)
                    }
                }
            }
        } else {
            if (selectYearMonth.isEmpty()) {
                selectedCalendar.set(
                    currentCalendar.get(Calendar.YEAR),
                    currentCalendar.get(Calendar.MONTH),
                    1
                )
            } else {
                val strings = splitMonth(selectYearMonth)
                selectedCalendar.set(strings[0].toInt(), strings[1].toInt() - 1, 1)
            }
        }
        TimePickerBuilder(requireContext()) { date, _ ->
            resetState()
            val df =
                if (isYearOrMonth) SimpleDateFormat("yyyy") else SimpleDateFormat("yyyy-MM")
            val sdate = df.format(date)
            val strings = splitMonth(sdate)
            val selectedYear: Int
            val selectedMonth: Int
            when (strings.size) {
                1 -> {
                    selectedYear = strings[0].toInt()
                    selectedMonth = 1
                    selectedCalendar.set(strings[0].toInt(), currentCalendar.get(Calendar.MONTH), 1)
                    // For a year result the month argument has no effect, because the flag
                    // requests the whole-year range.
                    setDateRange(selectedYear, selectedMonth, true)
                }
                2 -> {
                    selectedYear = strings[0].toInt()
                    selectedMonth = strings[1].toInt()
                    selectedCalendar.set(strings[0].toInt(), strings[1].toInt() - 1, 1)
                    setDateRange(selectedYear, selectedMonth)
                }
            }
            // Always page one, because the date range has changed and the cached headers were just
            // cleared.
            loadData(1)
        }
            .setType(typeList)
            .setCancelText("取消")
            .setCancelColor(R.color.app_common_color_text_block)
            .setSubmitText("确定")
            .setSubmitColor(R.color.app_color_theme_6)
            .setContentTextSize(18)
            .isCyclic(true)
            .setOutSideCancelable(false)
            .setDate(selectedCalendar)
            .setRangDate(startCalendar, endCalendar)
            .setLabel("年", "月", "", "", "", "")
            .isCenterLabel(true)
            .build().show()
    }

    /**
     * Missing arguments leave isBranchShop false.
     */
    private fun readBranchShop() {
        arguments?.apply {
            isBranchShop = getBoolean("branch_shop_key", false)
        }
    }

    override fun getLayoutId() = R.layout.fragment_bill_deatil

    /**
     * Builds the empty view for the offline case; its retry button reloads page one.
     */
    private fun createEmptyView(): View {
        val inflate = layoutInflater.inflate(
            R.layout.item_no_net, rv_bill_list, false
        )
        val bt = inflate.findViewById<Button>(R.id.button2)
        bt.clickWithTrigger {
            loadData(1)
        }
        return inflate
    }

    /**
     *  初始化时间范围和选中月份
     */
    private fun initDateRange() {
        // Year mode spans January 1 to December 31 of year and shows only the year; month mode
        // hands the month argument to setDateRange.
        if (isYearOrMonth) {
            startDate = "$year-01-01"
            endDate = "$year-12-31"
            selectYearMonth = year
        } else {
            setDateRange(year.toInt(), month)
        }
    }

    /**
     * Clears all month-header and sticky-summary bookkeeping. It is needed before every page-one
     * load; otherwise headers already shown would be skipped and stale scroll positions restored.
     */
    private fun resetState() {
        positions.clear()
        billTempCache.clear()
        monthList.clear()
        loadedMonths.clear()
        logMap.clear()
        lastPos = -1
        isHeadFresh = true
    }

    /**
     * Registers the single observer for page results, tied to the view lifecycle; balanceLogList
     * is reused and cleared on each emission.
     */
    private fun observeProfitData() {
        val balanceLogList = arrayListOf<MultipleBalanceLogList>()
        model.profitData.observe(viewLifecycleOwner, Observer {
            loading?.dismiss()
            balanceLogList.clear()
            // A null result only ends the refresh and re-enables load-more, and leaves the list as
            // it is.
            if (it == null) {
                sf_bill_list.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true

                return@Observer
            }
            // Code "0" ends paging and, on page one, empties the list and zeroes the summary. It
            // does not return, so any data in the same result is still processed below.
            if (it.code == "0") {
                sf_bill_list.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
                if (page == 1) {
                    adapter.setList(balanceLogList)
                    tv_bill_head_data1.text = selectYearMonth
                    tv_bill_profit1.text = "次数累计：${0}"
                    tv_tv_bill_profit_total1.text =
                        if (billType == 2) "提现累计：¥0.00" else "收益累计：¥0.00"
                }
            }
            it.data?.let { data ->
                sf_bill_list.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                data.statistic?.let { statistics ->
                    logMap.clear()
                    loadedMonths.clear()
                    // Each statistic entry becomes a header row carrying its month, count and
                    // total fee; the first entry also becomes the current month and, on page one,
                    // fills the summary.
                    for (i in statistics.indices) {
                        val statistic = statistics[i]
                        val month = statistic.year_month ?: ""
                        val fee = if (billType == 2) statistic.pay_fee else statistic.receive_fee
                        val totalFee = formatMoney(fee.toString())
                        if (i == 0) {
                            selectYearMonth = month
                            if (page == 1) {
                                tv_bill_head_data1.text = selectYearMonth
                                tv_bill_profit1.text = "次数累计：${statistic.total}"
                                tv_tv_bill_profit_total1.text =
                                    if (billType == 2) "提现累计：¥$totalFee" else "收益累计：¥$totalFee"
                            }
                        }
                        // Item type 1 is the divider row that the scroll listener looks for.
                        val listBean = MultipleBalanceLogList(1, month, statistic.total, "$fee")
                        logMap[month] = listBean
                        loadedMonths.add(month)
                    }
                }
                data.record?.let { message ->
                    if (page == 1) {
                        logMap[selectYearMonth]?.let {
                            balanceLogList.add(it)
                        }
                        monthList.add(selectYearMonth)
                    }
                    message.list?.let { list ->
                        balanceLogList.addAll(list)
                        var insertedHeaders = 0
                        for (i in list.indices) {
                            // A record whose create_time contains the current month key belongs
                            // under the header already placed.
                            var chargeMonth = list[i].create_time ?: ""
                            if (chargeMonth.contains(selectYearMonth)) {
                                //是按年展示
                                if (isYearOrMonth && page != 1 && !monthList.contains(
                                        selectYearMonth
                                    )
                                ) {
                                    logMap[selectYearMonth]?.let {
                                        balanceLogList.add(i + insertedHeaders, it)
                                        insertedHeaders++
                                    }
                                    monthList.add(selectYearMonth)
                                }
                            } else {
                                // In year mode on page one, the list already starts with one
                                // header and monthList counts every header placed so far, so i +
                                // monthList.size is the slot just before record i. Example: in
                                // [H1, r0, r1, r2], a new month at r2 gives i = 2 and size 1, so
                                // the header goes in at index 3.
                                if (isYearOrMonth && page == 1) {
                                    // DateUtils.getYMSDate turns the create time into the month
                                    // key used by logMap; selectYearMonth then moves to that month
                                    // and keeps it for the next record and the next page.
                                    chargeMonth = DateUtils.getYMSDate(chargeMonth)
                                    selectYearMonth = chargeMonth
                                    if (!monthList.contains(selectYearMonth)) {
                                        val suffixCount = monthList.size
                                        logMap[selectYearMonth]?.let {
                                            balanceLogList.add(i + suffixCount, it)
                                        }
                                        monthList.add(selectYearMonth)
                                    }
                                } else {
                                    chargeMonth = DateUtils.getYMSDate(chargeMonth)
                                    selectYearMonth = chargeMonth
                                    if (!monthList.contains(selectYearMonth)) {
                                        logMap[selectYearMonth]?.let {
                                            // Later pages build a fresh balanceLogList holding
                                            // only that page's records, so index i plus the
                                            // headers already inserted on this page is the right
                                            // slot for the header.
                                            balanceLogList.add(i + insertedHeaders, it)
                                            insertedHeaders++
                                        }
                                        monthList.add(selectYearMonth)
                                    }
                                }
                            }

                        }
                        // Page one replaces the adapter data; later pages are appended.
                        if (page == 1) {
                            adapter.setList(balanceLogList)
                        } else {
                            adapter.addData(balanceLogList)
                        }
                        //分页加载
                        val pagerSize = 10
                        // The count includes inserted header rows, so a page is treated as the
                        // last one only when its records plus headers number fewer than 10.
                        if (balanceLogList.size < pagerSize) adapter.loadMoreModule.loadMoreEnd()
                        else adapter.loadMoreModule.loadMoreComplete()

                    }
                    //翻页本次的page值
                    page = message.next
                }
            }
        })
    }

    /**
     * Example: "2023-05" splits into "2023" and "05"; a bare year gives one part.
     */
    private fun splitMonth(month: String): List<String> {
        return month.split("-")
    }

    private fun initViews() {
        // Title from the profit_title argument, with a default when it is missing.
        mTitleTv.text = arguments?.getString("profit_title") ?: "收益红包"
        mBackLayout.clickWithTrigger {
            findNavController().navigateUp()
        }
        //默认加载更多完成
        adapter.loadMoreModule.loadMoreEnd()
        rv_bill_list.adapter = adapter
        rv_bill_list.layoutManager =
            LinearLayoutManager(context)
        sf_bill_list.setOnRefreshListener {
            onRefresh(it)
        }
        // Load-more continues from the page number saved from the last response.
        adapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }
        rv_bill_headView.clickWithTrigger {
            showDatePicker()
        }
        //子item中的TextView点击
        adapter.setOnItemChildClickListener(ItemChildClickListener())
        //监听recyclerView滑动
        rv_bill_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Keeps the top summary matched to the month whose header sits under a probe point
            // near the top of the list.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 通过头部视图的尺寸，来找到当前日期的分割线位置
                rv_bill_headView.let {
                    // Probe point: the horizontal centre of the head view, one tenth of its height
                    // plus one pixel down, in list coordinates.
                    val x = it.measuredWidth / 2f
                    val y = (it.measuredHeight + 1) * 0.1f
                    val view = recyclerView.findChildViewUnder(x, y)
                    if (view != null) {
                        val view_position = recyclerView.getChildLayoutPosition(view)
                        val itemViewType = recyclerView.adapter?.getItemViewType(view_position)
                        // 当类型为 1 ，说明该位置是一个分割线
                        if (itemViewType != 1) {
                            // When scrolling up past the last recorded header, step back to the
                            // previous header in positions and restore its cached texts.
                            if (dy < 0) {
                                if (lastPos > view_position) {//上划
                                    if (positions.size > 1) {
                                        if (billTempCache.containsKey(lastPos)) {
                                            val curPosIndex = positions.indexOf(lastPos)
                                            lastPos = positions[curPosIndex - 1]//得到上一个记录的index
                                            val cachedBill = billTempCache[lastPos]
                                            tv_bill_head_data1.text = cachedBill?.month
                                            tv_bill_profit1.text = cachedBill?.count
                                            tv_tv_bill_profit_total1.text = cachedBill?.money
                                        }
                                    }
                                }

                            }
                        } else {
                            //当与上一个滑动位置不在同一个item分割上，避免多次赋值
                            if (lastPos != view_position) {
                                LogUtils.e("lastPos==${lastPos}")
                                // 分割条数据更新
                                val month = view.findViewById<TextView>(R.id.tv_header_title)
                                val count = view.findViewById<TextView>(R.id.tv_header_deadline)
                                val money =
                                    view.findViewById<TextView>(R.id.tv_header_input)
                                // Skipped once after a reset, because the observer has already
                                // filled the summary.
                                if (!isHeadFresh) {
                                    LogUtils.d("money= ${money.text}")
                                    tv_bill_head_data1.text = month.text
                                    tv_bill_profit1.text = count.text
                                    tv_tv_bill_profit_total1.text = money.text.toString().trim()
                                }
                                isHeadFresh = false
                                // Records the header and caches its texts so that scrolling back
                                // up can restore them.
                                lastPos = view_position
                                positions.add(lastPos)
                                billTempCache[lastPos] =
                                    BillTempBean(
                                        month.text.toString(),
                                        count.text.toString(),
                                        money.text.toString()
                                    )
                            }
                        }
                    }
                }
            }
        })

    }

    /**
     * Pull-to-refresh starts from a clean state; the observer re-enables load-more when the result
     * arrives.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        resetState()
        //下拉刷新，禁止加载更多
        adapter.loadMoreModule.isEnableLoadMore = false
        loadData(1)
    }

    /**
     * Continues with the page number that the last response returned in message.next.
     */
    private fun onLoadMore() {
        loadData(page, true, selectYearMonth)
    }

    /**
     * Starts a request for the current page. Only nextPage 1 changes page; any other value relies
     * on page already holding the wanted number.
     */
    private fun loadData(nextPage: Int = 1, isLoad: Boolean = true, time: String = "") {
        // 先判断网络是否正常
        val isNetOk = NetworkUtils2.isNetworkAvailable()
        // When offline, end any refresh, show the retry view and a toast, and send no request.
        if (!isNetOk) {
            sf_bill_list.finishRefresh()

            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.app_no_net)
            return
        }
        adapter.setEmptyView(R.layout.layout_loading)
        if (nextPage == 1) page = 1
        isLoadMore = isLoad
        // The pull-to-refresh indicator already shows progress, so the loading dialog is shown
        // only when no refresh is running.
        if (!sf_bill_list.isRefreshing) {
            loading?.show()
        }
        // The branch shop key is sent only for branch-shop screens; otherwise null is passed.
        model.loadBalance(
            startDate,
            endDate,
            billType,
            orderType,
            page,
            billSubType.toString(),
            if (isBranchShop) defaultTypeId else null
        )
    }

    /**
     * The code's second digit becomes billType and its first digit becomes billSubType; for
     * example "28" gives type 8 and sub type 2. An unmatched code leaves both at 0.
     */
    private fun applyProfitType() {
        when (profitType) {
            "28" -> {
                billType = 8
                billSubType = 2

            }
            "02" -> {
                billType = 2
                billSubType = 0

            }
            "24" -> {
                billType = 4
                billSubType = 2

            }
            "14" -> {
                billType = 4
                billSubType = 1
            }
            "15" -> {
                billType = 5
                billSubType = 1
            }
            "16" -> {
                billType = 6
                billSubType = 1
            }
            "18" -> {
                billType = 8
                billSubType = 1
            }
        }
    }

    /**
     * 设置时间
     * @param year
     * @param month
     * @param yearOrMonth true 按照年请求
     */
    private fun setDateRange(year: Int, month: Int, yearOrMonth: Boolean = false) {
        if (yearOrMonth) {
            startDate = "$year-01-01"
            endDate = "$year-12-31"
            selectYearMonth = year.toString()
        } else {
            // Month range comes from CalendarUtils; selectYearMonth joins the year and the month
            // after TextFormatter.padZero.
            startDate = CalendarUtils.getFirstDayOfMonth(year, month)
            endDate = CalendarUtils.getLastDayOfMonth(year, month)
            selectYearMonth = year.toString() + "-" + TextFormatter.padZero(month.toString())
        }
    }

    /**
     * Order matters: applyProfitType must run before the adapter is built with billType, the
     * adapter must exist before initViews, and the date range must be set before the first
     * loadData.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                MeViewModule::class.java
            )
        readBranchShop()
        year = arguments?.getString("year_profit") ?: "2020"
        profitType = arguments?.getString("type_profit") ?: ""
        month = arguments?.getInt("month_profit") ?: 0
        val isMY = arguments?.getString("MonthOrYear") ?: ""
        // Any value other than "0", including a missing one, selects year mode.
        isYearOrMonth = isMY != "0"
        applyProfitType()
        adapter =
            MultipleProfitNewAdapter(
                false,
                billType
            )
        initViews()
        initDateRange()
        observeProfitData()
        loadData(1)
    }
}
