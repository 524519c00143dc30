/*
 * Wraps IntervalList.forEach so callers can omit the index range, which then covers the whole list
 * from 0 to size - 1.
 */
package lazylayout

import androidx.compose.foundation.lazy.layout.IntervalList

object LazyIntervalForEach {
    /**
     * 对落在[fromIndex..toIndex]范围内的每个区间执行[block]。
     * 未指定范围时默认遍历整个列表。
     */
    fun <T> forEachWithDefaults(
        list: IntervalList<T>, 
        fromIndex: Int = 0, 
        toIndex: Int = list.size - 1, 
        block: (IntervalList.Interval<T>) -> Unit
    ) {
        list.forEach(fromIndex, toIndex, block)
    }
}
