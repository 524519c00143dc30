package com.valtaza.store

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import cache.CacheKeys
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import storage.SpUtils

/** Screenshots (recipe: decorView measured and laid out at 480x800, drawn, saved as PNG) and visible texts. */
object Screens {
    const val WIDTH = 480
    const val HEIGHT = 800
    val dir = File("target/screenshots")

    /** Runs the main looper, letting background work (network, Rx) hand its results back a few times. */
    fun settle(rounds: Int = 5) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun advance(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Frames only as the clock moves on (the Me tab runs an endless Compose animation). */
    fun run(rounds: Int = 10) = repeat(rounds) {
        advance(50)
        Thread.sleep(100)
    }

    /**
     * Call after TestBackend.use(): MainActivity as the start chain leaves it for a logged-in user (agreement
     * accepted, stored token and shop condition); opens the bottom tab [tab] when given.
     */
    fun startLoggedIn(token: String = "demo-token-owner", condition: String = "1", tab: Int? = null): MainActivity {
        ShadowChoreographer.setPaused(true)
        SPUtils.getInstance().put("fistShow", false)
        SpUtils.put(CacheKeys.tokenKey(), token)
        SpUtils.put("condition", condition)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        run()
        if (tab != null) {
            main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
            run(15)
        }
        return main
    }

    /** The dialogs showing over this activity. */
    fun dialogsOf(activity: Activity): List<Dialog> = ShadowDialog.getShownDialogs().filter { dialog ->
        dialog.isShowing && generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity }
    }

    /** Saves the activity with its dialogs on top as target/screenshots/NAME.png and returns the visible texts. */
    fun shot(activity: Activity, name: String): List<String> {
        val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val decor = activity.window.decorView
        decor.measure(exactly(WIDTH), exactly(HEIGHT))
        decor.layout(0, 0, WIDTH, HEIGHT)
        decor.draw(canvas)
        val texts = visibleTexts(decor).toMutableList()
        for (dialog in dialogsOf(activity)) {
            val view = dialog.window?.decorView ?: continue
            view.measure(atMost(WIDTH), atMost(HEIGHT))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            canvas.drawColor(0x66000000)
            canvas.save()
            canvas.translate((WIDTH - view.measuredWidth) / 2f, (HEIGHT - view.measuredHeight) / 2f)
            view.draw(canvas)
            canvas.restore()
            texts += "[dialog ${dialog.javaClass.name} ${view.measuredWidth}x${view.measuredHeight}]"
            texts += visibleTexts(view)
        }
        dir.mkdirs()
        FileOutputStream(File(dir, "$name.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return texts
    }

    fun visibleTexts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = (view as? TextView)?.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { visibleTexts(group.getChildAt(it)) } }
        return listOfNotNull(own) + children.orEmpty()
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
    private fun atMost(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST)

    /** The Compose semantics nodes under [view] (unmerged, in tree order; Compose screens draw no TextViews). */
    fun composeNodes(view: View): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            out += node
            node.children.forEach { walk(it) }
        }
        fun visit(v: View) {
            if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) visit(v.getChildAt(i))
        }
        visit(view)
        return out
    }

    fun composeTexts(view: View): List<String> =
        composeNodes(view).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * Taps [view] as a user can: it must be shown (it and all its parents visible, in a window) and have a width
     * and a height (after a frame, so that a view just made visible is laid out); else the test fails.
     */
    fun tap(view: View) {
        if (view.isLayoutRequested || view.width == 0 || view.height == 0) advance(20)
        val name = runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.javaClass.simpleName)
        if (!view.isShown) throw AssertionError("can't tap $name: not shown")
        if (view.width <= 0 || view.height <= 0) throw AssertionError("can't tap $name: ${view.width}x${view.height} in " +
            generateSequence(view.parent as? View) { it.parent as? View }.joinToString(" < ") { "${it.javaClass.simpleName} ${it.width}x${it.height}" })
        view.performClick()
    }

    /** Clicks the nearest view with a click listener around the text view that shows exactly [text] (a Me-tab cell). */
    fun clickText(view: View, text: String) {
        fun find(v: View): View? {
            if (v is TextView && v.text?.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var clickable: View = find(view) ?: throw AssertionError("no '$text' in ${visibleTexts(view)}")
        while (!clickable.hasOnClickListeners()) clickable = clickable.parent as View
        tap(clickable)
    }

    /** Click actions of the innermost clickable Compose nodes that hold [text] (theirs or a child's), in tree order. */
    fun clickables(view: View, text: String): List<() -> Unit> {
        fun clickable(n: SemanticsNode) = n.config.getOrNull(SemanticsActions.OnClick)?.action != null
        fun has(n: SemanticsNode): Boolean =
            n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true || n.children.any { has(it) }
        fun inner(n: SemanticsNode): Boolean = n.children.any { (clickable(it) && has(it)) || inner(it) }
        val out = composeNodes(view).filter { clickable(it) && has(it) && !inner(it) }
            .map { n -> { n.config[SemanticsActions.OnClick].action!!.invoke(); Unit } }
        check(out.isNotEmpty()) { "no clickable '$text' in ${composeTexts(view)}" }
        return out
    }
}

/** [Screens.tap]: a tap a user could make (shown, with a size). */
fun View.tap() = Screens.tap(this)
