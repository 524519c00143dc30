package com.valtaza.store.orders

import com.valtaza.store.tap
import android.Manifest
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import com.flyco.tablayout.SlidingTabExLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.haibin.calendarview.CalendarView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.scan.ScanScreens
import com.valtaza.store.ui.order.DeliveryVerificationFragment
import com.valtaza.store.ui.order.OrderTemplateFragment
import com.valtaza.store.ui.order.TaskTemplateFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The Me tab's "all orders" cell opens the owner's MyOrderParentFragment or the clerk's MyTaskParentFragment
 * (by the stored user's condition); their first tab lists the shop's orders and write-off applications.
 */
@RunWith(RobolectricTestRunner::class)
class OrderListTest {

    private fun openAllOrders(token: String, condition: String, screen: Int, cell: Int = R.id.tv_new_me_order_all): MainActivity {
        val main = Orders.startOwner(token, condition)
        Screens.tab(main, 2131298533)
        Screens.reveal(main.findViewById(cell)).tap()
        Orders.run(15)
        assertEquals(screen, main.findNavController(2131298061).currentDestination!!.id)
        return main
    }

    /** The count badge shown on a status tab (blank when hidden). */
    private fun badge(main: MainActivity, tab: Int) =
        main.findViewById<SlidingTabExLayout>(R.id.ST_order_tab_layout).getMsgView(tab).run { if (isShown) text.toString() else "" }

    @Test
    fun allOrdersCellListsTheShopsOrders() {
        val main = openAllOrders("demo-token-owner", "1", R.id.fg_all_orders)
        Screens.shot(main, "orders-e4-all")
        val list = Orders.listOfTab(main, OrderTemplateFragment::class.java)
        // The list starts in the top half of the screen, under the tabs.
        val at = IntArray(2).also { list.getLocationInWindow(it) }
        assertTrue("list at y=${at[1]}, ${list.height} px high", at[1] < Screens.HEIGHT / 2 && list.height > 0)
        val texts = Orders.rowTexts(main, list)
        // seed.json orders 5001-5003 of shop 101 (shown by their start time) and write-off application C100001.
        for (t in listOf("2025-05-20 09:30:00 发起", "2025-05-15 10:30:00 发起", "2025-05-10 08:00:00 发起", "2025-05-18 10:00:00申请")) {
            assertTrue("$t not in $texts", t in texts)
        }
        // Tab 1's badge: the status-1 orders of pay types 0 and 1 (5001) plus the old system's (none): as many as its rows.
        assertEquals("1", badge(main, 1))
        val tab = (main.findViewById<SlidingTabExLayout>(R.id.ST_order_tab_layout).getChildAt(0) as ViewGroup).getChildAt(1)
        Screens.reveal(tab).tap()
        Orders.run(15)
        assertEquals(1, Orders.rows(main, Orders.listOfTab(main, OrderTemplateFragment::class.java, 1)).size)
    }

    @Test
    fun anOrderRowListsItsStates() {
        // The row's state list (StateOrderListAdapter, no manager in the code) shows at least the ordering step.
        val main = openAllOrders("demo-token-owner", "1", R.id.fg_all_orders)
        val row = Orders.row(Orders.listOfTab(main, OrderTemplateFragment::class.java), "2025-05-20 09:30:00 发起")
        val states = Screens.visibleTexts(row.findViewById(R.id.recycler1))
        assertTrue(states.toString(), "订货" in states)
        // The write-off link belongs to the write-off application row only: an order row has no check_no to open.
        val words = Screens.visibleTexts(row)
        assertTrue(words.toString(), main.getString(R.string.w_ll_check) !in words)
    }

    @Test
    fun backFromAWriteOffDetailTheListCountsItsTabsAgain() {
        // Back from the detail MyOrderParentFragment has a new view; its pager, tabs and badges are bound to that one.
        val main = openAllOrders("demo-token-owner", "1", R.id.fg_all_orders)
        val list = Orders.listOfTab(main, OrderTemplateFragment::class.java)
        Screens.reveal(Orders.row(list, "2025-05-18 10:00:00申请").findViewById(R.id.ll_check)).tap()
        Orders.run(10)
        assertEquals(R.id.action_home_to_hxOrderDetailFragment, main.findNavController(2131298061).currentDestination!!.id)
        main.onBackPressedDispatcher.onBackPressed()
        Orders.run(15)
        assertEquals(R.id.fg_all_orders, main.findNavController(2131298061).currentDestination!!.id)
        assertEquals("1", badge(main, 1))
    }

    @Test
    fun clerksAllOrdersCellListsTheShopsOrdersAsTasks() {
        val main = openAllOrders("demo-token-clerk", "2", R.id.fg_clerk_all_orders)
        Screens.shot(main, "orders-e5-tasks")
        val texts = Orders.rowTexts(main, Orders.listOfTab(main, TaskTemplateFragment::class.java))
        assertTrue(texts.toString(), "2025-05-20 09:30:00 发起" in texts && "2025-05-15 10:30:00 发起" in texts)
        assertEquals("1", badge(main, 1))
    }

    @Test
    fun writtenOffCellOpensTheAwaitingReceiptTabWithOnlyDeliveredOrders() {
        // The cell passes order_type 3: tab 3 asks for status 3, the orders delivered and waiting for receipt
        // (5002 here; 5003 too unless another test has already confirmed its receipt).
        val main = openAllOrders("demo-token-owner", "1", R.id.fg_all_orders, R.id.tv_new_me_written_off)
        val texts = Orders.rowTexts(main, Orders.listOfTab(main, OrderTemplateFragment::class.java, 3))
        assertTrue(texts.toString(), "2025-05-15 10:30:00 发起" in texts)
        assertTrue(texts.toString(), "2025-05-20 09:30:00 发起" !in texts && "2025-05-18 10:00:00申请" !in texts)

        // 5003 was scanned at delivery (rev_status 2): "confirm receipt" in its row, and in its detail (as the scanner
        // opens it from the order's code: oid, the user's shop, from), opens the delivery check of that order.
        val list = Orders.listOfTab(main, OrderTemplateFragment::class.java, 3)
        val row = Orders.row(list, "2025-05-10 08:00:00 发起")
        Screens.reveal(row.findViewById<ViewGroup>(R.id.view_view).findViewById(R.id.tv_confirm_receipt)).tap()
        Orders.run(10)
        val nav = main.findNavController(2131298061)
        assertEquals(R.id.action_to_writeOffDetail, nav.currentDestination!!.id)
        Orders.waitFor { Orders.fragment(main, DeliveryVerificationFragment::class.java)?.takeIf { "订货单号：SO5003" in Screens.visibleTexts(it.requireView()) } }
        ScanScreens.startMlKit()
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        // Back to the tabs (the bottom bar hides on the order screens), then the Scan tab's scanner.
        repeat(3) {
            if (!main.findViewById<View>(R.id.nav_view).isShown) main.onBackPressedDispatcher.onBackPressed()
            Orders.run(10)
        }
        main.findViewById<View>(2131298407).tap()
        Orders.run(15)
        ScanScreens.scan(ScanScreens.openCamera(main), "https://shop.example/o?oid=5003&shopid=101&from=slip")
        Orders.run(15)
        assertEquals(2131298417, nav.currentDestination!!.id)
        main.findViewById<ViewGroup>(R.id.FL_item_button).findViewById<View>(R.id.menu_id_credit).tap()
        Orders.run(10)
        assertEquals(R.id.action_fragmentShopOrderFormView_to_fragmentShopCreditRecord, nav.currentDestination!!.id)
        Orders.waitFor { Orders.fragment(main, DeliveryVerificationFragment::class.java) { it.isResumed }?.takeIf { "订货单号：SO5003" in Screens.visibleTexts(it.requireView()) } }
    }

    @Test
    fun filterSheetFiltersTheShownTabAndTheTabsOpenedAfterIt() {
        // The sheet's first group is every pay_type, the second pay_type 1; the second choice replaces the first on the
        // shown tab, and tab 3, first loaded afterwards, takes it too: 5001 and 5003 (pay_type 1) stay, 5002 (pay_type 2) goes.
        val main = openAllOrders("demo-token-owner", "1", R.id.fg_all_orders)
        for (group in listOf(R.id.rb_status_0, R.id.rb_status_1)) {
            main.findViewById<View>(R.id.iv_select_window_view).tap()
            val sheet = Orders.waitFor { Orders.dialogTagged(main, "selected")?.view }
            sheet.findViewById<View>(group).tap()
            sheet.findViewById<View>(R.id.dialogConfirm).tap()
            Orders.run(15)
        }
        val shown = Orders.rowTexts(main, Orders.listOfTab(main, OrderTemplateFragment::class.java))
        assertTrue(shown.toString(), "2025-05-20 09:30:00 发起" in shown && "2025-05-15 10:30:00 发起" !in shown)
        // Each filtered reload replaces the rows: 5003 and 5001 show once.
        assertEquals(shown.toString(), 1, shown.count { it == "2025-05-20 09:30:00 发起" })
        assertEquals(shown.toString(), 1, shown.count { it == "2025-05-10 08:00:00 发起" })
        val tab = (main.findViewById<SlidingTabExLayout>(R.id.ST_order_tab_layout).getChildAt(0) as ViewGroup).getChildAt(3)
        Screens.reveal(tab)
        tab.tap()
        Orders.run(15)
        val tab3 = Orders.rowTexts(main, Orders.listOfTab(main, OrderTemplateFragment::class.java, 3))
        assertTrue(tab3.toString(), "2025-05-10 08:00:00 发起" in tab3 && "2025-05-15 10:30:00 发起" !in tab3)
    }

    /** In the open filter sheet, picks today as the start date: its calendar opens on this month, a tap on today's day. */
    private fun pickTodayAsStart(main: MainActivity, sheet: View) {
        sheet.findViewById<View>(R.id.timeFilterStart).tap()
        val picker = Orders.waitFor { Orders.dialogTagged(main, "select")?.view }
        val calendar = picker.findViewById<CalendarView>(R.id.calendar)
        Orders.run(2)
        val now = java.util.Calendar.getInstance()
        val index = (now.clone() as java.util.Calendar).apply { set(java.util.Calendar.DAY_OF_MONTH, 1) }
            .get(java.util.Calendar.DAY_OF_WEEK) - 1 + now.get(java.util.Calendar.DAY_OF_MONTH) - 1
        val x = (index % 7 + 0.5f) * calendar.width / 7f
        val y = (index / 7 + 0.5f) * calendar.height / 6f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        picker.findViewById<View>(R.id.top_info_confirm).tap()
        Orders.run(5)
    }

    /** Filters the shown list (tab 0 of [cls]) from today on, then pulls it to refresh: the rows shown after each. */
    private fun filterFromTodayThenRefresh(main: MainActivity, cls: Class<out androidx.fragment.app.Fragment>): Pair<List<String>, List<String>> {
        main.findViewById<View>(R.id.iv_select_window_view).tap()
        val sheet = Orders.waitFor { Orders.dialogTagged(main, "selected")?.view }
        pickTodayAsStart(main, sheet)
        sheet.findViewById<View>(R.id.dialogConfirm).tap()
        Orders.run(15)
        val filtered = Orders.rowTexts(main, Orders.listOfTab(main, cls))
        Orders.fragment(main, cls) { it.arguments?.getInt("type", -1) == 0 }!!
            .requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).autoRefresh()
        Orders.run(15)
        return filtered to Orders.rowTexts(main, Orders.listOfTab(main, cls))
    }

    @Test
    fun dateFilterStaysOnTheListPulledToRefresh() {
        // Orders from today on: the seeded orders (May 2025) all go, and a pull to refresh asks for the same dates.
        val main = openAllOrders("demo-token-owner", "1", R.id.fg_all_orders)
        val (filtered, refreshed) = filterFromTodayThenRefresh(main, OrderTemplateFragment::class.java)
        assertTrue(filtered.toString(), "2025-05-20 09:30:00 发起" !in filtered)
        assertTrue(refreshed.toString(), "2025-05-20 09:30:00 发起" !in refreshed && "2025-05-18 10:00:00申请" !in refreshed)
    }

    @Test
    fun clerksDateFilterStaysOnTheTaskListPulledToRefresh() {
        val main = openAllOrders("demo-token-clerk", "2", R.id.fg_clerk_all_orders)
        val (filtered, refreshed) = filterFromTodayThenRefresh(main, TaskTemplateFragment::class.java)
        assertTrue(filtered.toString(), "2025-05-20 09:30:00 发起" !in filtered)
        assertTrue(refreshed.toString(), "2025-05-20 09:30:00 发起" !in refreshed && "2025-05-15 10:30:00 发起" !in refreshed)
    }
}
