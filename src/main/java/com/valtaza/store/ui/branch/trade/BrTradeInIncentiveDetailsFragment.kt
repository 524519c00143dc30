/*
 * Shows a paged, filterable list of trade-in incentive log entries and reloads it from the first
 * page on every resume. Arguments fix the type, year and activity label, while a date-range dialog
 * and a source popup change the filter fields and call loadLogs, which asks the view model for one
 * page. The resultLiveData observer then replaces or appends adapter rows, saves the next cursor
 * and shows the empty view. The firstLoad flag, set by loadLogs for page zero and cleared by the
 * observer, decides whether a result replaces or extends the list.
 */
package com.valtaza.store.ui.branch.trade

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.base.popWindow.CommonPopWindow
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.Logs
import com.valtaza.store.base.rv.RecycleViewDivider
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.SelectDataDialog
import com.valtaza.store.view.SimpleActionBar
import app.activity.ActivityCodes
import app.feature.findNavHostController
import click.click
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import com.haibin.calendarview.Calendar as CalendarItem
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date
import kotlin.LazyThreadSafetyMode

/**
 * 回收奖励明细
 */
class BrTradeInIncentiveDetailsFragment : BaseVmFragment<BrTradeInIncentiveDetailsViewModel>(),
    SimpleActionBar.SimpleActionBarListener {

    /**
     * Kept so the popup's item click handlers can dismiss the popup that was last shown.
     */
    private var popWindow: CommonPopWindow? = null
    /**
     * Set in initView; until then the observer and showEmptyState skip all adapter work.
     */
    private var adapter: BaseQuickAdapter<Logs, BaseViewHolder>? = null
    /**
     * Holds result.next from the last response; onLoadMore sends it back to fetch the following
     * page.
     */
    private var nextCursor = 0  // 下页代码
    /**
     * A null bound means no date limit is sent for that side.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * Null means all sources, 1 or 2 come from the popup items; passed to the view model as the
     * source.
     */
    private var filterType: Int? = null
    /**
     * Days last picked in the dialog, passed back to it so the previous selection is restored.
     */
    private val calendarList = ArrayList<CalendarItem>()
    private var keyword = ""
    /**
     * True means the next non-null list replaces the rows instead of being appended.
     */
    private var firstLoad = true

    private var typeValue: Int = 1

    private var yearValue: Int = 28

    private var yearActLabel: String = "act_28"

    /**
     * Read from AppCache on first use and then reused; NONE mode does no locking.
     */
    private val defaultYear by lazy(LazyThreadSafetyMode.NONE) { AppCache.getBranchShopKey() }

    override fun getLayoutId(): Int = R.layout.rec_fragment_br_trade_in_incentive_details

    /**
     * Missing argument keys fall back to the same defaults as the fields.
     */
    override fun initParameter() {
        super.initParameter()
        arguments?.let {
            typeValue = it.getInt("type_value", 1)
            yearValue = it.getInt("type_year", 28)
            yearActLabel = it.getString("type_year_act", "act_28")
            LogUtils.d("initParameter: mYear => $yearValue, mType => $typeValue, mYearActLabel= $yearActLabel")
        }
    }

    override fun initEvents() {
        viewModel.resultLiveData.observe(viewLifecycleOwner) { result ->
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                .finishRefresh()
            // The refresh spinner and loading view are closed for every result, including null.
            loading?.hide()
            // A null result ends load-more; the empty view is shown only if this was meant to be
            // the first page.
            if (result == null) {
                adapter?.let { mAdapter ->
                    // 出错或者没有数据的提示
                    mAdapter.loadMoreModule.loadMoreEnd()
                    if (firstLoad) {
                        firstLoad = false
                        showEmptyState()
                    }
                }
                return@observe
            }
            result.list?.let { list ->
                adapter?.let { mAdapter ->
                    mAdapter.loadMoreModule.isEnableLoadMore = true

                    if (firstLoad) {
                        firstLoad = false
                        mAdapter.setList(list)
                    } else {
                        mAdapter.addData(list)
                    }

                    // A short page marks the end, e.g. limit 20 with 12 rows returned calls
                    // loadMoreEnd.
                    if (list.size < result.limit) {
                        // 数据已加载完毕
                        mAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        // 成功获取更多数据
                        mAdapter.loadMoreModule.loadMoreComplete()
                    }

                    // Covers a first page that arrived as an empty list.
                    if (mAdapter.data.isEmpty()) {
                        // 没有数据的提示
                        showEmptyState()
                    }
                }
            } ?: run {
                // A result with a null list shows the empty view only when the first page was
                // expected.
                if (firstLoad) {
                    firstLoad = false
                    showEmptyState()
                }
            }
            // The cursor is updated even when no list came back.
            nextCursor = result.next
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 标题
        requireView().findViewById<SimpleActionBar>(R.id.simpleActionBar)
            .setSimpleActionBarListener(this)

        // 时间筛选
        requireView().findViewById<AppCompatTextView>(R.id.tradeInIncentiveTimeScreeningTitleTextView)
            .click { view ->
                val selectDataDialog = SelectDataDialog()
                val bundle = Bundle()
                bundle.putInt("isShowType", SelectDataDialog.defaultMode)
                bundle.putInt(SelectDataDialog.showTypeKey, 1)
                bundle.putString(SelectDataDialog.cancelTextKey, StringUtils.getString(R.string.ted_cancel))
                // Passes the earlier selection so the dialog opens with it.
                bundle.putSerializable("calendar_list", calendarList)

                selectDataDialog.arguments = bundle
                selectDataDialog.setOnConfirmListener { startDateStr, endDateStr, dateList ->
                    calendarList.clear()
                    calendarList.addAll(dateList)
                    // An empty selection clears both bounds and shows the "all" label.
                    if (dateList.isEmpty()) {
                        view.text = StringUtils.getString(R.string.all)
                        startDate = null
                        endDate = null
                    } else {
                        view.text =
                            StringUtils.getString(R.string.rec_date_range, startDateStr, endDateStr)
                        // Both strings are parsed with the day pattern yyyy-MM-dd.
                        startDate = TimeUtils.string2Date(startDateStr, TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                        endDate = TimeUtils.string2Date(endDateStr, TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                    }
                    // Default arguments reload from cursor 0 with the current filter, so the list
                    // is replaced.
                    loadLogs()
                }
                selectDataDialog.show(childFragmentManager, javaClass.simpleName)
            }

        // 流水方向筛选
        requireView().findViewById<AppCompatTextView>(R.id.tradeInIncentiveTypeFilteringTextView)
            .click { view ->
                val xOffSet = 0
                // Shifting up by the anchor's height makes the dropdown's top line up with the
                // anchor's top.
                val yOffSet = -SizeUtils.getMeasuredHeight(view)
                val builder = CommonPopWindow.PopupWindowBuilder(requireContext())
                val contentView = ViewUtils.layoutId2View(R.layout.rec_view_pop_item_3)
                // Each item sets its label and filterType, reloads from the first page and closes
                // the popup.
                contentView.findViewById<AppCompatTextView>(R.id.popItemTitle).click { _ ->
                    view.text = StringUtils.getString(R.string.rec_all)
                    filterType = null
                    loadLogs()
                    popWindow?.dismiss()
                }
                contentView.findViewById<AppCompatTextView>(R.id.popItem1).click { _ ->
                    view.text = StringUtils.getString(R.string.rec_zhuan_zhang)
                    filterType = 1
                    loadLogs()
                    popWindow?.dismiss()
                }
                contentView.findViewById<AppCompatTextView>(R.id.popItem2).click { _ ->
                    view.text = StringUtils.getString(R.string.rec_tui_hui)
                    filterType = 2
                    loadLogs()
                    popWindow?.dismiss()
                }
                popWindow = builder
                    .setView(contentView)
                    .setFocusable(true)
                    .setAnimationStyle(R.style.AnimTop)
                    .create()
                    .showAsDropDown(view, xOffSet, yOffSet)
            }

        // 下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener { onRefresh(it) }

        // RecycleView
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .apply {
                layoutManager = LinearLayoutManager(requireContext())

                val quickAdapter = object :
                    BaseQuickAdapter<Logs, BaseViewHolder>(R.layout.rec_view_item_trade_raw_material_incentive_details),
                    LoadMoreModule {
                    override fun convert(holder: BaseViewHolder, item: Logs) {
                        // Zero or negative change counts as not plus, so "0.00" is shown without a
                        // plus sign.
                        val isPlus = BigDecimal(item.change).toFloat() > 0
                        // Source 2 rows use the security date and commission time strings; all
                        // other sources use the date range and creation strings.
                        val securityDate = if (item.source == 2) {
                            StringUtils.getString(R.string.security_date, item.ext_record, item.ext_id)
                        } else {
                            StringUtils.getString(R.string.date_range, item.ext_record, item.ext_id)
                        }

                        val createTime = if (item.source == 2) {
                            StringUtils.getString(R.string.commission_into_account_time, item.create_time)
                        } else {
                            StringUtils.getString(R.string.rec_created, item.create_time)
                        }

                        holder
                            .setText(R.id.title, item.title)
                            .setText(R.id.remark, securityDate)
                            .setText(R.id.time, createTime)

                        // Builds the amount text: positive amounts get a plus sign and a line
                        // break, green colour otherwise blue, 14dp bold.
                        SpanUtils.with(holder.getView<AppCompatTextView>(R.id.amount)).apply {
                            if (isPlus) appendLine("+" + item.change) else append(item.change)
                            setForegroundColor(
                                when (isPlus) {
                                    true -> ColorUtils.getColor(R.color.app__color_green)
                                    false -> ColorUtils.getColor(R.color.app__color_blue)
                                }
                            )
                            setFontSize(14, true)
                            setBold()

                            // 特定活动且有关联记录时显示关联记录，否则走常规显示
                            if (ActivityCodes.isAssociatedRecordAct(yearActLabel) && !item.ext_record2Associated.isNullOrEmpty()) {
                                append("(${item.ext_record2Associated})")
                                setFontSize(12, true)
                                setForegroundColor(ColorUtils.getColor(R.color.app__color_text_gray))
                            } else {
                                // Non-positive rows without an associated record show only the
                                // amount.
                                if (isPlus) {
                                    // 变更额除以 0.15，结果取整数
                                    val amount = StringUtils.getString(
                                        R.string.collect_commission_amount,
                                        BigDecimal(item.change).divide(BigDecimal("0.15"), 0, RoundingMode.DOWN).toInt()
                                    )
                                    append(amount)
                                    setFontSize(12, true)
                                    setForegroundColor(ColorUtils.getColor(R.color.app__color_text_gray))
                                }
                            }
                            // Applies the built spans to the amount view.
                            create()
                        }
                    }
                }

                quickAdapter.loadMoreModule.apply {
                    // Load-more requests the page at the saved cursor.
                    setOnLoadMoreListener { onLoadMore() }
                    // Stops load-more from firing when the first page does not fill the screen.
                    isEnableLoadMoreIfNotFullPage = false
                }
                // The fragment field and the RecyclerView's own adapter both point at the same
                // instance.
                this@BrTradeInIncentiveDetailsFragment.adapter = quickAdapter
                adapter = quickAdapter

                addItemDecoration(
                    RecycleViewDivider(
                        this.context, LinearLayoutManager.VERTICAL,
                        ResourceUtils.getDrawable(R.drawable.rec_divider_gray_bg_f5f6fa)
                    )
                )
            }
    }

    /**
     * 加载数据
     */
    private fun loadLogs(source: Int? = filterType, type: Int = typeValue, next: Int = 0) {
        // A zero cursor resets firstLoad so the coming result replaces the list; any other cursor
        // leaves it, so rows are appended.
        nextCursor = next
        if (next == 0) {
            firstLoad = true
        }

        // Sends the current date bounds and the argument values along with the given cursor.
        viewModel.loadIncentiveDetails(
            type, source, startDate, endDate, next, yearValue, defaultYear, yearActLabel
        )
    }

    /**
     * 显示没有数据的提示
     */
    private fun showEmptyState() {
        adapter?.let { mAdapter ->
            // 没有数据的提示
            mAdapter.isUseEmpty = true
            // Existing rows are cleared before the empty layout is set.
            mAdapter.setList(null)
            mAdapter.setEmptyView(R.layout.rec_view_empty)
            // Stops further load-more after the empty view appears.
            mAdapter.loadMoreModule.loadMoreEnd()
        }
    }

    /**
     * 下拉刷新
     */
    private fun onRefresh(refreshEvent: RefreshEvent) {
        // Load-more is off during a refresh; the observer turns it back on when a list arrives.
        adapter?.loadMoreModule?.isEnableLoadMore = false
        loadLogs()
    }

    /**
     * 加载更多
     */
    private fun onLoadMore() {
        // firstLoad is not touched here, so the returned rows are appended.
        loadLogs(next = nextCursor)
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, which also performs the first load.
        loadLogs()
    }

    /**
     * 标题的返回事件
     */
    override fun onBackClick(view: View) {
        // Back in the title bar pops this screen from the navigation stack.
        findNavHostController().navigateUp()
    }
}
