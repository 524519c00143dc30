/*
 * Uploads each non-empty event list, serialized to JSON as the payload of the collect/events
 * endpoint, asynchronously through the shared OkHttp client. When retryOnFailure is set, events
 * from a failed upload are kept and sent with the next call. A successful response clears them.
 * The input list is returned at once, before the request completes.
 */
package events

import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import app.log.AegisConfig
import core.AppLogger
import core.EventProcessor
import network.Endpoints
import network.Networking
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class UploadProcessor(
    private val config: AegisConfig,
    private val logger: AppLogger,
) : EventProcessor<Any> {
    private val logTag = "Event"
    private val gson: Gson = Gson()
    private val pending = CopyOnWriteArrayList<Any>()

    override fun process(events: List<Any>): List<Any> {
        if (events.isEmpty()) {
            return events
        }

        // Events from a failed upload are sent again together with the next ones.
        val payload = if (pending.isEmpty()) {
            events
        } else {
            // New events come first, followed by the retained ones.
            events + pending
        }
        val endpoint = Endpoints.builder(config)
            .b("collect")
            .b("events")
            .a("payload", gson.toJson(payload))
            .d()

        val request = Request.Builder()
            .url(endpoint)
            .build()

        Networking.getSharedClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logger.error(logTag, e.toString())
                if (config.batch.strategy.retryOnFailure) {
                    // Only this call's new events are added; earlier retained ones are still in
                    // the list because only a success clears it.
                    pending.addAll(events)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    logger.error(logTag, "HTTP " + response.code)
                    // The body is never read on this path, so it is closed here.
                    response.close()
                    if (config.batch.strategy.retryOnFailure) {
                        pending.addAll(events)
                    }
                    return
                }
                logger.debug(logTag, "success:" + "+" + response.body?.string())
                // Clears every retained event, including any that another call added after this
                // payload was built.
                pending.clear()
            }
        })
        // Returns straight away, so the result does not reflect whether the upload succeeded.
        return events
    }
}
