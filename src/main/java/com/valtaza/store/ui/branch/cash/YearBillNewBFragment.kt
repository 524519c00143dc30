/*
 * Runs a branch shop's bill screen: a totals panel with per-source amounts and shares plus a
 * stacked bar chart, switchable between income and withdrawal, three income sub-types, and month
 * or year mode. State sits in the string flags billType, billSubType and timeMode and in two
 * holders: latestBill, set by the billMonthsSecond stream and drawn by updateSummary, and
 * accumulatedBill, set by the billMonths stream and drawn by refreshChart. Every tab handler sets
 * its flag before calling the method that reads it. setupChart clears the chart and requests chart
 * data via loadBillMonthsSecond; resets, date picks and bar taps request summaries via
 * loadBillMonths.
 */
package com.valtaza.store.ui.branch.cash

import android.graphics.Color
import android.graphics.Matrix
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.Utils
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.BillMonthsBean
import com.valtaza.store.api.bean.NewListAllBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.MeViewModule
import click.ViewClickUtils
import click.onClick
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import com.bigkoo.pickerview.builder.TimePickerBuilder

/**
 * The view model is created with this fragment as its ViewModelStoreOwner, so its streams belong
 * to this fragment instance rather than to the hosting activity; all view lookups go through
 * requireView or view on every call instead of cached references.
 */
class YearBillNewBFragment : BaseExtendFragment() {
    lateinit var viewModel : MeViewModule
    /**
     * Compared as a string everywhere; a value other than "0" or "1" leaves updateSummary silent,
     * gives buildChartColors an empty list and gives refreshChart no bars.
     */
    var billType="0"  //0 收益  1 提现
    /**
     * Only consulted while billType is "0": switchBillType resets it to "0" when returning to
     * income but leaves it as it was when switching to withdrawal, where refreshChart and
     * buildChartColors ignore it.
     */
    var billSubType="0"  //0 全部 1 红牛 2 战马

    /**
     * Latest summary result, replaced on each "1" code from billMonthsSecond, even with null data;
     * every caller of updateSummary passes this value, and the withdrawal branch reads it
     * directly.
     */
    var latestBill: BillMonthsBean? = null
    /**
     * Chart data source. In month mode later pages are appended to its lists; in year mode it is
     * replaced whole. setupChart and a year-mode bar tap set it to null so the next chart result
     * becomes a fresh base.
     */
    var accumulatedBill: BillMonthsBean? = null
    /**
     * Set by the end of a qualifying drag and cleared at the start of the next gesture, at the
     * left edge, or on the next translate.
     */
    var loadingMore :Boolean =false
    /**
     * Paging cursor copied from the next field of each chart result and passed to
     * loadBillMonthsSecond when a month-mode drag reaches the left edge.
     */
    var nextPage =""
    /**
     * Read by resetToNow, showDatePicker, onDatePicked, refreshChart, setupChart and the gesture
     * listener, so it has to be changed before any of them runs; a bar tap always forces it to
     * "0".
     */
    var timeMode="0"  //0 月账单  1 年账单
    /**
     * Year the date picker opens on; showDatePicker overwrites it with the current year in month
     * mode, or the previous year in year mode, before building the picker.
     */
    var selectedYear:Int=0
    /**
     * Zero-based month in Calendar terms, used with selectedYear to set the picker's opening date;
     * showDatePicker only refreshes it in month mode.
     */
    var selectedMonthIndex:Int=0
    /**
     * Summary period last built by bindClickListeners or resetToNow, with an unpadded month: month
     * 3 gives "YYYY-3", and year mode stores the previous year followed by "-12".
     */
    var selectedPeriod=""
    /**
     * Read from AppCache on first access and then reused for every load; LazyThreadSafetyMode.NONE
     * skips locking, which holds as long as only the main thread reads it.
     */
    private val shopId : Int? by lazy(LazyThreadSafetyMode.NONE) { AppCache.getBranchShopKey() }
    /**
     * One-based month sent as month_profit to the detail screen; set at start-up, by month-mode
     * date picks and resets, and by bar taps, and left alone by year-mode picks and resets.
     */
    var monthNumber:Int=1
    /**
     * One-based month that, together with selectedYearStr, forms the month-mode chart period in
     * setupChart; comes from the month_bill argument or from resetToNow.
     */
    var currentMonth = 1
    /**
     * Year as text; empty means no year_bill argument, which makes bindClickListeners fall back to
     * resetToNow. It also goes out as year_profit when a breakdown row is opened.
     */
    var selectedYearStr=""
    /**
     * Packs the current period into the arguments of action_fg_validate_details: year_profit and
     * month_profit come from selectedYearStr and monthNumber, MonthOrYear carries timeMode, and
     * branch_shop_key is always true. The income type code and title come from the row that was
     * tapped and are passed through unchanged.
     */
    private fun navigateToProfitDetail(incomeType: String, title: String) {
        val args = Bundle().apply {
            LogUtils.d(selectedYearStr)
            putString("type_profit", incomeType)
            putString("year_profit", selectedYearStr)
            putString("MonthOrYear", timeMode)
            putInt("month_profit", monthNumber)
            putString("profit_title", title)
            putBoolean("branch_shop_key", true)
        }
        findNavController().navigate(R.id.action_fg_validate_details, args)
    }

    /**
     * Seeds the picker fields from today's date, wires every tab and row, then issues the first
     * summary request and builds the chart. Each toggle acts only when its value really changes,
     * so tapping the tab that is already selected sends no request and redraws nothing.
     */
    private fun bindClickListeners() {
        val calendar = Calendar.getInstance()
        selectedYear = calendar.get(Calendar.YEAR)
        selectedMonthIndex = calendar.get(Calendar.MONTH)
        view?.findViewById<FrameLayout>(R.id.fg_new_bill_back)?.onClick {
            findNavController().navigateUp()
        }
        // Month tab: timeMode must change before resetToNow, which branches on it, and resetToNow
        // must run before switchTimeMode, because setupChart builds its chart period from the
        // selectedYearStr and currentMonth that resetToNow has just set.
        view?.findViewById<TextView>(R.id.tv_bill_new_month)?.onClick {
            if(timeMode.equals("1")){
                timeMode="0"
                resetToNow()
                switchTimeMode(timeMode)
            }
        }
        // Year tab, same order; resetToNow moves selectedYearStr to the previous year, so
        // setupChart then requests period "YYYY-12" of that year with count 12.
        view?.findViewById<TextView>(R.id.tv_bill_new_year)?.onClick {
            if(timeMode.equals("0")){

                timeMode="1"
                resetToNow()
                switchTimeMode(timeMode)
            }
        }
        // Opens the year-and-month picker in month mode, or the year-only picker in year mode.
        view?.findViewById<TextView>(R.id.tv_new_bill_select_type)?.onClick {
            showDatePicker()
        }

        // Income and withdrawal tabs; switchBillType redraws the totals and the chart from
        // latestBill and accumulatedBill as already held, without issuing a new request.
        view?.findViewById<TextView>(R.id.tv_new_bill_income)?.onClick {
            if (billType.equals("1")) {
                billType="0"
                switchBillType(billType)
            }
        }
        view?.findViewById<TextView>(R.id.tv_new_bill_withdraw)?.onClick {
            if (billType.equals("0")) {
                billType="1"
                switchBillType(billType)
            }
        }
        // Sub-type tabs only re-render through updateFilterTabs, reusing the all, hn and zm lists
        // already held; nothing is fetched.
        view?.findViewById<TextView>(R.id.tv_bill_new_all)?.onClick {
            if(billSubType.equals("1")||billSubType.equals("2")){
                billSubType="0"
                updateFilterTabs(billSubType)
            }
        }

        view?.findViewById<TextView>(R.id.tv_bill_new_red_bull)?.onClick {
            if(billSubType.equals("0")||billSubType.equals("2")){
                billSubType="1"
                updateFilterTabs(billSubType)
            }
        }
        view?.findViewById<TextView>(R.id.tv_bill_new_war_house)?.onClick {
            if(billSubType.equals("0")||billSubType.equals("1")){
                billSubType="2"
                updateFilterTabs(billSubType)
            }
        }
        // Each breakdown row opens the detail screen with its own type code and title.
        view?.findViewById<TextView>(R.id.tv_withdrawal_details)?.onClick {
            navigateToProfitDetail("02", "提现明细") }
        view?.findViewById<ConstraintLayout>(R.id.cons_hn_bill)?.onClick { navigateToProfitDetail("14", "红牛收益") }
        view?.findViewById<ConstraintLayout>(R.id.cons_zm_bill)?.onClick { navigateToProfitDetail("24", "战马收益") }
        view?.findViewById<ConstraintLayout>(R.id.cons_box_code)?.onClick { navigateToProfitDetail("18", "箱内码红包收益") }
        view?.findViewById<ConstraintLayout>(R.id.cons_one_yuan_easy)?.onClick { navigateToProfitDetail("15", "1元换购收益") }
        view?.findViewById<ConstraintLayout>(R.id.cons_write_off_bill)?.onClick { navigateToProfitDetail("16", "0.5元换购奖励") }
        view?.findViewById<ConstraintLayout>(R.id.cons_war_horse_box_code)?.onClick { navigateToProfitDetail("28", "箱内码红包收益") }



        // A year_bill argument chooses the opening month; label and period use the unpadded month,
        // e.g. currentMonth 5 gives the label YYYY年5月 and the period YYYY-5 with count 1. timeMode
        // is still "0" here, so resetToNow in the other branch takes its month path.
        if (selectedYearStr.isNotEmpty()) {
            var mUUUU =selectedYearStr+"年"+currentMonth+"月"
            val tv_new_bill_select_type = requireView().findViewById<TextView>(R.id.tv_new_bill_select_type)
            tv_new_bill_select_type.setText(mUUUU)
            monthNumber=currentMonth
            selectedPeriod=selectedYearStr+"-"+currentMonth
            viewModel.loadBillMonths((selectedPeriod), 1, shopId)
        } else {
            resetToNow()
        }
        // setupChart runs last so it reads the selectedYearStr and currentMonth settled above when
        // it requests the chart data.
        setupChart()
    }


    /**
     * Registered after bindClickListeners has already started loading; LiveData hands its latest
     * value to an observer once the observer becomes active, so a result set before this point is
     * still rendered. Both observers are bound to viewLifecycleOwner and stop with the view.
     */
    private fun observeViewModel() {
        // 账单汇总数据
        viewModel.billMonthsSecond.observe(viewLifecycleOwner, Observer<ResponWrap<BillMonthsBean>?> { billResult ->
            if (billResult == null) {
                // A null wrapper is reported as a network failure and leaves the panel showing its
                // previous figures.
                ToastUtils.showLong(StringUtils.getString(R.string.network_failed))
                return@Observer
            }
            // Only codes "1" and "0" are handled; any other code is ignored. With code "1" and
            // null data, latestBill becomes null but updateSummary is not called, so the totals
            // keep their previous values until the next switch.
            when (billResult.code) {
                "1" -> {
                    latestBill = billResult.data
                    latestBill?.let { updateSummary(it) }
                }

                "0" -> ToastUtils.showLong(billResult.msg)
            }
        })

        // Chart stream. In month mode the first result after accumulatedBill was nulled becomes
        // the base and later pages are appended list by list; in year mode each result replaces
        // the whole set.
        viewModel.billMonths.observe(viewLifecycleOwner, Observer<ResponWrap<BillMonthsBean>?> { pageResult ->
            if (pageResult == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.network_failed))
                return@Observer
            }
            when (pageResult.code) {
                "1" -> {
                    when (timeMode) {
                        "0" -> {
                            if (accumulatedBill == null) {
                                accumulatedBill = pageResult.data
                            } else {
                                // Appending only extends lists the base page already had: a list
                                // that was null in the base stays null even when a later page
                                // brings entries for it.
                                pageResult.data?.let { newData ->
                                    newData.all?.let { accumulatedBill?.all?.addAll(it) }
                                    newData.hn?.let { accumulatedBill?.hn?.addAll(it) }
                                    newData.zm?.let { accumulatedBill?.zm?.addAll(it) }
                                    newData.tx?.let { accumulatedBill?.tx?.addAll(it) }
                                }
                            }
                        }

                        "1" -> accumulatedBill = pageResult.data
                    }
                    // A null data or a null next becomes the four-character text "null" through
                    // toString.
                    nextPage = pageResult.data?.next.toString()
                    // Runs on every successful result, so each appended page redraws the whole
                    // chart from the merged lists.
                    refreshChart()
                }

                "0" -> ToastUtils.showLong(pageResult.msg)
            }
        })
    }

    /**
     * Turns accumulatedBill into stacked BarEntry items and installs them in the chart. Each list
     * is reversed and its index i becomes x i+1, so the last stored element sits at x 1 and
     * elements appended by later pages land at the left. Every entry carries exactly three stack
     * values to line up with the three colors from buildChartColors.
     */
    private fun refreshChart() {
        var statsPoints = ArrayList<BarEntry>()
        // Nothing is drawn while accumulatedBill is null, the state between setupChart and the
        // first chart result.
        if (accumulatedBill == null) return

        when (billType) {
            "0" -> {
                when (billSubType) {
                    "0" -> {
                        // All sources: each bar stacks hn and zm with an empty third slot, e.g. hn
                        // 30 and zm 70 give one bar of height 100.
                        val points = accumulatedBill!!.all.orEmpty().reversed()
                        points.forEachIndexed { index, value ->
                            statsPoints.add(BarEntry((index + 1).toFloat(), floatArrayOf(value.hn, value.zm, 0f), ""))
                        }

                    }

                    "1" -> {
                        // hn sub-type: each bar is split into its box, yy and hx parts.
                        val points = accumulatedBill!!.hn.orEmpty().reversed()
                        points.forEachIndexed { index, value ->
                            statsPoints.add(BarEntry((index + 1).toFloat(), floatArrayOf(value.box, value.yy, value.hx), ""))
                        }

                    }

                    "2" -> {
                        // zm sub-type puts its single sum in the first slot and leaves the other
                        // two at 0.
                        val points = accumulatedBill!!.zm.orEmpty().reversed()
                        points.forEachIndexed { index, value ->
                            statsPoints.add(BarEntry((index + 1).toFloat(), floatArrayOf(value.sum, 0f, 0f), ""))
                        }
                    }

                }
            }

            "1" -> {
                // Withdrawal bars use tx sums only and ignore billSubType; a tx absent from the
                // accumulated page data gives no bars.
                val points = accumulatedBill!!.tx.orEmpty().reversed()
                points.forEachIndexed { index, value ->
                    statsPoints.add(BarEntry((index + 1).toFloat(), floatArrayOf(value.sum, 0f, 0f), ""))
                }
            }

        }


        // The chart keeps one BarDataSet. While one exists, only its values and colors are
        // swapped, keeping the formatter and scroll position; after setupChart has cleared the
        // data, clearValues leaves no data sets, so the else branch builds a new set, picks the
        // mode's label formatter and scrolls.
        when (timeMode) {
            "0" -> {
                val chart = requireView().findViewById<BarChart>(R.id.bc_year_bill_chart_new)
                if (chart.data != null && chart.data.dataSetCount > 0) {
                    val set1 = chart.data.getDataSetByIndex(0) as BarDataSet
                    set1.values = statsPoints
                    set1.colors = buildChartColors()
                    set1.setHighLightAlpha(0)
                    // notifyDataChanged recomputes the data's bounds and notifyDataSetChanged the
                    // chart's axes; the swapped values are only measured against the right ranges
                    // after both.
                    chart.data.notifyDataChanged()
                    // 刷新图表
                    chart.notifyDataSetChanged()
                    // 可见XX个数字
                    chart.setVisibleXRangeMaximum(6f)
                    chart.animateX(0)
                } else {

                    val set: BarDataSet = BarDataSet(statsPoints, "")
                    set.colors = buildChartColors()
                    //隐藏高亮蒙板
                    set.setHighLightAlpha(0)
                    // These set-level text settings are replaced by the data-level
                    // setValueTextSize and setValueTextColor below, which apply to every set in
                    // the BarData.
                    set.setValueTextSize(18f)
                    set.setValueTextColor(Color.RED)

                    var dataSets = java.util.ArrayList<IBarDataSet>()
                    dataSets.add(set)
                    val data: BarData = BarData(dataSets)
                    data.setValueTextSize(10f)
                    data.setValueTextColor(Color.BLACK)
                    set.setDrawValues(true);
                    // Month mode labels its bars through StackedBarLabelFormatter.
                    data.setValueFormatter(StackedBarLabelFormatter())
                    data.barWidth = 0.5f
                    chart.data = data
                    // 可见XX个数字
                    chart.setVisibleXRangeMaximum(6f)
                    // With seven or more bars (lastIndex 6 or more) the view moves its left edge
                    // to x lastIndex-1, e.g. 10 bars give lastIndex 9 and a left edge at x 8,
                    // showing the right-hand end; fewer bars stay at the start.
                    if(statsPoints.lastIndex!=-1) {
                        if (statsPoints.lastIndex >= 6) {
                            // 滑到最后
                            chart.moveViewToX(1 * (statsPoints.lastIndex - 1).toFloat())
                        }
                    }
                    chart.animateX(0)
                }
            }

            "1" -> {
                val chart = requireView().findViewById<BarChart>(R.id.bc_year_bill_chart_new)
                if (chart.data != null && chart.data.dataSetCount > 0) {
                    val set1 = chart.data.getDataSetByIndex(0) as BarDataSet
                    set1.values = statsPoints
                    set1.colors = buildChartColors()
                    set1.setHighLightAlpha(0)
                    chart.data.notifyDataChanged()
                    // 刷新图表
                    chart.notifyDataSetChanged()
                    // 可见XX个数字
                    chart.setVisibleXRangeMaximum(6f)
                    chart.animateX(0)
                } else {

                    val set: BarDataSet = BarDataSet(statsPoints, "")
                    set.colors = buildChartColors()
                    //隐藏高亮蒙板
                    set.setHighLightAlpha(0)
                    set.setValueTextSize(18f)
                    set.setValueTextColor(Color.RED)

                    var dataSets = java.util.ArrayList<IBarDataSet>()
                    dataSets.add(set)
                    val data: BarData = BarData(dataSets)
                    data.setValueTextSize(10f)
                    data.setValueTextColor(Color.BLACK)
                    set.setDrawValues(true);
                    // Year mode labels through StackedBarLabelFormatterAlt and, below, moves its
                    // left edge to x 11 whatever the number of bars; with twelve bars that brings
                    // the last ones into view.
                    data.setValueFormatter(StackedBarLabelFormatterAlt())
                    data.barWidth = 0.5f
                    chart.data = data
                    // 可见XX个数字
                    chart.setVisibleXRangeMaximum(6f)
                    // 滑到最后
                    chart.moveViewToX(1 * (12 - 1).toFloat())
                    chart.animateX(0)
                }
            }
        }
        // setFitBars and invalidate run after both modes and both branches.
        val chart = requireView().findViewById<BarChart>(R.id.bc_year_bill_chart_new)
        chart.setFitBars(true)
        chart.invalidate()

    }

    /**
     * Returns three colors, one per stack slot, in the slot order refreshChart uses for the same
     * billType and billSubType. An unknown combination yields an empty list.
     */
    private fun buildChartColors(): java.util.ArrayList<Int> {
        val colorList = java.util.ArrayList<Int>()
        when (billType) {
            "0" -> {
                when (billSubType) {
                    "0" -> {
                        // For all sources the third slot is always 0, so its white color never
                        // shows as a band.
                        colorList.add(Color.rgb(238, 102, 102))
                        colorList.add(Color.rgb(84, 112, 198))
                        colorList.add(Color.rgb(255, 255, 255))

                    }

                    "1" -> {
                        colorList.add(Color.rgb(238, 102, 102))
                        colorList.add(Color.rgb(250, 200, 88))
                        colorList.add(Color.rgb(145, 204, 117))

                    }

                    "2" -> {
                        // Single-value bars repeat one color three times, so every slot is drawn
                        // the same.
                        colorList.add(Color.rgb(84, 112, 198))
                        colorList.add(Color.rgb(84, 112, 198))
                        colorList.add(Color.rgb(84, 112, 198))
                    }

                }
            }

            "1" -> {
                colorList.add(Color.rgb(144, 205, 117))
                colorList.add(Color.rgb(144, 205, 117))
                colorList.add(Color.rgb(144, 205, 117))

            }

        }
        return colorList
    }


    /**
     * Configures a TimePickerBuilder for the current timeMode and shows it; the choice comes back
     * through onDatePicked. The boolean array switches on the year column, and in month mode the
     * month column as well.
     */
    private fun showDatePicker(){
        val now = Calendar.getInstance()
        val selectedCalendar = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        var boolean: BooleanArray = booleanArrayOf()
        when(timeMode){
            "0"->{
                // Month mode allows the fixed start date through today and always opens on the
                // current month, overwriting any earlier selection.
                boolean =booleanArrayOf(true, true, false, false, false, false)
                //从2020年1月起
                startDate.set(2020, 0, 1)
                endDate.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH))
                selectedYear=now.get(Calendar.YEAR)
                selectedMonthIndex=now.get(Calendar.MONTH)
            }
            "1"->{
                // Year mode ends the range on December 31 of last year, so the current year cannot
                // be chosen, and opens on last year; selectedMonthIndex keeps whatever value it
                // had.
                boolean =booleanArrayOf(true, false, false, false, false, false)
                //从2020年1月起
                startDate.set(2020, 0, 1)
                endDate.set(now.get(Calendar.YEAR)-1, 11,31)
                selectedYear=now.get(Calendar.YEAR)-1
            }
        }
        // Only the year and month matter to the columns shown; the day is fixed at 1.
        selectedCalendar.set(selectedYear, selectedMonthIndex, 1)
        // The callback only forwards the chosen Date and view to onDatePicked.
        val pvTime = TimePickerBuilder(context) { date, v -> //选中事件回调
            onDatePicked(date,v)
        }
            .setType(boolean) //年月日时分秒 的显示与否，不设置则默认全部显示
            .setCancelText("取消")
            .setCancelColor(R.color.main_color_4C4C4C)
            .setSubmitText("确定")
            .setSubmitColor(2131100104)
            .setContentTextSize(18)
            .setOutSideCancelable(true) //点击屏幕，点在控件外部范围时，是否取消显示
            .isCyclic(false) //是否循环滚动
            .setDate(selectedCalendar)
            .setRangDate(startDate, endDate)
            .setLabel("年", "月", "", "", "", "")
            .isCenterLabel(true)
            .build()

        pvTime.show()
    }
    /**
     * Applies a picked date: updates the label and selection fields and asks for the summary of
     * that period. Only the summary load is issued here; the chart, currentMonth and
     * selectedPeriod keep their previous values.
     */
    private fun onDatePicked(date: Date, v: View?) {
        when(timeMode){
            "0"->{
                // Month mode sends a zero-padded period, e.g. May gives "YYYY-05" with monthNumber
                // 5 and selectedMonthIndex 4, and the label becomes "YYYY年 05月".
                val formatter = SimpleDateFormat("yyyy-MM")
                val mMonth = SimpleDateFormat("yyyy")
                val mDay = SimpleDateFormat("MM")
                val mChangeTime = SimpleDateFormat("yyyy年 MM月")
                var mYearmonth=formatter.format(date)
                requireView().findViewById<TextView>(R.id.tv_new_bill_select_type).setText(mChangeTime.format(date))
                selectedYearStr=mMonth.format(date)
                selectedYear=mMonth.format(date).toInt()
                selectedMonthIndex=mDay.format(date).toInt()-1
                monthNumber=mDay.format(date).toInt()
                viewModel.loadBillMonths(mYearmonth, 1, shopId)
            }
            "1"->{
                // Year mode requests period "YYYY-12" of the picked year with count 12 and stores
                // the year as both Int and text.
                val formatter = SimpleDateFormat("yyyy")
                val mChangeTime = SimpleDateFormat("yyyy年")
                var mYear_FORMAT = formatter.format(date)
                viewModel.loadBillMonths(mYear_FORMAT+"-12", 12, shopId)
                selectedYear=mYear_FORMAT.toInt()
                selectedYearStr=mYear_FORMAT
                requireView().findViewById<TextView>(R.id.tv_new_bill_select_type).setText(mChangeTime.format(date))
            }
        }
    }

    /**
     * Fills the totals panel: the grand total at the top and, for income, each source's amount and
     * its share of the grand total on a progress bar. Loops run over 0..size-1, which is empty for
     * an empty list, so an empty list sums to 0.
     */
    private fun updateSummary(mListBean: BillMonthsBean?) {

        when (billType) {


            "0" -> {

                when (billSubType) {


                    "0" -> {
                        //红牛+战马
                        var mHn_zm_total_HN: Float = 0f
                        var mHn_zm_total_ZM: Float = 0f
                        var mHn_zm_total: Float = 0f

                        if (mListBean?.all != null) {

                            // Shares divide each source's sum by the summed total field, not by hn
                            // plus zm: totals 100, hn 30 and zm 70 give bars of 30 and 70. A total
                            // of 0 makes 0/0 NaN, which toInt turns into 0.
                            for (i in 0..(mListBean?.all!!.size -1)) {
                                mHn_zm_total = mHn_zm_total + mListBean?.all!!.get(i).total
                                mHn_zm_total_HN = mHn_zm_total_HN + mListBean?.all!!.get(i).hn
                                mHn_zm_total_ZM = mHn_zm_total_ZM + mListBean?.all!!.get(i).zm
                            }
                            // formatAmount receives the Float's toString text of the sum.
                            view?.findViewById<TextView>(R.id.tv_all_grand_total)?.setText(
                                ViewClickUtils.formatAmount(mHn_zm_total.toString())
                            )
                            val hn_all_pack = ViewClickUtils.formatAmount(mHn_zm_total_HN.toString())
                            view?.findViewById<TextView>(R.id.hn_bill_progress_price)?.setText("¥ " + "${ hn_all_pack}")
                            requireView().findViewById<ContentLoadingProgressBar>(R.id.hn_bill_progress_bar).apply {
                                progress = (mHn_zm_total_HN / mHn_zm_total * 100).toInt()
                            }
                            val zm_all_pack = ViewClickUtils.formatAmount(mHn_zm_total_ZM.toString())
                            view?.findViewById<TextView>(R.id.zm_bill_progress_price)?.setText("¥ " + "${ zm_all_pack}")
                            requireView().findViewById<ContentLoadingProgressBar>(R.id.zm_bill_progress_bar).apply {
                                progress = (mHn_zm_total_ZM / mHn_zm_total * 100).toInt()
                            }
                        } else {

                            // A missing all list resets the grand total, both amounts and both
                            // bars, so an earlier result's figures are cleared.
                            view?.findViewById<TextView>(R.id.tv_all_grand_total)?.setText("0.00")
                            view?.findViewById<TextView>(R.id.hn_bill_progress_price)?.setText("¥ " + "0.00")
                            view?.findViewById<TextView>(R.id.zm_bill_progress_price)?.setText("¥ " + "0.00")
                            requireView().findViewById<ContentLoadingProgressBar>(R.id.hn_bill_progress_bar).apply {
                                progress = 0
                            }
                            requireView().findViewById<ContentLoadingProgressBar>(R.id.zm_bill_progress_bar).apply {
                                progress = 0
                            }

                        }
                    }

                    "1" -> {
                        //红牛
                        var mHn_total_box_code: Float = 0f
                        var mHn_total_one_yuan: Float = 0f
                        var mHn_total_write_off: Float = 0f
                        var mHn_zm_total: Float = 0f

                        // hn breakdown: box, yy and hx each get a share of the summed total, e.g.
                        // total 50 with box 25 gives a box bar of 50; a missing list resets all
                        // three rows.
                        if (mListBean?.hn != null) {

                            for (i in 0..(mListBean?.hn!!.size -1)) {
                                mHn_zm_total = mHn_zm_total + mListBean?.hn!!.get(i).total
                                mHn_total_box_code = mHn_total_box_code + mListBean?.hn!!.get(i).box
                                mHn_total_one_yuan = mHn_total_one_yuan + mListBean?.hn!!.get(i).yy
                                mHn_total_write_off = mHn_total_write_off + mListBean?.hn!!.get(i).hx
                            }
                            view?.findViewById<TextView>(R.id.tv_all_grand_total)?.setText(
                                ViewClickUtils.formatAmount(mHn_zm_total.toString())
                            )
                            val box_code_all_pack = ViewClickUtils.formatAmount(mHn_total_box_code.toString())
                            view?.findViewById<TextView>(R.id.box_code_progress_price)?.setText("¥ " + "${ box_code_all_pack}")
                            requireView().findViewById<ContentLoadingProgressBar>(R.id.box_code_progress_bar).apply {
                                progress = (mHn_total_box_code / mHn_zm_total * 100).toInt()
                            }
                            val one_yuan_easy_all_pack = ViewClickUtils.formatAmount(mHn_total_one_yuan.toString())
                            view?.findViewById<TextView>(R.id.one_yuan_easy_progress_price)?.setText("¥ " + "${ one_yuan_easy_all_pack}")
                            requireView().findViewById<ContentLoadingProgressBar>(R.id.one_yuan_easy_progress_bar).apply {
                                progress = (mHn_total_one_yuan / mHn_zm_total * 100).toInt()
                            }
                            val write_off_pack = ViewClickUtils.formatAmount(mHn_total_write_off.toString())
                            view?.findViewById<TextView>(R.id.write_off_bill_progress_price)?.setText("¥ " + "${ write_off_pack}")
                            requireView().findViewById<ContentLoadingProgressBar>(R.id.write_off_bill_progress_bar).apply {
                                progress = (mHn_total_write_off / mHn_zm_total * 100).toInt()
                            }
                        } else {

                            view?.findViewById<TextView>(R.id.tv_all_grand_total)?.setText("0.00")
                            view?.findViewById<TextView>(R.id.box_code_progress_price)?.setText("¥ " + "0.00")
                            view?.findViewById<TextView>(R.id.one_yuan_easy_progress_price)?.setText("¥ " + "0.00")
                            view?.findViewById<TextView>(R.id.write_off_bill_progress_price)?.setText("¥ " + "0.00")
                            requireView().findViewById<ContentLoadingProgressBar>(R.id.box_code_progress_bar).apply {
                                progress = 0
                            }
                            requireView().findViewById<ContentLoadingProgressBar>(R.id.one_yuan_easy_progress_bar).apply {
                                progress = 0
                            }
                            requireView().findViewById<ContentLoadingProgressBar>(R.id.write_off_bill_progress_bar).apply {
                                progress = 0
                            }
                        }

                    }

                    "2" -> {
                        //战马
                        var mHn_total: Float = 0f

                        if (mListBean?.zm != null) {

                            for (i in 0..(mListBean?.zm!!.size -1)) {
                                mHn_total = mHn_total + mListBean?.zm!!.get(i).sum
                            }
                            view?.findViewById<TextView>(R.id.tv_all_grand_total)?.setText(
                                ViewClickUtils.formatAmount(mHn_total.toString())
                            )
                            val war_horse_box_code_pack = ViewClickUtils.formatAmount(mHn_total.toString())
                            view?.findViewById<TextView>(R.id.war_horse_box_code_progress_price)?.setText("¥ " + "${ war_horse_box_code_pack}")

                            // zm has a single component, so its bar is full whenever the sum is
                            // positive and empty otherwise.
                            if(mHn_total>0f) {
                                requireView().findViewById<ContentLoadingProgressBar>(R.id.war_horse_box_code_progress_bar).apply {
                                    progress = 100
                                }
                            }else{
                                requireView().findViewById<ContentLoadingProgressBar>(R.id.war_horse_box_code_progress_bar).apply {
                                    progress = 0
                                }
                            }
                        } else {

                            view?.findViewById<TextView>(R.id.tv_all_grand_total)?.setText("0.00")
                            view?.findViewById<TextView>(R.id.war_horse_box_code_progress_price)?.setText("¥ " + "0.00")
                            requireView().findViewById<ContentLoadingProgressBar>(R.id.war_horse_box_code_progress_bar).apply {
                                progress = 0
                            }
                        }
                    }

                }
            }

            "1" -> {

                // Withdrawal reads latestBill's tx sums instead of the parameter and sets only the
                // grand total; a null latestBill or null tx shows 0.00.
                var mHn_total: Float = 0f
                latestBill?.let {
                    if (latestBill?.tx!= null) {
                        for (i in 0..(latestBill?.tx!!.size -1)) {
                            mHn_total = mHn_total + latestBill?.tx!!.get(i).sum
                        }
                        view?.findViewById<TextView>(R.id.tv_all_grand_total)?.setText(
                            ViewClickUtils.formatAmount(mHn_total.toString())
                        )
                    }else{
                        view?.findViewById<TextView>(R.id.tv_all_grand_total)?.setText(
                            "0.00"
                        )

                    }

                }?:let{

                    view?.findViewById<TextView>(R.id.tv_all_grand_total)?.setText(
                        "0.00"
                    )


            }
            }
        }
    }

    /**
     * Restyles the income and withdrawal tabs, shows or hides the income-only parts, then
     * re-renders from held data. Income hands over to updateFilterTabs, which also redraws;
     * withdrawal calls updateSummary and refreshChart itself and leaves billSubType as it was.
     */
    private fun switchBillType(mType: String?) {
        if (mType.equals("0")) {
            requireView().findViewById<TextView>(R.id.tv_new_bill_income).setTextColor(
                ColorUtils.getColor(
                    com.valtaza.network.R.color.white
                )
            )
            requireView().findViewById<TextView>(R.id.tv_new_bill_income).setBackgroundResource(
                R.drawable.shape_corner_select_blue
            )
            requireView().findViewById<TextView>(R.id.tv_new_bill_withdraw).setBackgroundResource(
                0
            )
            requireView().findViewById<TextView>(R.id.tv_new_bill_withdraw).setTextColor(
                ColorUtils.getColor(
                    R.color.main_color_2076EB
                )
            )
            requireView().findViewById<ConstraintLayout>(R.id.cons_bill_type_new).visibility=View.VISIBLE
            // INVISIBLE hides the withdrawal details link but keeps its space in the layout.
            requireView().findViewById<TextView>(R.id.tv_withdrawal_details).visibility=View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tv_title_new_bill_compared).setText("收益对比")
            requireView().findViewById<TextView>(R.id.tv_name_title_type_bill).setText("收益累计")
            requireView().findViewById<TextView>(R.id.tv_new_bill_income_composition).visibility=View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lin_income_composition_layout).visibility=View.VISIBLE
            // Returning to income always lands on the all tab; updateFilterTabs with no argument
            // uses its default "0".
            billSubType="0"
            updateFilterTabs()

        } else if (mType.equals("1")) {
            requireView().findViewById<TextView>(R.id.tv_new_bill_income).setTextColor(
                ColorUtils.getColor(
                    R.color.main_color_2076EB
                )
            )
            requireView().findViewById<TextView>(R.id.tv_new_bill_income).setBackgroundResource(0)
            requireView().findViewById<TextView>(R.id.tv_new_bill_withdraw).setBackgroundResource(
                R.drawable.shape_corner_select_blue
            )
            requireView().findViewById<TextView>(R.id.tv_new_bill_withdraw).setTextColor(
                ColorUtils.getColor(
                    com.valtaza.network.R.color.white
                )
            )
            // The sub-type tabs become INVISIBLE and keep their space, while the composition title
            // and layout below are GONE.
            requireView().findViewById<ConstraintLayout>(R.id.cons_bill_type_new).visibility=View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tv_withdrawal_details).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_title_new_bill_compared).setText("提现对比")
            requireView().findViewById<TextView>(R.id.tv_name_title_type_bill).setText("提现累计")

            requireView().findViewById<TextView>(R.id.tv_new_bill_income_composition).visibility=View.GONE
            requireView().findViewById<LinearLayout>(R.id.lin_income_composition_layout).visibility=View.GONE
            latestBill?.let { updateSummary(it) }
            refreshChart()

        }
    }

    /**
     * Highlights the chosen sub-type tab and its underline, shows only the breakdown group that
     * belongs to it, then redraws the totals and the chart. The parameter picks the styling only;
     * updateSummary and refreshChart read the billSubType field, so callers set the field first.
     */
    private fun updateFilterTabs(mSubType: String? = "0") {
        when (mSubType) {
            "0" -> {
                requireView().findViewById<TextView>(R.id.tv_bill_new_all)?.setTextColor(
                    ColorUtils.getColor(
                        com.valtaza.network.R.color.white
                    )
                )

                requireView().findViewById<View>(R.id.view_tv_bill_new_all)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_bill_new_red_bull)?.setTextColor(
                    ColorUtils.getColor(
                        R.color.main_color_2076EB
                    )
                )
                requireView().findViewById<View>(R.id.view_bill_new_red_bull)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_bill_new_war_house)?.setTextColor(
                    ColorUtils.getColor(
                        R.color.main_color_2076EB
                    )
                )
                requireView().findViewById<View>(R.id.view_bill_new_war_house)?.visibility =
                    View.GONE
                // The all tab shows lin_bill_new_all and hides the other two breakdown groups;
                // tabs "1" and "2" below each show only their own group.
                requireView().findViewById<LinearLayout>(R.id.lin_bill_new_all)?.visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lin_bill_new_red_bull)?.visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_box_code)?.visibility =
                    View.GONE


            }

            "1" -> {
                requireView().findViewById<TextView>(R.id.tv_bill_new_all)?.setTextColor(
                    ColorUtils.getColor(
                        R.color.main_color_2076EB
                    )
                )
                requireView().findViewById<View>(R.id.view_tv_bill_new_all)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_bill_new_red_bull)?.setTextColor(
                    ColorUtils.getColor(
                        com.valtaza.network.R.color.white
                    )
                )
                requireView().findViewById<View>(R.id.view_bill_new_red_bull)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_bill_new_war_house)?.setTextColor(
                    ColorUtils.getColor(
                        R.color.main_color_2076EB
                    )
                )
                requireView().findViewById<View>(R.id.view_bill_new_war_house)?.visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.lin_bill_new_all)?.visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.lin_bill_new_red_bull)?.visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_box_code)?.visibility =
                    View.GONE
            }

            "2" -> {
                requireView().findViewById<TextView>(R.id.tv_bill_new_all)?.setTextColor(
                    ColorUtils.getColor(
                        R.color.main_color_2076EB
                    )
                )
                requireView().findViewById<View>(R.id.view_tv_bill_new_all)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_bill_new_red_bull)?.setTextColor(
                    ColorUtils.getColor(
                        R.color.main_color_2076EB
                    )
                )
                requireView().findViewById<View>(R.id.view_bill_new_red_bull)?.visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tv_bill_new_war_house)?.setTextColor(
                    ColorUtils.getColor(
                        com.valtaza.network.R.color.white
                    )
                )
                requireView().findViewById<View>(R.id.view_bill_new_war_house)?.visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lin_bill_new_all)?.visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.lin_bill_new_red_bull)?.visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_box_code)?.visibility =
                    View.VISIBLE
            }
        }
        // Runs for any argument, including null or an unknown value that matched no branch above.
        latestBill?.let { updateSummary(it) }
        refreshChart()
    }


    /**
     * Entry point for the view: builds the view model, reads the opening period from the
     * arguments, then binds clicks, which already issue the first loads, and only afterwards
     * observes the results.
     */
    override fun initViews(view: View) {
        super.initViews(view)
        // NewInstanceFactory builds MeViewModule through its no-argument constructor and keeps it
        // in this fragment's ViewModelStore.
        viewModel = ViewModelProvider(this,ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        arguments?.getString("year_bill")?.apply {
            selectedYearStr=this
        } ?:let{
            selectedYearStr=""
        }
        // Bundle.getInt yields 0 for a missing month_bill key, so the fallback to 1 only applies
        // when arguments itself is null.
        arguments?.getInt("month_bill")?.apply {
            currentMonth=this
        }?:let{
            currentMonth=1
        }
        bindClickListeners()
        observeViewModel()
    }


    /**
     * Configures the bar chart and its listeners, then clears earlier data and requests fresh
     * chart data for the current timeMode. It runs at start-up and on every month or year switch;
     * each run replaces the listeners and formatter rather than adding more.
     */
    private fun setupChart() {
        // MPAndroidChart's Utils needs a context to convert dp sizes before the chart measures
        // anything.
        Utils.init(getContext())
        val chart = requireView().findViewById<BarChart>(R.id.bc_year_bill_chart_new)
        // 表格描述信息
        chart.description!!.isEnabled = false
        // 设置最大可显示只的数量，超过后，则不显示
        chart.setMaxVisibleValueCount(24)
        chart.setPinchZoom(false)
        // 每个条形后面的阴影
        chart.setDrawBarShadow(false)
        chart.setDrawGridBackground(false)
        //是否在上方柱形上显示数字
        chart.setDrawValueAboveBar(true)

        //是否可以滑动
        chart.isTouchEnabled = true

        //拖动时不高亮
        chart.setHighlightPerDragEnabled(false)

        //是否禁止缩放(这里禁止)
        chart.setScaleXEnabled(false)
        chart.setScaleYEnabled(false)

        //图例不显示
        var mLegend = chart.getLegend()
        mLegend.isEnabled = false
        //x轴标签样式
        var xAxis = chart.getXAxis()
        // X轴设置显示位置在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setDrawGridLines(false)
        //只能显示整数
        xAxis.granularity = 1f
        // X labels come from accumulatedBill.all reversed, with the same x = index+1 mapping as
        // refreshChart, whichever list built the bars. x 0 and any x past the list get no label.
        // Before any data, x n shows (n-1)月, e.g. x 3 gives 2月.
        xAxis.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {

                var index = value.toInt()


                var mXxxx: List<NewListAllBean>? = accumulatedBill?.all?.reversed()
                if (mXxxx == null) {
                    return (index - 1).toString() + "月"
                } else {

                    if (index > mXxxx!!.size) {
                        return ""
                    } else if (index == 0) {
                        return ""
                    } else {
                        // A January entry prefixes the last two characters of its year, e.g. a
                        // year string ending in XY gives XY年1月; every other month shows only its
                        // number and 月.
                        if (mXxxx!!.get(index - 1).month.equals("1")) {

                            return "${mXxxx!!.get(index - 1).year?.substring(
                                mXxxx!!.get(
                                    index - 1
                                ).year!!.length - 2, mXxxx!!.get(index - 1).year!!.length
                            )}" + "年" + "${mXxxx!!.get(index - 1).month}" + "月"
                        } else {
                            return "${mXxxx!!.get(index - 1).month}" + "月"
                        }
                    }
                }
            }
        })
        //左侧的Y轴
        var axisLeft = chart.getAxisLeft()
        axisLeft.setEnabled(false)
        // 右侧的Y轴
        var axisRight = chart.getAxisRight()
        axisRight.setEnabled(false)

        // The axes are hidden but their minimum still sets the value range, so bars grow from 0.
        axisRight.setAxisMinimum(0f)
        axisLeft.setAxisMinimum(0f)
        chart.isEnabled = false
        /**
         * 手势事件
         */
        chart.onChartGestureListener = object : OnChartGestureListener {
            // Gesture handling drives month-mode paging; each new gesture first clears
            // loadingMore.
            override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
                loadingMore=false
            }

            override fun onChartGestureEnd(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
                when (timeMode) {
                    "0" -> {
                        // Paging needs the right end out of view (xMax and highestVisibleX differ
                        // after truncation) and a DRAG gesture; then a lowestVisibleX that
                        // truncates to 0 or 1, such as 0.8 or 1.6, sends nextPage with count 7,
                        // while 2.1 sends nothing. An empty nextPage or one containing "2019" is
                        // not sent. Year mode never pages.
                        var mValue = chart.lowestVisibleX
                        if (chart.barData.getXMax()
                                .toInt() != chart.highestVisibleX.toInt() && lastPerformedGesture == ChartTouchListener.ChartGesture.DRAG
                        ) {
                            loadingMore=true
                            if (((mValue.toInt() - 1) == 0 || mValue.toInt()==0)) {
                                loadingMore=false
                                if (nextPage.length > 0) {
                                    if (nextPage.indexOf("2019") == -1) {
                                        viewModel.loadBillMonthsSecond(nextPage, 7,shopId)
                                    }
                                }

                            }
                        }

                    }

                    "1" -> {

                    }
                }

            }

            override fun onChartLongPressed(me: MotionEvent) {

            }

            override fun onChartDoubleTapped(me: MotionEvent) {

            }

            override fun onChartSingleTapped(me: MotionEvent) {

            }

            override fun onChartFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {

            }

            override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {

            }

            // While loadingMore is set, each translate checks the data's smallest x rather than
            // the visible one; since entries start at x 1, any loaded data clears the flag on the
            // first such translate.
            override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {
                if(loadingMore){
                    val thisChart = requireView().findViewById<BarChart>(R.id.bc_year_bill_chart_new)

                    var mValue = thisChart.barData.getXMin().toInt()
                LogUtils.d("onChartTranslate=="+mValue)
                    if ((mValue - 1) == 0 || mValue==0) {
                        loadingMore=false

                        LogUtils.d("加载更多数据的操作")
                    }

                }

            }

        }
        /**
         * 点击事件
         */
        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {


            // A tapped bar selects its month: x picks element x-1 of the reversed all list, so x 1
            // is the stored list's last element. The screen switches to month mode, the label and
            // selection fields take that month, and its summary is loaded. Nothing happens while
            // accumulatedBill or its all list is null.
            override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
                val mIndex = entry?.x?.toInt() ?: 0
                accumulatedBill?.let {
                    accumulatedBill?.all?.let {
                    val mBarEntry = accumulatedBill?.all?.reversed()
                    val mYearNew = mBarEntry!!.get(mIndex - 1).let {
                        "${it.year}-${it.month}"
                    }
                        // Tapping a bar in year mode clears the chart and reloads month pages
                        // ending at the tapped month, before switching to month mode.
                        if(timeMode.equals("1")) {
                            val chart = requireView().findViewById<BarChart>(R.id.bc_year_bill_chart_new)
                            if (chart.data != null) {
                                // 清除所有的数据点
                                chart.data.clearValues()

                                // 设置 XY 轴的最小缩放值为 1
                                chart.setScaleMinima(1f, 1f)

                                // 重置视图至初始位置
                                chart.viewPortHandler.refresh(Matrix(), chart, true)
                            }
                            accumulatedBill = null

                            viewModel.loadBillMonthsSecond(mYearNew, 7,shopId)
                        }
                        // Set in both modes, after the year-mode branch has already issued its
                        // reload.
                        timeMode="0"
                        requireView().findViewById<TextView>(R.id.tv_bill_new_month).setTextColor(
                            ColorUtils.getColor(
                                com.valtaza.network.R.color.white
                            )
                        )
                        requireView().findViewById<View>(R.id.view_bill_new_month).visibility=View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_bill_new_year).setTextColor(
                            ColorUtils.getColor(
                                R.color.main_color_2076EB
                            )
                        )

                        requireView().findViewById<View>(R.id.view_bill_new_year).visibility=View.GONE
                        requireView().findViewById<TextView>(R.id.tv_new_bill_select_type)
                            .setText("${mBarEntry!!.get(mIndex - 1).year}年${mBarEntry!!.get(mIndex - 1).month}月")

                        // The Elvis values apply only when year or month text is null; text that
                        // is not a number still throws in toInt.
                        selectedYear=(mBarEntry!!.get(mIndex - 1).year?.toInt()?:2021)
                        selectedMonthIndex=(mBarEntry!!.get(mIndex - 1).month?.toInt()?:12)
                        monthNumber=(mBarEntry!!.get(mIndex - 1).month?.toInt()?:1)
                        // A highlight at x 0 of data set 0 replaces the tapped one; passing false
                        // keeps this listener from being called again.
                        val mHighlight :Highlight=Highlight(0f,0,0)
                        mHighlight.setDataIndex(0)
                        requireView().findViewById<BarChart>(R.id.bc_year_bill_chart_new).highlightValue(mHighlight, false)
                // Issued in both modes; in month mode the chart stays as it is and only the totals
                // change.
                viewModel.loadBillMonths((mYearNew), 1, shopId)

                    }
                }

            }

            override fun onNothingSelected() {}
        })


        // Clearing the data leaves no data sets, so the next refreshChart takes its build branch
        // with the mode's formatter and scroll; refreshing the viewport with an identity Matrix
        // resets pan and zoom.
        val chart2 = requireView().findViewById<BarChart>(R.id.bc_year_bill_chart_new)
        if (chart2.data != null) {
            // 清除所有的数据点
            chart2.data.clearValues()

            // 设置 XY 轴的最小缩放值为 1
            chart2.setScaleMinima(1f, 1f)

            // 重置视图至初始位置
            chart2.viewPortHandler.refresh(Matrix(), chart2, true)
        }
        // Nulling accumulatedBill makes the next chart result a new base instead of being appended
        // to the previous mode's lists.
        accumulatedBill = null
        when (timeMode) {
            "0" -> {
                // Month mode requests period "YYYY-M" from selectedYearStr and currentMonth with
                // count 7, e.g. "YYYY-5"; year mode requests that year's "YYYY-12" with count 12.
                val mTime = "${selectedYearStr}-${currentMonth}"

                viewModel.loadBillMonthsSecond(mTime, 7,shopId)
            }

            "1" -> {
                val mTime = "${selectedYearStr}-${12}"
                viewModel.loadBillMonthsSecond(mTime, 12,shopId)
            }
        }
    }


    /**
     * Labels a stacked bar with its total prefixed by ¥. MPAndroidChart calls getBarStackedLabel
     * once per segment with that segment's value, and a stacked entry's y is the sum of its stack,
     * so the text is the whole bar's total while the rules below pick which segments show it.
     */
    private class StackedBarLabelFormatter : ValueFormatter() {

        override fun getBarStackedLabel(value: Float, stackedEntry: BarEntry?): String {

            val yarr: FloatArray? = stackedEntry?.yVals
            if (yarr != null) {
                val mY = ViewClickUtils.formatAmount(stackedEntry!!.y.toString())
                // refreshChart always builds three-value stacks, so the one- and two-value cases
                // are not reached from it.
                if (yarr.size==1){
                    return "¥" + mY
                }
                else if (yarr.size==2){
                    if(yarr[0] == value && yarr[1]== 0f){
                        return "¥" + mY
                    } else {
                        if (yarr[1] == value) {
                            return "¥" + mY
                        }else{
                            return ""
                        }
                    }
                }
                else if (yarr.size==3) {
                    // Segments are matched by value: a bar with only the first slot set is
                    // labelled on that slot, one with an empty third slot on the second, otherwise
                    // on the third. For stack [5, 3, 2] only the segment of value 2 returns ¥ plus
                    // the formatted 10.0; the others get "".
                    if (yarr[0] == value && yarr[1] == 0f && yarr[2] == 0f) {
                        return "¥" + mY
                    } else if (yarr[1] == value && yarr[2] == 0f) {
                        return "¥" + mY
                    } else if (yarr[2] == value) {

                        return "¥" + mY
                    }
                }else{
                    return ""
                }
            } else {
                // 如果 yarr 为 null，返回一个默认值
                return "¥ 0.00"
            }

            return ""
        }
    }
    /**
     * Same labelling rules as StackedBarLabelFormatter; refreshChart installs this one when it
     * builds the year-mode data.
     */
    private class StackedBarLabelFormatterAlt : ValueFormatter() {

        override fun getBarStackedLabel(value: Float, stackedEntry: BarEntry?): String {

            val yarr: FloatArray? = stackedEntry?.yVals
            if (yarr != null) {
                val mY = ViewClickUtils.formatAmount(stackedEntry!!.y.toString())
                if (yarr.size==1){
                    return "¥" + mY
                }
                else if (yarr.size==2){
                    if(yarr[0] == value && yarr[1]== 0f){
                        return "¥" + mY
                    } else {
                        if (yarr[1] == value) {
                            return "¥" + mY
                        }else{
                            return ""
                        }
                    }
                }
                else if (yarr.size==3) {
                    if (yarr[0] == value && yarr[1] == 0f && yarr[2] == 0f) {
                        return "¥" + mY
                    } else if (yarr[1] == value && yarr[2] == 0f) {
                        return "¥" + mY
                    } else if (yarr[2] == value) {

                        return "¥" + mY
                    }
                }else{
                    return ""
                }
            } else {
                // 如果 yarr 为 null，返回一个默认值
                return "¥ 0.00"
            }

            return ""
        }
    }

    /**
     * Restyles the month and year tabs and their underlines, then rebuilds the chart through
     * setupChart, which requests data for the mode already stored in timeMode; the parameter only
     * chooses the styling.
     */
    private fun switchTimeMode(mTimeMode: String?) {
        if (mTimeMode.equals("0")) {
            requireView().findViewById<TextView>(R.id.tv_bill_new_month).setTextColor(
                ColorUtils.getColor(
                    com.valtaza.network.R.color.white
                )
            )

            requireView().findViewById<View>(R.id.view_bill_new_month).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_bill_new_year).setTextColor(
                ColorUtils.getColor(
                    R.color.main_color_2076EB
                )
            )
            requireView().findViewById<View>(R.id.view_bill_new_year).visibility=View.GONE
            setupChart()
        } else if (mTimeMode.equals("1")) {
            requireView().findViewById<TextView>(R.id.tv_bill_new_month).setTextColor(
                ColorUtils.getColor(
                    R.color.main_color_2076EB
                )
            )
            requireView().findViewById<View>(R.id.view_bill_new_month).visibility=View.GONE
            requireView().findViewById<TextView>(R.id.tv_bill_new_year).setTextColor(
                ColorUtils.getColor(
                    com.valtaza.network.R.color.white
                )
            )

            requireView().findViewById<View>(R.id.view_bill_new_year).visibility=View.VISIBLE
            setupChart()

        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_year_bill_new_b
    }
    /**
     * Moves the selection to the present and requests its summary. Month mode uses the current
     * month, e.g. Calendar.MONTH 2 gives currentMonth 3, label YYYY年3月 and period YYYY-3 with
     * count 1; year mode uses the previous year, period ending in -12, count 12. selectedYearStr
     * and currentMonth are set first in both modes because setupChart reads them next.
     */
    fun resetToNow() {
        val calendar = Calendar.getInstance()
        val mCurrentYear: Int = calendar[Calendar.YEAR]
        val mCurrentMonth: Int = calendar[Calendar.MONTH] + 1
        selectedYearStr = "${mCurrentYear}"
        currentMonth = mCurrentMonth

        if (timeMode=="0") {
            requireView().findViewById<TextView>(R.id.tv_new_bill_select_type).setText(
                "${mCurrentYear}年"+mCurrentMonth+"月"
            )
            monthNumber=mCurrentMonth
            selectedPeriod = "${mCurrentYear}-${mCurrentMonth}"
            selectedYear=mCurrentYear
            viewModel.loadBillMonths((selectedPeriod), 1, shopId)
        } else if (timeMode=="1") {
            // Year mode replaces the year set above, so the chart request that setupChart makes
            // next also uses the previous year.
            selectedYearStr=(mCurrentYear.toInt()-1).toString()
            requireView().findViewById<TextView>(R.id.tv_new_bill_select_type).setText(
                "${mCurrentYear.toInt()-1}年"
            )
            selectedPeriod = "${mCurrentYear.toInt()-1}-12"
            selectedYear=mCurrentYear.toInt()-1
            viewModel.loadBillMonths((selectedPeriod), 12, shopId)
        }
    }

}
