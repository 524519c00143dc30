/*
 * Shows a paged list of Logs records, filtered by a date range and a source type, with
 * pull-to-refresh and load-more. Arguments set the type, year and activity label. A resume, a
 * filter change or a refresh calls loadData for page 0, which sets needReload and asks the view
 * model for logs. The logsResult observer then either replaces or appends the adapter data,
 * updates the load-more state and stores the next page from the result. Each row shows the
 * record's amount, coloured by its sign, followed by a description line.
 */
package com.valtaza.store.ui.cashCoupon

import app.activity.ActivityCodes
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.Calendar as CalendarItem
import click.clickWithTrigger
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
import com.valtaza.store.view.SelectDataDialog
import com.valtaza.store.view.SimpleActionBar
import app.feature.findNavHostController
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date

class TradeInIncentiveDetailsFragment :
    BaseVmFragment<TradeInIncentiveDetailsViewModel>(),
    SimpleActionBar.ActionBarListener {
    override fun getLayoutId(): Int = R.layout.fragment_trade_in_incentive_details

    /**
     * Kept as a field so that each item's click handler can dismiss the popup it belongs to; it is
     * rebuilt every time the type filter is opened.
     */
    private var popWindow: CommonPopWindow? = null
    private var adapter: BaseQuickAdapter<Logs, BaseViewHolder>? = null
    /**
     * Set to the requested page in requestLogs, then replaced by result.next when a result
     * arrives; loadNextPage sends it as the next page.
     */
    private var nextPage = 0
    /**
     * A null start and end date mean no date filter; both are set or cleared together by the date
     * dialog.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * Null means all types; the popup sets 1 or 2, and the value is sent as the source argument.
     */
    private var filterType: Int? = null
    /**
     * Holds the days picked last time and is passed back into the dialog, so it reopens with the
     * same selection.
     */
    private var calendarList = arrayListOf<CalendarItem>()

    private var label = ""
    /**
     * While true, the next result replaces the list instead of being appended; the observer clears
     * it once it has used it.
     */
    private var needReload = true
    private var type: Int  = 1
    private var year: Int  = 28
    private var yearActLabel: String = "act_28"

    /**
     * Reloads from the first page on every resume, with the current filters and dates.
     */
    override fun onResume() {
        super.onResume()
        loadData(next = 0)
    }

    /**
     * The defaults read the current fields at call time, so callers only pass the page.
     */
    private fun loadData(source: Int? = this.filterType,
                         loadType: Int = this.type,
                         next: Int = 0) {
        requestLogs(source, loadType, next)
    }

    override fun initParameter() {
        arguments?.let {
            this.type = it.getInt("type_value", 1)
            this.year = it.getInt("type_year", 28)
            this.yearActLabel = it.getString("type_year_act", "act_28")
            LogUtils.d("initParameter: mYear => ${this.year}, mType => ${this.type}, mYearActLabel= ${this.yearActLabel}")
        }
    }

    override fun initEvents() {
        viewModel.logsResult.observe(viewLifecycleOwner, Observer {

            // The refresh indicator and the loading dialog are closed before the result is
            // checked, so they close on null results too.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            loading?.dismiss()

            it?.let { result ->
                result.list?.let { list ->
                    adapter?.apply {
                        // Turns load-more back on after onRefresh switched it off.
                        loadMoreModule.isEnableLoadMore = true
                        if (needReload) {
                            needReload = false
                            setList(list)
                        } else {
                            addData(list)
                        }
                        // A page shorter than the limit is taken as the last one; for example,
                        // limit 20 with 12 items calls loadMoreEnd, and 20 items calls
                        // loadMoreComplete.
                        if (list.size < result.limit) {
                            loadMoreModule.loadMoreEnd()
                        } else {
                            loadMoreModule.loadMoreComplete()
                        }

                        // Checks the whole adapter data after the set or add, not just this page.
                        if (data.isEmpty()) {
                            showEmpty()
                        }
                    }

                } ?: run {
                    // A missing list shows the empty view only for a first-page load; on later
                    // pages the shown rows stay.
                    if (needReload) {
                        needReload = false
                        showEmpty()
                    }
                }

                // Stored even when the list is null, so the next load-more uses the server's
                // value.
                nextPage = result.next
            } ?: run {
                // With no result at all, load-more is ended, and a first-page load also shows the
                // empty view.
                adapter?.apply {
                    loadMoreModule.loadMoreEnd()

                    if (needReload) {
                        needReload = false
                        showEmpty()
                    }
                }
            }
        })
    }

    /**
     * Setting needReload for page 0 before the request lets the observer know to replace the list
     * rather than append to it.
     */
    private fun requestLogs(source: Int?, type: Int, page: Int) {
        nextPage = page
        if (page == 0) {
            needReload = true
        }
        viewModel.loadLogs(type, source, startDate, endDate, page, year, yearActLabel)
    }

    private fun loadNextPage() {
        loadData(next = nextPage)
    }

    override fun initListeners() {
        super.initListeners()
        // The arguments are read here, so type, year and yearActLabel are only set once
        // initListeners runs.
        initParameter()
    }

    override fun initArguments(savedInstanceState: Bundle?) {

        // 添加标题事件监听
        requireView().findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)

        // 筛选时间
        requireView().findViewById<AppCompatTextView>(R.id.tradeInIncentiveTimeScreeningTitleTextView).clickWithTrigger {
            SelectDataDialog().apply {
                arguments = bundleOf(
                    "isShowType" to SelectDataDialog.defaultMode,
                    SelectDataDialog.showTypeKey to 1,
                    SelectDataDialog.cancelTextKey to StringUtils.getString(R.string.text),
                    "calendar_list" to calendarList
                )
                // The dialog gives the start and end text as yyyy-MM-dd together with the picked
                // days; an empty list clears the date filter and shows the all-months label.
                setOnConfirmListener { startTime, endTime, list ->
                    calendarList.clear()
                    calendarList.addAll(list)

                    if (list.isEmpty()) {
                        it.text = StringUtils.getString(R.string.all_month)
                        startDate = null
                        endDate = null
                    } else {
                        it.text = StringUtils.getString(R.string.time_hint, startTime, endTime)
                        startDate = TimeUtils.string2Date(startTime, TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                        endDate = TimeUtils.string2Date(endTime, TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                    }
                    // Any change of dates starts again from the first page.
                    loadData(next = 0)
                }
                show(
                    this@TradeInIncentiveDetailsFragment.childFragmentManager,
                    this@TradeInIncentiveDetailsFragment::class.java.simpleName
                )
            }

        }

        // 类型筛选
        requireView().findViewById<AppCompatTextView>(R.id.tradeInIncentiveTypeFilteringTextView).clickWithTrigger { textView ->
            val height = SizeUtils.getMeasuredHeight(textView)
            // The popup is moved up by the text view's measured height, so it opens over the
            // filter label.
            popWindow = CommonPopWindow.PopupWindowBuilder(requireContext())
                .setView(ViewUtils.layoutId2View(R.layout.pop_shop_record_filter).apply {
                    // Each item sets the label and filterType, reloads page 0 and then closes the
                    // popup.
                    findViewById<AppCompatTextView>(R.id.popItemTitle).clickWithTrigger {
                        textView.text = StringUtils.getString(R.string.all_type)
                        filterType = null
                        loadData(next = 0)
                        popWindow?.dismiss()
                    }
                    findViewById<AppCompatTextView>(R.id.popItem1).clickWithTrigger {
                        textView.text = StringUtils.getString(R.string.filter_1)
                        filterType = 1
                        loadData(next = 0)
                        popWindow?.dismiss()
                    }
                    findViewById<AppCompatTextView>(R.id.popItem2).clickWithTrigger {
                        textView.text = StringUtils.getString(R.string.filter_2)
                        filterType = 2
                        loadData(next = 0)
                        popWindow?.dismiss()
                    }
                })
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.ShopRecordFilterPopAnim)
                .create()
                .showAsDropDown(textView, 0, -height)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            onRefresh(it)
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {

            layoutManager = LinearLayoutManager(requireContext())

            var id = R.layout.item_shop_record
            this@TradeInIncentiveDetailsFragment.adapter = object : BaseQuickAdapter<Logs, BaseViewHolder>(id), LoadMoreModule {
                override fun convert(holder: BaseViewHolder, item: Logs) {
                    // The amount text is parsed as a BigDecimal; for example, "5.00" counts as
                    // positive, while "0" and "-5.00" do not.
                    val isCashCoupon = BigDecimal(item.change).toFloat() > 0f

                    // Source 2 uses the cash-coupon code and receive-time texts; any other source
                    // uses the order-number and payment-time texts.
                    holder.setText(R.id.tvItemSRTitle, item.title)
                        .setText(R.id.tvItemSRMessage, if (item.source == 2)
                            StringUtils.getString(R.string.cash_coupon_code, item.ext_record, item.ext_id)
                        else StringUtils.getString(R.string.amount_order_no, item.ext_record, item.ext_id))
                        .setText(R.id.tvItemSRTime, if (item.source == 2)
                            StringUtils.getString(R.string.cash_coupon_receive_time,item.create_time)
                        else StringUtils.getString(R.string.order_payment_time, item.create_time))

                    // 设置金额颜色和字体大小
                    val timePrice = SpanUtils.with(holder.getView<AppCompatTextView>(R.id.tvItemSRPrice))
                    // A positive amount gets a leading "+" and a line break, so the description
                    // sits on the next line; a non-positive amount has no break.
                    if (isCashCoupon) {
                        timePrice.appendLine("+" + item.change)
                    } else {
                        timePrice.append(item.change)
                    }
                    timePrice.apply {
                        
                        // SpanUtils applies style setters to the most recently appended piece, so
                        // this colour, size and bold apply to the amount, and the later setters
                        // apply to the description.
                        setForegroundColor(
                            when (isCashCoupon) {
                                true -> ColorUtils.getColor(R.color.green_text)
                                false -> ColorUtils.getColor(R.color.gray_666)
                            }
                        )
                        setFontSize(14, true)
                        setBold()

                        // 设置指定年份和活动的单号
                        if (ActivityCodes.isHn4143455Code(this@TradeInIncentiveDetailsFragment.yearActLabel)) {
                            // 描述
                            if (item.ext_record2Associated.isNullOrEmpty()) {
                                if (isCashCoupon) {
                                    // The amount is divided by 0.15 to zero decimal places,
                                    // rounding down; for example, 3.00 gives 20 and 3.10 gives
                                    // 20.66…, shown as 20.
                                    append(StringUtils.getString(
                                        R.string.cash_coupon_price_code,
                                        (BigDecimal(item.change).divide(BigDecimal("0.15"), 0, RoundingMode.DOWN).toInt())))
                                    setFontSize(12, true)
                                    setForegroundColor(ColorUtils.getColor(R.color.gray_999))
                                }
                            } else {
                                // Shown for any sign of amount, in the same small grey style as
                                // the computed figure.
                                append("(${item.ext_record2Associated})")
                                setFontSize(12, true)
                                setForegroundColor(ColorUtils.getColor(R.color.gray_999))
                            }
                        } else if (isCashCoupon) {
                            // 描述
                            val cashCouponPrice =
                                (BigDecimal(item.change).divide(BigDecimal("0.15"), 0, RoundingMode.DOWN)).toInt()
                            append(
                                StringUtils.getString(
                                    R.string.cash_coupon_price_code,
                                    cashCouponPrice
                                )
                            )
                            setFontSize(12, true)
                            setForegroundColor(ColorUtils.getColor(R.color.gray_999))
                        }
                    }.create()
                }
            }.apply {
                // Load-more asks for nextPage with the current filter, type and dates.
                loadMoreModule.setOnLoadMoreListener { loadNextPage() }
                // Load-more does not fire while the list is too short to fill the screen.
                loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            }
            this.adapter = this@TradeInIncentiveDetailsFragment.adapter

            // 分隔线
            val divider = RecycleViewDivider(
                this.context,
                LinearLayoutManager.VERTICAL,
                ResourceUtils.getDrawable(R.drawable.shop_empty_normal)
            )
            this.addItemDecoration(divider)
        }
    }

    /**
     * Load-more stays off until the observer turns it back on when the refreshed result arrives.
     */
    private fun onRefresh(event: RefreshEvent) {
        adapter?.loadMoreModule?.isEnableLoadMore = false
        loadData(next = 0)
    }

    /**
     * setList(null) clears the rows so the empty layout can show, and load-more is ended so no
     * further page is requested from an empty list.
     */
    private fun showEmpty() {
        adapter?.apply {
            isUseEmpty = true
            setList(null)
            setEmptyView(R.layout.layout_shop_empty_normal)
            loadMoreModule.loadMoreEnd()
        }
    }

    override fun onBackClick(view: View) {
        // Goes back through the navigation controller instead of finishing the activity.
        findNavHostController().navigateUp()
    }
}
