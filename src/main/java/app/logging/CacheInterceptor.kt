/*
 * Third stage of the upload chain; it holds requests whose strategy priority is 2 in a list it
 * shares with a timer thread. Small batches go through filterRequests, which passes priority 0 and
 * 1 on and arms a one-shot 5-second timer. When the timer fires, it calls LogManager's logSelf
 * with level 101. A batch that holds a level-101 request, or that reaches 10 requests together
 * with the cache, flushes everything.
 */
package app.logging

import app.log.BatchProcessor
import app.log.InternalLoggers
import app.log.LogManager
import app.log.SdkConfig
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList

internal class CacheInterceptor(aegisConfig: SdkConfig) : BatchProcessor<UploadLogRequest> {

    private val cachedRequests = CopyOnWriteArrayList<UploadLogRequest>()
    private val config = aegisConfig
    private var timer: Timer? = null
    private var timerRunning = false
    override fun process(requestList: List<UploadLogRequest>): List<UploadLogRequest> {

        // Level 101 is the level the timer's own message uses. It triggers a flush and is itself
        // never passed on.
        val isCacheLogCall = requestList.any { it.logLevel == 101 }
        val filteredRequestList =
            requestList.filter { it.logLevel != 101 }
        //必须是小于10条，否则不进行筛选
        if (!isCacheLogCall && cachedRequests.size + filteredRequestList.size < 10) {
            return filterRequests(filteredRequestList)
        }

        cancelTimer()
        InternalLoggers.logger().d("CacheInterceptor", "request list size > 10,so go next.")
        // For example, 4 cached plus 6 new gives 10, so all 10 go on with the new ones first, and
        // the cache empties. With 4 cached and 5 new, the batch is filtered instead.
        return (filteredRequestList + cachedRequests).also { cachedRequests.clear() }

    }

    private fun filterRequests(filteredRequestList: List<UploadLogRequest>): List<UploadLogRequest> {

        val immediateUploadRequests = filteredRequestList.filter {
            it.getPriority(config.logConfig) == 0
        }

        val cachedRequestsInThisFlush = filteredRequestList.filter {
            it.getPriority(config.logConfig) == 2
        }

        val noneCachedRequests =
            filteredRequestList.filter { it.getPriority(config.logConfig) == 1 }
        cachedRequests.addAll(cachedRequestsInThisFlush)
        //开启缓存策略定时器
        startTimer()

        // Priority 0 requests come before priority 1 in the result, whatever the input order. A
        // request whose priority is not 0, 1 or 2 lands in none of the lists and is dropped.
        return immediateUploadRequests + noneCachedRequests

    }

    private fun cancelTimer() {
        if (timerRunning) {
            try {
                timer?.cancel()
            } catch (e: IllegalStateException) {
                InternalLoggers.logger().e("CacheInterceptor", e.toString())
            }
            timerRunning = false
        }
    }


    private fun startTimer() {
        if (!timerRunning) {
            timer = Timer().also {
                it.schedule(object : TimerTask() {
                    override fun run() {
                        LogManager.instance.logSelf(
                            "cache timer done,cur cache size:${cachedRequests.size}",
                            101
                        )
                        timerRunning = false
                    }
                }, 5000)
            }
            timerRunning = true

            InternalLoggers.logger().d("CacheInterceptor", "request timer start to run")
        } else {
            InternalLoggers.logger().d("CacheInterceptor", "request timer is running")
        }
    }
}
