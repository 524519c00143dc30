package com.valtaza.store.money

import com.valtaza.store.tap
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.money.MoneyScreens.nav
import com.valtaza.store.money.MoneyScreens.runUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Me tab's trade-in cell opens the incentive tabs with the stand-in's exc/countList sums; a card's exchange
 * button opens its record screen, whose exchange (exc/replace…) changes the stand-in's counts; a card's details link
 * lists its logs (exc/logs…).
 */
@RunWith(RobolectricTestRunner::class)
class TradeInTest {

    private fun openTradeIn(): MainActivity {
        TestBackend.use()
        val main = MoneyScreens.startOnMeTab()
        Screens.clickText(main.window.decorView, main.getString(R.string.button_recovery_portfolio))
        runUntil(main, R.id.cl_warhorse_swap)
        Screens.run(10)
        Screens.shot(main, "money-trade-in") // lays the card list out, so its cards compose
        return main
    }

    /** Scrolls the list to card [index] (newest first: act_hn41, act_30, act_28) and returns its control showing [text]. */
    private fun MainActivity.scrollCardsTo(index: Int) {
        Screens.composeNodes(window.decorView).first { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
            .config[SemanticsActions.ScrollToIndex].action!!(index)
        Screens.run(10)
    }

    private fun MainActivity.cardControl(text: String, index: Int): () -> Unit {
        scrollCardsTo(index)
        return Screens.clickables(window.decorView, text).last()
    }

    /** The record screen a card's exchange button opens: its verify exchanges all of exc_counts record [id]. */
    private fun verifyExchangesAll(main: MainActivity, id: Int) {
        runUntil(main, R.id.cashCouponRecordFragment)
        main.findViewById<View>(R.id.verifyTextView).tap()
        Screens.settle()
        assertEquals("0", TestBackend.record("exc_counts", id).get("hn_available").asString)
    }

    @Test
    fun tradeInCellShowsTheStandInCounts() {
        val main = openTradeIn()
        // the tab titles sum the stand-in's exc/countList: all hn_available, zm_available 5 (act_28 only)
        val hn = TestBackend.records("exc_counts").sumOf { it.get("hn_available").asString.toInt() }
        val titles = Screens.composeTexts(main.window.decorView)
        assertTrue(titles.toString(), main.getString(R.string.china_red_bull_available_par, "$hn") in titles)
        assertTrue(titles.toString(), main.getString(R.string.war_horse_available_par, "5") in titles)
        // the act_28 card (8 available): its exchange button opens the record screen, whose verify exchanges all 8
        main.cardControl(main.getString(R.string.exchange_statistics_hn_exc_name), 2)()
        verifyExchangesAll(main, 1)
    }

    /** The act_28 card's details link opens its log list (exc/logs, seed.json exc_logs). */
    @Test
    fun cardsDetailsLinkListsItsLogs() {
        val main = openTradeIn()
        main.cardControl(main.getString(R.string.details), 2)()
        runUntil(main, R.id.tradeInIncentiveRecordItemFragment)
        Screens.run(10)
        val texts = Screens.shot(main, "money-trade-in-details")
        assertEquals(R.id.tradeInIncentiveRecordItemFragment, nav(main).currentDestination!!.id)
        assertTrue(texts.toString(), "exchange 2" in texts)
        // The first log row lies in the top half of the screen with its title (the row holds only its own views).
        val row = main.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
        val at = IntArray(2).also { row.getLocationInWindow(it) }
        assertTrue("first row at y=${at[1]}", at[1] < Screens.HEIGHT / 2)
        assertEquals("exchange 2", row.findViewById<TextView>(R.id.tvItemSRTitle).text.toString())
    }

    /**
     * The act_hn41 card (seed.json exc_counts id 3, the newest, so first; the 41/43/45 branch: region line, year 31):
     * its exchange button exchanges all 4 through exc/replace2026hn with act_type 41.
     */
    @Test
    fun regionCardExchangesThroughItsActType() {
        val main = openTradeIn()
        val texts = Screens.composeTexts(main.window.decorView)
        assertTrue(texts.toString(), "Eastshire" in texts) // the region line only the 41/43/45 cards show
        val exchange = main.getString(R.string.exchange_statistics_hn_exc_name)
        val button = Screens.composeNodes(main.window.decorView).first { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == exchange } == true
        }
        assertTrue(button.boundsInRoot.toString(), button.boundsInRoot.height > 0 && button.boundsInRoot.bottom < Screens.HEIGHT)
        Screens.tapNode(main.window.decorView, button)
        verifyExchangesAll(main, 3)
    }

    /** The act_30 card (exc_counts id 2, second; year 30): its exchange button exchanges all 3 through exc/replace2025. */
    @Test
    fun yearThirtyCardExchangesThroughReplace2025() {
        val main = openTradeIn()
        main.scrollCardsTo(1)
        val title = main.getString(R.string.exchange_statistics_hn_exc, "30")
        val exchange = main.getString(R.string.exchange_statistics_hn_exc_name)
        fun texts(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        val card = Screens.composeNodes(main.window.decorView).dropWhile { title !in texts(it) }
        assertTrue(Screens.composeTexts(main.window.decorView).toString(), card.isNotEmpty())
        Screens.tapNode(main.window.decorView, card.first { it.config.getOrNull(SemanticsActions.OnClick) != null && exchange in texts(it) })
        verifyExchangesAll(main, 2)
    }
}
