package app.feature

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Calendar arithmetic for the date pickers and month filters.
 */
object CalendarUtils {

    /** The current year. */
    fun getYear(): Int = Calendar.getInstance().get(Calendar.YEAR)

    /** First day of month (1-12) of year, as yyyy-MM-dd. */
    fun getFirstDayOfMonth(year: Int, month: Int): String {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        return SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
    }

    /** Last day of month (1-12) of year, as yyyy-MM-dd. */
    fun getLastDayOfMonth(year: Int, month: Int): String {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        return SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
    }

    /** The range the date pickers offer: 1 January 2020 to now. */
    fun getDateRange(): Pair<Calendar, Calendar> {
        val start = Calendar.getInstance()
        start.set(2020, Calendar.JANUARY, 1)
        return Pair(start, Calendar.getInstance())
    }

    /** Whole days from start to end, counted by calendar day. */
    fun daysBetween(start: Date, end: Date): Int {
        val from = dayStart(start)
        val to = dayStart(end)
        return Math.round((to - from).toDouble() / TimeUnit.DAYS.toMillis(1)).toInt()
    }

    private fun dayStart(date: Date): Long {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }
}
