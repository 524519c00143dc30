package com.valtaza.store.promo

import com.valtaza.store.tap
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.findNavController
import cache.CacheKeys
import com.blankj.utilcode.util.SPUtils
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.service.WebSocketClientService
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowChoreographer
import storage.SpUtils
import java.net.URL

/** Shared by the promotion tests: MainActivity for the seeded shopkeeper, frames only as the clock moves. */
object Promo {
    fun run(rounds: Int = 10) = Screens.run(rounds)

    /** Call after TestBackend.use(): MainActivity logged in as demo-token-owner, on the tab [tab]. */
    fun start(tab: Int = 2131298533): MainActivity {
        ShadowChoreographer.setPaused(true)
        SPUtils.getInstance().put("fistShow", false)
        SpUtils.put(CacheKeys.tokenKey(), "demo-token-owner")
        SpUtils.put("condition", "1")
        SpUtils.put("shopId", "101")
        activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = activity!!.get()
        run()
        // Another tab: the Home tab's prompt is closed first (the tests on the Home tab answer it themselves).
        if (nav(main).currentDestination?.id != tab) {
            Screens.closeLeaderBoardPrompt(main)
            Screens.tab(main, tab)
        }
        return main
    }

    private var activity: ActivityController<MainActivity>? = null
    private val services = mutableListOf<ServiceController<WebSocketClientService>>()

    /**
     * The socket service MainActivity starts (Robolectric only records startService): created here,
     * it connects to the stand-in's socket; returns once the stand-in sees the connection.
     */
    fun connectSocket() {
        val before = TestBackend.stub.connectedSockets()
        services += Robolectric.buildService(WebSocketClientService::class.java).create()
        var rounds = 0
        while (TestBackend.stub.connectedSockets() <= before && rounds++ < 50) Thread.sleep(100)
    }

    /** Closes every socket service the test started and the activity (all are on EventBus, which outlives a test). */
    fun stop() {
        services.forEach { it.destroy() }
        activity?.pause()?.stop()?.destroy()
        services.clear()
        activity = null
    }

    /**
     * Pushes a socket message of [type], checks that one more dialog shows (the Me tab may already show its own)
     * and clicks [button] in it.
     */
    fun pushAndConfirm(main: MainActivity, type: String, button: Int, fields: Map<String, Any> = emptyMap()) {
        connectSocket()
        val before = Screens.dialogsOf(main).size
        TestBackend.stub.push(type, fields)
        run(15)
        val dialogs = Screens.dialogsOf(main)
        check(dialogs.size == before + 1) { Screens.shot(main, "promo-socket-$type").toString() }
        dialogs.last().window!!.decorView.findViewById<View>(button).tap()
        run(15)
    }

    fun stub(path: String): JsonElement =
        JsonParser.parseString(URL(TestBackend.stub.baseUrl() + path).readText()).asJsonObject.get("data")

    /** The stand-in's record [id] of the collection [name]. */
    fun record(name: String, id: Int): JsonObject = TestBackend.record(name, id)

    /** Taps the Me tab's "all promotions" link, scrolled into view as a user would, and lets the list load. */
    fun openPromotions(main: MainActivity, rounds: Int = 15) {
        Screens.reveal(main.findViewById(R.id.tv_promotion_all)).tap()
        run(rounds)
    }

    fun nav(main: Activity): NavController = main.findNavController(2131298061)

    /** The shown TextView whose text starts with [prefix]. */
    fun textView(view: View, prefix: String): TextView? {
        if (view is TextView && view.isShown && view.text.startsWith(prefix)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) textView(view.getChildAt(i), prefix)?.let { return it }
        return null
    }
}
