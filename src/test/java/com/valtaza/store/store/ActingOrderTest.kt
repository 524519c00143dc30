package com.valtaza.store.store

import com.valtaza.store.tap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.ui.dialog.ActingOkOrderDialog
import com.valtaza.store.view.PaymentMethodDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * My salesman's "订货" → the acting order with its default distributor (app/store/citic) → add goods
 * (StoreInfoFragment) → pick a sku → back with the line → submit → confirm → the stand-in's order.
 */
@RunWith(RobolectricTestRunner::class)
class ActingOrderTest {

    @Test
    fun actingOrderIsPlacedWithThePickedSku() {
        TestBackend.use()
        val before = TestBackend.records("orders").size
        val main = Acting.openFromSalesman()
        val nav = main.findNavController(2131298061)
        assertEquals(R.id.action_to_act_place_order, nav.currentDestination!!.id)
        // The default distributor (app/store/citic, first dealer).
        assertEquals("North Wholesale", main.findViewById<TextView>(R.id.tv_distributor_for_order).text.toString())

        Acting.pickColaTwelveCans(main)
        // The line's delete icon drops it and disables submitting; the sku is picked again.
        val lines = main.findViewById<RecyclerView>(R.id.rv_acting_list)
        Screens.row(lines, 0).findViewById<View>(R.id.iv_del).tap()
        Screens.run(5)
        assertEquals(0, lines.adapter!!.itemCount)
        assertFalse(main.findViewById<View>(R.id.btn_store_submit).isEnabled)
        Acting.pickColaTwelveCans(main)

        // Back on the order with one line: sku 802 x 2.
        assertEquals(R.id.action_to_act_place_order, nav.currentDestination!!.id)
        assertEquals(1, main.findViewById<RecyclerView>(R.id.rv_acting_list).adapter!!.itemCount)
        main.findViewById<View>(R.id.btn_store_submit).tap()
        Screens.run(10)
        val ok = Acting.fragments(main.supportFragmentManager.fragments).filterIsInstance<ActingOkOrderDialog>().single()
        ok.requireView().findViewById<View>(R.id.bt_to_confirm).tap()
        Screens.run(15)

        val all = TestBackend.records("orders")
        assertEquals(before + 1, all.size)
        val order = all.last()
        assertEquals(501, order["b_uid"].asInt)
        assertEquals(802, order["sku"].asJsonArray[0].asJsonObject["sku_id"].asInt)
        assertEquals(2, order["buy_num"].asInt)
        // Pay method 0 goes on to the settlement of the new order.
        assertEquals(R.id.storeOrderDetailsFragment, nav.currentDestination!!.id)
        assertTrue(Screens.shot(main, "store-acting-order-settlement").isNotEmpty())
    }

    /**
     * The app restored (its process ended in the background) over the order's confirm dialog: it comes back on the
     * acting order, the dialog (its pay method and confirm action lost) closed.
     */
    @Test
    fun restoredOverTheConfirmDialog() {
        TestBackend.use()
        val main = Acting.openFromSalesman()
        Acting.pickColaTwelveCans(main)
        main.findViewById<View>(R.id.btn_store_submit).tap()
        Screens.run(10)
        Acting.fragments(main.supportFragmentManager.fragments).filterIsInstance<ActingOkOrderDialog>().single()
        val state = Bundle()
        InstrumentationRegistry.getInstrumentation().run {
            callActivityOnPause(main); callActivityOnStop(main); callActivityOnSaveInstanceState(main, state); callActivityOnDestroy(main)
        }
        val again = Robolectric.buildActivity(MainActivity::class.java).setup(state).get()
        Screens.run(5)
        assertEquals(R.id.action_to_act_place_order, again.findNavController(2131298061).currentDestination!!.id)
        assertTrue(Acting.fragments(again.supportFragmentManager.fragments).none { it is ActingOkOrderDialog })
    }

    /** Me tab → my salesman → "订货" → the acting order's "select distributor" lists the dealers; a picked one is the order's. */
    @Test
    fun actingOrderTakesThePickedDistributor() {
        TestBackend.use()
        val main = Screens.startLoggedIn(tab = 2131298533)
        val nav = main.findNavController(2131298061)
        val grid = main.findViewById<RecyclerView>(R.id.rv_common_list_module)
        Screens.row(grid, 3).findViewById<View>(R.id.layoutFeature).tap()
        Screens.run(15)
        main.findViewById<View>(R.id.tv_call_salesman_phone).tap()
        Screens.run(15)
        assertEquals(R.id.action_to_act_place_order, nav.currentDestination!!.id)

        Screens.reveal(main.findViewById(R.id.tv_distributor_select)).tap()
        Screens.run(15)
        assertEquals(R.id.action_paymentOrderFragment_to_store, nav.currentDestination!!.id)
        val texts = Screens.shot(main, "store-acting-order-distributors")
        // seed.json dealers (app/store/citic).
        assertTrue(texts.toString(), "North Wholesale" in texts && "South Supply" in texts)
        Screens.clickText(main.window.decorView, "South Supply")
        Screens.run(15)
        assertEquals(R.id.action_to_act_place_order, nav.currentDestination!!.id)
        assertEquals("South Supply", main.findViewById<TextView>(R.id.tv_distributor_for_order).text.toString())
    }

    /** An order paid by the month (the payment sheet's third choice) goes on to the order's result page, as cash on delivery does. */
    @Test
    fun monthlyPaidOrderOpensItsResultPage() {
        TestBackend.use()
        val before = TestBackend.records("orders").size
        val main = Acting.openFromSalesman()
        val nav = main.findNavController(2131298061)
        Acting.pickColaTwelveCans(main)
        Screens.reveal(main.findViewById(R.id.cons_acting_payment_method)).tap()
        Screens.run(5)
        val sheet = Acting.fragments(main.supportFragmentManager.fragments).filterIsInstance<PaymentMethodDialog>().single()
        sheet.requireView().findViewById<View>(R.id.cons_monthly).tap()
        sheet.requireView().findViewById<View>(R.id.tv_payment_method_confirm).tap()
        Screens.run(5)
        Screens.reveal(main.findViewById(R.id.btn_store_submit)).tap()
        Screens.run(10)
        Acting.fragments(main.supportFragmentManager.fragments).filterIsInstance<ActingOkOrderDialog>().single()
            .requireView().findViewById<View>(R.id.bt_to_confirm).tap()
        Screens.run(15)

        val all = TestBackend.records("orders")
        assertEquals(before + 1, all.size)
        assertEquals(2, all.last()["pay_type"].asInt)
        assertEquals(R.id.orderPaySuccessFragment, nav.currentDestination!!.id)
    }
}
