/*
 * Shows a paged list of coupon records with a time filter, pull-to-refresh and load-more, plus two
 * summary counts pushed over the "_coupon_tab" bus. filterType, read from the "_type_filter"
 * argument, picks the row layout, how rows are bound and which counts the summary shows.
 * loadData(page) records the page and asks the view model for logs. The excLogEvent and
 * packLogEvent observers then replace or append rows, depending on isFirstLoad, and store
 * data.next in nextPage for the next load-more call. Refresh and a new time range both restart
 * from page 0, which sets isFirstLoad so the next result replaces the list.
 */
package com.valtaza.store.ui.cashCoupon

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.feature.LiveDataBusWrapper
import app.feature.TextFormatter
import app.feature.DateUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.BaseLogs
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.api.bean.ExcLog
import com.valtaza.store.api.bean.PackLogListBean
import com.valtaza.store.ui.cashCoupon.viewModels.TickerRecordWarHorseViewModel
import com.valtaza.store.ui.me.dialog.TimePicketDialog
import kotlinx.android.synthetic.main.layout_ticker_record_warhorse.*
import click.setOnDebounceClick
import java.util.Date
import com.haibin.calendarview.Calendar as CalendarItem

/**
 *-----------------------------------------------------------------------
 * 券记录 战马
 *-----------------------------------------------------------------------
 */
@Deprecated("已废弃")
class TickerRecordWarHorseFragment : BaseVmFragment<TickerRecordWarHorseViewModel>() {

    /**
     * Built in initArguments; until then every adapter?. call in this class does nothing.
     */
    var adapter: BaseQuickAdapter<BaseLogs, BaseViewHolder>? = null

    /**
     * Page passed to the next load-more request. loadData sets it to the requested page, and each
     * response then overwrites it with data.next.
     */
    var nextPage: Int = 0
    /**
     * Null start and end dates mean no time filter. The picker sets both together, and refresh
     * clears both together.
     */
    var startDate: Date? = null
    var endDate: Date? = null
    var filterType = 1//取自参数 _type_filter，2-兑换记录
    var filterItems = arrayListOf<CalendarItem>()
    /**
     * True while the next response should replace the list rather than append to it. loadData(0)
     * sets it, and the first result handled clears it.
     */
    var isFirstLoad = true

    override fun getLayoutId(): Int {
        return R.layout.layout_ticker_record_warhorse
    }


    /**
     * Starts from page 0 after the base load, so the first result replaces any rows.
     */
    override fun loadData() {
        super.loadData()
        loadData(0)
    }

    /**
     * 显示空布局
     */
    private fun showEmpty() {
        // Clears the rows by passing null to setList, shows a transparent empty view and ends
        // load-more so the footer stops asking for pages.
        adapter?.apply {
            isUseEmpty = true
            setList(null)
            val emptyView = ViewUtils.layoutId2View(R.layout.empty_view)
            emptyView.setBackgroundColor(
                ColorUtils.getColor(R.color.transparent)
            )
            setEmptyView(emptyView)
            loadMoreModule.loadMoreEnd()
        }
    }

    override fun initEvents() {
        LiveDataBusWrapper.observe2(
            viewLifecycleOwner,
            "_coupon_tab",
            CountCardBean::class.java
        ) { it ->
            var exchangeCount = 0
            var exchangeRewardCount = 0

            // Type 1 shows used counts and type 2 unused expired counts. Any other value leaves
            // both at 0, as does a missing sub-bean. Example: filterType 2 with
            // exc_zm_hgq.unused_expire 3 and exc_zm_jl null shows 3 and 0.
            when (filterType) {
                1 -> {
                    exchangeCount = it.exc_zm_hgq?.used
                        ?: 0//已使用
                    exchangeRewardCount = it.exc_zm_jl?.used
                        ?: 0//已使用
                }
                2 -> {
                    exchangeCount = it.exc_zm_hgq?.unused_expire
                        ?: 0//已过期
                    exchangeRewardCount = it.exc_zm_jl?.unused_expire
                        ?: 0//已过期
                }
            }

            // Label at 13dp in the muted colour, followed by the formatted count at 14dp, bold and
            // highlighted.
            SpanUtils.with(couponExchangeTextView)
                .append(StringUtils.getString(R.string.coupon_exchange))
                .setFontSize(SizeUtils.dp2px(13F))
                .setForegroundColor(ColorUtils.getColor(R.color.color_80_ffffff))
                .append(TextFormatter.formatValue("${exchangeCount}"))
                .setFontSize(SizeUtils.dp2px(14F))
                .setForegroundColor(ColorUtils.getColor(R.color.color_FF7A2B))
                .setBold()
                .create()

            SpanUtils.with(couponExchangeRewardTextView)
                .append(StringUtils.getString(R.string.coupon_exchange_reward))
                .setFontSize(SizeUtils.dp2px(13F))
                .setForegroundColor(ColorUtils.getColor(R.color.color_80_ffffff))
                .append(TextFormatter.formatValue("${exchangeRewardCount}"))
                .setFontSize(SizeUtils.dp2px(14F))
                .setForegroundColor(ColorUtils.getColor(R.color.color_115DE0_4A86FF))
                .setBold()
                .create()
        }

        // Every response ends the refresh spinner and dismisses loading, whether it carries data
        // or not.
        viewModel.excLogEvent.observe(viewLifecycleOwner) { data ->
            smartRefreshLayout.finishRefresh()
            loading?.dismiss()
            // On a null value paging stops. Only a first load falls back to the empty view, so
            // rows from earlier pages stay visible.
            if (data == null) {
                adapter?.apply {
                    //请求过程出现异常
                    loadMoreModule.loadMoreEnd()
                    if (isFirstLoad) {
                        isFirstLoad = false
                        showEmpty()
                    }
                }
                return@observe
            }

            data.list?.let { list ->
                adapter?.apply {
                    // Turns load-more back on, which the refresh listener switched off.
                    loadMoreModule.isEnableLoadMore = true
                    if (isFirstLoad) {
                        isFirstLoad = false
                        setList(list)
                    } else {
                        addData(list)
                    }
                    // Example: with limit 5, a reply of 3 rows ends loading. A reply of 5 rows
                    // marks the load complete, so scrolling to the bottom calls
                    // loadData(nextPage).
                    if (list.size < data.limit) { //不足一页，没有更多数据
                        loadMoreModule.loadMoreEnd()
                    } else {
                        loadMoreModule.loadMoreComplete()
                    }
                    // this.data is the adapter's row list, not the response; it is empty when a
                    // first page came back with no rows.
                    if (this.data.isEmpty()) {
                        showEmpty()
                    }
                }
            } ?: run {
                if (isFirstLoad) {
                    isFirstLoad = false
                    showEmpty()
                }
            }
            nextPage = data.next
        }

        // Handles packLogEvent with the same steps as excLogEvent above: replace on first load,
        // append otherwise, end paging on a short page.
        viewModel.packLogEvent.observe(viewLifecycleOwner) { data ->
            smartRefreshLayout.finishRefresh()
            loading?.dismiss()
            if (data == null) {
                adapter?.apply {
                    //请求过程出现异常
                    loadMoreModule.loadMoreEnd()
                    if (isFirstLoad) {
                        isFirstLoad = false
                        showEmpty()
                    }
                }
                return@observe
            }

            data.list?.let { list ->
                adapter?.apply {
                    loadMoreModule.isEnableLoadMore = true
                    if (isFirstLoad) {
                        isFirstLoad = false
                        setList(list)
                    } else {
                        addData(list)
                    }
                    if (list.size < data.limit) { //不足一页，没有更多数据
                        loadMoreModule.loadMoreEnd()
                    } else {
                        loadMoreModule.loadMoreComplete()
                    }
                    if (this.data.isEmpty()) {
                        showEmpty()
                    }
                }
            } ?: run {
                if (isFirstLoad) {
                    isFirstLoad = false
                    showEmpty()
                }
            }
            nextPage = data.next
        }
    }

    /**
     * The layout chosen in initArguments uses filterType at the moment the adapter is built, while
     * convert reads it at bind time. A missing bundle or missing key keeps 1.
     */
    override fun initListeners() {
        super.initListeners()
        arguments?.let {
            filterType = it.getInt("_type_filter", 1)
        }
    }

    override fun initArguments(savedInstanceState: Bundle?) {

        timeFilteringTextView.setOnDebounceClick {
            //时间过滤
            val dialog = TimePicketDialog()
            // dates[0] is taken as the start and dates[1] as the end. The label shows both as
            // start~end, and the list restarts from page 0 with the new range.
            dialog.setTimeSelectedCallback { _, _, dates ->
                val startText = DateUtils.formatDate(dates[0])
                val endText = DateUtils.formatDate(dates[1])
                timeFilteringTextView.setText("${startText}~$endText")
                startDate = dates[0]
                endDate = dates[1]
                loadData(0)
            }
            dialog.show(childFragmentManager, "time")
        }

        smartRefreshLayout
            .setOnRefreshListener {
                //下拉刷新：清空时间过滤并重新加载
                adapter?.apply {
                    // Load-more is switched off during the refresh so it can't fire for an old
                    // page; the next response with a list turns it back on.
                    loadMoreModule.isEnableLoadMore = false
                }
                startDate = null
                endDate = null
                loadData(0)
                timeFilteringTextView.setText(
                    StringUtils.getString(
                        R.string.select_time
                    )
                )
            }

        recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())

            // Type 2 rows use the second layout; the same filterType check in convert decides
            // which fields are bound.
            @LayoutRes
            val res =
                if (filterType == 2) {
                    R.layout.rv_item_ticker_war_horse2
                } else {
                    R.layout.rv_item_ticker_war_horse
                }
            val adapter1 = object : BaseQuickAdapter<BaseLogs, BaseViewHolder>(res),
                LoadMoreModule {

                override fun convert(holder: BaseViewHolder, item: BaseLogs) {
                    // For type 2 only ExcLog items are bound; any other item leaves the row as
                    // inflated.
                    if (filterType == 2) {
                        if (item is ExcLog) {
                            holder.setText(R.id.tv_title, item.title)
                                .setText(
                                    R.id.tv_points,
                                    StringUtils.getString(
                                        R.string.left_points,
                                        item.create_time
                                    )
                                )
                                .setText(
                                    R.id.tv_correspondence,
                                    StringUtils.getString(
                                        R.string.correspondence_time,
                                        item.nick_name2,
                                        item.uid2
                                    )
                                )
                                .setText(
                                    R.id.tv_channel_name,
                                    StringUtils.getString(R.string.channel_num_color, item.exp_time)
                                )
                        }
                        return
                    }
                    // Outside type 2 only PackLogListBean items are bound.
                    if (item !is PackLogListBean) {
                        return
                    }
                    // A null a_jxs shows the unknown text in the dealer line.
                    holder.setText(R.id.tv_cp_title, item.cp_title)
                        .setText(
                            R.id.tv_points,
                            StringUtils.getString(
                                R.string.pack_log_dealer,
                                item.a_jxs ?: StringUtils.getString(R.string.unknown)
                            )
                        )
                        .setText(
                            R.id.tv_correspondence,
                            StringUtils.getString(R.string.pack_log_time, item.create_time)
                        )
                        .setText(
                            R.id.tv_channel_name,
                            StringUtils.getString(R.string.pack_log_check_no, item.check_no)
                        )
                        .setText(
                            R.id.tv_num,
                            (if (item.count_sj != 0) {
                                // count_sj is shown unless it is 0, in which case count_dh is
                                // shown. Example: count_sj 0 and count_dh 4 show 4.
                                item.count_sj
                            } else {
                                item.count_dh
                            }).toString()
                        )

                    // Both spans show a 10dp label, then the count at 14dp, bold, in the same
                    // highlight colour.
                    SpanUtils.with(holder.getView<AppCompatTextView>(R.id.tv_num1))
                        .append(StringUtils.getString(R.string.pack_log_exchange))
                        .setFontSize(SizeUtils.dp2px(10F))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_80_ffffff))
                        .append(TextFormatter.formatValue("${item.zm_hgq_num}"))
                        .setFontSize(SizeUtils.dp2px(14F))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_FF7A2B))
                        .setBold()
                        .create()
                    SpanUtils.with(holder.getView<AppCompatTextView>(R.id.tv_num2))
                        .append(StringUtils.getString(R.string.pack_log_exchange_reward))
                        .setFontSize(SizeUtils.dp2px(10F))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_80_ffffff))
                        .append(TextFormatter.formatValue("${item.zm_jl_num}"))
                        .setFontSize(SizeUtils.dp2px(14F))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_FF7A2B))
                        .setBold()
                        .create()
                }
            }

            // Each load-more asks for nextPage, the value the last response stored. With
            // isEnableLoadMoreIfNotFullPage off, loading doesn't start when the rows don't fill
            // the list.
            adapter1.loadMoreModule.apply {
                setOnLoadMoreListener {
                    loadData(nextPage)
                }
                isEnableLoadMoreIfNotFullPage = false
            }
            // Inside recyclerView.apply this name resolves to the RecyclerView's adapter. The next
            // statement stores the same adapter in the fragment field used elsewhere.
            adapter = adapter1
            this@TickerRecordWarHorseFragment.adapter =
                adapter1
        }

    }

    /**
     * Page 0 resets isFirstLoad so the reply replaces the rows. A request goes out only when
     * filterType isn't 2, through loadPackLogs with the current date range, the page and two fixed
     * numbers; for type 2 nothing is requested here.
     */
    fun loadData(page: Int = 0) {
        nextPage = page
        if (page == 0) {
            isFirstLoad = true
        }
        if (filterType != 2) {
            viewModel.loadPackLogs(startDate, endDate, page, 5, 2)
        }
    }

    companion object
}
