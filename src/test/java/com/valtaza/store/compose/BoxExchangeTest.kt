/*
 * Robolectric test of the box-code exchange list. It logs in on a given tab, opens the box-code
 * cell, and checks the cards' numbers and details labels in the Compose semantics tree. It then
 * taps a card's details and checks that the records screen shows a scan_exc_logs title read from
 * TestBackend. Three private helpers walk the tree: semantics gathers each Compose root under a
 * view, all flattens a node's subtree, and texts collects every Text within it.
 */
package com.valtaza.store.compose

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.findNavController
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Me tab's box-code cell opens BoxCodeExchangeComposeFragment, one card per stand-in exc_users record;
 * a card's details open BoxCodeExchangeDetailsFragment with that activity's exchange records.
 */
@RunWith(RobolectricTestRunner::class)
class BoxExchangeTest {

    @Test
    fun boxCodeCellShowsTheCardsAndACardOpensItsRecords() {
        TestBackend.use()
        val main = Screens.startLoggedIn(tab = 2131298533)
        // The nav controller is looked up by a raw id number, and every destination check below
        // reads it.
        val nav = main.findNavController(2131298061)

        Screens.clickText(main.window.decorView, main.getString(R.string.box_code_redemption_voucher))
        Screens.run(30)
        // The shot lays the screen out (480x800), which composes the lazy list's cards.
        Screens.shot(main, "box-exchange")

        assertEquals(R.id.cl_redeem_consortium_voucher, nav.currentDestination!!.id)
        // Cards of scan23 (dh_num 3, total 3+1+0) and 2026hn (dh_num 2, total 2+0+0).
        val details = main.getString(R.string.details)
        val texts = semantics(main.window.decorView).flatMap { texts(it) }
        // Expected numbers: scan23's dh_num 3 and total 3+1+0 = 4, and 2026hn's total 2+0+0 = 2.
        // Its dh_num is also 2, so the single "2" covers both.
        assertTrue(texts.toString(), listOf("3", "4", "2").all { it in texts })
        // At least two details labels means both cards were composed.
        assertTrue(texts.toString(), texts.count { it == details } >= 2)

        // The first card (scan23) opens its records: the stand-in's scan_exc_logs of scan23.
        val first = semantics(main.window.decorView).flatMap { all(it) }
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null && details in texts(it) }
        // The node tapped is the first clickable one whose subtree holds the details text. Since
        // all() lists parents before children, this is the outermost such node in tree order.
        Screens.tapNode(main.window.decorView, first)
        Screens.run(15)
        assertEquals(R.id.actionBoxCodeExchangeToMsgAct, nav.currentDestination!!.id)
        // The expected title is not fixed in the test: it is the first scan_exc_logs record whose
        // act is scan23, read from the backend.
        val title = TestBackend.records("scan_exc_logs").first { it.get("act").asString == "scan23" }.get("title").asString
        assertTrue(Screens.visibleTexts(main.window.decorView).toString(), title in Screens.visibleTexts(main.window.decorView))
    }

    /**
     * Depth-first over the view tree. Each Compose root adds its unmerged root node, and the
     * children of every ViewGroup are searched too, so nested Compose views are found. Unmerged
     * nodes keep each Text on its own node.
     */
    private fun semantics(view: View): List<SemanticsNode> {
        val roots = mutableListOf<SemanticsNode>()
        if (view is ViewRootForTest) roots += view.semanticsOwner.unmergedRootSemanticsNode
        if (view is ViewGroup) for (i in 0 until view.childCount) roots += semantics(view.getChildAt(i))
        return roots
    }

    /**
     * Preorder: the node first, then each child's subtree in turn.
     */
    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    /**
     * A node with no Text adds nothing, and a text held by several nodes appears once per node.
     */
    private fun texts(node: SemanticsNode): List<String> = all(node).flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
    }
}
