/*
 * Runs a batch through four stages in a fixed order, each taking the previous stage's output. Only
 * requests that the whitelist stage releases are logged, cached or uploaded, and the final list is
 * discarded.
 */
package app.logging

import app.log.BatchProcessor
import app.log.SdkConfig
import app.log.TaskDispatcher

class RequestProcessor(aegisConfig: SdkConfig, logcat: TaskDispatcher) {
    private val interceptors: List<BatchProcessor<UploadLogRequest>> = listOf(
        WhiteListInterceptor(aegisConfig),
        LogInterceptor(logcat),
        CacheInterceptor(aegisConfig),
        HttpUploadInterceptor(aegisConfig),
    )

    fun process(request: UploadLogRequest) {
        runChain(listOf(request))
    }

    fun runChain(requestList: List<UploadLogRequest>) {
        interceptors.fold(requestList) { currentList, interceptorTask ->
            interceptorTask.process(currentList)
        }
    }
}
