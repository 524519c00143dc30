/*
 * Contract turning a possibly null batch into another nullable batch.
 */
package app.log

/**
 * 批量处理事件
 */
interface BatchProcessor<T> {
    fun process(events: List<T>?): List<T>?
}
