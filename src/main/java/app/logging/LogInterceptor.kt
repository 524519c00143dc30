/*
 * Echoes each request in a batch to the dispatcher by level: 2 goes to i, 4 to e, and every other
 * level, 8 included, to d. The batch is then passed on unchanged.
 */
package app.logging

import app.log.BatchProcessor
import app.log.TaskDispatcher

internal class LogInterceptor(private val logcat: TaskDispatcher) : BatchProcessor<UploadLogRequest> {

    override fun process(requestList: List<UploadLogRequest>): List<UploadLogRequest> {
        requestList.forEach { request ->
            when (request.logLevel) {
                2 -> logcat.i(
                    request.tag,
                    request.msg
                )
                4 -> logcat.e(
                    request.tag,
                    request.msg
                )
                else -> logcat.d(
                    request.tag,
                    request.msg
                )
            }
        }
        return requestList
    }
}
