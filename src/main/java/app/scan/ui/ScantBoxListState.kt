/*
 * Immutable state for a paged, filterable exchange history list. At construction it derives the
 * screen title, a date range label and the ExcLog35Body request for page next from the filter
 * options and picked dates. Each copy() with new dates, filters or page rebuilds every derived
 * value, so callers change only the inputs.
 */
package app.scan.ui

import com.haibin.calendarview.Calendar as CalendarItem
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.Exc
import com.valtaza.store.api.bean.ExcLog35Body
import com.valtaza.store.api.bean.ExcSourceType
import state.UiState as LoadMoreState

data class ScantBoxListState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val list: List<Exc> = emptyList(),
    val next: Int = 1,
    val dateList: List<CalendarItem>? = null,
    val filterSelectList : List<LabelItem> = listOf(
        LabelItem(isSelect = true, type = null, title = StringUtils.getString(R.string.all_types), des = null),
        LabelItem(isSelect = false, type = ExcSourceType.TypeScantCan.type, title = "\u626b\u7f50\u79ef\u5206\n\uff08\u7ea2\u725b\uff09", des = "\u626b\u7f50\u79ef\u5206"),
        LabelItem(isSelect = false, type = ExcSourceType.TypeExchangeTickets.type, title = "\u79ef\u5206\u5956\u52b1\u5238\n\uff08\u7ea2\u725b\uff09", des = "\u79ef\u5206\u5956\u52b1\u5238")
    ),
) : LoadMoreState {


    /**
     * This is the first item with isSelect set, or null if none is selected. It is declared before
     * title and body because Kotlin initialises properties in declaration order.
     */
    private val selectedFilter: LabelItem? = filterSelectList.find { it.isSelect }

    /**
     * Falls back to the trade_history string when no filter is selected or its des is null or
     * empty, as with the default all-types item.
     */
    val title: String =
        selectedFilter?.des.orEmpty().ifEmpty { StringUtils.getString(R.string.trade_history) }


    // First and last day of the selected range, formatted as yyyy-MM-dd
    private val startDate: String? =
        if (dateList.isNullOrEmpty()) null else TimeUtils.millis2String(
            dateList.first().getTimeInMillis(),
            TimeUtils.getSafeDateFormat("yyyy-MM-dd")
        )

    private val endDate: String? =
        if (dateList.isNullOrEmpty()) null else TimeUtils.millis2String(
            dateList.last().getTimeInMillis(),
            TimeUtils.getSafeDateFormat("yyyy-MM-dd")
        )

    /**
     * Both ends are needed: a null or empty dateList gives the please_select_time prompt, and a
     * one-day list shows the same date twice.
     */
    val dateRangeText: String =
        if (startDate.isNullOrEmpty() || endDate.isNullOrEmpty()) {
            StringUtils.getString(R.string.please_select_time)
        } else {
            StringUtils.getString(
                R.string.select_date_range_format,
                startDate,
                endDate
            )
        }

    /**
     * The all-types item passes a null type, and next is the page number sent with the request.
     */
    val body: ExcLog35Body = ExcLog35Body(
        startDate,
        endDate,
        selectedFilter?.type,
        next
    )

}
