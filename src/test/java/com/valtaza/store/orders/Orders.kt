package com.valtaza.store.orders

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cache.CacheKeys
import com.blankj.utilcode.util.SPUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valtaza.store.MainActivity
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.service.WebSocketClientService
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import storage.SpUtils
import java.net.URL

/** Shared steps of the order tests. */
object Orders {
    fun run(rounds: Int = 10) = Screens.run(rounds)

    /** MainActivity for the logged-in shop owner (demo-token-owner, condition 1), with its socket service running. */
    fun startOwner(token: String = "demo-token-owner", condition: String = "1"): MainActivity {
        TestBackend.use()
        return Screens.startLoggedIn(token, condition)
    }

    /** Starts the socket service MainActivity asked for and sends a message once it is connected. */
    fun push(type: String, fields: Map<String, Any>) {
        val before = TestBackend.stub.connectedSockets()
        Robolectric.buildService(WebSocketClientService::class.java).create()
        waitFor { TestBackend.stub.connectedSockets().takeIf { it > before } }
        TestBackend.stub.push(type, fields)
    }

    fun <T : Any> waitFor(rounds: Int = 60, what: () -> T?): T {
        repeat(rounds) {
            what()?.let { return it }
            run(1)
        }
        return what() ?: throw AssertionError("condition not reached")
    }

    /** A dialog fragment with this tag anywhere in the activity's fragment tree. */
    fun dialogTagged(main: MainActivity, tag: String): DialogFragment? {
        fun find(fragments: List<Fragment>): DialogFragment? {
            for (f in fragments) {
                if (f.tag == tag && f is DialogFragment && f.view != null) return f
                find(f.childFragmentManager.fragments)?.let { return it }
            }
            return null
        }
        return find(main.supportFragmentManager.fragments)
    }

    /** The first fragment of this class (and predicate) anywhere in the activity's fragment tree. */
    fun <T : Fragment> fragment(main: MainActivity, cls: Class<T>, pred: (T) -> Boolean = { true }): T? {
        fun find(fragments: List<Fragment>): T? {
            for (f in fragments) {
                if (cls.isInstance(f) && pred(cls.cast(f)) && f.view != null) return cls.cast(f)
                find(f.childFragmentManager.fragments)?.let { return it }
            }
            return null
        }
        return find(main.supportFragmentManager.fragments)
    }

    /** The list page of tab [type] (arguments "type") of the order or task list showing. */
    fun listOfTab(main: MainActivity, cls: Class<out Fragment>, type: Int = 0): RecyclerView =
        waitFor { fragment(main, cls) { it.arguments?.getInt("type", -1) == type }?.view?.findViewById<RecyclerView>(com.valtaza.store.R.id.RV_order_template) }

    /** The row view of each data item of the list, scrolled to in turn. */
    fun rows(main: MainActivity, list: RecyclerView): List<View> = eachRow(list) { it }

    /** [what] of each data item's row while the list shows it (scrolled to in turn). */
    private fun <T> eachRow(list: RecyclerView, what: (View) -> T): List<T> {
        val count = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size
        return (0 until count).map { i ->
            list.scrollToPosition(i)
            run(1)
            what(waitFor { list.findViewHolderForAdapterPosition(i)?.itemView })
        }
    }

    /** The first row of the list that shows [text], scrolled onto the screen (and on to that text: a row may be taller than the list). */
    fun row(list: RecyclerView, text: String): View =
        (0 until list.adapter!!.itemCount).firstNotNullOfOrNull { i ->
            Screens.row(list, i).takeIf { row -> Screens.textView(row) { it == text }?.let { Screens.reveal(it) } != null && text in Screens.visibleTexts(row) }
        } ?: throw AssertionError("no row shows '$text'")

    /** Waits until a text holding [part] shows on [main]'s screen, scrolled to as a user looks for it. */
    fun waitForText(main: MainActivity, part: String) = waitFor {
        Screens.textView(main.window.decorView) { part in it }?.let { Screens.reveal(it) }
        Screens.visibleTexts(main.window.decorView).takeIf { texts -> texts.any { part in it } }
    }

    fun rowTexts(main: MainActivity, list: RecyclerView): List<String> = eachRow(list) { Screens.visibleTexts(it) }.flatten()

    /** The stand-in's stored order record. */
    fun order(id: Int): JsonObject = record("orders", id)

    fun record(collection: String, id: Int): JsonObject = TestBackend.record(collection, id)
}
