package com.valtaza.store.money

import com.valtaza.store.tap
import android.os.Bundle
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
 * F3 (cash coupons, Me tab LL_locale_info), F2 (profit list → year bill) and F7 (help-scan records → history)
 * screens, each against the backend stand-in's seeded records.
 */
@RunWith(RobolectricTestRunner::class)
class MoneyRecordsTest {

    @Test
    fun cashCouponScreenShowsTheShopsCashAccountAndLogs() {
        TestBackend.use()
        val main = MoneyScreens.startOnMeTab()
        main.findViewById<android.view.View>(R.id.LL_locale_info).tap()
        runUntil(main, R.id.fg_maintain_cash)
        assertEquals(R.id.fg_maintain_cash, nav(main).currentDestination!!.id)
        val texts = Screens.shot(main, "money-cash-coupon")
        // seed.json cash_logs[0].title for shop 101
        assertTrue(texts.toString(), texts.any { "Cash coupon received" in it })
    }

    @Test
    fun profitListSumsTheMonthsIncomeAndWithdrawals() {
        TestBackend.use()
        val main = MoneyScreens.startOnMeTab()
        nav(main).navigate(R.id.fg_delivery_profit)
        runUntil(main, R.id.fg_delivery_profit)
        val texts = Screens.shot(main, "money-profit-list")
        assertEquals(texts.toString(), R.id.fg_delivery_profit, nav(main).currentDestination!!.id)
        // user/getbalance: the latest month's sums of the stand-in's balance_logs
        assertTrue(texts.toString(), texts.any { it.startsWith("提现累计：¥") } && texts.any { it.startsWith("收益累计：¥") })
    }

    @Test
    fun helpRecordsOpenTheHistory() {
        TestBackend.use()
        val main = MoneyScreens.startOnMeTab()
        nav(main).navigate(R.id.mineWalletFragment)
        runUntil(main, R.id.mineWalletFragment)
        val help = Screens.shot(main, "money-help")
        assertEquals(help.toString(), R.id.mineWalletFragment, nav(main).currentDestination!!.id)
        nav(main).navigate(R.id.historyRecordFragment, Bundle().apply { putString("historical_type", "hn") })
        runUntil(main, R.id.historyRecordFragment)
        val texts = Screens.shot(main, "money-history")
        assertEquals(texts.toString(), R.id.historyRecordFragment, nav(main).currentDestination!!.id)
        // seed.json help_logs (user/gethelpcount): zm help money 1.50
        assertTrue(help.toString(), "1.50" in help)
    }
}
