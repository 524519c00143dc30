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
 * A box-code exchange card's exchange icon opens QuantityOneInputFragment with the card; its confirm exchanges one
 * code of that card (scan23/exc, exc_type = the card's id) and BoxCodeExchangeDialog shows the codes left. (Its own class: a second Compose screen test in
 * BoxExchangeTest's JVM gets no cards.)
 */
@RunWith(RobolectricTestRunner::class)
class BoxCodeQuantityTest {

    @Test
    fun aCardsExchangeIconExchangesOneCode() {
        TestBackend.use()
        val main = Screens.startLoggedIn(tab = 2131298533)
        val nav = main.findNavController(2131298061)
        Screens.clickText(main.window.decorView, main.getString(R.string.box_code_redemption_voucher))
        Screens.run(30)
        Screens.shot(main, "box-exchange-cards")

        // The act_28 card (seed exc_users id 1, the oldest) is the list's last: swipe the list to its end.
        val list = semantics(main.window.decorView).flatMap { all(it) }.first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
        list.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 5000f)
        Screens.run(15)
        Screens.shot(main, "box-exchange-cards-end")
        // That card shows the exchange icon: the one clickable there without a text.
        // (The toolbar's back arrow, the other one, sits above the cards.)
        val icon = semantics(main.window.decorView).flatMap { all(it) }
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && texts(it).isEmpty() }
            .maxBy { it.boundsInRoot.top }
        assertTrue(icon.boundsInRoot.width > 0 && icon.boundsInRoot.height > 0)
        Screens.tapNode(main.window.decorView, icon)
        Screens.run(15)
        assertEquals(R.id.QuantityOneInputFragment, nav.currentDestination!!.id)
        val texts = Screens.shot(main, "box-exchange-quantity")
        // The card's dh_num: the codes still to exchange (seed: 2 left, 1 used).
        assertTrue(texts.toString(), main.getString(R.string.num_cards, "2") in texts)

        // Confirm exchanges one code of the tapped card (act_28, not scan23's); the dialog shows the codes left, its
        // button goes back to the cards.
        val before = TestBackend.record("exc_users", 1)
        val scan23 = TestBackend.record("exc_users", 2).get("use_dh_num").asInt
        Screens.clickText(main.window.decorView, main.getString(R.string.confirm))
        Screens.run(15)
        val after = TestBackend.record("exc_users", 1)
        assertEquals(before.get("use_dh_num").asInt + 1, after.get("use_dh_num").asInt)
        assertEquals(before.get("dh_num").asInt - 1, after.get("dh_num").asInt)
        assertEquals(scan23, TestBackend.record("exc_users", 2).get("use_dh_num").asInt)
        val dialogTexts = Screens.shot(main, "box-exchange-done")
        assertTrue(dialogTexts.toString(), dialogTexts.any { main.getString(R.string.num_cards, 1) in it })
        val dialog = Screens.dialogsOf(main).single { it.findViewById<View>(R.id.submitTv) != null }
        Screens.clickText(dialog.window!!.decorView, main.getString(R.string.confirm))
        Screens.run(15)
        assertEquals(R.id.cl_redeem_consortium_voucher, nav.currentDestination!!.id)
    }

    private fun semantics(view: View): List<SemanticsNode> {
        val roots = mutableListOf<SemanticsNode>()
        if (view is ViewRootForTest) roots += view.semanticsOwner.unmergedRootSemanticsNode
        if (view is ViewGroup) for (i in 0 until view.childCount) roots += semantics(view.getChildAt(i))
        return roots
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun texts(node: SemanticsNode): List<String> = all(node).flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
    }
}
