/*
 * A date-picker dialog built on CalendarView that reports either one day or a start and end day.
 * onViewCreated reads the arguments first, then binds the views and sets up the calendar. It then
 * picks the month view from the showType argument and wires the cancel and confirm buttons. On
 * confirm, single mode formats the selected day. Range mode takes the first and last items of the
 * selected list. The result goes to onConfirmListener or onSelectListener, and then the dialog
 * closes. The month header is kept in sync through the month-change listener.
 */
package com.valtaza.store.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.haibin.calendarview.Calendar as CalendarItem
import com.blankj.utilcode.util.StringUtils
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.CustomRangeMonthView
import com.haibin.calendarview.CustomSingleMonthView
import com.valtaza.store.R
import app.feature.TextFormatter
import click.ViewClickUtils

//选择日期弹窗
class SelectDataDialog : DialogFragment() {

    private val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
    private lateinit var yearMonthView: TextView
    private var cancelText: String = "取消"
    private var secondText = ""
    /**
     * Preselected days read from the "calendar_list" argument; when non-empty, initCalendar
     * selects from its first item to its last item and scrolls to the first.
     */
    private var calendarList: List<CalendarItem>? = null

    /**
     * In single mode it gets the same "year-month-day" string twice; in range mode it gets start
     * and end only when no confirm listener is set.
     */
    private var onSelectListener: ((String, String) -> Unit)? = null
    private var calendarView: CalendarView? = null

    /**
     * Range mode only: gets start, end and the full selected list, or two empty strings and an
     * empty list when nothing is selected.
     */
    private var onConfirmListener: ((String, String, MutableList<CalendarItem>) -> Unit)? = null


    fun setOnSelectListener(block: (String, String) -> Unit) {
        this.onSelectListener = block
    }

    fun setOnConfirmListener(block: (String, String, MutableList<CalendarItem>) -> Unit) {
        this.onConfirmListener = block
    }

    /**
     * Argument keys and showType values; a missing showType reads as 0, the same as defaultMode,
     * which matches neither typeSingle nor typeRange and so falls into the range branches.
     */
    companion object {
        var showTypeKey: String = "isShowType"
        var typeSingle: Int = 1
        var typeRange: Int = 2
        var cancelTextKey: String = "cancel_text"
        var secondTextKey: String = ""
        var inoutKey: String = "inout"
        var defaultMode: Int = 0
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window background is made transparent so only the inflated layout's own drawing
        // shows around the calendar.
        val window = dialog?.window
        val view = inflater.inflate(R.layout.view_calendar_popwindow, container, false)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before initCalendar, which reads calendarList, and before cancel.setText, which
        // uses cancelText.
        readArguments()

        calendarView = view.findViewById(R.id.calendar)
        val cancel = view.findViewById<TextView>(R.id.top_info_cancel)
        val confirm = view.findViewById<TextView>(R.id.top_info_confirm)
        // yearMonthView is lateinit and initCalendar writes the header into it, so it has to be
        // bound before that call.
        yearMonthView = view.findViewById(R.id.tv_year_month)

        initCalendar(view)
        cancel.setText(cancelText)
        val showType = arguments?.getInt(showTypeKey) ?: 0

        //顶部信息取消按钮
        ViewClickUtils.setOnClick(cancel) {
            // When the cancel text equals the reset string, the button clears the selected range
            // and leaves the dialog open; any other text just closes it.
            if (cancelText == StringUtils.getString(R.string.reset_)) {
                calendarView?.clearSelectRange()
            } else {
                dismiss()
            }
        }


        // Single mode gets CustomSingleMonthView; every other showType value, including 0, gets
        // CustomRangeMonthView.
        if (showType == typeSingle) {
            calendarView?.setMonthView(CustomSingleMonthView::class.java)
        } else {
            calendarView?.setMonthView(CustomRangeMonthView::class.java)
        }

        //确定按钮点击监听-找到最小值与最大值 分别为开始日期与结束日期
        ViewClickUtils.setOnClick(confirm) {
            if (showType == typeSingle) {
                // With no selected day nothing is reported, but the dialog still closes at the end
                // of the handler.
                val date = calendarView?.selectedCalendar
                date?.let {
                    val time =
                        it.getYear().toString() + "-" + TextFormatter.formatDatePart(it.getMonth().toString()) + "-" + TextFormatter.formatDatePart(
                            it.getDay().toString()
                        )
                    onSelectListener?.invoke(time, time)
                }

            } else { //范围筛选
                // typeRange reads selectCalendarRanged, while any other non-single value, such as
                // 0, reads selectCalendarRange.
                val dateList =
                    if (showType == typeRange) {
                        calendarView?.selectCalendarRanged
                    } else {
                        calendarView?.selectCalendarRange
                    }
                // For a missing or empty selection, the confirm listener is called with blanks and
                // the dialog closes here, returning before the shared dismiss below.
                if (dateList == null || dateList.size == 0) {
                    onConfirmListener?.invoke("", "", mutableListOf())
                    dismiss()
                    return@setOnClick
                }
                // The first and last items of the list become start and end, so the result follows
                // the list's order. Parts are joined without padding: year 2024, month 3, day 5
                // gives "2024-3-5".
                val d1 = dateList.first()!!
                val d2 = dateList.last()!!
                val time1 = d1.getYear().toString() + "-" + d1.getMonth() + "-" + d1.getDay()
                val time2 = d2.getYear().toString() + "-" + d2.getMonth() + "-" + d2.getDay()
                // Only one listener gets the range: the confirm listener when it is set, otherwise
                // the select listener.
                if (onConfirmListener == null) {
                    onSelectListener?.invoke(time1, time2)
                } else {
                    onConfirmListener?.invoke(time1, time2, dateList)
                }
            }
            dismiss()
        }
    }

    /**
     * Pads one-digit values: 3 gives "03", while 12 stays "12".
     */
    private fun formatMonth(num: Int): String {
        return if (num < 10) "0$num" else num.toString() + ""
    }

    private fun updateYearMonth(year: Int, month: Int) {
        // For 2024 and 3 the header reads "2024年03".
        yearMonthView.text = "$year" + "年" + formatMonth(month)
    }


    /**
     * A missing cancel text falls back to the str_cancel string resource; the "calendar_list"
     * entry, when present, is cast to a list of calendar items without checking its elements.
     */
    private fun readArguments() {
        arguments?.apply {
            //取消字符
            cancelText = this.getString(cancelTextKey, StringUtils.getString(R.string.str_cancel))
            secondText = this.getString(secondTextKey, "")
            this.getSerializable("calendar_list")?.let {
                calendarList = it as MutableList<CalendarItem>
            }
        }
    }

    private fun initCalendar(view: View) {
        calendarView?.apply {
            // The header starts at the current month; later month changes rewrite it through
            // updateYearMonth.
            yearMonthView.text = "${curYear}年${formatMonth(curMonth)}"
            // All three range callbacks are empty, so selection events change nothing in the
            // dialog; the selection is read only when confirm is clicked.
            setOnCalendarRangeSelectListener(object : CalendarView.OnCalendarRangeSelectListener {
                override fun onSelectOutOfRange(calendar: CalendarItem, isOutOfMinRange: Boolean) {
                }

                override fun onCalendarSelectOutOfRange(calendar: CalendarItem) {

                }

                override fun onCalendarRangeSelect(calendar: CalendarItem, isEnd: Boolean) {
                }
            })

            setOnMonthChangeListener { year, month ->
                updateYearMonth(year, month)
            }

            // Limits the calendar to dates from 1 January 2000 through today.
            setRange(
                2000,
                1,
                1,
                curYear,
                curMonth,
                curDay
            )
            // A passed list is applied as the initial range, and the view scrolls to its first
            // day. With no list, scrollToCurrent() runs only after layout, through post.
            if (!calendarList.isNullOrEmpty()) {
                val first = calendarList?.first()
                val last = calendarList?.last()
                setSelectCalendarRange(first, last)
                if (first != null) {
                    scrollToCalendar(
                        first.getYear(),
                        first.getMonth(),
                        first.getDay(),
                        false
                    )
                } else {
                    post {
                        scrollToCurrent()
                    }
                }

            } else {
                post {
                    scrollToCurrent()
                }
            }

        }
    }

}
