package com.valtaza.store.orders

import com.valtaza.store.tap
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.findNavController
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.account.Account
import com.valtaza.store.ui.dialog.ShopOrderTipDialogBak
import com.valtaza.store.ui.order.OrderMonthTemplateFragment
import com.valtaza.store.ui.pay.SettlementFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A pushed order message (order_1, public) shows ShopOrderTipDialogBak; "go and see" opens the order
 * screen the message type names, and the action taken there changes the stand-in's order.
 */
@RunWith(RobolectricTestRunner::class)
class OrderPushTest {

    private fun pushAndOpen(oid: Int, device: () -> Unit = {}): MainActivity {
        val main = Orders.startOwner()
        device()
        Orders.push("order_1", mapOf("oid" to oid))
        val tip = Orders.waitFor { (main.supportFragmentManager.findFragmentByTag("tip") as? ShopOrderTipDialogBak)?.takeIf { it.view != null } }
        tip.requireView().findViewById<View>(R.id.btn_electronic).tap()
        Orders.run(10)
        return main
    }

    @Test
    fun newOrderMessageOpensTheOrderAndConfirmingItConfirmsIt() {
        val main = pushAndOpen(5001)
        val nav = main.findNavController(2131298061)
        assertEquals(2131298417, nav.currentDestination!!.id)
        Screens.shot(main, "orders-e6-detail")
        // The order log link (scrolled to) shows the latest log entry and opens the order's log (seed.json act).
        val log = main.findViewById<TextView>(R.id.tv_operation_record)
        log.requestRectangleOnScreen(Rect(0, 0, log.width, log.height), true)
        assertTrue(log.text.toString(), "placed the order" in log.text)
        log.tap()
        Orders.run(10)
        assertEquals(R.id.fragmentOrderOperationTimeLine, nav.currentDestination!!.id)
        assertTrue(Screens.shot(main, "orders-e6-log").contains("placed the order"))
        nav.navigateUp()
        Orders.run(10)

        // Order 5001 is status 1 (pending acceptance), type 1: the owner gets refuse + confirm.
        main.findViewById<View>(R.id.menu_id_sure).tap()
        Orders.run(3)
        val sure = Orders.waitFor { Orders.dialogTagged(main, "sure") }
        sure.requireView().findViewById<View>(R.id.bt_confirm).tap()
        // The detail's confirm sends app/store/press type 2: the order is confirmed (status 2, awaiting delivery).
        val order = Orders.waitFor { Orders.order(5001).takeIf { it.get("status").asInt == 2 } }
        assertTrue(order.toString(), order.getAsJsonArray("timeline").toString().contains("confirmed"))
    }

    @Test
    fun deliveredMessageOpensTheDeliveryCheckAndConfirmingReceiptCompletesTheOrder() {
        // Order 5003 is status 3 (delivered, waiting for receipt), paid online: message type 1.
        // The device allows location and has a GPS fix, which the location stand-in reports to the delivery check.
        val main = pushAndOpen(5003) { Screens.locationFix(31.23, 121.47) }
        assertEquals(2131297136, main.findNavController(2131298061).currentDestination!!.id)
        val texts = Screens.shot(main, "orders-e7-delivery")
        assertTrue(texts.toString(), "订货单号：SO5003" in texts)

        main.findViewById<View>(R.id.bt_com_confirm_delivery).tap()
        val order = Orders.waitFor { Orders.order(5003).takeIf { it.get("status").asInt == 4 } }
        assertEquals(1, order.get("rev_status").asInt)
    }

    @Test
    fun monthlySettlementMessageOpensTheMonthListOfMonthlyOrdersOnly() {
        // Order 5002 is paid by monthly settlement (pay_type 2): the message opens MonthOrderParentFragment,
        // whose tabs ask for pay_type 2 only, so 5001 (pay_type 1) is not listed.
        val main = pushAndOpen(5002)
        assertEquals(2131297987, main.findNavController(2131298061).currentDestination!!.id)
        val texts = Screens.shot(main, "orders-e4-month")
        assertTrue(texts.toString(), "2025-05-15 10:30:00 发起" in texts)
        assertTrue(texts.toString(), "2025-05-20 09:30:00 发起" !in texts)
    }

    @Test
    fun receivedMonthlyOrderOpensItsSettlementFromTheMonthList() {
        // Order 5002 (monthly settlement, 36.00) is received first (store/verifyConfirmCitic, as the delivery check
        // sends it): its row in the month list then offers "确认结算", which opens the settlement of that order.
        val main = pushAndOpen(5002) {
            (java.net.URL(TestBackend.stub.baseUrl() + "app/store/verifyConfirmCitic?oid=5002").openConnection() as java.net.HttpURLConnection)
                .apply { requestMethod = "POST"; setRequestProperty("Authorization", "demo-token-owner") }.inputStream.use { it.readBytes() }
        }
        val list = Orders.listOfTab(main, OrderMonthTemplateFragment::class.java)
        Screens.clickText(Orders.row(list, "确认结算"), "确认结算")
        Orders.run(10)
        assertEquals(R.id.action_to_store_order_details, main.findNavController(2131298061).currentDestination!!.id)
        val settlement = Orders.fragment(main, SettlementFragment::class.java)!!
        assertTrue(Screens.visibleTexts(settlement.requireView()).toString(), Screens.visibleTexts(settlement.requireView()).any { "36" in it })
        // The stand-in knows no dealer of that uid: store/getInfo answers code "0", whose message stays the last
        // toast once its empty detailInfo event has reached the screen's observer.
        assertEquals("dealer not found", Account.toast())
    }

    @Test
    fun noticeThatJumpsToOrdersOpensTheOrderList() {
        val main = Orders.startOwner()
        // A notice (latest of seed.json notices) whose jump 3 points at the shop's orders.
        Orders.push("public", mapOf("jump" to 3))
        val notice = Orders.waitFor { (main.supportFragmentManager.findFragmentByTag("public") as? DialogFragment)?.takeIf { it.view != null } }
        notice.requireView().findViewById<View>(R.id.prompt_confirm).tap()
        Orders.run(10)
        assertEquals(2131298032, main.findNavController(2131298061).currentDestination!!.id)
    }
}
