/*
 * Shows a paged list of profit records grouped by month, with a summary row placed before each
 * month's first record and a pinned header at the top that mirrors the summary of the month in
 * view. The filters come from the fragment arguments, a year-month picker and a type bottom sheet.
 * Each one sets startDate, endDate, profitTypeCode, categoryId or dateMode and then calls
 * loadData, which asks MeViewModule.loadBalance for the current page. The profitData observer
 * rebuilds monthStatistics from the response's statistic list, merges summary rows into the
 * records and advances page from data.next. A scroll listener records each summary row that
 * reaches the top in positions and billTempCache, so the pinned header can step back when the user
 * scrolls up. Refreshes and filter changes call clearData before loading page 1, so this month
 * bookkeeping starts empty.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feature.CalendarUtils
import app.feature.TextFormatter
import app.feature.DateUtils
import app.network.NetworkUtils2
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.BillTempBean
import com.valtaza.store.api.bean.MultipleBalanceLogList
import com.valtaza.store.api.bean.ShopInfoBean
import com.valtaza.store.api.bean.TypeBean
import com.valtaza.store.ui.adapter.MultipleProfitNewAdapter
import com.valtaza.store.ui.dialog.SelectTypeBottomDialog
import com.valtaza.store.ui.shop.ShopViewModel
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.formatMoney
import click.onClick
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_bill_list.*
import listener.ThrottledChildClickListener
import com.bigkoo.pickerview.builder.TimePickerBuilder

/**
 * The list is filled only through the profitData observer. Every adapter item, summary row or
 * record, is a MultipleBalanceLogList.
 */
class ProfitListNewFragment : BaseExtendFragment() {
    
    override fun getLayoutId(): Int = R.layout.fragment_bill_list

    lateinit var model: MeViewModule
    lateinit var shopModel: ShopViewModel
    private lateinit var adapter: MultipleProfitNewAdapter
    private var shopInfo: ShopInfoBean? = null
    /**
     * The page the next loadData requests. loadData(1, …) sets it to 1, and after each response
     * that carries records it takes the server's data.next.
     */
    private var page: Int = 1
    /**
     * The adapter position of the summary row now mirrored in the pinned header. It is -1 after
     * clearData, meaning no row has reached the top yet.
     */
    private var lastPosition = -1
    /**
     * Summary-row positions in the order they became the pinned header. The scroll-up branch walks
     * backward through this list.
     */
    private var positions = ArrayList<Int>()
    /**
     * The type code last picked in the bottom sheet, passed back as defaultSelectType so the sheet
     * reopens on it. "00" matches no case in applyTypeCode, so it gives code 0 and mode 0.
     */
    private var defaultType = "00"
    /**
     * The code returned by the type sheet, clamped so it never goes below 0. It is sent to
     * loadBalance and handed back to the sheet as default_cid.
     */
    private var categoryId = 0
    private var profitTypeCode = 0
    /**
     * Set only by applyTypeCode and sent to loadBalance as a string.
     */
    private var dateMode = 0
    
    /**
     * The "yyyy-MM" month being processed. setMonthRange and the first statistic set it, and each
     * record whose create_time lacks it moves it on. It also seeds the picker and is passed by
     * onLoadMore.
     */
    private var selectedMonth: String = ""
    /**
     * Months whose summary row is already in the list, so later records and later pages do not
     * insert that row again.
     */
    private val loadedMonths = ArrayList<String>()
    private var startDate = ""
    private var endDate = ""
    private var typeFilter = ""
    private var year = ""
    private var monthProfit = 0
    private var loadMore = true

    /**
     * The view models and adapter must exist before the listeners and observers use them.
     * setupTypeSelector sets the argument-driven date range before the first loadData, and
     * loadUserInfo fills shopInfo for the type sheet's member entries.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViewModel()
        adapter = MultipleProfitNewAdapter(true)
        setupRecyclerView()
        setupTypeSelector()
        observeViewModels()
        clearData()
        loadData(1, true, "")
        shopModel.loadUserInfo()

    }

    private fun initViewModel() {
        // NewInstanceFactory with this fragment as owner gives each fragment instance its own pair
        // of view models.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        shopModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ShopViewModel::class.java)
        arguments?.let {
            // When the argument is missing the year falls back to "2020" and the month to 0.
            // setupTypeSelector feeds both to setMonthRange when monthlyMode is false.
            year = it.getString("year_profit", "2020")
            typeFilter = it.getString("type_profit", "")
            monthProfit = it.getInt("month_profit", 0)

            // True unless MonthOrYear is exactly "0". A missing key reads as "", so it also gives
            // true.
            monthlyMode = it.getString("MonthOrYear","")!="0"

        }

    }

    private var monthlyMode = true

    /**
     * Keyed by year_month. Each value is a ready-made summary row (type 1) that can be inserted
     * into the list.
     */
    private val monthStatistics = HashMap<String, MultipleBalanceLogList>()
    private val statisticMonths = ArrayList<String>()
    /**
     * True after clearData, so the first summary row scrolled under the header is recorded but not
     * copied over values the observer has just written.
     */
    private var headerReset = true
    /**
     * Caches the pinned-header texts for each summary-row position, so scrolling back can restore
     * them after the row itself has been recycled.
     */
    private val billTempCache = HashMap<Int, BillTempBean>()
    private val moneyFormat = DecimalFormat("###,###,##0.00")

    private fun setupRecyclerView() {
        mBackLayout.onClick { findNavController().navigateUp() }
        // Load-more starts ended, so an empty list does not trigger paging. The observer
        // re-enables it once a response arrives.
        adapter.loadMoreModule.loadMoreEnd()

        rv_bill_list.adapter = adapter
        rv_bill_list.layoutManager = LinearLayoutManager(context)

        sf_bill_list.setOnRefreshListener {
            onRefresh(it)
        }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }

        rv_bill_headView.onClick {
            showMonthPicker()
        }
        tv_Statistics_even.onClick {
            // The header text is a "yyyy-MM" month. An empty header, as when a "0" response
            // arrives with no month selected, opens nothing.
            val headDate = tv_bill_head_data1.text.toString()
            if (headDate.isNotEmpty()) {
                val dateParts = splitYearMonth(headDate)
                val bundle = Bundle().apply {
                    putString("year_bill", dateParts[0])
                    putInt("month_bill", dateParts[1].toInt())
                }
                findNavController().navigate(R.id.action_moneyListFragment_to_statisticsFragment, bundle)

            }
        }
        adapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun performClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // This cast relies on every adapter item being a MultipleBalanceLogList.
                val dataItem = adapter.data[position] as MultipleBalanceLogList
                when (view.id) {
                    R.id.tv_detail_intro_almost -> {

                        // A missing create_time skips navigation. Otherwise the first two
                        // dash-separated parts become the year and month for the statistics
                        // screen.
                        val billTime= dataItem.create_time ?: ""
                        if(billTime.isNotEmpty()){
                            val dateParts = splitYearMonth(billTime)
                            val bundle = Bundle().apply {
                                putString("year_bill", dateParts[0])
                                putInt("month_bill", dateParts[1].toInt())
                            }
                            findNavController().navigate(R.id.action_moneyListFragment_to_statisticsFragment, bundle)
                        }

                    }
                }
            }
        })
        rv_bill_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // 固定头部的高度（单位为像素）
                val measuredWidth = rv_bill_headView.measuredWidth / 2f
                // The probe point is the header's horizontal middle at a tenth of its height plus
                // one, taken inside the RecyclerView. findChildViewUnder therefore returns the row
                // at the list's top edge.
                val measuredHeight = (rv_bill_headView.measuredHeight + 1) * 0.1f

                // 查找位于头部下方的子视图
                val view = recyclerView.findChildViewUnder(measuredWidth, measuredHeight)

                view?.let {
                    val pos = recyclerView.getChildLayoutPosition(view)
                    // 获取子项的视图类型
                    val itemViewType = recyclerView.adapter?.getItemViewType(pos)
                    // Type 1 matches the type = 1 that the observer gives summary rows, so only
                    // those rows change the pinned header.
                    if (itemViewType == 1) {
                        if (lastPosition != pos) {
                            LogUtils.e("lastPos==$lastPosition")
                            val tv_title_date = view.findViewById<TextView>(R.id.tv_header_title)
                            val tv_bill_profit =
                                view.findViewById<TextView>(R.id.tv_header_deadline)
                            val tv_bill_profit_total =
                                view.findViewById<TextView>(R.id.tv_header_input)


                            // This is skipped for the first row after clearData, because the
                            // observer has already written that month's totals into the header.
                            if (!headerReset) {

                                val money_res = tv_bill_profit_total.text.toString()
                                LogUtils.e("money=$money_res")
                                tv_bill_head_data1.text =
                                    tv_title_date.text
                                tv_bill_profit1.text =
                                    tv_bill_profit.text
                                tv_tv_bill_profit_total12.text = money_res.trim()

                            }


                            headerReset = false
                            lastPosition = pos
                            // A row that becomes the header again after scrolling back is added
                            // again, so the list follows the visit order rather than unique
                            // positions.
                            positions.add(lastPosition)
                            billTempCache[lastPosition] = BillTempBean(
                                tv_title_date.text.toString(),
                                tv_bill_profit.text.toString(),
                                tv_bill_profit_total.text.toString()
                            )

                        }
                    } else {
                        // When scrolling up past the current header, the previous cached month
                        // goes back into the pinned header. This needs a position recorded before
                        // the current one, so positions[i - 1] exists.
                        if (dy < 0) {
                            // Only a non-summary row above the current header (pos <
                            // lastPosition), met while scrolling up, moves the header back one
                            // recorded step.
                            if (lastPosition > pos && positions.size > 1) {
                                if (billTempCache.containsKey(lastPosition) && positions.indexOf(lastPosition) > 0) {
                                    val i = positions.indexOf(lastPosition)
                                    lastPosition = positions[i - 1]
                                    val billTime = billTempCache[lastPosition]
                                    tv_bill_head_data1.text =
                                        billTime?.month
                                    tv_bill_profit1.text =
                                        billTime?.count
                                    tv_tv_bill_profit_total12.text =
                                        billTime?.money
                                }
                            }
                        }


                    }

                }

            }

        })
    }


    // 月份选择器
    private fun showMonthPicker() {
        // Only year and month columns are shown (booleans), so the day set below just fixes a
        // valid date.
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        val currentYear = Calendar.getInstance()
        val booleans = booleanArrayOf(true, true, false, false, false, false)

        // 设置初始和最大日期
        startDate[2020, 0] = 1 // 从2020年1月1日开始
        // The latest selectable month is the current one. Day 31 is the end bound.
        endDate[currentYear[Calendar.YEAR], currentYear[Calendar.MONTH]] = 31
        // The picker opens on the month the list is showing, or on the current month when nothing
        // is selected yet.
        if(selectedMonth.isEmpty()){
            selectedDate.set(currentYear[Calendar.YEAR], currentYear[Calendar.MONTH],1)

        }else{
            val dat = splitYearMonth(selectedMonth)
            selectedDate.set(dat[0].toInt(), dat[1].toInt()-1,1)

        }


        // 创建并配置TimePickerView
        val pvTime = TimePickerBuilder(
            requireContext()
        ) { date, v -> //选中事件回调
            clearData()
            // The picked date is reduced to "yyyy-MM" and split again, so setMonthRange gets an
            // int year and a 1-based month.
            val format = SimpleDateFormat("yyyy-MM")
            val yearMonth = format.format(date)
            val splitDate = splitYearMonth(yearMonth)
            // This also rewrites selectedMonth, so the first page's summary lookup and the next
            // picker opening use the picked month.
            setMonthRange(splitDate[0].toInt(), splitDate[1].toInt())
            loadData(1,true,"")
        }
            .setType(booleans)
            .setCancelText("取消")
            .setCancelColor(R.color.c999999)
            .setSubmitText("确定")
            .setSubmitColor(R.color.c111111)
            .setContentTextSize(18)
            .setOutSideCancelable(true)
            .isCyclic(false)
            .setDate(selectedDate) // 设置默认时间
            .setRangDate(
                startDate,
                endDate
            ) // 最小和最大日期
            .setLabel("年", "月", "", "", "", "") //设置空字符串以隐藏对应的单位
            .isCenterLabel(true)
            .build() // 创建选择器

        pvTime.show()
    }

    //构建type
    private fun buildTypeList(): ArrayList<TypeBean> {
        val types = ArrayList<TypeBean>()
        // shopInfo is set only when uidResult returns code "1" for identity "1" or "3". Otherwise
        // the sheet gets an empty member list.
        shopInfo?.let { shopInfo ->
            shopInfo.member.let { members ->
                if (!members.isNullOrEmpty()) {
                    for (i in members.indices) {
                        val model = members[i]
                        // Only members with condition 2 are offered. A missing nickname falls back
                        // to "店员", and uid is the TypeBean's id.
                        if (model.condition == 2) {
                            val nickname: String = model.nick_name ?: "店员"
                            val typeBean = TypeBean("", model.uid, nickname)
                            types.add(typeBean)
                        }
                    }
                }
            }
        }
        return types
    }

    //创建空视图
    private fun createEmptyView(): View {
        val view = layoutInflater.inflate(R.layout.empty_view, rv_bill_list, false)
        val btnRetry = view.findViewById<Button>(R.id.btn_retry)
        btnRetry.onClick {
            // Retry reloads page 1 with the current filters but does not call clearData first.
            loadData(1, true)
        }
        return view
    }


    private fun setupTypeSelector() {
        // In monthly mode the request has no date range. Otherwise it covers the month given by
        // the year and month arguments.
        if (monthlyMode) {
            startDate = ""
            endDate = ""
        } else {
            setMonthRange(year.toInt(), monthProfit)
        }
        tv_data_select.onClick {
            val bottomSheet = SelectTypeBottomDialog()
            bottomSheet.setOnTypeSelectedListener { type, code, profitTypeStr ->
                defaultType = type
                // 清空当前数据
                clearData()
                //重置时间
                startDate = ""
                // A type change always drops the date range, even when it came from the arguments,
                // so the new type loads unbounded until a month is picked.
                endDate = ""
                selectedMonth = ""
                when (type) {
                    "15" -> {
                        tv_data_select.text = "红牛换购"
                    }

                    "25" -> {
                        tv_data_select.text = "战马换购"
                    }

                    "18" -> {
                        tv_data_select.text = "箱内码红包(红牛)"
                    }

                    "28" -> {
                        tv_data_select.text = "箱内码红包(战马)"
                    }

                    else -> {
                        tv_data_select.text = profitTypeStr
                    }
                }
                // A zero or negative code from the sheet is stored as 0.
                categoryId = if (code <= 0) 0 else code
                //通过type进行筛选
                applyTypeCode(type)
                loadData(1, true, "")
                bottomSheet.dismiss()
            }
            // The current type and category are handed back so the sheet opens with them
            // preselected.
            val args = Bundle().apply {
                putParcelableArrayList("typeList", buildTypeList())
                putString("defaultSelectType", defaultType)
                putInt("default_cid", categoryId)
            }
            bottomSheet.arguments = args
            bottomSheet.show(childFragmentManager, "type")
        }
    }

    //清空数据
    private fun clearData() {
        // Only the month and header bookkeeping is reset here. The adapter list is replaced when
        // page 1 arrives through setList, and page is reset by loadData(1, …).
        positions.clear()
        billTempCache.clear()
        loadedMonths.clear()
        statisticMonths.clear()
        monthStatistics.clear()
        lastPosition = -1
        headerReset = true
    }


    //处理观察数据
    private fun observeViewModels() {
        shopModel.uidResult.observe(viewLifecycleOwner) { res ->
            loading?.dismiss()
            if (res == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.failure))
                return@observe
            }
            // The stored condition defaults to "0", which is neither "1" nor "3", so in that case
            // shopInfo stays unset.
            val identity = AppCache.accessor.getCondition("0")
            if (res.code == "1") {
                if (identity == "1" || identity == "3") {
                    // data is serialized back to JSON and parsed as ShopInfoBean to get a typed
                    // copy.
                    shopInfo = GsonUtils.fromJson(
                        GsonUtils.toJson(res.data),
                        ShopInfoBean::class.java
                    )
                }
            }
        }
        // One list is reused by every emission and cleared at the start of each, so it holds only
        // the rows built from the latest response.
        val items = ArrayList<MultipleBalanceLogList>()
        model.profitData.observe(viewLifecycleOwner) { resp ->
            loading?.dismiss()
            items.clear()
            // A null response only ends the refresh and re-enables paging. The list is left as it
            // was.
            if (resp == null) {
                sf_bill_list.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                return@observe
            }
            // Code "1" shows the pinned header. Code "0" ends paging and, on page 1, shows an
            // empty list with zero totals.
            when (resp.code) {
                "1" -> {
                    rv_bill_headView.visibility = View.VISIBLE
                }

                "0" -> {
                    sf_bill_list.finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    adapter.loadMoreModule.loadMoreEnd()

                    if(page==1){
                        adapter.setList(items)
                        // The header is hidden when there is no date range. With a month range set
                        // it stays visible, showing selectedMonth and 0.00.
                        if (startDate.isEmpty()){
                            rv_bill_headView.visibility = View.GONE

                        }else if (endDate.isEmpty()){
                            rv_bill_headView.visibility = View.GONE

                        }
                        tv_bill_head_data1.text = selectedMonth
                        tv_bill_profit1.text= "提现累计：¥"+"0.00"
                        tv_tv_bill_profit_total12.text= "收益累计：¥"+"0.00"

                    }
                }
            }

            resp.data?.let { data ->
                sf_bill_list.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true


                // The statistics are rebuilt from each response that carries them. The first entry
                // decides selectedMonth, and on page 1 it also fills the pinned header.
                data.statistic?.let { statistics ->
                    monthStatistics.clear()
                    statisticMonths.clear()

                    // 遍历并提取所需字段
                    for ((index,stat) in statistics.withIndex()) {
                         val year_month_= stat.year_month.orEmpty()

                                if (index == 0) {
                            selectedMonth = year_month_
                            if (page==1){
                                tv_bill_head_data1.text = year_month_
                                tv_bill_profit1.text= "提现累计：¥"+formatMoney(stat.pay_fee.toString())
                                tv_tv_bill_profit_total12.text= "收益累计：¥"+formatMoney(stat.receive_fee.toString())
                            }
                        }

                        // 使用 year_month_ 作为键，stat 作为值，构造 MultipleBalanceLogList 对象
                        val balanceLogList = MultipleBalanceLogList(
                            type = 1,
                            month = year_month_,
                            sum = stat.total,
                            money = stat.receive_fee.toString(),
                            pay_fee = stat.pay_fee.toString()
                        )

                        // 存入 monthStatistics 对象中
                        monthStatistics[year_month_] = balanceLogList

                        // 将纯粹的月份信息存入 statisticMonths
                        statisticMonths.add(year_month_)
                    }



                }



                // On page 1 the summary row of the first statistic's month goes in front of all
                // records, if that month has one.
                data.record?.let {data ->
                    if(page==1){
                        val map = monthStatistics[selectedMonth]
                        map?.let {
                            items.add(it)

                        }
                        loadedMonths.add(selectedMonth)
                    }
                    data.list?.let { detailedLogs ->
                            items.addAll(detailedLogs)

                            // A summary row is inserted before the first record of each month not
                            // yet in loadedMonths. selectedMonth follows the record being
                            // examined.
                            for ((index, detail) in detailedLogs.withIndex()) {
                                val detailDate = detail.create_time ?: ""

                                // 记录属于当前月份
                                if (detailDate.contains(selectedMonth)) {
                                    // 按月模式下加载后续页时，在当前位置插入该月统计信息
                                    if (monthlyMode && page != 1 && !loadedMonths.contains(selectedMonth)) {
                                        monthStatistics[selectedMonth]?.let { stat ->
                                            items.add(index, stat) // 直接插入到当前位置
                                        }
                                        loadedMonths.add(selectedMonth)
                                    }
                                } else {
                                    // 按月模式的第一页
                                    if (monthlyMode&&page == 1) {
                                        selectedMonth = DateUtils.getYMSDate(detailDate)
                                        // The offset is the number of summary rows already placed
                                        // on page 1. For example, with items [S_A, r0, r1, r2] and
                                        // r2 in month B, loadedMonths is [A], so the insert goes
                                        // at 1 + 2 = 3, giving [S_A, r0, r1, S_B, r2].
                                        val loadedIndex = loadedMonths.size
                                        // 如果月份尚未处理，并按月份插入统计信息
                                        if (!loadedMonths.contains(selectedMonth)) {
                                            monthStatistics[selectedMonth]?.let { stat ->
                                                val insertIndex = loadedIndex+index
                                                items.add(insertIndex, stat) // 在当前位置插入统计信息
                                            }
                                            loadedMonths.add(selectedMonth)
                                        }
                                    } else {
                                        // Outside the first monthly page, the insert index is the
                                        // record's index in this page plus the headers already
                                        // in items, so each header lands right before its record.
                                        selectedMonth = DateUtils.getYMSDate(detailDate)
                                        // With three records where the month changes at index 1,
                                        // the insert goes at 3 − 3 + 1 = 1. A second change at
                                        // index 2 gives 4 − 3 + 2 = 3, again just before its
                                        // record.
                                        if (!loadedMonths.contains(selectedMonth)) {
                                            monthStatistics[selectedMonth]?.let { stat ->
                                                items.add(items.size - detailedLogs.size + index, stat) // 在当前位置插入统计信息
                                            }
                                            loadedMonths.add(selectedMonth)
                                        }
                                    }
                                }
                            }


                        // Page 1 replaces the list, and later pages append.
                        if(page==1){
                            adapter.setList(items)
                        }else{
                            adapter.addData(items)
                        }


                        // The count includes the inserted summary rows. Fewer than 10 rows ends
                        // load-more, and otherwise paging continues.
                        if (items.size < 10){
                            adapter.loadMoreModule.loadMoreEnd()
                        }else{
                            adapter.loadMoreModule.loadMoreComplete()
                        }


                    }
                    // The next onLoadMore requests this page. It is updated only when the response
                    // has a record object.
                    page = data.next

                }
            }
        }

    }

    //按类型设置请求参数
    private fun applyTypeCode(type: String) {
        // Pairs such as 14 and 24, 15 and 25, and 18 and 28 share a profitTypeCode and differ only
        // in dateMode (1 versus 2). Unlisted types, including "00", give 0 and 0.
        when(type){
            "02" -> {
                profitTypeCode = 2
                dateMode = 0
            }
            "03" -> {
                profitTypeCode = 3
                dateMode = 0
            }
            "14" -> {
                profitTypeCode = 4
                dateMode = 1
            }
            "15" -> {
                profitTypeCode = 5
                dateMode = 1
            }
            "18" -> {
                profitTypeCode = 8
                dateMode = 1
            }
            "24" -> {
                profitTypeCode = 4
                dateMode = 2
            }
            "25" -> {
                profitTypeCode = 5
                dateMode = 2
            }
            "28" -> {
                profitTypeCode = 8
                dateMode = 2
            }

            "16" -> {
                profitTypeCode = 6
                dateMode = 1

            }
            else -> {
                profitTypeCode = 0
                dateMode = 0

            }
        }
    }

    /**
     * A "yyyy-MM" string gives [year, month]. Longer dash-separated strings give more parts, and
     * callers read only the first two.
     */
    private fun splitYearMonth(yearMonth: String): List<String> {
        return yearMonth.split("-")
    }



    // 刷新数据

    private fun onRefresh(refreshEvent: RefreshEvent) {
        clearData()
        // Paging is disabled while refreshing. The observer turns it back on when the response
        // arrives.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadData(1, true, "")
    }

    // 加载更多数据
    private fun onLoadMore() {
        // page already holds data.next from the last response, so loadData requests the next page
        // as-is.
        loadData(page, true, selectedMonth)  // 加载更多时携带对应的年月参数

    }


    // 加载数据
    fun loadData(next: Int = 1, isLoad: Boolean = true, month: String = "") {

        // With no network, the refresh spinner stops and an empty view with a retry button
        // replaces the list's empty view. No request is made.
        val isNetwork = NetworkUtils2.isNetworkAvailable()
        if (!isNetwork) {
            sf_bill_list.finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.error_network)
            return
        }
        adapter.setEmptyView(R.layout.empty_layout)

        // next matters only when it is 1. Any other value leaves page as the last response set it.
        if (next == 1) {
            page = 1
        }
        loadMore = isLoad

        // The loading dialog is skipped during a pull-to-refresh, so two progress indicators are
        // never shown.
        if (!sf_bill_list.isRefreshing) {
            loading?.show()
        }
        model.loadBalance(startDate, endDate, profitTypeCode, categoryId, page,dateMode.toString())

        tv_Statistics_even.visibility=View.VISIBLE
        adapter.setShowButton(true)


    }

    /**
     * For example, month 4 produces selectedMonth "year-04". startDate and endDate bound that
     * whole month for loadBalance.
     */
    fun setMonthRange(year: Int, month: Int) {
        // 使用 CalendarUtils 动态计算月的第一天和最后一天
        startDate = CalendarUtils.getFirstDayOfMonth(year, month)
        endDate = CalendarUtils.getLastDayOfMonth(year, month)
        selectedMonth = "$year-${TextFormatter.padTwoDigits(month.toString())}"
        // 月份格式化为 01, 02,12
    }


}
