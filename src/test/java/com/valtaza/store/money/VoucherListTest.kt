package com.valtaza.store.money

import com.valtaza.store.tap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.flyco.tablayout.SlidingTabExLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.money.MoneyScreens.nav
import com.valtaza.store.money.MoneyScreens.openVouchers
import com.valtaza.store.money.MoneyScreens.run
import com.valtaza.store.money.MoneyScreens.runUntil
import com.valtaza.store.orders.Orders
import com.valtaza.store.ui.me.HuiRangVoucherFragment
import com.valtaza.store.ui.me.MyVoucherNewFragment
import com.valtaza.store.ui.me.TicketRecordCheckingFragment
import com.valtaza.store.ui.me.TicketRecordInfoFragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

/** Me tab cell "available coupons" → MyVoucherNewFragment, whose first page lists the shop's vouchers (card/getcardlog). */
@RunWith(RobolectricTestRunner::class)
class VoucherListTest {

    @Test
    fun couponsCellListsTheShopsVouchers() {
        val main = openVouchers()
        val texts = Screens.shot(main, "money-vouchers")
        // seed.json card 204 (shop 101, newest): card_info.act_name
        assertTrue(texts.toString(), "Gift" in texts)
    }

    /** The vouchers screen's record link → TicketRecordInfoFragment, whose first tab lists packs awaiting write-off (voucher/getPackLog status 1). */
    @Test
    fun recordLinkListsPacksBeingWrittenOff() {
        val main = openVouchers()
        main.findViewById<android.view.View>(R.id.LL_LL_ticket_data_record).tap()
        runUntil(main, R.id.exchange_ticket_record_fragment)
        assertEquals(R.id.exchange_ticket_record_fragment, nav(main).currentDestination!!.id)
        packRow(main)
        val texts = Screens.shot(main, "money-voucher-records")
        assertTrue(texts.toString(), "C100002" in texts)
        // The used tab counts the used voucher (card 203) and lists its completed pack 253.
        val tabs = Orders.fragment(main, TicketRecordInfoFragment::class.java)!!.requireView().findViewById<SlidingTabExLayout>(R.id.ST_v_tab_layout)
        assertEquals("1", tabs.getMsgView(1).run { if (isShown) text.toString() else "" })
        MoneyScreens.usedPackRow(main, "C100003")
        assertEquals(1, tabs.currentTab)
        // Back on the vouchers screen, its pages are built again
        main.onBackPressedDispatcher.onBackPressed()
        runUntil(main, R.id.cl_coupons)
        assertEquals(R.id.cl_coupons, nav(main).currentDestination!!.id)
        val again = Screens.shot(main, "money-vouchers-again")
        assertTrue(again.toString(), "Gift" in again)
    }

    /** A pack's button on the records' first tab opens its write-off detail (ExchangeOrderDetailsFragment, app/store/hxdetail). */
    @Test
    fun recordRowButtonOpensItsDetail() {
        val main = openVouchers()
        main.findViewById<android.view.View>(R.id.LL_LL_ticket_data_record).tap()
        runUntil(main, R.id.exchange_ticket_record_fragment)
        Screens.reveal(packRow(main).findViewById(R.id.tvConfirm)).tap()
        runUntil(main, R.id.action_goto_select_dialog)
        assertEquals(R.id.action_goto_select_dialog, nav(main).currentDestination!!.id)
        Orders.waitForText(main, "C100002")
    }

    /** Pull to refresh on the discount tab makes the vouchers screen count its vouchers again (card/getcountcard). */
    @Test
    fun discountRefreshRecountsTheVouchers() {
        val main = openVouchers()
        val screen = Orders.fragment(main, MyVoucherNewFragment::class.java)!!.requireView()
        val tabs = screen.findViewById<SlidingTabExLayout>(R.id.ST_v_tab_layout)
        val activityBadge = (tabs.getChildAt(0) as ViewGroup).getChildAt(2).findViewById<TextView>(R.id.rtv_msg_tip)
        // seed.json card 204 (shop 101, act4) is not opened yet: no activity voucher to use
        assertTrue(activityBadge.visibility != View.VISIBLE || activityBadge.text.isEmpty())
        (URL(TestBackend.stub.baseUrl() + "api/card/opencard?c_id=204").openConnection() as HttpURLConnection)
            .apply { requestMethod = "POST"; setRequestProperty("Authorization", "demo-token-owner") }.inputStream.use { it.readBytes() }
        (tabs.getChildAt(0) as ViewGroup).getChildAt(1).tap()
        run(5)
        Orders.fragment(main, HuiRangVoucherFragment::class.java)!!.requireView()
            .findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).autoRefresh()
        Screens.advance(2000)
        run(10)
        assertEquals(View.VISIBLE, activityBadge.visibility)
        assertEquals("1", activityBadge.text.toString())
    }

    /** The records' first tab's row of seed.json pack 252 (shop 101, status 1), scrolled to its check_no. */
    private fun packRow(main: com.valtaza.store.MainActivity): View = Orders.row(Orders.waitFor {
        Orders.fragment(main, TicketRecordCheckingFragment::class.java) { it.arguments == null }
            ?.view?.findViewById<RecyclerView>(R.id.RV_Voucher_View)?.takeIf { it.adapter!!.itemCount > 0 }
    }, "C100002")
}
