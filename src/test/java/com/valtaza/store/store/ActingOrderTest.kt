package com.valtaza.store.store

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import cache.CacheKeys
import com.blankj.utilcode.util.SPUtils
import com.google.gson.JsonParser
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.ui.dialog.ActingOkOrderDialog
import com.valtaza.store.ui.store.dialog.ProductSkuDialog
import com.valtaza.store.view.AdditionSubtractionInputView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import storage.SpUtils

/**
 * E1: the acting order as TerminalDisplayStateFragment opens it (nav_subordinate_set, default distributor) →
 * add goods (StoreInfoFragment) → pick a sku → back with the line → submit → confirm → the stand-in's order.
 */
@RunWith(RobolectricTestRunner::class)
class ActingOrderTest {


    private fun find(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text && root.isShown) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun fragments(f: List<Fragment>): List<Fragment> = f + f.flatMap { fragments(it.childFragmentManager.fragments) }

    private fun orders() = JsonParser.parseString(
        OkHttpClient().newCall(Request.Builder().url(TestBackend.stub.baseUrl() + "_stub/records/orders").build()).execute().use { it.body!!.string() }
    ).let { if (it.isJsonArray) it.asJsonArray else it.asJsonObject["data"].asJsonArray }.map { it.asJsonObject }

    @Test
    fun actingOrderIsPlacedWithThePickedSku() {
        TestBackend.use()
        ShadowChoreographer.setPaused(true)
        SPUtils.getInstance().put("fistShow", false)
        SpUtils.put(CacheKeys.tokenKey(), "demo-token-owner")
        SpUtils.put("condition", "1")
        val before = orders().size
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screens.run()
        val nav = main.findNavController(2131298061)
        // The bundle TerminalDisplayStateFragment's promotion row passes.
        main.runOnUiThread {
            nav.navigate(R.id.nav_subordinate_set, Bundle().apply {
                putString("acting_shop_name", "Harbor Mart"); putInt("cash_coupon_proportion", 0)
                putFloat("proportion_all_price", 0f); putInt("Terminal_distributor", 1)
            })
        }
        Screens.run(15)
        // The default distributor (app/store/citic, first dealer).
        assertEquals("North Wholesale", main.findViewById<TextView>(R.id.tv_distributor_for_order).text.toString())

        fun pickSku() {
            main.findViewById<View>(R.id.img_add_commodity_default).performClick()
            Screens.run(15)
            main.findViewById<RecyclerView>(R.id.storeInfoRecyclerView).getChildAt(0).performClick()
            Screens.run(15)
            val dialog = fragments(main.supportFragmentManager.fragments).filterIsInstance<ProductSkuDialog>().single()
            find(dialog.requireView(), "12 cans")!!.performClick()
            dialog.requireView().findViewById<AdditionSubtractionInputView>(R.id.skuNumber).addNumber()
            dialog.requireView().findViewById<View>(R.id.skuOrderConfirm).performClick()
            Screens.run(15)
        }
        pickSku()
        // The line's delete icon drops it and disables submitting; the sku is picked again.
        val lines = main.findViewById<RecyclerView>(R.id.rv_acting_list)
        lines.measure(0, 0)
        lines.layout(0, 0, 480, 800)
        lines.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_del).performClick()
        Screens.run(5)
        assertEquals(0, lines.adapter!!.itemCount)
        assertFalse(main.findViewById<View>(R.id.btn_store_submit).isEnabled)
        pickSku()

        // Back on the order with one line: sku 802 x 2.
        assertEquals(R.id.nav_subordinate_set, nav.currentDestination!!.id)
        assertEquals(1, main.findViewById<RecyclerView>(R.id.rv_acting_list).adapter!!.itemCount)
        main.findViewById<View>(R.id.btn_store_submit).performClick()
        Screens.run(10)
        val ok = fragments(main.supportFragmentManager.fragments).filterIsInstance<ActingOkOrderDialog>().single()
        ok.requireView().findViewById<View>(R.id.bt_to_confirm).performClick()
        Screens.run(15)

        val all = orders()
        assertEquals(before + 1, all.size)
        val order = all.last()
        assertEquals(501, order["b_uid"].asInt)
        assertEquals(802, order["sku"].asJsonArray[0].asJsonObject["sku_id"].asInt)
        assertEquals(2, order["buy_num"].asInt)
        // Pay method 0 goes on to the settlement of the new order.
        assertEquals(R.id.storeOrderDetailsFragment, nav.currentDestination!!.id)
        assertTrue(Screens.shot(main, "store-acting-order-settlement").isNotEmpty())
    }

    /** E1: Me tab → my salesman → "订货" → the acting order's "select distributor" lists the dealers; a picked one is the order's. */
    @Test
    fun actingOrderTakesThePickedDistributor() {
        TestBackend.use()
        val main = Screens.startLoggedIn(tab = 2131298533)
        val nav = main.findNavController(2131298061)
        val grid = main.findViewById<RecyclerView>(R.id.rv_common_list_module)
        grid.measure(0, 0)
        grid.layout(0, 0, Screens.WIDTH, Screens.HEIGHT)
        grid.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.layoutFeature).performClick()
        Screens.run(15)
        main.findViewById<View>(R.id.tv_call_salesman_phone).performClick()
        Screens.run(15)
        assertEquals(R.id.action_to_act_place_order, nav.currentDestination!!.id)

        main.findViewById<View>(R.id.tv_distributor_select).performClick()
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
}
