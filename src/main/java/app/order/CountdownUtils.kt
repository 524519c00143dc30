package app.order

import app.feature.DateUtils
import com.valtaza.store.utils.AppCache
import java.util.Date
import kotlin.Pair

object CountdownUtils {

/**
 * These starting values stay in effect until computeServerOffset runs, so formatCountdown uses 24
 * hours before then.
 */
private var serverOffsetMillis: Long = 1L * 60 * 60 * 1000

private var serverOffsetHours: Long = 24

/**
 * 解析时间字符串并加上缓存的时间偏移，同时更新偏移值
 */
fun computeServerOffset(data: String): Long {
    serverOffsetMillis = AppCache.accessor.serverTimeMillis()
    // Integer division drops any part of an hour, so a 90-minute offset gives 1.
    serverOffsetHours = serverOffsetMillis / (60 * 60 * 1000)
    // parseToMillis uses the device's parse rules, and the cached offset is then added to the
    // parsed time.
    return DateUtils.parseToMillis(data, "yyyy-MM-dd HH:mm:ss") + serverOffsetMillis
}

/**
 * 当前时间（毫秒）.
 */
fun nowMillis(): Long = DateUtils.toMillis(Date())

/**
 * 最近一次缓存的时间偏移（毫秒）
 */
fun getServerOffsetMillis(): Long = serverOffsetMillis

/**
 * 把倒计时的小时、分、秒格式化成两位字符串。
 *
 * @param hour    小时
 * @param minut   分钟
 * @param second  秒
 * @return Pair(小时字符串, 分钟字符串)
 */
fun formatCountdown(hour: Long, minut: Long, second: Long): Pair<String, String> {
    // 避免时间显示为 00:00
    val (adjustHour, adjustMinut) = if (hour + minut + second == 0L) {
        // A fully elapsed countdown shows offset hours minus one and 59 minutes; with 24 it shows
        // 23:59.
        Pair(serverOffsetHours - 1, 59L)
    } else if (hour + minut == 0L) {
        // Shows 00:01 when only seconds remain, so the display never reads 00:00.
        Pair(0L, 1L)
    } else {
        Pair(hour, minut)
    }

    return Pair(padTwoDigits(adjustHour), padTwoDigits(adjustMinut))
}

/**
 * 给小于 10 的数字前面补 0，变成两位数字符串。
 *
 * @param value 数字
 * @return 两位字符串，例如 3 -> "03"
 */
fun padTwoDigits(value: Long): String {
    // Negative values also get the prefix, so -1 becomes "0-1".
    return if (value < 10L) "0$value" else value.toString()
}

/** Milliseconds in one day. */
fun getDayMillis(): Long = 24L * 60 * 60 * 1000
}
