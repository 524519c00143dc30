/*
 * Shows a shop's paged balance and commission log, with a month summary row inserted before each
 * month's records and a sticky header that tracks the summary row nearest the top. onViewCreated
 * reads the arguments, wires the views, registers the observers, then makes the first fetchBills
 * call. fetchBills sends the current filter fields (date range, bill type, mode, member id, page)
 * to meViewModel.loadBalance. The profitData observer merges the returned month statistics and
 * records into one list and stores the next page number for onLoadMore. A type dialog, date
 * picker, pull-to-refresh and retry button each call clearCache before fetching, so the month
 * bookkeeping starts over.
 */
package com.valtaza.store.ui.branch.cash

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.BillTempBean
import com.valtaza.store.api.bean.MultipleBalanceLogList
import com.valtaza.store.api.bean.ProfitData
import com.valtaza.store.api.bean.ShopInfoBean
import com.valtaza.store.api.bean.TypeBean
import com.valtaza.store.ui.adapter.MultipleProfitNewAdapter
import com.valtaza.store.ui.dialog.SelectTypeBottomDialog
import com.valtaza.store.ui.shop.ShopViewModel
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.formatMoney
import click.singleClick
import app.feature.CalendarUtils
import app.feature.TextFormatter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.fragment_profit_list_b_new.*
import listener.ThrottledChildClickListener
import app.feature.DateUtils
import app.network.NetworkUtils2
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Keeps its paging, filter and sticky-header state in fields shared by the click handlers, the
 * LiveData observers and the scroll listener, all on the main thread.
 */
class ProfitListNewBFragment : BaseExtendFragment() {
    /**
     * Member id sent as the fourth argument of loadBalance; 0 when the type dialog reports a
     * position of 0 or less.
     */
    private var typeId: Int = 0
    private var profitMonth = 0
    private lateinit var meViewModel: MeViewModule
    private lateinit var shopViewModel: ShopViewModel
    private var shopInfo: ShopInfoBean? = null
    /**
     * billType and billMode are derived from the dialog's type code by mapTypeCode and sent with
     * every request.
     */
    private var billType = 0
    private var billMode = 0
    private lateinit var adapter: MultipleProfitNewAdapter
    /**
     * Page to request next; reset to 1 by fetchBills(pg = 1) and replaced by the server's next
     * value after each response.
     */
    private var page = 1
    /**
     * Month whose summary is shown in the header, and during list building the month of the last
     * record scanned.
     */
    private var yearMonth = ""
    /**
     * List position of the last summary row copied into the sticky header, or -1 after clearCache.
     */
    private var lastPosition = -1
    /**
     * Summary-row positions in the order the scroll listener met them, used to step back to the
     * previous summary on upward scrolls.
     */
    private val positionList: ArrayList<Int> = ArrayList()
    /**
     * Months that already have a summary row in the list, so each month gets at most one.
     */
    private val monthList: ArrayList<String> = ArrayList()
    /**
     * Summary rows built from the latest statistic block, keyed by the year_month string.
     */
    private val monthLogMap = HashMap<String, MultipleBalanceLogList>()
    /**
     * Header texts captured from each summary row, keyed by its list position, so they can be
     * restored after the row scrolls away.
     */
    private val billTempMap = HashMap<Int, BillTempBean>()
    private var startDate = ""
    private var endDate = ""
    private var profitType = ""
    private var year = ""
    private val loadedMonths: ArrayList<String> = ArrayList()
    /**
     * Stores the flag passed to fetchBills.
     */
    private var isLoad = true

    /**
     * False only when the MonthOrYear argument is "0"; then the screen opens on the single month
     * given by year_profit and month_profit.
     */
    private var isMonthly = true

    /**
     * True until the first summary row is met after clearCache, so that row does not overwrite
     * header texts already filled from the statistic block.
     */
    private var headView = true
    /**
     * Last type code chosen in the dialog, passed back to it so it opens with that code selected.
     */
    private var defaultSelectType = "00"

    private val moneyFormat = DecimalFormat("###,###,##0.00")
    /**
     * Opens a year-and-month picker limited to January 2020 through the current month. The
     * preselected value is the month in yearMonth, or the current month when yearMonth is empty.
     */
    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        val calendar1 = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        startDate.set(2020, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(calendar[Calendar.YEAR], calendar[Calendar.MONTH], 31)
        // Only the first two picker columns are shown, matching the year and month labels set
        // below.
        val booleans = booleanArrayOf(true, true, false, false, false, false)
        if (yearMonth.isEmpty()) {
            // Sets year, month and day 1 in one call, so the initial selection is the first day of
            // that month.
            calendar1[calendar[Calendar.YEAR], calendar[Calendar.MONTH]] = 1
        } else {
            val textList = splitMonthText(yearMonth)
            // yearMonth is "year-month", for example "2024-03" gives year 2024 and Calendar month
            // 2, since Calendar months start at 0.
            calendar1[textList[0].toInt(), textList[1].toInt() - 1] = 1
        }
        TimePickerBuilder(requireContext()) { date, v -> // 选中事件回调
            onDatePicked(date, v)
        }
            .setType(booleans)
            .setCancelText("取消") //取消按钮文字
            .setCancelColor(2131099713)
            .setSubmitText("确定") //确认按钮文字
            .setSubmitColor(2131100104)
            .setContentTextSize(18)
            .setOutSideCancelable(true)
            .isCyclic(false)
            .setDate(calendar1) //默认选中时间
            .setRangDate(startDate, endDate) //可以范围
            .setLabel("年", "月", "", "", "", "") //标签带的单位
            .isCenterLabel(true)
            .build().show()
    }


    /**
     * 构建typeList
     */
    private fun buildTypeList(): ArrayList<TypeBean> {
        // Offers as dialog entries only members whose condition is 2; each entry carries the
        // member uid and falls back to a fixed label when nick_name is null. The list is empty
        // until the shop info response has arrived.
        val list = ArrayList<TypeBean>()
        shopInfo?.let { info ->
            val member = info.member
            if (!member.isNullOrEmpty()) {
                for (i in member.indices) {
                    val memberList = member[i]
                    if (memberList.condition == 2) {
                        list.add(TypeBean("", memberList.uid, memberList.nick_name ?: "店员"))
                    }
                }
            }
        }
        return list
    }

    /** 从缓存中读取 */
    private val defaultCid by lazy(LazyThreadSafetyMode.NONE) { AppCache.accessor.getBranchShopKey() }

    /**
     * 空的数据
     */
    private fun createEmptyView(): View {
        // Inflated against the list without attaching it, so the adapter can host it as its empty
        // view; its button retries with the current filters.
        val view = layoutInflater.inflate(
            R.layout.bill_network_error,
            rv_bill_list,
            false
        )
        val button = view.findViewById<Button>(R.id.btn_error)
        button.singleClick {
            fetchBills()
        }
        return view
    }

    /**
     * Sets the initial date range, then installs the type dialog. In monthly mode the range is
     * empty; otherwise it is the month given by the arguments, for example year "2024" and month
     * 3.
     */
    private fun setupTypeSelector() {
        if (isMonthly) {
            startDate = ""
            endDate = ""
        } else {
            setDateRange(year.toInt(), profitMonth)
        }
        tv_data_select.singleClick {
            // 选择类型窗口
            val selectTypeBottomDialog = SelectTypeBottomDialog()
            // Each selection drops all month bookkeeping and the date range, so the new type is
            // listed from page 1 across all months.
            selectTypeBottomDialog.setOnTypeSelectedListener { type, position, total ->
                /** 选中后的type传回来*/
                defaultSelectType = type
                // 选择类型
                clearCache()
                startDate = ""
                endDate = ""
                yearMonth = ""
                // Four codes get a fixed label; any other code shows the total text supplied by
                // the dialog.
                when (type) {
                    "15" -> tv_data_select.text = "红牛换购"
                    "25" -> tv_data_select.text = "战马换购"
                    "18" -> tv_data_select.text = "箱内码红包(红牛)"
                    "28" -> tv_data_select.text = "箱内码红包(战马)"
                    else -> tv_data_select.text = total
                }
                typeId = if (position > 0) {
                    position
                } else {
                    0
                }
                // Must run before fetchBills because the request reads billType and billMode.
                mapTypeCode(type)
                fetchBills()
                selectTypeBottomDialog.dismiss()
            }
            // The dialog receives the member entries, the last code and the current member id as
            // its arguments.
            val bundle = Bundle()
            bundle.putParcelableArrayList("typeList", buildTypeList())
            bundle.putString("defaultSelectType", defaultSelectType)
            bundle.putInt("default_cid", typeId)
            selectTypeBottomDialog.arguments = bundle
            selectTypeBottomDialog.show(childFragmentManager, "type")
        }
    }

    /**
     * Resets every structure that ties list positions and months to the header, because positions
     * from an earlier list no longer match. headView is set back to true so the first summary row
     * met afterwards leaves the header untouched.
     */
    private fun clearCache() {
        positionList.clear()
        billTempMap.clear()
        monthList.clear()
        loadedMonths.clear()
        monthLogMap.clear()
        lastPosition = -1
        headView = true
    }

    private fun observeData() {
        /**获取店员的店员信息*/
        shopViewModel.uidResult.observe(viewLifecycleOwner, object : Observer<ResponWrap<Any>?> {
            override fun onChanged(bean: ResponWrap<Any>?) {
                loading?.stopLoading()
                if (bean == null) {
                    ToastUtils.showLong(StringUtils.getString(2131886317))
                    return
                }
                val strConditions = AppCache.accessor.getCondition("0")
                if (bean.code == "1" && (strConditions == "1" || strConditions == "3")) {
                    // Serialising the untyped data back to JSON and parsing it again turns it into
                    // a ShopInfoBean.
                    shopInfo = GsonUtils.fromJson<ShopInfoBean>(
                        GsonUtils.toJson(
                            bean.data
                        ), ShopInfoBean::class.java
                    )
                }
            }
        })
        // One list reused for every response and cleared at the start of each, so it holds only
        // the rows built for the current page.
        val data = ArrayList<MultipleBalanceLogList>()
        // 获取佣金列表数据
        meViewModel.profitData
            .observe(viewLifecycleOwner, object : Observer<ResponWrap<ProfitData>?> {
                override fun onChanged(bean: ResponWrap<ProfitData>?) {
                    loading?.stopLoading() // 关闭加载框
                    data.clear()
                    if (bean == null) {
                        sf_bill_list.finishRefresh()
                        adapter.loadMoreModule.isEnableLoadMore = true
                        return
                    }
                    // Code "1" shows the header; "0" means no records, and any other code is shown
                    // as a load failure. In all three cases the handler then goes on to process
                    // bean.data.
                    if (bean.code == "1") {
                        rv_bill_headView.visibility = View.VISIBLE
                    } else if (bean.code == "0") {
                        sf_bill_list.finishRefresh()
                        adapter.loadMoreModule.isEnableLoadMore = true
                        adapter.loadMoreModule.loadMoreEnd()
                        // For an empty first page the header stays visible only when both
                        // startDate and endDate are set, and it shows zero totals.
                        if (page == 1) {
                            adapter.setList(data)
                            if (startDate.isNotEmpty()) {
                                if (endDate.isEmpty()) {
                                    rv_bill_headView.visibility = View.GONE
                                }
                            } else {
                                rv_bill_headView.visibility = View.GONE
                            }
                            tv_bill_head_data1.text = yearMonth
                            tv_bill_profit1.text = "提现累计：¥0.00"
                            tv_tv_bill_profit_total12.text = "收益累计：¥0.00"
                        }
                    } else {
                        sf_bill_list.finishRefresh()
                        adapter.loadMoreModule.isEnableLoadMore = true
                        adapter.loadMoreModule.loadMoreFail()
                        ToastUtils.showLong(StringUtils.getString(2131886317))
                    }
                    val profitData = bean.data ?: return
                    sf_bill_list.finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true

                    val statistic = profitData.statistic

                    // The statistic block replaces the month summaries. Its first entry becomes
                    // yearMonth, and on page 1 its pay_fee and receive_fee fill the header totals.
                    if (statistic != null) {
                        monthLogMap.clear()
                        loadedMonths.clear()
                        for (i in statistic.indices) {
                            val info = statistic[i]
                            val yearMonth = info.year_month ?: ""
                            if (i == 0) {
                                this@ProfitListNewBFragment.yearMonth = yearMonth
                                if (page == 1) {
                                    tv_bill_head_data1.text = yearMonth
                                    tv_bill_profit1.text = "提现累计：¥" + formatMoney(
                                        info.pay_fee.toString()
                                    )
                                    tv_tv_bill_profit_total12.text = "收益累计：¥" + formatMoney(
                                        info.receive_fee.toString()
                                    )
                                }
                            }

                            // Every summary row is built with 1 as its first value; the scroll
                            // listener treats view type 1 as a summary row.
                            val multipleBalanceLogList = MultipleBalanceLogList(
                                1,
                                yearMonth,
                                info.total,
                                info.receive_fee.toString(),
                                info.pay_fee.toString()
                            )
                            monthLogMap[yearMonth] = multipleBalanceLogList
                            loadedMonths.add(yearMonth)
                        }
                    }
                    val balanceLog = profitData.record
                    if (balanceLog == null) {
                        return
                    }
                    // 逻辑为 在列表中：头部如果遇到和头部时间对应的时间为头部插入为监测到的时间，如果不在头部时间，插入对应的月份到列表
                    if (page == 1) {
                        monthLogMap[yearMonth]?.let { data.add(it) }
                        monthList.add(yearMonth)
                    }
                    val balanceLogList = balanceLog.list
                    if (balanceLogList != null) {
                        data.addAll(balanceLogList)
                        for (i in balanceLogList.indices) {
                            val createTime = balanceLogList[i].create_time ?: ""
                            // A record whose create_time contains yearMonth belongs to the month
                            // last seen and needs no new summary row.
                            if (createTime.contains(yearMonth)) {
                                if (isMonthly && page != 1) {
                                    if (!monthList.contains(yearMonth)) {
                                        monthLogMap[yearMonth]?.let {
                                            data.add(
                                                i,
                                                it
                                            )
                                        }
                                        monthList.add(yearMonth)
                                    }
                                }
                            } else {
                                // On page 1 monthList.size is the number of summary rows already
                                // in front of record i, so monthList.size + i is where that record
                                // sits now. Example: [S05, r0, r1, r2(04)] gives 1 + 2 = 3, so S04
                                // goes just before r2.
                                if (isMonthly && page == 1) {
                                    yearMonth = DateUtils.getYMSDate(createTime)
                                    if (!monthList.contains(yearMonth)) {
                                        monthLogMap[yearMonth]?.let {
                                            data.add(
                                                monthList.size + i,
                                                it
                                            )
                                        }
                                        monthList.add(yearMonth)
                                    }
                                } else {
                                    // data.size - balanceLogList.size counts the summary rows
                                    // already added in this batch, so adding i gives record i's
                                    // current index. Example on a later page: [r0(04), r1(03)]
                                    // puts S03 at 0 + 1, before r1.
                                    yearMonth = DateUtils.getYMSDate(createTime)
                                    if (!monthList.contains(yearMonth)) {
                                        monthLogMap[yearMonth]?.let { data.add(data.size - balanceLogList.size + i, it) }
                                        monthList.add(yearMonth)
                                    }
                                }
                            }
                        }
                        if (page == 1) {
                            adapter.setList(data)
                        } else {
                            adapter.addData(data)
                        }
                        // The count includes summary rows. Fewer than 10 rows ends paging;
                        // otherwise more can be loaded.
                        if (data.size < 10) {
                            adapter.loadMoreModule.loadMoreEnd()
                        } else {
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                    // Server-supplied next page, used by the following onLoadMore.
                    page = balanceLog.next
                }
            })
    }

    /**
     * Codes ending in 4, 5 or 8 set billType to that digit, with billMode 1 when the code starts
     * with 1 and 2 when it starts with 2. For example, "25" gives type 5, mode 2. "02", "03" and
     * "16" give types 2, 3 and 6, and any other code gives 0 and 0.
     */
    private fun mapTypeCode(typeCode: String) {
        when (typeCode) {
            "02" -> {
                billType = 2
                billMode = 0
            }
            "03" -> {
                billType = 3
                billMode = 0
            }
            "14" -> {
                billType = 4
                billMode = 1
            }
            "15" -> {
                billType = 5
                billMode = 1
            }
            "16" -> {
                billType = 6
                billMode = 1
            }
            "18" -> {
                billType = 8
                billMode = 1
            }
            "24" -> {
                billType = 4
                billMode = 2
            }
            "25" -> {
                billType = 5
                billMode = 2
            }
            "28" -> {
                billType = 8
                billMode = 2
            }
            else -> {
                billType = 0
                billMode = 0
            }
        }
    }

    private fun setupViews() {
        // 顶部返回键监听
        mBackLayout.singleClick {
            findNavController().navigateUp()
        }
        // Load-more is ended until the first response re-enables it, so an empty list does not
        // trigger a page request.
        adapter.loadMoreModule.loadMoreEnd()
        rv_bill_list.adapter = adapter
        rv_bill_list.layoutManager = LinearLayoutManager(context)
        sf_bill_list.setOnRefreshListener { onRefresh(it) }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        // 查看日期
        rv_bill_headView.singleClick {
            showDatePicker()
        }

        // 查看按详情按钮
        tv_Statistics_even.singleClick {
            // Opens the month detail for the month shown in the header. The header text must be
            // "year-month"; the month part is read as an Int, so "2024-03" gives 3.
            val text = tv_bill_head_data1.text.toString()
            if (text.isNotEmpty()) {
                val textList = splitMonthText(text)
                val bundle = Bundle()
                bundle.putString("year_bill", textList[0])
                bundle.putInt("month_bill", textList[1].toInt())
                findNavController().navigate(R.id.action_profitListMonthFragment_to_profitGrossSales, bundle)
            }
        }
        // 列表项查看详情按钮
        adapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onSingleItemChildClick(helper: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Assumes every row in the adapter is a MultipleBalanceLogList, which holds for
                // the lists built by the profitData observer.
                val item: Any? = helper.data[position]
                val dataa = item as MultipleBalanceLogList
                when (view.id) {
                    R.id.tv_ordinary_detail -> {
                        // Only the year and month parts of create_time are used; splitting
                        // "2024-03-15 10:00" on "-" gives "2024" and "03".
                        val createTime = dataa.create_time ?: ""
                        if (createTime.isNotEmpty()) {
                            val textList = splitMonthText(createTime)
                            val bundle = Bundle()
                            bundle.putString("year_bill", textList[0])
                            bundle.putInt("month_bill", textList[1].toInt())
                            findNavController().navigate(R.id.action_profitListMonthFragment_to_profitGrossSales, bundle)
                        }
                    }

                }
            }
        })

        rv_bill_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Looks for the list row under a point at the header's horizontal centre and a
                // tenth of its height below the list's top edge.
                val centerX = rv_bill_headView.measuredWidth / 2.toFloat()
                val centerY = (rv_bill_headView.measuredHeight + 1) * 0.1f
                val firstItem = recyclerView.findChildViewUnder(centerX, centerY)
                if (firstItem != null) {
                    // 根据当前顶部的条目更新悬浮头部信息
                    val firstItemPosition = recyclerView.getChildLayoutPosition(firstItem)
                    when (recyclerView.adapter?.getItemViewType(firstItemPosition)) {
                        1 -> {
                            // The header is updated only when a different summary row arrives at
                            // the probe point. Its texts are saved in billTempMap, and its
                            // position is added to positionList so an upward scroll can step back
                            // to it.
                            if (lastPosition != firstItemPosition) {
                                LogUtils.e("lastPos==" + lastPosition)
                                val head_month = firstItem.findViewById<TextView>(R.id.tv_head_month)
                                val head_count = firstItem.findViewById<TextView>(R.id.tv_head_count)
                                val head_money = firstItem.findViewById<TextView>(R.id.tv_head_money)
                                if (!headView) {
                                    val money = head_money.text.toString()
                                    LogUtils.e("money=$money")
                                    tv_bill_head_data1.text = head_month.text
                                    tv_bill_profit1.text = head_count.text
                                    tv_tv_bill_profit_total12.text = money.trim()
                                }
                                headView = false
                                lastPosition = firstItemPosition
                                positionList.add(lastPosition)
                                val value =
                                    BillTempBean(head_month.text.toString(), head_count.text.toString(), head_money.text.toString())
                                billTempMap[lastPosition] = value
                            }
                        }
                        else -> {
                            // On upward scroll past the last recorded summary row, the header
                            // falls back to the summary before it in positionList. An entry must be
                            // recorded before the current one so index - 1 stays in range.
                            if (dy < 0) {
                                if (lastPosition > firstItemPosition && positionList.size > 1 && billTempMap.containsKey(lastPosition) && positionList.indexOf(lastPosition) > 0) {
                                    val index = positionList.indexOf(lastPosition)
                                    lastPosition = positionList[index - 1]
                                    val value: BillTempBean? = billTempMap[lastPosition]
                                    tv_bill_head_data1.text = value?.month
                                    tv_bill_profit1.text = value?.count
                                    tv_tv_bill_profit_total12.text = value?.money
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Layout used by BaseExtendFragment for this screen.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_profit_list_b_new
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models are scoped to this fragment and built with NewInstanceFactory, so they
        // need no-argument constructors.
        meViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        shopViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ShopViewModel::class.java)
        // Missing arguments give year "2020", month 0 and an empty type; any MonthOrYear value
        // other than "0" selects monthly mode.
        year = arguments?.getString("year_profit") ?: "2020"
        profitType = arguments?.getString("type_profit") ?: ""
        profitMonth = arguments?.getInt("month_profit") ?: 0
        val monthOrYear = arguments?.getString("MonthOrYear") ?: ""
        isMonthly = monthOrYear != "0"
        adapter = MultipleProfitNewAdapter(true)

        // The adapter must exist before setupViews. setupTypeSelector sets the date range before
        // the first fetch, and the observers are registered before either request is sent.
        setupViews()
        setupTypeSelector()
        observeData()
        clearCache()
        fetchBills()

        // Loads the shop members that the type dialog offers.
        shopViewModel.loadBindUid(defaultCid)

    }


    /**
     * Splits on every hyphen, so for a full date the first two parts are the year and the month.
     */
    private fun splitMonthText(yearMonth: String): List<String> {
        return yearMonth.split("-")
    }

    /**
     * Only pg == 1 resets the page field; any other value keeps the page stored by the last
     * response, and the request always uses that field. Without a connection the retry view
     * replaces the empty view and nothing is requested.
     */
    private fun fetchBills(pg: Int = 1, isLoad: Boolean = true, yearMonth: String = "") {
        val hasNetwork: Boolean = NetworkUtils2.isConnected()
        if (!hasNetwork) {
            sf_bill_list.finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.not_network_tip)
            return
        }
        adapter.setEmptyView(R.layout.bill_no_data)
        if (pg == 1) {
            page = 1
        }
        this.isLoad = isLoad
        // During a pull-to-refresh the refresh indicator is already showing, so the loading dialog
        // is skipped.
        if (!sf_bill_list.isRefreshing) {
            loading?.startLoading()
        }
        meViewModel.loadBalance(startDate, endDate, billType, typeId, page, "$billMode", defaultCid)
        tv_Statistics_even.visibility = View.VISIBLE
        adapter.setShowButton(true)
    }

    /**
     * Sets startDate and endDate to the first and last day from CalendarUtils, and sets yearMonth
     * to the year, a hyphen and the month passed through TextFormatter.toTwoDigits.
     */
    private fun setDateRange(needYear: Int, dateMonth: Int) {
        startDate = CalendarUtils.getFirstDayOfMonth(needYear, dateMonth)
        endDate = CalendarUtils.getLastDayOfMonth(needYear, dateMonth)
        yearMonth =
            "${needYear}-${TextFormatter.toTwoDigits(dateMonth.toString())}"
    }

    private fun onDatePicked(date: Date, v: View) {
        clearCache()
        // SimpleDateFormat with "yyyy-MM" gives, for example, "2024-03", which is split into year
        // 2024 and month 3.
        val month =
            SimpleDateFormat("yyyy-MM").format(date)
        val parts = splitMonthText(month)
        setDateRange(parts[0].toInt(), parts[1].toInt())
        fetchBills(1)
    }

    /**
     * Load-more is switched off while the list is rebuilt from page 1; the next response switches
     * it back on.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        clearCache()
        adapter.loadMoreModule.isEnableLoadMore = false
        fetchBills()
    }

    /**
     * Asks for the page the previous response named as next.
     */
    private fun onLoadMore() {
        fetchBills(page, true, yearMonth)
    }

}
