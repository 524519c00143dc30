package com.valtaza.store.money

import com.valtaza.store.tap
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.money.MoneyScreens.nav
import com.valtaza.store.money.MoneyScreens.runUntil
import com.valtaza.store.orders.Orders
import com.valtaza.store.scan.ScanScreens
import com.valtaza.store.ui.dialog.SystemYearBillDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The cash coupons (Me tab LL_locale_info), the year-bill dialog, the profit list → month statistics and a scan
 * reward's help records → history, each against the backend stand-in's seeded records.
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

    /** The year bill (info/bill2023 has a url) shows over the Me tab with its words; its close button closes it. */
    @Test
    fun yearBillDialogShowsItsWordsAndClosesWithItsButton() {
        TestBackend.use()
        val main = Screens.startLoggedIn()
        main.findViewById<View>(MoneyScreens.ME_TAB).tap()
        Orders.waitFor { Screens.dialogsOf(main).takeIf { d -> d.any { it.findViewById<View>(R.id.ig_close_view) != null } } }
        val texts = Screens.shot(main, "money-year-bill")
        val bill = Screens.dialogsOf(main).single { it.window!!.decorView.findViewById<View>(R.id.ig_close_view) != null }
        assertTrue(texts.toString(), "[dialog ${bill.javaClass.name}" in texts.joinToString())
        assertTrue(texts.toString(), Screens.visibleTexts(bill.window!!.decorView).size >= 2)
        assertTrue(bill.window!!.decorView.width >= 300)
        bill.window!!.decorView.findViewById<View>(R.id.ig_close_view).tap()
        Screens.run(5)
        assertTrue(Screens.dialogsOf(main).none { it === bill })
        assertTrue(main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .flatMap { listOf(it) + it.childFragmentManager.fragments }.none { it is SystemYearBillDialog })
    }

    /** Me tab function cell 1 → profit list (user/getbalance); its statistics link opens the listed month's bill. */
    @Test
    fun profitListsStatisticsLinkOpensTheMonthsBill() {
        TestBackend.use()
        val main = MoneyScreens.startOnMeTab()
        MoneyScreens.clickFunction(main, 1)
        runUntil(main, R.id.fg_delivery_profit)
        val texts = Screens.shot(main, "money-profit-list")
        // user/getbalance: the latest month's sums of the stand-in's balance_logs
        assertTrue(texts.toString(), texts.any { it.startsWith("提现累计：¥") } && texts.any { it.startsWith("收益累计：¥") })
        val month = main.findViewById<android.widget.TextView>(R.id.tv_bill_head_data1).text.toString()
        main.findViewById<View>(R.id.tv_Statistics_even).tap()
        runUntil(main, R.id.action_moneyListFragment_to_statisticsFragment)
        assertEquals(R.id.action_moneyListFragment_to_statisticsFragment, nav(main).currentDestination!!.id)
        val args = nav(main).currentBackStackEntry!!.arguments!!
        assertEquals(month, args.getString("year_bill") + "-" + "%02d".format(args.getInt("month_bill")))
    }

    /**
     * The profit list's month row: its detail link opens that month's bill, whose withdraw tab → withdrawal details
     * lists the month's withdrawal (user/getbalance type 2).
     */
    @Test
    fun profitMonthRowsDetailLinkOpensTheMonthsBillAndItsWithdrawals() {
        TestBackend.use()
        val main = MoneyScreens.startOnMeTab()
        // the year bill's dialog over the Me tab, closed with its own button
        Screens.dialogsOf(main).forEach { it.window!!.decorView.findViewById<View>(R.id.ig_close_view)?.tap() }
        Screens.run(5)
        MoneyScreens.clickFunction(main, 1)
        runUntil(main, R.id.fg_delivery_profit)
        Screens.shot(main, "money-profit-rows")
        val rows = main.findViewById<RecyclerView>(R.id.rv_bill_list)
        // the month of seed.json's withdrawal (balance_logs 3), scrolled into view
        fun header() = (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull {
            it.findViewById<android.widget.TextView>(R.id.tv_header_title)?.text?.toString() == "2025-05" &&
                it.findViewById<View>(R.id.tv_detail_intro_almost)?.visibility == View.VISIBLE && it.bottom <= rows.height
        }
        var n = 0
        while (header() == null && n++ < 20) { rows.scrollBy(0, 100); Screens.run(1) }
        header()!!.findViewById<View>(R.id.tv_detail_intro_almost).tap()
        runUntil(main, R.id.action_moneyListFragment_to_statisticsFragment)
        assertEquals(R.id.action_moneyListFragment_to_statisticsFragment, nav(main).currentDestination!!.id)
        val args = nav(main).currentBackStackEntry!!.arguments!!
        assertEquals("2025-05", args.getString("year_bill") + "-" + "%02d".format(args.getInt("month_bill")))
        main.findViewById<View>(R.id.tv_new_bill_withdraw).tap()
        Screens.run(5)
        main.findViewById<View>(R.id.tv_withdrawal_details).tap()
        runUntil(main, R.id.action_yearBillNewFragment_to_yearBillDetailFragment)
        assertEquals(R.id.action_yearBillNewFragment_to_yearBillDetailFragment, nav(main).currentDestination!!.id)
        val list = main.findViewById<RecyclerView>(R.id.rv_bill_list)
        n = 0
        while ("-15.00" !in Screens.visibleTexts(list) && n++ < 40) Screens.run(1)
        val texts = Screens.shot(main, "money-withdrawal-details")
        assertTrue(texts.toString(), "-15.00" in texts && "提现累计：¥15.00" in texts)
    }

    /**
     * The profit list's month picker: April's box reward (seed.json balance_logs 1) lists its second task under it;
     * March's (balance_logs 4), with its one task, shows neither an arrow nor April's task in the row that held April's.
     */
    @Test
    fun profitRowWithOneTaskAfterAMonthPickShowsNoDetailsOfTheRowBefore() {
        TestBackend.use()
        val main = MoneyScreens.startOnMeTab()
        Screens.dialogsOf(main).forEach { it.window!!.decorView.findViewById<View>(R.id.ig_close_view)?.tap() }
        Screens.run(5)
        MoneyScreens.clickFunction(main, 1)
        runUntil(main, R.id.fg_delivery_profit)
        val rows = main.findViewById<RecyclerView>(R.id.rv_bill_list)
        fun pickMonth(month: Int) {
            main.findViewById<View>(R.id.rv_bill_headView).tap()
            Screens.run(2)
            val picker = Screens.dialogsOf(main).filterIsInstance<android.app.DatePickerDialog>().single()
            picker.datePicker.updateDate(2025, month - 1, 1)
            picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).tap()
            Screens.run(10)
        }
        fun row(day: String) = Orders.waitFor {
            (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull {
                it.findViewById<android.widget.TextView>(R.id.tv_goods_time)?.text?.toString()?.startsWith(day) == true
            }
        }
        pickMonth(4)
        val april = row("2025-04-10")
        assertTrue(april.findViewById<View>(R.id.iv_arrow).isShown)
        assertTrue(Screens.visibleTexts(april).toString(), Screens.visibleTexts(april).any { "Egg game" in it })
        pickMonth(3)
        val march = row("2025-03-08")
        val texts = Screens.shot(main, "money-profit-march")
        assertTrue(texts.toString(), !march.findViewById<View>(R.id.iv_arrow).isShown)
        assertTrue(texts.toString(), Screens.visibleTexts(march).none { "Egg game" in it })
    }

    /**
     * The month's bill in year mode: a tap on a month's bar loads that month, and the withdraw tab, tapped before the
     * month's chart is back, shows the withdrawals, whose chart fills when it arrives.
     */
    @Test
    fun withdrawTabRightAfterAYearBarTapShowsTheWithdrawals() {
        val (main, chart) = openYearChart()
        assertEquals(12, chart.bars())
        // a tap on the middle of the chart (a month's bar), then at once the withdraw tab
        val now = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            chart.dispatchTouchEvent(MotionEvent.obtain(now, now, action, chart.width / 2f, chart.height / 2f, 0))
        main.findViewById<View>(R.id.tv_new_bill_withdraw).tap()
        var n = 0
        while (chart.bars() == 0 && n++ < 40) Screens.run(1)
        assertEquals(R.id.action_moneyListFragment_to_statisticsFragment, nav(main).currentDestination!!.id)
        assertEquals("提现累计", main.findViewById<android.widget.TextView>(R.id.tv_name_title_type_bill).text.toString())
        assertTrue(chart.bars() > 0)
    }

    /** The month's bill in year mode: a tap on a month's bar shows the months up to the tapped one, as its date names it. */
    @Test
    fun yearBarTapShowsTheMonthsUpToTheTappedMonth() {
        val (main, chart) = openYearChart()
        // a shown bar (x = its month in year mode) of another month than the current one
        val low = chart.lowestVisibleX.toInt()
        val x = (chart.highestVisibleX.toInt() downTo low).first { it != java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1 }
        val month = chart.xAxis.valueFormatter.getFormattedValue(x.toFloat())
        val slot = chart.width / (chart.highestVisibleX - low + 1)
        val now = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            chart.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (x - low + 0.5f) * slot, chart.height / 2f, 0))
        var n = 0
        while (chart.bars() != 7 && n++ < 40) Screens.run(1)
        Screens.shot(main, "money-year-bar-month")
        assertTrue(main.findViewById<android.widget.TextView>(R.id.tv_new_bill_select_type).text.toString().endsWith(month))
        // the newest bar, at the right edge of the shown bars, is the tapped month
        assertEquals(chart.barData.xMax, chart.highestVisibleX)
        assertEquals(month, chart.xAxis.valueFormatter.getFormattedValue(chart.highestVisibleX))
    }

    /**
     * A scanned red-packet code's reward page → its balance link → help records (user/gethelpcount and the help
     * list) → the history link → history (historical_type "1", user/history).
     */
    @Test
    fun helpRecordsOpenTheHistory() {
        val main = ScanScreens.openScanTab()
        ScanScreens.scan(ScanScreens.openCamera(main), "BOX0004")
        main.findViewById<View>(R.id.tv_red_bull_one_balance).tap()
        runUntil(main, R.id.mineWalletFragment)
        val help = Screens.shot(main, "money-help")
        assertEquals(help.toString(), R.id.mineWalletFragment, nav(main).currentDestination!!.id)
        // seed.json help_logs: user/gethelpcount's zm help money 1.50; user/gethelplog (source "1") lists the source-1
        // helps newest first: Zhao's box scan help (scan24), then Chen's
        assertTrue(help.toString(), "1.50" in help)
        assertTrue(help.toString(), "Box scan help" in help)
        main.findViewById<View>(R.id.tv_my_help_history_record).tap()
        runUntil(main, R.id.historyRecordFragment)
        val texts = Screens.shot(main, "money-history")
        assertEquals(texts.toString(), R.id.historyRecordFragment, nav(main).currentDestination!!.id)
        assertEquals("1", nav(main).currentBackStackEntry!!.arguments!!.getSerializable("historical_type"))
        // seed.json history: the type-1 record
        assertTrue(texts.toString(), texts.any { "Box reward" in it })
    }

    private fun BarChart.bars() = data?.dataSets?.sumOf { it.values.size } ?: 0

    /** Me tab → profit list → statistics → year mode, until its month bars are drawn. */
    private fun openYearChart(): Pair<com.valtaza.store.MainActivity, BarChart> {
        TestBackend.use()
        val main = MoneyScreens.startOnMeTab()
        MoneyScreens.clickFunction(main, 1)
        runUntil(main, R.id.fg_delivery_profit)
        main.findViewById<View>(R.id.tv_Statistics_even).tap()
        runUntil(main, R.id.action_moneyListFragment_to_statisticsFragment)
        main.findViewById<View>(R.id.tv_bill_new_year).tap()
        val chart = main.findViewById<BarChart>(R.id.bc_year_bill_chart_new)
        var n = 0
        while (chart.bars() < 12 && n++ < 40) Screens.run(1)
        return main to chart
    }
}
