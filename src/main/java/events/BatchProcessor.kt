/*
 * Collects incoming events in a thread-safe list and hands them on as one batch once the buffered
 * count reaches the configured batch size.
 */
package events

import java.util.concurrent.CopyOnWriteArrayList
import app.log.AegisConfig
import core.BatchConfig
import core.EventProcessor

class BatchProcessor(config: AegisConfig) : EventProcessor<Any> {
    private val pending = CopyOnWriteArrayList<Any>()
    private val batchConfig: BatchConfig = config.batch

    // Buffers events until the configured batch size is reached; mode 1 passes them straight through.
    override fun process(events: List<Any>): List<Any> {
        if (events.isEmpty() || batchConfig.strategy.mode == 1) {
            return events
        }

        pending.addAll(events)
        // Everything buffered is emitted, so a batch can exceed batchSize: with size 10, 8 pending
        // plus 5 new returns 13 and empties the buffer.
        return if (pending.size >= batchConfig.batchSize) {
            val batch = pending.toList()
            pending.clear()
            batch
        } else {
            emptyList()
        }
    }
}
