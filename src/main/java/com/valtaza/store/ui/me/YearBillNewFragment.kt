/*
 * Shows an earnings and withdrawal summary with a stacked bar chart and per-category totals, and
 * switches between a month view and a year view. Taps and picker choices set the string flags
 * viewMode, billType and categoryType, then ask MeViewModule for data. Two LiveData observers
 * store the replies: billBean drives the totals and chartBean drives the bars. updateTotals and
 * updateChart read the flags on every call, so each switch sets its flag before calling them.
 * setupChart empties the chart and chartBean and requests fresh chart data. In month view,
 * dragging to the leftmost bar requests one more page through nextPage.
 */
package com.valtaza.store.ui.me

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
import com.valtaza.store.api.bean.NewListHN
import com.valtaza.store.api.bean.NewListZM
import com.valtaza.store.viewmodel.MeViewModule
import click.click
import app.feature.formatPrice
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import com.bigkoo.pickerview.builder.TimePickerBuilder

class YearBillNewFragment : BaseExtendFragment() {
    /**
     * Created in initViews; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var model: MeViewModule
    /**
     * Preselects the year in the date picker.
     */
    private var selectedYear: Int = 0
    /**
     * setupViews, showDatePicker and onDateSelected write it as a 0-based Calendar month, while
     * onValueSelected writes the parsed 1-based month. showDatePicker feeds it straight into
     * Calendar.set.
     */
    private var selectedMonth: Int = 0
    /**
     * Last successful billMonthsSecond reply. It is used only for the totals, never for the bars.
     */
    private var billBean: BillMonthsBean? = null
    /**
     * Chart source. While it is null, the next billMonths reply replaces it instead of being
     * appended. The x-axis formatter and the tap handler also read it to map a bar's x back to its
     * month.
     */
    private var chartBean: BillMonthsBean? = null
    private var viewMode = "0" // "0" for monthly, "1" for yearly
    private var billType = "0" // "0" for income, "1" for withdraw
    private var categoryType = "0" // "0" for all, "1" for red bull, "2" for war horse
    /**
     * Built as "<year>-<month>" with no zero padding, so month 3 gives "<year>-3".
     */
    private var monthKey: String = ""
    private var yearKey: String = ""
    /**
     * Set when a drag ends away from the last bar; cleared at each gesture start, on reaching the
     * left edge, and in onChartTranslate.
     */
    private var loadingMore = false

    /**
     * 1-based month. setupChart combines it with yearKey to form the month-view chart request.
     */
    private var monthValue: Int = 1
    /**
     * 1-based month sent to the detail screen as month_profit.
     */
    private var monthNumber: Int = 1
    
    /**
     * String form of the last chart reply's next field, passed back to loadBillMonthsSecond to
     * fetch an older page.
     */
    private var nextPage = ""


    override fun getLayoutId(): Int {
        return R.layout.fragment_year_bill_new
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews(view: View) {
        super.initViews(view)
        // The model must exist before setupViews runs, because setupViews starts requests right
        // away. Observers registered afterwards still get the latest LiveData value once they are
        // active.
        model = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(MeViewModule::class.java)
        yearKey = arguments?.getString("year_bill") ?: ""
        // Bundle.getInt returns 0 for a missing key, so the fallback 1 applies only when there are
        // no arguments at all.
        monthValue = arguments?.getInt("month_bill") ?: 1

        setupViews()

        observeViewModel()
    }


    private fun setupViews() {
        // 初始化当前时间
        val calendar = Calendar.getInstance()
        // These start as today's values; the month branch of showDatePicker resets them to today
        // anyway.
        selectedYear = calendar.get(Calendar.YEAR)
        selectedMonth = calendar.get(Calendar.MONTH)

        // 返回按钮
        view!!.findViewById<FrameLayout>(R.id.fg_new_bill_back).click {
            findNavController().navigateUp()
        }

        // 月份年份切换
        view!!.findViewById<TextView>(R.id.tv_bill_new_month).click {
            // Each tab acts only when switching away from the other value, so tapping the active
            // tab does nothing.
            if (viewMode == "1") {
                viewMode = "0"
                // This must run before updateViewModeTabs, because setupChart inside it builds its
                // request from the yearKey and monthValue set here.
                resetToCurrentMonth()
                updateViewModeTabs(viewMode)
            }
        }

        view!!.findViewById<TextView>(R.id.tv_bill_new_year).click {
            if (viewMode == "0") {
                viewMode = "1"
                // In year mode this sets yearKey to last year, so setupChart requests December of
                // that year.
                resetToCurrentMonth()
                updateViewModeTabs(viewMode)
            }
        }

        // 年月选择器
        view!!.findViewById<TextView>(R.id.tv_new_bill_select_type).click {
            showDatePicker()
        }

        // 收入/提现切换
        view!!.findViewById<TextView>(R.id.tv_new_bill_income).click {
            // Only a real change triggers switchBillType, which rebuilds the totals and the chart.
            if (billType == "1") {
                billType = "0"
                switchBillType(billType)
            }
        }

        view!!.findViewById<TextView>(R.id.tv_new_bill_withdraw).click {
            if (billType == "0") {
                billType = "1"
                switchBillType(billType)
            }
        }

        // 分类切换
        view!!.findViewById<TextView>(R.id.tv_bill_new_all).click {
            // Any category other than "0" can switch back to "0"; updateCategoryTabs then
            // refreshes the panels, totals and bars.
            if (categoryType == "1" || categoryType == "2") {
                categoryType = "0"
                updateCategoryTabs(categoryType)
            }
        }

        view!!.findViewById<TextView>(R.id.tv_bill_new_red_bull).click {
            if (categoryType == "0" || categoryType == "2") {
                categoryType = "1"
                updateCategoryTabs(categoryType)
            }
        }

        view!!.findViewById<TextView>(R.id.tv_bill_new_war_house).click {
            if (categoryType == "0" || categoryType == "1") {
                categoryType = "2"
                updateCategoryTabs(categoryType)
            }
        }

        // 提现明细
        view!!.findViewById<TextView>(R.id.tv_withdrawal_details).click {
            // The code and title are passed through unchanged; navigateToDetail adds the current
            // year, month and view mode.
            navigateToDetail("02", "提现明细")
        }

        // 收益类型点击
        view!!.findViewById<ConstraintLayout>(R.id.cons_hn_bill).click {
            navigateToDetail("14", "红牛收益")
        }

        view!!.findViewById<ConstraintLayout>(R.id.cons_zm_bill).click {
            navigateToDetail("24", "战马收益")
        }

        view!!.findViewById<ConstraintLayout>(R.id.cons_box_code).click {
            navigateToDetail("18", "箱内码红包收益")
        }

        view!!.findViewById<ConstraintLayout>(R.id.cons_one_yuan_easy).click {
            navigateToDetail("15", "1元换购收益")
        }

        view!!.findViewById<ConstraintLayout>(R.id.cons_write_off_bill).click {
            navigateToDetail("16", "0.5元换购奖励")
        }

        view!!.findViewById<ConstraintLayout>(R.id.cons_war_horse_box_code).click {
            navigateToDetail("28", "箱内码红包收益")
        }

        // A non-empty route year means the caller chose a month; otherwise the screen opens on the
        // current month.
        if (yearKey.length > 0) {
            // 从路由传值获取是哪个月的数据
            requireView().findViewById<TextView>(R.id.tv_new_bill_select_type).text =
                "$yearKey" + "年" + "$monthValue" + "月"
            monthNumber = monthValue.toInt()
            // For example, month 3 gives "<year>-3". The first request asks for one month of
            // summary data.
            monthKey = yearKey + "-" + monthValue
            model.loadBillMonths(monthKey, 1)

        } else {
            resetToCurrentMonth()
        }

        // setupChart runs last so that its request uses the yearKey and monthValue settled above.
        setupChart()
    }


    /**
     * Runs at start and again on every month/year switch. It reapplies the chart settings and
     * listeners, clears the bars, sets chartBean to null and requests chart data for the current
     * viewMode.
     */
    private fun setupChart() {
        val chart = view!!.findViewById<BarChart>(R.id.bc_year_bill_chart_new)

        // 初始化 MPAndroidChart
        Utils.init(context)

        // 配置图表
        chart.description.isEnabled = false
        // MPAndroidChart draws value labels only while fewer than this many entries are visible,
        // adjusted for zoom.
        chart.setMaxVisibleValueCount(24)
        chart.setPinchZoom(false)
        chart.setDrawBarShadow(false)
        chart.setDrawGridBackground(false)
        chart.setDrawValueAboveBar(true)
        chart.setTouchEnabled(true)
        // Dragging does not move the highlight, so a drag only scrolls, and in month view it may
        // trigger paging.
        chart.setHighlightPerDragEnabled(false)
        chart.setScaleXEnabled(false)
        // 禁用Y轴缩放
        chart.setScaleYEnabled(false)

        // 配置图例
        val legend = chart.legend
        legend.isEnabled = false

        // 配置X轴
        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        // With granularity 1 the axis places labels only at whole x values, one per bar.
        xAxis.granularity = 1f

        // 设置X轴值格式化器，每年1月的标签带上年份
            xAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    val monthNum = value.toInt() // 将Float转换为Int
                    // The list is reversed the same way as in updateChart, so label x maps to
                    // index x - 1. With 7 months, x 3 reads element 2 of the reversed list.
                    if (chartBean?.all?.reversed() != null) {
                        val monthsList = chartBean?.all?.reversed()!!
                        // x 0 and positions past the data are blank, because bars start at x 1.
                        if (monthNum > monthsList.size || monthNum == 0) {
                            return ""
                        } else {
                            var bean = monthsList.get(monthNum - 1)
                            if (bean.month == "1"){
                                // January labels also carry the last two characters of the year
                                // string.
                                return bean.year?.substring(bean.year!!.length - 2, bean.year!!.length) + "年" + bean.month + "月"
                            }else{
                                return bean.month + "月"
                            }
                        }
                    } else {
                        // Before any chart data has arrived, the label is just x - 1 followed by
                        // the month sign.
                        return (monthNum - 1).toString() + "月"
                    }
                }
            }

        // 配置Y轴
        chart.axisLeft.isEnabled = false
        chart.axisRight.isEnabled = false
        chart.axisRight.axisMinimum = 0f
        // Both axes are hidden, but a minimum of 0 keeps every bar rising from zero.
        chart.axisLeft.axisMinimum = 0f
        chart.setEnabled(false)

        chart.onChartGestureListener = object : OnChartGestureListener {
            override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                // Each new gesture starts with paging disarmed.
                loadingMore = false
            }

            override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                if (viewMode == "0") {
                    // Paging is only done in month mode. xMin is the x at the left edge of the
                    // viewport, xMax comes from the loaded bars, and highestVisibleX is the x at
                    // the right edge of the viewport.
                    val xMin = view!!.findViewById<BarChart>(R.id.bc_year_bill_chart_new).lowestVisibleX.toInt()
                    val xMax = view!!.findViewById<BarChart>(R.id.bc_year_bill_chart_new).barData.xMax.toInt()
                    val firstVisiblePosition = view!!.findViewById<BarChart>(R.id.bc_year_bill_chart_new).highestVisibleX.toInt()
                    // 监听滑动手势
                    if (xMax != firstVisiblePosition && lastPerformedGesture == ChartTouchListener.ChartGesture.DRAG) {
                        loadingMore = true
                        // The oldest bar is at x 1 (bars start at i + 1), so this test holds once
                        // the drag has reached it. The request itself is gated by nextPage.
                        if (xMin - 1 == 0 || xMin == 0) {
                            loadingMore = false
                            //加载更多
                            if (nextPage.length>0){
                               // The request is skipped when nextPage is empty or contains "2019".
                               if (nextPage.indexOf("2019")==-1){
                                   model.loadBillMonthsSecond(nextPage, 7)
                               }
                            }
                        }
                        
                    }
                } else if (viewMode == "1") {
                    // 年数据不需要分页

                }
            }

            override fun onChartLongPressed(me: MotionEvent?) {
            }

            override fun onChartDoubleTapped(me: MotionEvent?) {
            }

            override fun onChartSingleTapped(me: MotionEvent?) {
            }

            override fun onChartFling(
                me1: MotionEvent?,
                me2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ) {
            }

            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
            }

            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
                if (loadingMore) {
                    // This reads the data's lowest x, not the viewport. Once bars exist it is 1,
                    // so 1 - 1 == 0 holds and the handler only clears the flag and logs.
                    val firstVisiblePosition = view!!.findViewById<BarChart>(R.id.bc_year_bill_chart_new).barData.xMin
                    LogUtils.d("onChartTranslate==" + firstVisiblePosition.toInt())
                    if (firstVisiblePosition.toInt() - 1 == 0 || firstVisiblePosition.toInt() == 0) {
                        loadingMore = false
                        LogUtils.d("加载更多数据的操作")
                    }
                }
            }
        }

        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // 当用户选择一个柱状图条目时调用
                val xval = e?.x?.toInt() ?: 0
                chartBean?.let { bean ->
                    bean.all?.let { list ->

                        var mlist = list.reversed()
                        // Key of the tapped month in "<year>-<month>" form. It is used for the
                        // month chart request and the summary request at the end of this handler.
                        var mStr = mlist.get(xval - 1).year + "-" + mlist.get(xval - 1).month

                        // In year view, a tap clears the year bars and resets the zoom before
                        // requesting the month chart.
                        if (viewMode == "1") {
                            view!!.findViewById<BarChart>(R.id.bc_year_bill_chart_new).data?.let {
                                it.clearValues()
                                view!!.findViewById<BarChart>(R.id.bc_year_bill_chart_new).setScaleMinima(1f, 1f)
                                view!!.findViewById<BarChart>(R.id.bc_year_bill_chart_new).viewPortHandler.refresh(
                                    Matrix(),
                                    view!!.findViewById<BarChart>(R.id.bc_year_bill_chart_new),
                                    true
                                )
                            }
                            // Null makes the coming reply replace the chart data instead of being
                            // appended to the year data.
                            chartBean = null
                            // The month chart ends at the tapped bar's month.
                            model.loadBillMonthsSecond(mStr,7)
                        }
                        // The tab styling switches to month view directly; setupChart is not
                        // called here, because the chart was already cleared above.
                        viewMode = "0"
                        view!!.findViewById<TextView>(R.id.tv_bill_new_month)
                            .setTextColor(ColorUtils.getColor(R.color.white))
                        view!!.findViewById<View>(R.id.view_bill_new_month).visibility = View.VISIBLE

                        view!!.findViewById<TextView>(R.id.tv_bill_new_year)
                            .setTextColor(ColorUtils.getColor(R.color.color_6E6E6E))
                        view!!.findViewById<View>(R.id.view_bill_new_year).visibility = View.GONE
                        view!!.findViewById<TextView>(R.id.tv_new_bill_select_type).text =
                            mlist.get(xval - 1).year + "年" + mlist.get(xval - 1).month + "月"
                        // The fallbacks apply only when the tapped item has no year or month.
                        selectedYear = mlist.get(xval - 1).year?.let { Integer.parseInt(it) } ?: 2021
                        selectedMonth = mlist.get(xval - 1).month?.let { Integer.parseInt(it) } ?: 12


                        monthNumber = Integer.parseInt(mlist.get(xval - 1).month?:"1")
                        // 重置高亮到首项，不触发回调
                        var mHighlight = Highlight(0f, 0, 0)
                        mHighlight.setDataIndex(0)
                        // Passing false sets the highlight without calling this listener again, so
                        // there is no recursion.
                        view!!.findViewById<BarChart>(R.id.bc_year_bill_chart_new).highlightValue(mHighlight, false)


                        // The summary request is made on every tap, so the totals follow the
                        // tapped month in both views.
                        model.loadBillMonths(mStr,1)
                    }
                }

            }

            override fun onNothingSelected() {
                // 当用户取消选择时调用
            }
        })

        // 移除所有现有数据
        if (chart.data != null) {
            // Emptying the old data set lets updateChart reuse it. The zoom and viewport matrix
            // are reset so the new bars start unzoomed.
            chart.data.clearValues()
            chart.setScaleMinima(1f, 1f)
            chart.viewPortHandler.refresh(Matrix(), chart, true)
        }
        // 开始获取数据
        chartBean = null
        if (viewMode == "0") {
            // Month view asks for 7 months ending at yearKey-monthValue; year view asks for 12
            // entries ending at December of yearKey.
            model.loadBillMonthsSecond(yearKey + "-" + monthValue, 7)
        } else if (viewMode == "1") {
            model.loadBillMonthsSecond(yearKey+ "-12",12)
        }
    }

    private fun showDatePicker() {
        val now = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        val selectedDate = Calendar.getInstance()

        // TimePickerBuilder columns are ordered year, month, day, hour, minute, second.
        var inBoolean = booleanArrayOf()
        if (viewMode == "0") {
            // 月视图
            inBoolean = booleanArrayOf(true, true, false, false, false, false)
            // Calendar months are 0-based, so (2020, 0, 1) is January 1. The range ends today.
            startDate.set(2020, 0, 1)
            endDate.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
            // Each opening in month view starts the picker at the current month, whatever was
            // chosen before.
            selectedYear = now.get(Calendar.YEAR)
            selectedMonth = now.get(Calendar.MONTH)
        } else if (viewMode == "1") {
            // 年视图
            inBoolean = booleanArrayOf(true, false, false, false, false, false)
            startDate.set(2020, 0, 1)
            // 上一年的最后一天
            endDate.set(now.get(Calendar.YEAR) - 1, 11, 31)
            // 上一年
            selectedYear = now.get(Calendar.YEAR) - 1
        }
        // Day 1 with the 0-based selectedMonth.
        selectedDate.set(selectedYear, selectedMonth, 1)

        // 时间选择器
        val pvTime = TimePickerBuilder(context) { date, _ ->
            onDateSelected(date, view!!)
        }
            .setType(inBoolean)
            .setCancelText("取消") // 取消按钮文字
            .setCancelColor(2131099713)
            .setSubmitText("确定") //确定按钮文字
            .setSubmitColor(R.color.text_time_blue)
            .setContentTextSize(18)
            .setOutSideCancelable(true)
            .isCyclic(false)
            .setDate(selectedDate) // 设置选中时间
            .setRangDate(startDate, endDate) // 设置最小和最大日期
            .setLabel("年", "月", "", "", "", "") // 设置单位后缀
            .isCenterLabel(true)
            .build()
        // When the user confirms, the builder's callback passes the date to onDateSelected.
        pvTime.show()
    }

    private fun onDateSelected(date: Date, view: View) {
        // Picking March gives dateStr "<year>-03", selectedMonth 2 and monthNumber 3. Only the
        // summary is reloaded, so the bars keep their months.
        if (viewMode == "0") {
            // 更新月份
            val sdf = SimpleDateFormat("yyyy-MM")
            val sdfYear = SimpleDateFormat("yyyy")
            
            val mSdfMonth = SimpleDateFormat("MM")
            val sdfYearMonth = SimpleDateFormat("yyyy年 MM月")
            val dateStr = sdf.format(date) // 转换为字符串
            val yearMonthStr = sdfYearMonth.format(date) // 转换为字符串
            view!!.findViewById<TextView>(R.id.tv_new_bill_select_type).text =
                yearMonthStr
            //获取所选的年份和月份
            yearKey = sdfYear.format(date)
            selectedYear = Integer.parseInt(sdfYear.format(date))
            // Subtracting 1 matches the 0-based month that showDatePicker passes to Calendar.set.
            selectedMonth = Integer.parseInt(mSdfMonth.format(date)) - 1
            monthNumber = Integer.parseInt(mSdfMonth.format(date))
            model.loadBillMonths(dateStr, 1)
        } else if (viewMode == "1") {
            val sdfYear = SimpleDateFormat("yyyy")
            val sdfYearMonth = SimpleDateFormat("yyyy年")
            var dataStr = sdfYear.format(date)
            // A year pick asks for 12 entries ending at December of that year. This refreshes the
            // totals but not the bars.
            model.loadBillMonths(dataStr + "-12", 12)
            selectedYear = Integer.parseInt(dataStr)
            yearKey = dataStr
            view!!.findViewById<TextView>(R.id.tv_new_bill_select_type).text =
                sdfYearMonth.format(date)
        }

    }

    /**
     * Both branches end by rebuilding the totals and the chart, so the bars and figures follow the
     * new billType.
     */
    private fun switchBillType(type: String?) {
        if (type == "0") {
            // 切换到收入
            view!!.findViewById<TextView>(R.id.tv_new_bill_income)
                .setTextColor(ColorUtils.getColor(R.color.white))
            view!!.findViewById<TextView>(R.id.tv_new_bill_income)
                .setBackgroundResource(R.drawable.bg_me_bill_tab)

            view!!.findViewById<TextView>(R.id.tv_new_bill_withdraw)
                .setBackgroundResource(0)
            view!!.findViewById<TextView>(R.id.tv_new_bill_withdraw)
                .setTextColor(ColorUtils.getColor(R.color.color_6E6E6E))
            view!!.findViewById<ConstraintLayout>(R.id.cons_bill_type_new).visibility = View.VISIBLE


            view!!.findViewById<TextView>(R.id.tv_withdrawal_details).visibility = View.INVISIBLE
            view!!.findViewById<TextView>(R.id.tv_title_new_bill_compared).text = "收益对比"
            view!!.findViewById<TextView>(R.id.tv_name_title_type_bill).text = "收益累计"
            view!!.findViewById<TextView>(R.id.tv_new_bill_income_composition).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.lin_income_composition_layout).visibility = View.VISIBLE
            // 重置分类为全部
            categoryType = "0"
            // Called with the default "0"; this also refreshes the totals and the chart.
            updateCategoryTabs()
        } else if (type == "1") {
            view!!.findViewById<TextView>(R.id.tv_new_bill_income)
                .setTextColor(ColorUtils.getColor(R.color.color_6E6E6E))
            view!!.findViewById<TextView>(R.id.tv_new_bill_income)
                .setBackgroundResource(0)
            // 切换到提现
            view!!.findViewById<TextView>(R.id.tv_new_bill_withdraw)
                .setBackgroundResource(R.drawable.bg_me_bill_tab)
            view!!.findViewById<TextView>(R.id.tv_new_bill_withdraw)
                .setTextColor(ColorUtils.getColor(R.color.white))
            // 隐藏收益类型区域
            view!!.findViewById<ConstraintLayout>(R.id.cons_bill_type_new).visibility = View.INVISIBLE
            // 显示提现明细
            view!!.findViewById<TextView>(R.id.tv_withdrawal_details).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_title_new_bill_compared).text = "提现对比"
            view!!.findViewById<TextView>(R.id.tv_name_title_type_bill).text = "提现累计"
            view!!.findViewById<TextView>(R.id.tv_new_bill_income_composition).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.lin_income_composition_layout).visibility = View.GONE
            // 更新提现数据
            billBean?.let { updateTotals(it) }
            // Withdraw bars come from chartBean.tx, so the chart is rebuilt from data already
            // loaded.
            updateChart()
        }
    }

    /**
     * Restyles the two tabs and then calls setupChart, which drops the current bars and requests
     * data for the new mode.
     */
    private fun updateViewModeTabs(mode: String?) {
        if (mode == "0") {
            // 切换到月视图
            view!!.findViewById<TextView>(R.id.tv_bill_new_month)
                .setTextColor(ColorUtils.getColor(R.color.white))
            view!!.findViewById<View>(R.id.view_bill_new_month).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_bill_new_year)
                .setTextColor(ColorUtils.getColor(R.color.color_6E6E6E))
            view!!.findViewById<View>(R.id.view_bill_new_year).visibility = View.GONE
            // 重新设置图表以切换到月视图
            setupChart()
        } else if (mode == "1") {
            // 切换到年视图
            view!!.findViewById<TextView>(R.id.tv_bill_new_month)
                .setTextColor(ColorUtils.getColor(R.color.color_6E6E6E))
            view!!.findViewById<View>(R.id.view_bill_new_month).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_bill_new_year)
                .setTextColor(ColorUtils.getColor(R.color.white))
            view!!.findViewById<View>(R.id.view_bill_new_year).visibility = View.VISIBLE
            // 重新设置图表以切换到年视图
            setupChart()
        }
    }

    /**
     * Points yearKey and monthValue at the current period, updates the picker label and requests a
     * summary. In year mode the period is last year, while monthValue still holds the current
     * month.
     */
    private fun resetToCurrentMonth() {
        // 获取当前时间
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is 0-based, so 1 is added to get the month used in keys and labels.
        val currentMonth = calendar.get(Calendar.MONTH) + 1

        yearKey = currentYear.toString()
        monthValue = currentMonth
        // 按视图模式更新
        if (viewMode == "0") {
            // 更新当前月份显示
           requireView().findViewById<TextView>(R.id.tv_new_bill_select_type).text =
                "${currentYear}年${currentMonth}月"
            monthNumber = currentMonth
            monthKey = currentYear.toString() + "-" + currentMonth
            // 更新选中的年月
            selectedYear = currentYear
            // 重新加载数据
            model.loadBillMonths(monthKey,1)
        } else if (viewMode == "1") {
            // This local shadows the outer currentYear, so only the year-mode label and keys use
            // last year.
            val currentYear = currentYear - 1
            yearKey = currentYear.toString()

            // 更新当前年份显示
            requireView().findViewById<TextView>(R.id.tv_new_bill_select_type).text =
                "${currentYear}年"
            
            // Year summaries are requested as December of the year with a count of 12.
            monthKey = "${currentYear}-12"

            // 更新选中的年份
            selectedYear = currentYear
            // 重新加载数据
            model.loadBillMonths(monthKey,12)
        }
    }

    /**
     * Shows only the breakdown panel of the chosen category. It ends by rebuilding the totals and
     * bars, so the stacks and colors match categoryType.
     */
    private fun updateCategoryTabs(mType: String? = "0") {
        when (mType) {
            "0" -> {
                // 全部分类
                view!!.findViewById<TextView>(R.id.tv_bill_new_all)
                    .setTextColor(ColorUtils.getColor(R.color.white))
                view!!.findViewById<View>(R.id.view_tv_bill_new_all).visibility = View.VISIBLE

                view!!.findViewById<TextView>(R.id.tv_bill_new_red_bull)
                    .setTextColor(ColorUtils.getColor(R.color.color_6E6E6E))
                view!!.findViewById<View>(R.id.view_bill_new_red_bull).visibility = View.GONE

                view!!.findViewById<TextView>(R.id.tv_bill_new_war_house)
                    .setTextColor(ColorUtils.getColor(R.color.color_6E6E6E))
                view!!.findViewById<View>(R.id.view_bill_new_war_house).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.lin_bill_new_all).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.lin_bill_new_red_bull).visibility = View.GONE
                // The zm box-code row is visible only in category "2".
                view!!.findViewById<ConstraintLayout>(R.id.cons_war_horse_box_code).visibility = View.GONE
            }

            "1" -> {
                // 红牛收益
                view!!.findViewById<TextView>(R.id.tv_bill_new_all)
                    .setTextColor(ColorUtils.getColor(R.color.color_6E6E6E))
                view!!.findViewById<View>(R.id.view_tv_bill_new_all).visibility =
                    View.GONE

                view!!.findViewById<TextView>(R.id.tv_bill_new_red_bull)
                    .setTextColor(ColorUtils.getColor(R.color.white))
                view!!.findViewById<View>(R.id.view_bill_new_red_bull).visibility = View.VISIBLE

                view!!.findViewById<TextView>(R.id.tv_bill_new_war_house)
                    .setTextColor(ColorUtils.getColor(R.color.color_6E6E6E))
                view!!.findViewById<View>(R.id.view_bill_new_war_house).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.lin_bill_new_all).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.lin_bill_new_red_bull).visibility = View.VISIBLE
                view!!.findViewById<ConstraintLayout>(R.id.cons_war_horse_box_code).visibility = View.GONE

            }

            "2" -> {
                // 战马收益
                view!!.findViewById<TextView>(R.id.tv_bill_new_all)
                    .setTextColor(ColorUtils.getColor(R.color.color_6E6E6E))
                view!!.findViewById<View>(R.id.view_tv_bill_new_all).visibility = View.GONE

                view!!.findViewById<TextView>(R.id.tv_bill_new_red_bull)
                    .setTextColor(ColorUtils.getColor(R.color.color_6E6E6E))
                view!!.findViewById<View>(R.id.view_bill_new_red_bull).visibility = View.GONE

                view!!.findViewById<TextView>(R.id.tv_bill_new_war_house)
                    .setTextColor(ColorUtils.getColor(R.color.white))
                view!!.findViewById<View>(R.id.view_bill_new_war_house).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.lin_bill_new_all).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.lin_bill_new_red_bull).visibility = View.GONE
                view!!.findViewById<ConstraintLayout>(R.id.cons_war_horse_box_code).visibility = View.VISIBLE
            }
        }
        // The refresh runs even when no summary has arrived, leaving the totals untouched in that
        // case.
        billBean?.let { updateTotals(it) }
        updateChart()
    }

    private fun observeViewModel() {
        // 观察月度汇总数据
        model.billMonthsSecond.observe(viewLifecycleOwner, object : Observer<ResponWrap<BillMonthsBean>?> {
            override fun onChanged(wrap: ResponWrap<BillMonthsBean>?) {
                // A null wrap shows the network error toast and leaves billBean as it was.
                if (wrap == null) {
                    ToastUtils.showLong(StringUtils.getString(R.string.net_error))
                    return

                }
                val code = wrap.code
                // Code "1" is success and "0" shows the server message; any other code is ignored.
                if ("1" == code) {
                    billBean = wrap.data
                    // 根据当前选择的分类更新显示
                    billBean?.let { updateTotals(it) }
                } else if ("0" == code) {
                    ToastUtils.showLong(wrap.msg)
                }
            }
        })

        model.billMonths.observe(viewLifecycleOwner, object : Observer<ResponWrap<BillMonthsBean>?> {
            override fun onChanged(wrap: ResponWrap<BillMonthsBean>?) {
                if (wrap == null) {
                    ToastUtils.showLong(StringUtils.getString(R.string.net_error))
                    return

                }
                val mcode = wrap.code
                if ("1" == mcode) {
                    if (viewMode == "0") {
                        // Null means a fresh load; otherwise this reply is a page in month view
                        // and is appended.
                        if (chartBean == null) {
                            //第一次获取直接赋值
                            chartBean = wrap.data
                        } else {
                            //加载更多时追加数据
                            if (wrap.data?.all != null && wrap.data?.all?.size!! > 0) {
                                chartBean!!.all?.addAll((wrap.data!!.all)!!)
                            }
                            if (wrap.data?.hn != null && wrap.data?.hn?.size!! > 0) {
                                chartBean!!.hn?.addAll((wrap.data!!.hn)!!)
                            }
                            if (wrap.data?.zm != null && wrap.data?.zm?.size!! > 0) {
                                chartBean!!.zm?.addAll((wrap.data!!.zm)!!)
                            }

                            if (wrap.data?.tx != null && wrap.data?.tx?.size!! > 0) {
                                chartBean!!.tx?.addAll((wrap.data!!.tx)!!)
                            }
                        }
                    } else if (viewMode == "1") {
                        // Year view has no paging, so each reply replaces the data.
                        chartBean = wrap.data
                    }

                    //更新下一页所使用的下标
                    nextPage = wrap.data?.next.toString()

                    updateChart() // 更新图表数据
                } else if ("0" == mcode) {
                    ToastUtils.showLong(wrap.msg)
                }
            }
        })
    }

    /**
     * Each entry gets exactly three stack values. StackedBarValueFormatter therefore always takes
     * its three-value branch, and the three colors from getBarColors line up by segment.
     */
    private fun updateChart() {
        val chart = view!!.findViewById<BarChart>(R.id.bc_year_bill_chart_new)
        val values = ArrayList<BarEntry>()
        // With no data yet, the chart keeps whatever bars it already shows.
        if (chartBean == null) return

        if (billType == "0") {
            // 根据分类类型生成不同的数据
            when (categoryType) {
                "0" -> {
                    // 全部分类 - 使用all字段
                    var mlist = chartBean?.all.orEmpty().reversed()
                    for (i in 0 until mlist.size) {
                        values.add(
                            BarEntry(
                                (i + 1).toFloat(),
                                floatArrayOf(mlist.get(i).hn.toFloat(), mlist.get(i).zm.toFloat(), 0f), // 显示堆叠总收入，没有则为0
                                ""
                            )
                        )
                    }
                }

                "1" -> {
                    // 红牛收益分类 - 使用hn字段
                    var listhn = chartBean?.hn.orEmpty().reversed()
                    for (i in 0 until listhn.size) {
                        values.add(
                            BarEntry(
                                (i + 1).toFloat(),
                                floatArrayOf(
                                    listhn.get(i).box.toFloat(),
                                    listhn.get(i).yy.toFloat(),
                                    listhn.get(i).hx.toFloat()
                                ), // 显示堆叠总收入，没有则为0
                                ""
                            )
                        )
                    }
                }

                "2" -> {
                    // 战马收益分类 - 使用zm字段
                    var listzm = chartBean?.zm.orEmpty().reversed()
                    for (i in 0 until listzm.size) {
                        values.add(
                            BarEntry(
                                (i + 1).toFloat(),
                                floatArrayOf(listzm.get(i).sum.toFloat(), 0f, 0f), // 显示堆叠总收入，没有则为0
                                ""
                            )
                        )
                    }
                }
            }
        } else if (billType == "1") {
            var listtx = chartBean?.tx.orEmpty().reversed()
            for (i in 0 until listtx.size) {
                values.add(
                    BarEntry(
                        (i + 1).toFloat(),
                        floatArrayOf(listtx.get(i).sum.toFloat(), 0f, 0f), // 显示总提现金额
                        ""
                    )
                )
            }
        }

        if (viewMode == "0") {
            // The existing data set is reused when present. setupChart's clearValues empties it,
            // so its formatter and text settings carry over.
            if (chart.data != null && chart.data.dataSetCount > 0) {
                // 更新现有数据
                val barDataSet = chart.data.getDataSetByIndex(0) as BarDataSet
                barDataSet.values = values
                barDataSet.colors = getBarColors() // 设置颜色
                barDataSet.highLightAlpha = 0 // 禁用点击时的高亮效果
                // The data must recompute its min and max before the chart recomputes its axes and
                // viewport from them.
                chart.data.notifyDataChanged()
                chart.notifyDataSetChanged()
                // 设置最多显示6个月
                chart.setVisibleXRangeMaximum(6f)
                chart.animateX(0)
            } else {
                // 首次设置数据
                val barDataSet = BarDataSet(values, "")
                barDataSet.colors = getBarColors() // 设置颜色
                barDataSet.highLightAlpha = 0 // 禁用点击时的高亮效果
                barDataSet.setValueTextSize(18f)
                barDataSet.valueTextColor = Color.RED

                val dataSets = ArrayList<IBarDataSet?>()
                dataSets.add(barDataSet)
                val data = BarData(dataSets)
                // These data-level setters apply to every data set and run after the set-level
                // calls, so labels use size 10 and black.
                data.setValueTextSize(10f)
                data.setValueTextColor(Color.BLACK) //设置字体颜色
                barDataSet.setDrawValues(true)

                // 堆叠柱的标签格式化
                data.setValueFormatter(StackedBarValueFormatter())

                // 设置柱状图宽度
                data.barWidth = 0.5f

                chart.data = data

                // 设置最多显示6个月
                chart.setVisibleXRangeMaximum(6f)
                // 数据较多时移动到靠后的位置
                val lastIndex = values.lastIndex
                // With 7 bars, lastIndex is 6 and the view moves to x 5, which brings the newest
                // bars into view.
                if (lastIndex != -1 && lastIndex >= 6) {
                    chart.moveViewToX(
                        (lastIndex - 1).toFloat()
                    )
                }

                chart.animateX(0)
            }
        } else if (viewMode == "1") {
            if (chart.data != null && chart.data.dataSetCount > 0) {
                // 更新现有数据
                val barDataSet = chart.data.getDataSetByIndex(0) as BarDataSet
                barDataSet.values = values
                barDataSet.colors = getBarColors() // 设置颜色
                barDataSet.highLightAlpha = 0 // 禁用点击时的高亮效果
                chart.data.notifyDataChanged()
                chart.notifyDataSetChanged()
                // 设置最多显示6个数据
                chart.setVisibleXRangeMaximum(6f)
                chart.animateX(0)

            } else {
                // 首次设置数据
                val barDataSet = BarDataSet(values, "")
                barDataSet.colors = getBarColors() // 设置颜色
                barDataSet.highLightAlpha = 0 // 禁用点击时的高亮效果
                barDataSet.setValueTextSize(18f)
                barDataSet.valueTextColor = Color.RED

                val dataSets = ArrayList<IBarDataSet?>()
                dataSets.add(barDataSet)
                val data = BarData(dataSets)
                data.setValueTextSize(10f)
                data.setValueTextColor(Color.BLACK) //设置字体颜色
                barDataSet.setDrawValues(true)

                // 堆叠柱的标签格式化
                data.setValueFormatter(StackedBarValueFormatter())
                // 设置柱状图宽度
                data.barWidth = 0.5f

                chart.data = data

                // 设置最多显示6个数据
                chart.setVisibleXRangeMaximum(6f)
                // 移动到靠后的位置
                chart.moveViewToX(11f)
                // A zero duration draws the bars without a visible animation.
                chart.animateX(0)
            }
        }
        // 确保柱子宽度合适
        chart.setFitBars(true)

        // 刷新图表
        chart.invalidate()
    }

    /**
     * Totals sum every item in the chosen list, so they cover all months in the reply. Each
     * progress bar shows its share of the total as a whole percent.
     */
    private fun updateTotals(mListBean: BillMonthsBean) {
        if (billType == "0") {
            when (categoryType) {
                "0" -> {
                    // 全部分类
                    if (mListBean.all != null) {
                        var size = mListBean.all?.size
                        var allPrice = 0f
                        var hnPrice = 0f
                        var zmPrice = 0f
                        for (i in 0 until size!!) {
                            allPrice += (mListBean.all as MutableList<NewListAllBean>).get(i).total
                            hnPrice += (mListBean.all as MutableList<NewListAllBean>).get(i).hn

                            zmPrice += (mListBean.all as MutableList<NewListAllBean>).get(i).zm
                        }
                        view!!.findViewById<TextView>(R.id.tv_all_grand_total)
                            .setText(formatPrice(allPrice.toString()))
                        var hnPriceStr = formatPrice(hnPrice.toString())
                        view!!.findViewById<TextView?>(R.id.hn_bill_progress_price).setText("¥ ${hnPriceStr}")
                        view!!.findViewById<ContentLoadingProgressBar>(R.id.hn_bill_progress_bar)
                            .setProgress(((hnPrice / allPrice) * 100).toInt())

                        var zmPriceStr = formatPrice(zmPrice.toString())
                        view!!.findViewById<TextView?>(R.id.zm_bill_progress_price).setText("¥ ${zmPriceStr}")
                        view!!.findViewById<ContentLoadingProgressBar>(R.id.zm_bill_progress_bar)
                            .setProgress(((zmPrice / allPrice) * 100).toInt())
                    } else {
                        view!!.findViewById<TextView>(R.id.tv_all_grand_total).setText("0.00")
                        view!!.findViewById<TextView?>(R.id.hn_bill_progress_price).setText("¥ 0.00")
                        view!!.findViewById<TextView?>(R.id.zm_bill_progress_price).setText("¥ 0.00")
                        view!!.findViewById<ContentLoadingProgressBar>(R.id.hn_bill_progress_bar)
                            .setProgress(0)
                        view!!.findViewById<ContentLoadingProgressBar>(R.id.zm_bill_progress_bar)
                            .setProgress(0)
                    }
                }

                "1" -> {
                    // 红牛收益分类
                    if (mListBean.hn != null) {
                        var size = mListBean.hn!!.size
                        var allPrice = 0f
                        var boxCodePrice = 0f
                        var oneExchangePrice = 0f
                        var halfExchangePrice = 0f
                        for (i in 0 until size) {
                            allPrice += (mListBean.hn as MutableList<NewListHN>).get(i).total
                            boxCodePrice += (mListBean.hn as MutableList<NewListHN>).get(i).box

                            oneExchangePrice += (mListBean.hn as MutableList<NewListHN>).get(i).yy

                            halfExchangePrice += (mListBean.hn as MutableList<NewListHN>).get(i).hx

                        }
                        view!!.findViewById<TextView>(R.id.tv_all_grand_total)
                            .setText(formatPrice(allPrice.toString()))
                        var boxCodePriceStr = formatPrice(boxCodePrice.toString())
                        view!!.findViewById<TextView?>(R.id.box_code_progress_price).setText("¥ ${boxCodePriceStr}")
                        view!!.findViewById<ContentLoadingProgressBar>(R.id.box_code_progress_bar)
                            .setProgress(((boxCodePrice / allPrice) * 100).toInt())

                        var oneExchangePriceStr = formatPrice(oneExchangePrice.toString())
                        view!!.findViewById<TextView?>(R.id.one_yuan_easy_progress_price)
                            .setText("¥ ${oneExchangePriceStr}")
                        view!!.findViewById<ContentLoadingProgressBar>(R.id.one_yuan_easy_progress_bar)
                            .setProgress(((oneExchangePrice / allPrice) * 100).toInt())

                        var halfExchangePriceStr = formatPrice(halfExchangePrice.toString())
                        view!!.findViewById<TextView?>(R.id.write_off_bill_progress_price)
                            .setText("¥ ${halfExchangePriceStr}")
                        view!!.findViewById<ContentLoadingProgressBar>(R.id.write_off_bill_progress_bar)
                            .setProgress(((halfExchangePrice / allPrice) * 100).toInt())
                    } else {
                        view!!.findViewById<TextView>(R.id.tv_all_grand_total).setText("0.00")
                        view!!.findViewById<TextView?>(R.id.box_code_progress_price).setText("¥ 0.00")
                        view!!.findViewById<TextView?>(R.id.one_yuan_easy_progress_price).setText("¥ 0.00")
                        view!!.findViewById<TextView?>(R.id.write_off_bill_progress_price)
                            .setText("¥ 0.00")
                        view!!.findViewById<ContentLoadingProgressBar>(R.id.box_code_progress_bar)
                            .setProgress(0)
                        view!!.findViewById<ContentLoadingProgressBar>(R.id.one_yuan_easy_progress_bar)
                            .setProgress(0)
                        view!!.findViewById<ContentLoadingProgressBar>(R.id.write_off_bill_progress_bar)
                            .setProgress(0)
                    }
                }

                "2" -> {
                    // 战马收益分类
                    if (mListBean.zm != null) {
                        var size = mListBean.zm!!.size
                        var allPrice = 0f
                        for (i in 0 until size) {
                            allPrice += (mListBean.zm as MutableList<NewListZM>).get(i).sum
                        }
                        view!!.findViewById<TextView>(R.id.tv_all_grand_total)
                            .setText(formatPrice(allPrice.toString()))
                        var allPriceStr = formatPrice(allPrice.toString())
                        view!!.findViewById<TextView?>(R.id.war_horse_box_code_progress_price)
                            .setText("¥ ${allPriceStr}")
                        // This category has a single breakdown row, so its bar is either full or
                        // empty.
                        if (allPrice > 0) {
                            view!!.findViewById<ContentLoadingProgressBar>(R.id.war_horse_box_code_progress_bar)
                                .setProgress(100)
                        } else {
                            view!!.findViewById<ContentLoadingProgressBar>(R.id.war_horse_box_code_progress_bar)
                                .setProgress(0)
                        }

                    } else {
                        view!!.findViewById<TextView>(R.id.tv_all_grand_total).setText("0.00")
                        view!!.findViewById<TextView?>(R.id.war_horse_box_code_progress_price)
                            .setText("¥ 0.00")
                        view!!.findViewById<ContentLoadingProgressBar>(R.id.war_horse_box_code_progress_bar)
                            .setProgress(0)
                    }
                }
            }
        } else if (billType == "1") {
            // 提现汇总
            if (billBean != null) {
                // The withdraw total reads the billBean field, which is the same object every
                // caller passes in.
                if (billBean?.tx != null) {
                    var allPrice = 0f
                    for (i in 0 until billBean?.tx!!.size) {
                        allPrice += billBean?.tx!!.get(i).sum
                    }
                    view!!.findViewById<TextView>(R.id.tv_all_grand_total).setText(formatPrice(allPrice.toString()))
                } else {
                    view!!.findViewById<TextView>(R.id.tv_all_grand_total).setText("0.00")
                }

            } else {
                view!!.findViewById<TextView>(R.id.tv_all_grand_total).setText("0.00")
            }
        }
    }

    /**
     * For stacked bars, MPAndroidChart picks colors by segment position modulo the list size. With
     * three colors and three stacks, segment k always gets color k.
     */
    private fun getBarColors(): ArrayList<Int> {
        val colors = ArrayList<Int>()

        if (billType == "0") {
            // 根据不同的分类类型返回不同的颜色
            when (categoryType) {
                "0" -> {
                    // 全部分类的堆叠颜色
                    colors.add(Color.rgb(238, 102, 102)) // 红牛收益颜色
                    colors.add(Color.rgb(84, 112, 198))   // 战马收益颜色


                    // The third segment always holds 0, so its color is never visible.
                    colors.add(Color.rgb(255, 255, 255))   // 第三段（值为0）
                }

                "1" -> {
                    // 红牛收益分类的堆叠颜色
                    colors.add(Color.rgb(238, 102, 102)) // 箱内码红包收益
                    colors.add(Color.rgb(250, 200, 88))   // 1元换购收益
                    colors.add(Color.rgb(145, 204, 117))   // 0.5元换购奖励
                }

                "2" -> {
                    // 战马收益分类的堆叠颜色
                    colors.add(Color.rgb(84, 112, 198))   // 箱内码红包
                    colors.add(Color.rgb(84, 112, 198))   // 箱内码红包
                    colors.add(Color.rgb(84, 112, 198))   // 箱内码红包
                }
            }
        } else if (billType == "1") {
            // 提现分类的堆叠颜色
            colors.add(Color.rgb(144, 205, 117)) // 提现金额
            colors.add(Color.rgb(144, 205, 117)) // 提现金额
            colors.add(Color.rgb(144, 205, 117)) // 提现金额
        }

        return colors
    }

    /**
     * Sends the detail screen the category code, the current yearKey, viewMode ("0" or "1"), the
     * 1-based monthNumber and the title.
     */
    private fun navigateToDetail(type: String, mTitle: String) {

        val bundle = Bundle()
        LogUtils.d(yearKey)
        bundle.putString("type_profit", type)
        bundle.putString("year_profit", yearKey) // 年份
        bundle.putString("MonthOrYear", viewMode)
        bundle.putInt("month_profit", monthNumber)
        bundle.putString("profit_title", mTitle)

        // The navigation action id must exist in the nav graph from this fragment.
        findNavController().navigate(R.id.action_yearBillNewFragment_to_yearBillDetailFragment, bundle)
    }
}
