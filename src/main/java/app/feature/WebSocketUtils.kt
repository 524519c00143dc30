package app.feature

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Opens one WebSocket to url on construction; the listener gets its events. A heartbeat sends its
 * text again every interval until stopHeartbeat, and a new sendHeartbeat restarts the interval.
 */
class WebSocketUtils(url: String, listener: WebSocketListener) {
    private val webSocket: WebSocket =
        OkHttpClient().newWebSocket(Request.Builder().url(url).build(), listener)
    private val handler = Handler(Looper.getMainLooper())
    private var heartbeat: Runnable? = null

    fun sendMessage(text: String): Boolean = webSocket.send(text)

    fun sendHeartbeat(text: String, intervalMillis: Long) {
        stopHeartbeat()
        val beat = object : Runnable {
            override fun run() {
                webSocket.send(text)
                handler.postDelayed(this, intervalMillis)
            }
        }
        heartbeat = beat
        handler.postDelayed(beat, intervalMillis)
    }

    fun stopHeartbeat() {
        heartbeat?.let { handler.removeCallbacks(it) }
        heartbeat = null
    }

    fun close() {
        webSocket.close(1000, null)
    }
}
