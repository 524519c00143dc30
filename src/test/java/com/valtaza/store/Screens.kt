package com.valtaza.store

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import cache.CacheKeys
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import storage.SpUtils

/** Screenshots (each window drawn as it shows, saved as PNG), visible texts and taps. */
object Screens {
    const val WIDTH = 480
    const val HEIGHT = 800
    const val ME_TAB = 2131298533
    const val HOME_TAB = 2131298074
    val dir = File("target/screenshots")

    /** Runs the main looper, letting background work (network, Rx) hand its results back a few times. */
    fun settle(rounds: Int = 5) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idle()
            draw()
            Thread.sleep(100)
        }
        shadowOf(Looper.getMainLooper()).idle()
        draw()
    }

    fun advance(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        draw()
    }

    private val scratch by lazy { Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)) }

    /**
     * Draws every shown window, as the display does after each frame (Robolectric lays windows out but draws none):
     * what moves as it draws (a pager's or list's smooth scroll) moves on with the clock.
     */
    private fun draw() {
        for (root in WindowManagerGlobal.getInstance().windowViews) if (root.isShown && root.isLaidOut) root.draw(scratch)
    }

    /** Frames only as the clock moves on (the Me tab runs an endless Compose animation). */
    fun run(rounds: Int = 10) = repeat(rounds) {
        advance(50)
        Thread.sleep(100)
    }

    /** The device has a GPS fix at [lat], [lng] and the app may locate (what the location stand-in reports). */
    fun locationFix(lat: Double, lng: Double) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() })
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
        closeLeaderBoardPrompt(main)
        if (tab != null) tab(main, tab)
        return main
    }

    /**
     * Closes, topmost first, the dialogs over [activity] that show one of the buttons [closes], with that button, as
     * a user does; waits a few frames for the first (the answers that open them come in); nothing when none shows.
     */
    fun closeDialogs(activity: Activity, closes: List<Int>, rounds: Int = 20) {
        fun button() = dialogsOf(activity).lastOrNull()?.let { d -> closes.firstNotNullOfOrNull { id -> d.findViewById<View>(id)?.takeIf { it.isShown } } }
        var n = 0
        while (button() == null && n++ < rounds) run(1)
        while (true) {
            (button() ?: break).tap()
            // Another may come with a later answer.
            n = 0
            while (button() == null && n++ < 10) run(1)
        }
    }

    /** The Home tab's leaderboard prompt (LeaderBoardDialog) or, for a user without a shop, its create-shop ask, closed. */
    fun closeLeaderBoardPrompt(activity: Activity) = closeDialogs(activity, homePrompts)
    private val homePrompts = listOf(R.id.img_delete, R.id.tv_create_cancel)

    /** The vouchers screen's write-off deadline notice (CheckOverTimeDialog), closed. */
    fun closeVoucherNotice(activity: Activity) = closeDialogs(activity, listOf(R.id.tv_delete_view))

    /** The Me tab's year-bill dialog (SystemYearBillDialog) and WeChat-bind prompt (BindWXDialog), closed. */
    fun closeMeTabPrompts(activity: Activity) = closeDialogs(activity, listOf(R.id.ig_close_view, R.id.btn_close))

    /**
     * Taps the bottom tab [tab] of MainActivity (a Home-tab prompt left open closed first); on the Me and Home tabs,
     * closes the prompts they open as a user does when they show.
     */
    fun tab(main: Activity, tab: Int) {
        closeDialogs(main, homePrompts, rounds = 0)
        main.findViewById<BottomNavigationView>(R.id.nav_view).findViewById<View>(tab).tap()
        run(15)
        if (tab == ME_TAB) closeMeTabPrompts(main)
        if (tab == HOME_TAB) closeLeaderBoardPrompt(main)
    }

    /** Scrolls the lists and scroll views around [view] as a user swipes, until it shows whole (as far as they go). */
    fun reveal(view: View): View {
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        advance(20)
        return view
    }

    /** The row of [list] at [position], scrolled onto the screen (the list to it, then the screen to the list's row). */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        run(2)
        val row = list.findViewHolderForAdapterPosition(position)?.itemView
            ?: throw AssertionError("no row $position in a list of ${list.adapter?.itemCount}")
        reveal(row)
        return row
    }

    /** The dialogs showing over this activity. */
    fun dialogsOf(activity: Activity): List<Dialog> = ShadowDialog.getShownDialogs().filter { dialog ->
        dialog.isShowing && generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity }
    }

    /**
     * Saves the activity with its dialogs on top as target/screenshots/NAME.png and returns the visible texts.
     * Each window is drawn as it is, at its place on screen and its size; a window not yet laid out gets a frame.
     */
    fun shot(activity: Activity, name: String): List<String> {
        val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val decor = activity.window.decorView
        if (!decor.isLaidOut || dialogsOf(activity).any { it.window?.decorView?.isLaidOut == false }) advance(20)
        draw(canvas, decor)
        val texts = visibleTexts(decor).toMutableList()
        for (dialog in dialogsOf(activity)) {
            val view = dialog.window?.decorView ?: continue
            canvas.drawColor(0x66000000)
            draw(canvas, view)
            texts += "[dialog ${dialog.javaClass.name} ${view.width}x${view.height}]"
            texts += visibleTexts(view)
        }
        dir.mkdirs()
        FileOutputStream(File(dir, "$name.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return texts
    }

    /**
     * Draws the window [root] where it shows on screen: placed by its gravity and offsets in the display, as the
     * window manager places it (Robolectric reports every window at 0,0).
     */
    private fun draw(canvas: Canvas, root: View) {
        val params = root.layoutParams as? WindowManager.LayoutParams
        val at = Rect()
        Gravity.apply(params?.gravity?.takeIf { it != Gravity.NO_GRAVITY } ?: Gravity.CENTER, root.width, root.height,
            Rect(0, 0, WIDTH, HEIGHT), params?.x ?: 0, params?.y ?: 0, at)
        canvas.save()
        canvas.translate(at.left.toFloat(), at.top.toFloat())
        root.draw(canvas)
        canvas.restore()
    }

    /** The texts of the text views under [view] that show: visible and at least in part inside their window (as [tap] checks). */
    fun visibleTexts(view: View): List<String> = texts(view, inWindowOnly = true)

    private fun texts(view: View, inWindowOnly: Boolean): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = (view as? TextView)?.takeIf { !inWindowOnly || inWindow(it) }?.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it), inWindowOnly) } }
        return listOfNotNull(own) + children.orEmpty()
    }

    /** The first visible text view under [v] (maybe scrolled out: reveal it) whose trimmed text [matches]. */
    fun textView(v: View, matches: (String) -> Boolean): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && matches(v.text.toString().trim()) -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { textView(v.getChildAt(it), matches) }
        else -> null
    }

    /** The text of the last toast, its own or its view's (ToastUtils shows one of its own, which Robolectric puts in no window). */
    fun toast(): String? = ShadowToast.getTextOfLatestToast() ?: ShadowToast.getLatestToast()?.view?.let { texts(it, inWindowOnly = false).joinToString(" ") }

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

    /** [view] lies at least in part inside its window, not scrolled or paged out of a parent. */
    private fun inWindow(view: View, rect: Rect = Rect()): Boolean =
        view.getGlobalVisibleRect(rect) && rect.intersect(0, 0, view.rootView.width, view.rootView.height)

    /**
     * Taps [view] as a user can: it must be shown (it and all its parents visible, in a window), have a width and a
     * height (after a frame, so that a view just made visible is laid out), lie at least in part inside its window,
     * be enabled (it and the clickable view that takes the tap), and its window must be the topmost one showing (no
     * dialog over it); else the test fails.
     */
    fun tap(view: View) {
        if (view.isLayoutRequested || view.width == 0 || view.height == 0) advance(20)
        val name = runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.javaClass.simpleName)
        if (!view.isShown) throw AssertionError("can't tap $name: not shown")
        if (view.width <= 0 || view.height <= 0) throw AssertionError("can't tap $name: ${view.width}x${view.height} in " +
            generateSequence(view.parent as? View) { it.parent as? View }.joinToString(" < ") { "${it.javaClass.simpleName} ${it.width}x${it.height}" })
        val root = view.rootView
        val rect = Rect()
        if (!inWindow(view, rect))
            throw AssertionError("can't tap $name: off screen (outside its window or scrolled out of a parent; " +
                "${rect.toShortString()} in ${root.width}x${root.height})")
        // A device gives the touch to the view, or when it isn't clickable to its nearest clickable parent; disabled, that one doesn't click.
        val taker = generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable } ?: view
        if (!view.isEnabled || !taker.isEnabled) throw AssertionError("can't tap $name: disabled" +
            (if (view.isEnabled) " (its clickable parent ${taker.javaClass.simpleName})" else ""))
        checkTopWindow(root, name)
        view.performClick()
    }

    /**
     * A tap reaches only the topmost window showing (no dialog over [root]): the last one added, but an activity's
     * own window lies under the dialogs shown for it before it was added (a dialog shown as the activity starts).
     */
    private fun checkTopWindow(root: View, name: String) {
        fun params(v: View) = v.layoutParams as? WindowManager.LayoutParams
        val shown = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown && !finished(it) }
        var top = shown.last()
        val base = params(top)
        if (base?.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION)
            shown.lastOrNull { v -> params(v)?.let { it.type != base.type && it.token === base.token } == true }?.let { top = it }
        if (top !== root) throw AssertionError("can't tap $name: under the window ${windowName(top)} ${top.width}x${top.height} " +
            "(texts ${visibleTexts(top)})")
    }

    /** A window of an activity that has finished (Robolectric keeps it until the test destroys the activity). */
    private fun finished(root: View): Boolean = runCatching {
        val window = root.javaClass.getDeclaredField("mWindow").apply { isAccessible = true }.get(root) as android.view.Window
        (window.context as? Activity)?.isFinishing == true
    }.getOrDefault(false)

    private fun windowName(root: View): String =
        ShadowDialog.getShownDialogs().firstOrNull { it.window?.decorView === root }?.javaClass?.name
            ?: (root.layoutParams as? WindowManager.LayoutParams)?.title?.toString() ?: root.javaClass.simpleName

    /** Taps the nearest view with a click listener around the text view that shows exactly [text] (a Me-tab cell), scrolled to. */
    fun clickText(view: View, text: String) {
        fun find(v: View): View? {
            if (v is TextView && v.text?.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var clickable: View = find(view) ?: throw AssertionError("no '$text' in ${visibleTexts(view)}")
        while (!clickable.hasOnClickListeners()) clickable = clickable.parent as View
        tap(reveal(clickable))
    }

    /**
     * Taps the clickable Compose node [node] under [view] as [tap] taps a view: it and its parents must be placed (a
     * node composed but not placed keeps old bounds), it must have a size, lie inside its scrolling parents and on
     * screen, and be in the topmost window; else the test fails.
     */
    fun tapNode(view: View, node: SemanticsNode, name: String = "node") {
        val root = view.rootView
        if (generateSequence(node.layoutInfo) { it.parentInfo }.any { !it.isPlaced }) throw AssertionError("can't tap $name: not placed")
        val at = node.boundsInWindow
        if (at.width <= 0f || at.height <= 0f || at.right <= 0f || at.bottom <= 0f || at.left >= root.width || at.top >= root.height)
            throw AssertionError("can't tap $name: off screen or no size ($at in ${root.width}x${root.height})")
        generateSequence(node.parent) { it.parent }.firstOrNull { p ->
            (p.config.contains(SemanticsProperties.HorizontalScrollAxisRange) || p.config.contains(SemanticsProperties.VerticalScrollAxisRange)) &&
                !p.boundsInWindow.overlaps(at)
        }?.let { throw AssertionError("can't tap $name: outside its scrolling parent ($at in ${it.boundsInWindow})") }
        val shown = Rect()
        val composeView = (node.root as? ViewRootForTest)?.view
        if (composeView != null && !(composeView.getGlobalVisibleRect(shown) && shown.intersects(at.left.toInt(), at.top.toInt(), at.right.toInt(), at.bottom.toInt())))
            throw AssertionError("can't tap $name: outside the part of its Compose view that shows ($at in ${shown.toShortString()})")
        checkTopWindow(root, name)
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Taps (through [tapNode]) of the innermost clickable Compose nodes that hold [text] (theirs or a child's), in tree order. */
    fun clickables(view: View, text: String): List<() -> Unit> {
        fun clickable(n: SemanticsNode) = n.config.getOrNull(SemanticsActions.OnClick)?.action != null
        fun has(n: SemanticsNode): Boolean =
            n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true || n.children.any { has(it) }
        fun inner(n: SemanticsNode): Boolean = n.children.any { (clickable(it) && has(it)) || inner(it) }
        val out = composeNodes(view).filter { clickable(it) && has(it) && !inner(it) }
            .map { n -> { tapNode(view, n, "'$text'") } }
        check(out.isNotEmpty()) { "no clickable '$text' in ${composeTexts(view)}" }
        return out
    }
}

/** [Screens.tap]: a tap a user could make (shown, with a size, inside its window, no dialog over it). */
fun View.tap() = Screens.tap(this)
