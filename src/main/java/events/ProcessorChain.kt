/*
 * Lists the event processors in order, batching before uploading.
 */
package events

import app.log.AegisConfig
import core.AppLogger
import core.EventProcessor

class ProcessorChain(
    config: AegisConfig,
    logger: AppLogger,
) {
    val processors: List<EventProcessor<Any>> = listOf(
        BatchProcessor(config),
        UploadProcessor(config, logger)
    )
}
