/*
 * First stage of the upload chain; it holds requests until the whitelist status is settled, then
 * releases them filtered by each request's strategy. The manager is started on construction. Its
 * callback, given a status, logs IN or OUT as level-100 messages and empties the pending list on
 * ERROR, which process also does. Level-100 requests are always removed here, so those messages go
 * no further down the chain.
 */
package app.logging

import app.log.BatchProcessor
import app.log.InternalLoggers
import app.log.LogManager
import app.log.SdkConfig
import app.net.WhiteListManager
import app.net.WhiteListManager.Status
import java.util.concurrent.CopyOnWriteArrayList

internal class WhiteListInterceptor(aegisConfig: SdkConfig) : BatchProcessor<UploadLogRequest> {
    private val pendingRequests = CopyOnWriteArrayList<UploadLogRequest>()
    private val logConfig = aegisConfig.logConfig
    private val whiteListManager = WhiteListManager { status ->
        InternalLoggers.logger().d("aegis", "white list status :${status.name}")
        when (status) {
            Status.IN -> LogManager.instance.logSelf("white list change to IN", 100)
            Status.OUT -> LogManager.instance.logSelf("white list change to OUT", 100)
            Status.ERROR -> pendingRequests.clear()
            else -> {}
        }
    }.also { it.start(aegisConfig) }

    override fun process(oringenRequestList: List<UploadLogRequest>): List<UploadLogRequest> {

        val filteredRequestList =
            oringenRequestList.filter { it.logLevel != 100 }

        return when (whiteListManager.status()) {
            Status.ERROR -> {
                pendingRequests.clear()
                emptyList()
            }
            Status.REQUESTING, Status.NONE -> {
                pendingRequests.addAll(filteredRequestList)
                emptyList()
            }
            else -> {
                // Pending requests are copied and cleared, then placed after the current batch;
                // for example, 2 new and 3 pending give 5 to filter.
                val filteredPendingRequests = ArrayList(pendingRequests)
                pendingRequests.clear()
                val requestList = if (filteredPendingRequests.isNotEmpty()) {
                    filteredRequestList + filteredPendingRequests
                } else {
                    filteredRequestList
                }.filterNotNull()
                requestList.filter { it.isEnabled(logConfig, whiteListManager.status() == Status.IN) }
            }
        }

    }

}
