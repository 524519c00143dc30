package com.valtaza.store.orders

import com.valtaza.store.tap
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.money.MoneyScreens
import com.valtaza.store.ui.me.ApplyForRedemptionFragment
import com.valtaza.store.ui.order.OrderTemplateFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A write-off application row of the order list opens ExchangeOrderDetailsFragment, which shows the
 * application the stand-in returns (app/store/hxdetail); its "cancel application" button cancels it at the stand-in
 * (api/card/cancelpack) and the success dialog leads on to ApplyForRedemptionFragment.
 */
@RunWith(RobolectricTestRunner::class)
class WriteOffDetailTest {

    @Test
    fun writeOffRowOpensItsDetailWhereItIsCancelled() {
        val main = Orders.startOwner()
        Screens.tab(main, 2131298533)
        Screens.reveal(main.findViewById(R.id.tv_new_me_order_all)).tap()
        Orders.run(15)
        val list = Orders.listOfTab(main, OrderTemplateFragment::class.java)
        // seed.json pack 251 (C100001, pending): its row is the one applied for on 2025-05-18.
        val row = Orders.row(list, "2025-05-18 10:00:00申请")
        val nav = main.findNavController(2131298061)
        val listScreen = nav.currentDestination!!.id
        Screens.reveal(row.findViewById(R.id.ll_check)).tap()
        Orders.run(10)
        assertEquals(R.id.action_home_to_hxOrderDetailFragment, nav.currentDestination!!.id)
        Orders.waitForText(main, "C100001")
        // The shop's address (f_address) and the goods' unit (pack 251: 1 case) show, not "null".
        val detail = Screens.shot(main, "orders-e8-detail")
        assertTrue(detail.toString(), main.getString(R.string.title_text_TPB, "12 Harbor Road") in detail &&
            main.getString(R.string.string_application_writing) + "1case" in detail)
        // The shop's contact line (f_name, f_mobile) shows its contact and phone.
        Screens.reveal(main.findViewById(R.id.tv_eod_shop_info))
        assertTrue(Screens.visibleTexts(main.window.decorView).any { "Lin" in it && "13800000001" in it })
        // The dealer line names the pack's dealer (seed dealer 501), not the shop.
        Screens.reveal(main.findViewById(R.id.tv_eod_distributor_name))
        assertTrue(main.getString(R.string.string_shipper_name) + "North Wholesale" in Screens.visibleTexts(main.window.decorView))
        // The ticket row folds the ticket list; the header's back returns to the list.
        Screens.reveal(main.findViewById(R.id.cons_order_ticket_info)).tap()
        assertEquals(View.GONE, main.findViewById<View>(R.id.LL_Ticket_View).visibility)
        main.findViewById<View>(R.id.tv_top_title).findViewById<View>(R.id.bar_back_layout).tap()
        Orders.run(10)
        assertEquals(listScreen, nav.currentDestination!!.id)
        Screens.reveal(Orders.row(Orders.listOfTab(main, OrderTemplateFragment::class.java), "2025-05-18 10:00:00申请").findViewById(R.id.ll_check)).tap()
        Orders.run(10)
        Orders.waitForText(main, "C100001")

        // Pack status 0 (awaiting acceptance) is detail status 1: "cancel application" and "remind the dealer".
        Screens.reveal(main.findViewById<ViewGroup>(R.id.FL_item_button).findViewById(R.id.tv_cancel_application)).tap()
        Orders.run(5)
        val cancel = Orders.waitFor { Orders.dialogTagged(main, "cancel_redemption_dialog") }.requireView()
        // The cancel dialog names the dealer and its phone.
        val asked = Screens.shot(main, "orders-e8-cancel")
        assertTrue(asked.toString(), asked.containsAll(listOf("配送商：North Wholesale", "联系方式：13700000501")))
        cancel.findViewById<View>(R.id.tv_confirm).tap()
        Orders.waitFor { Orders.dialogTagged(main, "cancel_pack_dialog") }.requireView().findViewById<View>(R.id.tv_create_code).tap()
        Orders.run(10)
        assertEquals(3, Orders.record("packs", 251).get("status").asInt)
        Orders.waitFor { Orders.fragment(main, ApplyForRedemptionFragment::class.java) }
    }

    /** The completed pack C100003 (seed.json pack 253), from the voucher records' used tab: its steps, the count received, its dealer and its courier. */
    @Test
    fun completedPackDetailShowsStepsReceivedAndCourier() {
        val main = MoneyScreens.openVouchers()
        main.findViewById<View>(R.id.LL_LL_ticket_data_record).tap()
        MoneyScreens.runUntil(main, R.id.exchange_ticket_record_fragment)
        Screens.reveal(MoneyScreens.usedPackRow(main, "C100003").findViewById(R.id.tvConfirm)).tap()
        Orders.waitForText(main, "C100003")
        // The newest step (checked) above the overview; 1 bottle received; the dealer (seed dealer 502); the courier's line.
        Orders.waitForText(main, "checked2025-04-03 10:00:00")
        Orders.waitForText(main, main.getString(R.string.string_actually_received_writing) + "1bottle")
        Orders.waitForText(main, main.getString(R.string.string_shipper_name) + "South Supply")
        Orders.waitForText(main, main.getString(R.string.string_delivery_man_name) + "Courier Ma")
        Screens.shot(main, "orders-e8-completed")
    }
}
