/*
 * Keeps one WebSocket open for as long as the started service lives. onCreate calls connect, which
 * builds the shared webSocketUtils, calls sendHeartbeat and registers the screen listener; only
 * then does the service subscribe to EventBus. Typed server messages go out on EventBus, and
 * SystemStrEvent posts come back in through sendToServer. Screen on and off events become
 * "User-show" messages. onDestroy undoes these steps.
 */
package com.valtaza.store.service

import cache.CacheKeys
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import app.feature.WebSocketUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.valtaza.store.utils.ScreenListener
import com.valtaza.store.api.bean.SocketMsgBean
import com.valtaza.store.api.bean.SystemStrEvent
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * A started service that keeps a WebSocket open, reports screen on/off state over it, hands the
 * server's messages to EventBus (MainActivity shows them) and sends back what is posted as
 * SystemStrEvent.
 */
class WebSocketClientService : Service() {
    lateinit var webSocketUtils: WebSocketUtils
    private val logTag = "WebSocketLog"
    var baseUrl = CacheKeys.getBaseUrl() + "wss/"
    //初始化一个屏幕广播
    lateinit var screenListener: ScreenListener

    override fun onBind(intent: Intent?): IBinder? {
        LogUtils.d("WebSocketClientService   onBind()")
        return null
    }

    /**
     * connect runs before EventBus registration, so webSocketUtils and screenListener, both
     * lateinit, are set before any SystemStrEvent can reach sendToServer.
     */
    override fun onCreate() {
        LogUtils.d(logTag, "WebSocketClientService 初始化")
        connect()
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    /**
     * Unregistering from EventBus first means no SystemStrEvent is sent through the socket while
     * or after it is closed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        webSocketUtils.stopHeartbeat()
        webSocketUtils.close()
        unregisterReceiver(screenListener.receiver)
        super.onDestroy()
    }

    /**
     * With EventBus's default thread mode this runs on the thread that posted the event.
     */
    @Subscribe
    fun sendToServer(event: SystemStrEvent) {
        webSocketUtils.sendMessage(event.str)
    }


    fun connect() {
        val mSocketUrls = baseUrl.replace("https", "wss")
        LogUtils.d(logTag, "mSocketUrls == $mSocketUrls")
        webSocketUtils = WebSocketUtils(mSocketUrls, object : WebSocketListener() {
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                super.onClosed(webSocket, code, reason)
                LogUtils.d(logTag, "onClosed-->code:$code\treason$reason")
                webSocketUtils.stopHeartbeat()//心跳关闭
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                super.onClosing(webSocket, code, reason)
                LogUtils.d(logTag, "onClosing-->code:$code\treason$reason")
                webSocketUtils.stopHeartbeat()//心跳关闭
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                super.onMessage(webSocket, bytes)
                LogUtils.d(logTag, "onMessage-->bytes:$bytes")
                // sendHeartbeat is called again after every received frame, binary or text, with
                // the same arguments connect uses.
                webSocketUtils.sendHeartbeat("1", 30000L) //发心跳
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                super.onMessage(webSocket, text)
                LogUtils.d(logTag, "onMessage-->text:$text")
                // Heartbeat answers are not JSON messages; only typed messages reach MainActivity.
                val message = runCatching { Gson().fromJson(text, SocketMsgBean::class.java) }.getOrNull()
                if (message?.type != null) {
                    EventBus.getDefault().post(message)
                }
                webSocketUtils.sendHeartbeat("1", 30000L) //发心跳
            }

            override fun onOpen(webSocket: WebSocket, response: Response) {
                super.onOpen(webSocket, response)
                LogUtils.d(logTag, "onOpen")
            }

        })
        // Called once right after the client is built, before any message arrives.
        webSocketUtils.sendHeartbeat("1", 30000L)
        registerScreenListener()
    }

    // 初始化广播监听
    fun registerScreenListener() {
        screenListener = ScreenListener(this)
        screenListener.setListener(object : ScreenListener.ScreenStateListener {

            override fun onScreenOn() {
                LogUtils.d("屏幕打开了")
                // Gson writes the map as a JSON object with "type" "User-show" and "is" 1 here;
                // onScreenOff sends the same with 0.
                var map = HashMap<String, Any>()
                map["type"] = "User-show"
                map["is"] = 1
                webSocketUtils.sendMessage(Gson().toJson(map))
            }

            override fun onUserPresent() {
                LogUtils.d("解锁了")
            }

            override fun onScreenOff() {
                LogUtils.d("屏幕关闭了")
                var map = HashMap<String, Any>()
                map["type"] = "User-show"
                map["is"] = 0
                webSocketUtils.sendMessage(Gson().toJson(map))
            }
        })
    }

    companion object {
        /**
         * Calling this again while the service runs does not create a new instance, so onCreate
         * and connect run only once per instance.
         */
        fun startWebSocket(context: Context) {
            context.startService(Intent(context, WebSocketClientService::class.java))
        }

        fun startSocketService(context: Context) = startWebSocket(context)

        fun stopWebSocket(context: Context) {
            context.stopService(Intent(context, WebSocketClientService::class.java))
        }
    }
}
