package com.valtaza.store.service

import config.CacheKeys
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import app.feature.WebSocketUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.valtaza.store.utils.ScreenListener
import ii.f_2
import th.d0_2
import th.h0_2
import th.i0_2

/**
 * A bound service that keeps a WebSocket open and reports screen on/off state over it; the context
 * passed in is used to register the screen listener.
 */
class WebSocketService(var context: Context) : Service() {
    lateinit var webSocketUtils: WebSocketUtils
    private val logTag = "WebSocketLog"
    var baseUrl = CacheKeys.getBaseUrl() + "wss/"
    //初始化一个屏幕广播
    lateinit var screenListener: ScreenListener

    override fun onBind(intent: Intent?): IBinder? {
        LogUtils.d("WebSocketService   onBind()")
        return null
    }

    override fun onCreate() {
        LogUtils.d(logTag, "WebSocketService 初始化")
        connect()
        super.onCreate()
    }


    fun connect() {
        val mSocketUrls = baseUrl.replace("https", "wss")
        LogUtils.d(logTag, "mSocketUrls == $mSocketUrls")
        // The callbacks read webSocketUtils, which is assigned by this same statement, so they
        // rely on no callback firing before the assignment completes.
        webSocketUtils = WebSocketUtils(mSocketUrls, object : i0_2() {
            override fun a(webSocket: h0_2, code: Int, reason: String) {
                super.a(webSocket, code, reason)
                LogUtils.d(logTag, "onClosed-->code:$code\treason$reason")
                webSocketUtils.stopHeartbeat()//心跳关闭
            }

            override fun b(webSocket: h0_2, code: Int, reason: String) {
                super.b(webSocket, code, reason)
                LogUtils.d(logTag, "onClosing-->code:$code\treason$reason")
                webSocketUtils.stopHeartbeat()//心跳关闭
            }

            override fun d(webSocket: h0_2, bytes: f_2) {
                super.d(webSocket, bytes)
                LogUtils.d(logTag, "onMessage-->bytes:$bytes")
                // Every incoming message, binary or text, triggers another heartbeat send with the
                // same "1" payload and 30000 ms interval as at connect time.
                webSocketUtils.sendHeartbeat("1", 30000L) //发心跳
            }

            override fun e(webSocket: h0_2, text: String) {
                super.e(webSocket, text)
                LogUtils.d(logTag, "onMessage-->text:$text")
                webSocketUtils.sendHeartbeat("1", 30000L) //发心跳
            }

            override fun f(webSocket: h0_2, response: d0_2) {
                super.f(webSocket, response)
                LogUtils.d(logTag, "onOpen")
            }

        })
        // Heartbeats start right after construction, before the open callback has been seen.
        webSocketUtils.sendHeartbeat("1", 30000L)
        // The screen listener is registered on every connect call, so calling connect again
        // replaces screenListener with a new one.
        registerScreenListener()
    }

    // 初始化广播监听
    fun registerScreenListener() {
        screenListener = ScreenListener(context)
        screenListener.setListener(object : ScreenListener.ScreenStateListener {

            override fun onScreenOn() {
                LogUtils.d("屏幕打开了")
                var map = HashMap<String, Any>()
                map["type"] = "User-show"
                map["is"] = 1
                // The server receives {"type":"User-show","is":1} on screen on and "is":0 on
                // screen off; unlocking sends nothing.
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
}
