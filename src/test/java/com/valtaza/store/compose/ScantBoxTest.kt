package com.valtaza.store.compose

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.findNavController
import app.scan.ui.ScantBoxState
import com.valtaza.store.api.bean.ExcUserResult
import cache.CacheKeys
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import storage.SpUtils

/** B6: the Me tab's box-scan cell opens ScantBoxFragment, which shows the stand-in's act_hn35 points. */
@RunWith(RobolectricTestRunner::class)
class ScantBoxTest {


    @Test
    fun scanBoxCellOpensThePointsCard() {
        TestBackend.use()
        val main = Screens.startLoggedIn(tab = 2131298533)

        // The cell MeFragment adds for the stand-in's act_hn35 record (seed.json exc_users).
        val title = main.getString(R.string.scan_to_earn_box_reward)
        val cell = findText(main.window.decorView, title)
        assertTrue("no box-scan cell: " + Screens.visibleTexts(main.window.decorView), cell != null)
        var clickable: View = cell!!
        while (!clickable.hasOnClickListeners()) clickable = clickable.parent as View
        clickable.performClick()
        Screens.run(15)

        assertEquals(R.id.cl_scan_box, main.findNavController(2131298061).currentDestination!!.id)
        val texts = composeTexts(main.window.decorView)
        // dh_num 7, exp_time 2099-06-30 of the act_hn35 record.
        assertTrue(texts.toString(), "(积分有效期：2099-06-30)" in texts)
        assertTrue(texts.toString(), "7" in texts)

        // The card's link opens the record list, which shows the stand-in's exc35_logs.
        val link = main.getString(2131887176)
        clickNode(main.window.decorView, link)
        Screens.run(15)
        assertEquals(2131298347, main.findNavController(2131298061).currentDestination!!.id)
        assertTrue(composeTexts(main.window.decorView).toString(), "Box exchange" in composeTexts(main.window.decorView))
    }

    /** Runs the click action of the innermost clickable node that holds [text]. */
    private fun clickNode(view: View, text: String) {
        var found: SemanticsNode? = null
        fun has(node: SemanticsNode): Boolean =
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true || node.children.any { has(it) }
        fun walk(node: SemanticsNode) {
            if (node.config.getOrNull(SemanticsActions.OnClick) != null && has(node)) found = node
            node.children.forEach { walk(it) }
        }
        fun visit(v: View) {
            if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) visit(v.getChildAt(i))
        }
        visit(view)
        assertTrue("no clickable '$text'", found != null)
        found!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun onlyActHn35EntriesBecomeCardsAndNegativeCountsShowAsZero() {
        val state = ScantBoxState(result = listOf(
            ExcUserResult(id = 1, act_label = "scan23", dh_num = 9),
            ExcUserResult(id = 2, act_label = "act_hn35", dh_num = 5, use_dh_num = 4, exp_num = -2, exc_num = 3, exp_time = null),
        ))
        val item = state.items.single()
        // total = received + used; a negative count is shown as 0; a missing expiry as "".
        assertEquals(listOf("5", "9", "4", "0", "3", ""),
            listOf(item.title, item.totalPoints, item.usedPoints, item.gainedPoints, item.gainedCount, item.expireDate))
        assertTrue(ScantBoxState(result = null).items.isEmpty())
    }

    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text?.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun composeTexts(view: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.children.forEach { walk(it) }
        }
        fun visit(v: View) {
            if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) visit(v.getChildAt(i))
        }
        visit(view)
        return out
    }
}
