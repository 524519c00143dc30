package com.valtaza.store.money

import com.valtaza.store.tap
import android.view.View
import androidx.core.os.bundleOf
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.ui.cashCoupon.TradeInIncentiveDetailsViewModel
import com.valtaza.store.ui.cashCoupon.viewModels.ExchangeCouponViewModel
import com.valtaza.store.money.MoneyScreens.nav
import com.valtaza.store.money.MoneyScreens.runUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * F4: the Me tab's trade-in cell opens the incentive tabs with the stand-in's exc/countList sums; an exchange
 * (exc/replace2026hn) changes the stand-in's counts and shows in the logs (exc/logs2026hn).
 */
@RunWith(RobolectricTestRunner::class)
class TradeInTest {

    @Test
    fun tradeInCellShowsTheStandInCounts() {
        TestBackend.use()
        val main = MoneyScreens.startOnMeTab()
        Screens.clickText(main.window.decorView, main.getString(R.string.button_recovery_portfolio))
        runUntil(main, R.id.cl_warhorse_swap)
        Screens.run(10)
        // the tab titles sum the stand-in's exc/countList: all hn_available, zm_available 5 (act_28 only)
        val hn = TestBackend.records("exc_counts").sumOf { it.get("hn_available").asString.toInt() }
        val titles = Screens.composeTexts(main.window.decorView)
        assertTrue(titles.toString(), main.getString(R.string.china_red_bull_available_par, "$hn") in titles)
        assertTrue(titles.toString(), main.getString(R.string.war_horse_available_par, "5") in titles)
        // a card's exchange button opens the record screen with the card's keys; verify exchanges all 8 of act_28
        nav(main).navigate(R.id.cashCouponRecordFragment, bundleOf("key_number" to "8", "type_value" to 1, "type_year" to 28, "type_year_act" to "act_28"))
        runUntil(main, R.id.cashCouponRecordFragment)
        main.findViewById<View>(R.id.verifyTextView).tap()
        Screens.settle()
        assertEquals("0", TestBackend.record("exc_counts", 1).get("hn_available").asString)
    }

    @Test
    fun hnActivitiesExchangeAndListThroughTheNumberInTheirLabel() {
        TestBackend.use()
        Screens.startLoggedIn()
        // year 31 (act_hn41/43/45): the label's number goes as act_type to the 2026hn endpoints
        ExchangeCouponViewModel().exchange(3, 1, 31, "act_hn41")
        Screens.settle()
        assertEquals("1", TestBackend.record("exc_counts", 3).get("hn_available").asString)
        val details = TradeInIncentiveDetailsViewModel()
        details.loadLogs(1, null, null, null, 0, 31, "act_hn41")
        Screens.settle()
        assertEquals(listOf("exchange 3"), details.logsResult.value!!.list!!.map { it.title })
    }

}
