package app.feature

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 【描述】
 * 时间查询，时间格式化等工具类
 */
class DateUtils {

    /**
     * 获取当前时间字符串
     */
    fun currentTimeString(): String {
        val currentTime = Date(System.currentTimeMillis())
        // SimpleDateFormat without a locale uses the default locale and time zone.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return formatter.format(currentTime)
    }

    /**
     * 时间格式化
     * @param milliSeconds 单位：毫秒
     * @param dateFormat,:格式 ：yyyy-MM-dd HH:mm:ss
     */
    fun formatTime(milliSeconds: Long, dateFormat: String?): String? {
        val formatter: DateFormat = SimpleDateFormat(dateFormat)
        val curDate = Calendar.getInstance()
        curDate.timeInMillis = milliSeconds
        return formatter.format(curDate.time)
    }

    /**
     * 时间差查询
     */
    fun timeDifference(mNowTime: String, mStartTime: String): Long {
        val minute: Long
        val hour: Long
        val day: Long
        val second: Long
        try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Result is start minus now in milliseconds, so it is positive when the start is still
            // in the future.
            val d1 = dateFormat.parse(mStartTime)          //开始时间
            val d2 = dateFormat.parse(mNowTime)      //当前时间

            //毫秒ms
            val diff = ((d1?.time?:0) - (d2?.time?:0))
            // The day, hour, minute and second values are calculated but never returned; only the
            // raw diff is returned.
            day = diff / (24 * 60 * 60 * 1000)
            hour = (diff / (60 * 60 * 1000) - day * 24)
            minute = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60)
            second = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60)
            return diff
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // A string that fails to parse gives 0, the same value as identical times.
        return 0L
    }

    companion object {

        private fun formatter(pattern: String) = SimpleDateFormat(pattern)

        /** Day of date as yyyy-MM-dd, the format the server sends days in. */
        fun formatDate(date: Date): String = formatter("yyyy-MM-dd").format(date)

        fun dateToStr(date: Date): String = formatDate(date)

        fun formatDateTime(date: Date): String = formatter("yyyy-MM-dd HH:mm:ss").format(date)

        fun format(date: Date, pattern: String = "yyyy-MM-dd"): String = formatter(pattern).format(date)

        /** The text parsed with pattern; throws ParseException when it does not match. */
        fun parseDate(text: String?, pattern: String = "yyyy-MM-dd HH:mm:ss"): Date =
            formatter(pattern).parse(text ?: "") ?: throw ParseException(text, 0)

        /** Milliseconds of the text parsed with pattern; 0 when it does not match. */
        fun parseMillis(text: String?, pattern: String): Long = try {
            parseDate(text, pattern).time
        } catch (e: ParseException) {
            0L
        }

        fun parseToMillis(text: String?, pattern: String): Long = parseMillis(text, pattern)

        fun toMillis(date: Date): Long = date.time

        /** The month of a yyyy-MM-dd... date as yyyy-MM; the text itself when it is no date. */
        fun getYMSDate(text: String?): String = try {
            formatter("yyyy-MM").format(parseDate(text, "yyyy-MM-dd"))
        } catch (e: ParseException) {
            text ?: ""
        }

        /** The day days before today, formatted with pattern. */
        fun offsetDate(days: Int, pattern: String): String {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_MONTH, -days)
            return formatter(pattern).format(calendar.time)
        }

        fun getDateByOffset(days: Int, pattern: String): String = offsetDate(days, pattern)

        fun beforeAfterDate(days: Int, pattern: String): String = offsetDate(days, pattern)

        /** Whether now falls in the current promotion period. */
        fun isNowBoolean(): Boolean = isInPromotionPeriod()

        /** True on the first call of each calendar day, false on later calls that day. */
        fun isNewDay(context: android.content.Context?): Boolean = firstOfDay("new_day")

        /** True on the first load of each calendar day, false on later loads that day. */
        fun isFirstLoad(context: android.content.Context?): Boolean = firstOfDay("first_load")

        private fun firstOfDay(key: String): Boolean {
            val today = formatDate(Date())
            val sp = com.blankj.utilcode.util.SPUtils.getInstance()
            if (sp.getString("date_utils_$key", "") == today) return false
            sp.put("date_utils_$key", today)
            return true
        }
        /**
         * 判断当前时间是否在指定的活动时间范围内
         * @return true 表示在活动时间内
         */
        fun isInPromotionPeriod(): Boolean {
            val now = Calendar.getInstance().time
            
            // 活动开始时间：2026-01-01 00:00:00
            val startTime = Calendar.getInstance().apply {
                set(2026, Calendar.JANUARY, 1, 0, 0, 0)
                set(Calendar.MILLISECOND, 0)
            }.time
            
            // 活动结束时间：2026-01-31 23:59:59
            val endTime = Calendar.getInstance().apply {
                set(2026, Calendar.JANUARY, 31, 23, 59, 59)
                set(Calendar.MILLISECOND, 999)
            }.time
            
            // Compared in the device's time zone; both bounds are inclusive.
            return now in startTime..endTime
        }
    }
}
