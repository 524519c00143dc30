package events

import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import core.AegisConfig
import core.AppLogger
import core.EventProcessor
import network.Endpoints
import network.Networking
import th.b0_2
import th.d0_2
import th.e_2
import th.f_2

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
            // Payload joins new events and earlier failures, but only the new events are
            // re-buffered on failure.
            events + pending
        }
        val endpoint = Endpoints.builder(config)
            .b("collect")
            .b("events")
            .a("payload", gson.toJson(payload))
            .d()

        val request = b0_2.a_2()
            .s(endpoint)
            .b()

        Networking.getSharedClient().a(request).w(object : f_2 {
            override fun onFailure(call: e_2, e: IOException) {
                logger.error(logTag, e.toString())
                if (config.batch.strategy.retryOnFailure) {
                    // Only this call's events are kept, not the whole payload, so retried events
                    // already in pending are not added twice.
                    pending.addAll(events)
                }
            }

            override fun onResponse(call: e_2, response: d0_2) {
                logger.debug(logTag, "success:" + "+" + response.P())
                // Any success drops all pending events, including failures added after this
                // request was sent.
                pending.clear()
            }
        })
        // Returns immediately, before the upload finishes, with the input unchanged.
        return events
    }
}
