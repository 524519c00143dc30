package com.valtaza.store.compose

import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.findNavController
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The box-code exchange card shows its exchange icon by the user's condition the server sends: a user without
 * a shop (condition 0) gets it on every card, not only on act_28's, and its tap shows the reminder dialog, whose
 * confirm opens the box-code page of that card, which exchanges one of its codes. (Its own class: a second Compose
 * screen test in one JVM gets no cards.)
 */
@RunWith(RobolectricTestRunner::class)
class BoxCodeIconTest {

    @Test
    fun aUserWithoutAShopGetsTheExchangeIconOnEveryCard() {
        TestBackend.use()
        // seed.json user 8 (condition 0) holds two box-code records: act_28 and 2026hn.
        val main = Screens.startLoggedIn("demo-token-leaving", "0", tab = 2131298533)
        // The Me tab's asks (bind WeChat, the year bill) were closed as they showed (Screens.tab).
        assertEquals(emptyList<Any>(), Screens.dialogsOf(main))
        Screens.clickText(main.window.decorView, main.getString(R.string.box_code_redemption_voucher))
        Screens.run(30)
        Screens.shot(main, "box-exchange-no-shop")
        assertEquals(R.id.cl_redeem_consortium_voucher, main.findNavController(2131298061).currentDestination!!.id)

        // The icons: the clickables without a text, below the toolbar's back arrow (the topmost one).
        val icons = Screens.composeNodes(main.window.decorView)
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && texts(it).isEmpty() }
            .sortedBy { it.boundsInRoot.top }
            .drop(1)
        assertEquals(icons.map { it.boundsInRoot }.toString(), 2, icons.size)

        // The exchange tap of a user without a shop asks first (the reminder dialog), not the quantity screen.
        // The act_28 card's icon (the lower card: 2 codes).
        Screens.tapNode(main.window.decorView, icons.last())
        Screens.run(15)
        assertEquals(R.id.cl_redeem_consortium_voucher, main.findNavController(2131298061).currentDestination!!.id)
        val texts = Screens.shot(main, "box-exchange-no-shop-remind")
        assertTrue(texts.toString(), main.getString(R.string.exchange_dialog_content) in texts)

        // Its confirm opens the box-code page of that card; the page's confirm exchanges one of its codes.
        Screens.dialogsOf(main).single().findViewById<View>(R.id.prompt_confirm).tap()
        Screens.run(15)
        assertEquals(R.id.BoxCodeFragment, main.findNavController(2131298061).currentDestination!!.id)
        val page = Screens.shot(main, "box-code-no-shop")
        assertTrue(page.toString(), main.getString(R.string.num_cards, "2") in page)
        Screens.clickText(main.window.decorView, main.getString(R.string.confirm))
        Screens.run(15)
        assertEquals(1, TestBackend.record("exc_users", 5).get("use_dh_num").asInt)
        val done = Screens.shot(main, "box-code-no-shop-done")
        assertTrue(done.toString(), done.any { main.getString(R.string.num_cards, 1) in it })
    }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
}
