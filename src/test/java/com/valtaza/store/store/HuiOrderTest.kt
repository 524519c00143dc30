package com.valtaza.store.store

import com.valtaza.store.tap
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.money.MoneyScreens
import com.valtaza.store.ui.adapter.ActingHuiAdapter
import com.valtaza.store.ui.dialog.ActingOkOrderDialog
import com.valtaza.store.ui.me.ContactAgentFragment
import com.valtaza.store.ui.me.MyVoucherNewFragment
import com.valtaza.store.ui.order.ConfirmInformationFragment
import com.valtaza.store.ui.pay.SettlementFragment
import com.valtaza.store.view.PaymentMethodDialog
import com.valtaza.store.view.SubmittedSuccessfullyDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

/**
 * A discount-ticket order (from the clerk's sale shop), a flash good's order (from the same shop) and vouchers handed
 * to an agent (from the vouchers screen's exchange form).
 */
@RunWith(RobolectricTestRunner::class)
class HuiOrderTest {

    private fun nav(main: MainActivity) = main.findNavController(2131298061)

    private fun fragments(f: List<Fragment>): List<Fragment> = f + f.flatMap { fragments(it.childFragmentManager.fragments) }

    private fun current(main: MainActivity): Fragment =
        main.supportFragmentManager.findFragmentById(2131298061)!!.childFragmentManager.fragments.last()

    /** A clerk's Me tab "home" cell → the dealer's sale shop. */
    private fun openSaleShop(): MainActivity {
        TestBackend.use()
        val main = Screens.startLoggedIn("demo-token-clerk", "2", tab = 2131298533)
        // the Me tab's dialogs (the year bill, the WeChat binding request), closed with their own buttons
        Screens.dialogsOf(main).forEach { d -> listOf(R.id.ig_close_view, R.id.btn_close).firstNotNullOfOrNull { d.window!!.decorView.findViewById<View>(it) }?.tap() }
        Screens.run(5)
        Screens.clickText(main.window.decorView, main.getString(R.string.home))
        Screens.run(30)
        return main
    }

    /** The recommended goods are the sale shop's second lazy item, below the coupons and the flash section: Cola → discount order. */
    private fun openColaOrder(main: MainActivity) {
        // The shop's goods come over the network: scroll again until they show (a loaded machine answers later).
        var cola = emptyList<() -> Unit>()
        for (attempt in 1..20) {
            Screens.composeNodes(main.window.decorView).firstOrNull { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
                ?.config?.get(SemanticsActions.ScrollToIndex)?.action?.invoke(1)
            Screens.run(10)
            cola = runCatching { Screens.clickables(main.window.decorView, "Cola 330ml") }.getOrDefault(emptyList())
            if (cola.isNotEmpty()) break
        }
        cola.last()()
        Screens.run(20)
    }

    /** Submit → the confirm dialog's confirm. */
    private fun submitOrder(main: MainActivity) {
        Screens.reveal(main.findViewById(R.id.btn_hui_submit)).tap()
        Screens.run(5)
        fragments(main.supportFragmentManager.fragments).filterIsInstance<ActingOkOrderDialog>().single()
            .requireView().findViewById<View>(R.id.bt_to_confirm).tap()
        Screens.run(15)
    }

    /**
     * A clerk's Me tab "home" cell → the dealer's sale shop (saves the dealer, app/mkt/getDealer); claiming the 5%-off
     * ticket (mkt/couponRec), then a recommended good (mkt/getAllGoods) → discount order; the ticket applies (getGoodsCoupon) → store/buy.
     */
    @Test
    fun discountOrderIsPlacedWithTheUsersTicket() {
        val main = openSaleShop()
        // seed.json coupons: 901 then 902 (5% off from 20.00); the clerk has none yet. Their row shows one card at a
        // time: swiped on to the second, as a user does.
        val use = main.getString(R.string.home_use)
        fun has(n: SemanticsNode): Boolean = n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == use } == true || n.children.any { has(it) }
        Screens.composeNodes(main.window.decorView).last { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null && has(it) }
            .config[SemanticsActions.ScrollToIndex].action!!(1)
        Screens.run(10)
        Screens.clickables(main.window.decorView, use).last()()
        Screens.run(20)
        val ticket = TestBackend.records("coupon_recs").single { it["rec_uid"].asInt == 2 }
        assertEquals(902, ticket["coupon_id"].asInt)
        openColaOrder(main)
        assertEquals(R.id.flashSaleDetailFragment, nav(main).currentDestination!!.id)
        assertEquals(1, main.findViewById<RecyclerView>(R.id.rv_hui_select_list).adapter!!.itemCount)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.cl_select_hui_ticket).visibility)

        // The ticket picker: the user's ticket again; then the goods list, left with back. The line stays one Cola, with its ticket and totals.
        main.findViewById<View>(R.id.cl_select_hui_ticket).tap()
        Screens.run(15)
        assertEquals(R.id.huiTicketFragment, nav(main).currentDestination!!.id)
        current(main).requireView().findViewById<View>(R.id.dotted_hui_ticket_cut_line).tap()
        Screens.run(15)
        main.findViewById<View>(R.id.img_add_commodity_default).tap()
        Screens.run(15)
        assertEquals(R.id.smartShoppingFragment, nav(main).currentDestination!!.id)
        main.onBackPressedDispatcher.onBackPressed()
        Screens.run(15)
        assertEquals(R.id.flashSaleDetailFragment, nav(main).currentDestination!!.id)
        // The view made again on Back shows the held ticket, its discount and the total (25.00 less 5%).
        val currency = main.getString(R.string.currency)
        assertEquals(listOf("-${currency}1.25", "${currency}1.25", "${currency}23.75"),
            listOf(R.id.tv_select_hui_value, R.id.tv_hui_value, R.id.tv_total_amount_value).map { main.findViewById<TextView>(it).text.toString() })
        val line = (main.findViewById<RecyclerView>(R.id.rv_hui_select_list).adapter as ActingHuiAdapter).data.single()
        assertEquals(1, line.select_num)

        submitOrder(main)

        val order = TestBackend.records("orders").last()
        assertEquals(501, order["b_uid"].asInt)
        assertEquals(0, order["flash_id"].asInt)
        assertEquals(802, order["sku"].asJsonArray[0].asJsonObject["sku_id"].asInt)
        assertEquals(1, order["buy_num"].asInt)
        assertEquals("1.25", order["dis_amount"].asString)
        assertEquals(1, TestBackend.record("coupon_recs", ticket["id"].asInt)["use_status"].asInt)
        assertEquals(R.id.confirmGoodsFragment, nav(main).currentDestination!!.id)
        assertTrue(current(main) is SettlementFragment)
    }

    /**
     * The sale shop's flash good (mkt/getFlashGoods, queryFlashSku) → the order form in flash mode (FromType 1) → submit:
     * store/buy makes the order at the flash price (mkt_type 3 naming the flash record), and the settlement screen shows it.
     */
    @Test
    fun flashGoodIsBoughtAtTheFlashPrice() {
        val main = openSaleShop()
        val before = TestBackend.records("orders").size
        // seed.json flash_goods 1: Cola (gid 701) at 20.00; the flash section comes before the recommended goods
        Screens.clickables(main.window.decorView, "Cola 330ml").first()()
        Screens.run(20)
        assertEquals(R.id.flashSaleDetailFragment, nav(main).currentDestination!!.id)

        submitOrder(main)

        val orders = TestBackend.records("orders")
        assertEquals(before + 1, orders.size)
        val order = orders.last()
        assertEquals(1, order["flash_id"].asInt)
        assertEquals(802, order["sku"].asJsonArray[0].asJsonObject["sku_id"].asInt)
        assertEquals("20.00", order["total_amount"].asString)
        assertEquals(R.id.confirmGoodsFragment, nav(main).currentDestination!!.id)
        assertTrue(current(main) is SettlementFragment)
        val texts = Screens.shot(main, "store-flash-order")
        assertTrue(texts.toString(), texts.any { it.endsWith("20.00") })
    }

    /** The discount order's goods row; its counter's layout gives no title, sub title or error text: none shows "null". */
    @Test
    fun goodsRowShowsNoNullText() {
        val main = openSaleShop()
        openColaOrder(main)
        val texts = Screens.visibleTexts(Screens.row(main.findViewById(R.id.rv_hui_select_list), 0))
        assertFalse(texts.toString(), "null" in texts)
    }

    /**
     * The discount order's "add goods" → goods list (smartShoppingFragment, type 2) → a picked good comes back as a row
     * (its delete icon drops it again); placed cash on delivery, the order shows its detail.
     */
    @Test
    fun goodPickedFromTheListJoinsTheDiscountOrder() {
        val main = openSaleShop()
        openColaOrder(main)
        main.findViewById<View>(R.id.img_add_commodity_default).tap()
        Screens.run(20)
        assertEquals(R.id.smartShoppingFragment, nav(main).currentDestination!!.id)
        Screens.shot(main, "store-hui-add-goods") // lays the grid out, so its goods compose
        Screens.clickables(main.window.decorView, "Crackers 200g").last()()
        Screens.run(20)
        assertEquals(R.id.flashSaleDetailFragment, nav(main).currentDestination!!.id)
        val rows = main.findViewById<RecyclerView>(R.id.rv_hui_select_list)
        assertEquals(2, rows.adapter!!.itemCount)
        val crackers = Screens.row(rows, 1)
        assertTrue(Screens.visibleTexts(crackers).toString(), "Crackers 200g" in Screens.visibleTexts(crackers))
        // The row's delete icon drops that good again.
        crackers.findViewById<View>(R.id.iv_del).tap()
        Screens.run(5)
        assertEquals(1, rows.adapter!!.itemCount)

        // Placed cash on delivery (pay type 1), the order opens its own detail (centralPayFragment, oid).
        Screens.reveal(main.findViewById(R.id.tv_hui_payInfo)).tap()
        Screens.run(5)
        fragments(main.supportFragmentManager.fragments).filterIsInstance<PaymentMethodDialog>().single().requireView().run {
            findViewById<View>(R.id.cons_cash_delivery).tap()
            findViewById<View>(R.id.tv_payment_method_confirm).tap()
        }
        submitOrder(main)
        val order = TestBackend.records("orders").last()
        assertEquals(1, order["pay_type"].asInt)
        assertEquals(R.id.centralPayFragment, nav(main).currentDestination!!.id)
        val detail = Screens.visibleTexts(Screens.reveal(current(main).requireView().findViewById(R.id.tv_sp_Order_form)))
        assertTrue(detail.toString(), "订货单号：${order["out_trade_no"].asString}" in detail)
    }

    /**
     * The hand-over from the start: the Me tab's coupons cell → the vouchers screen's "go use" (store/shopinfo) → the exchange form
     * (Zero_fragment: the shop's address, card/getcountcard's act1 count as the quantity); [beforeSubmit] runs while it
     * shows; its minus down to [vouchers], confirm → the submission (confirmSubmissionFragment) → agents (card/getapplist) →
     * pick the first → confirm (card/forapp); without [pick], it stops at the submission page.
     */
    private fun handToFirstAgent(vouchers: Int, pick: Boolean = true, beforeSubmit: () -> Unit = {}): MainActivity {
        val main = MoneyScreens.startOnMeTab()
        val cells = main.findViewById<View>(R.id.storeManagerLayout)
        Screens.reveal(MoneyScreens.clickableWithText(cells, main.getString(app.R.string.available_coupons))!!).tap()
        MoneyScreens.runUntil(main, R.id.cl_coupons)
        Screens.closeVoucherNotice(main)
        current(main).requireView().findViewById<View>(R.id.tv_v_togo).tap()
        MoneyScreens.runUntil(main, R.id.Zero_fragment)
        val form = current(main) as ConfirmInformationFragment
        val address = form.requireView().findViewById<TextView>(R.id.tv_ci_address_details).text.toString()
        assertTrue(address, address.endsWith("12 Harbor Road"))
        val quantity = form.requireView().findViewById<EditText>(R.id.et_ci_number)
        while (quantity.text.toString().toInt() > vouchers) {
            form.requireView().findViewById<View>(R.id.tv_ci_less).tap()
            Screens.advance(1000)
        }
        beforeSubmit()
        form.requireView().findViewById<View>(R.id.button_confirm_ci).tap()
        Screens.run(10)
        assertEquals(R.id.confirmSubmissionFragment, nav(main).currentDestination!!.id)
        if (!pick) return main
        val agents = current(main) as ContactAgentFragment
        agents.requireView().findViewById<EditText>(R.id.search_agent_edt).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Screens.run(10)
        val list = agents.requireView().findViewById<RecyclerView>(R.id.rv_contact_agent)
        Screens.row(list, 0).findViewById<View>(R.id.tv_campus_type).tap()
        Screens.run(5)
        // The vouchers screen's exchange page left channel 1 in the shared model: the plain confirm dialog
        fragments(main.supportFragmentManager.fragments).single { it.tag == "contact_dialog" }
            .requireView().findViewById<View>(R.id.prompt_confirm).tap()
        Screens.run(10)
        return main
    }

    /** The exchange form's submission (1 voucher) → the picked agent gets it (card/forapp) → record page. */
    @Test
    fun voucherIsHandedToThePickedAgent() {
        TestBackend.use()
        val before = TestBackend.records("packs").size
        val main = handToFirstAgent(1)

        val packs = TestBackend.records("packs")
        assertEquals(before + 1, packs.size)
        assertEquals(1, packs.last()["count_dh"].asInt)
        fragments(main.supportFragmentManager.fragments).filterIsInstance<SubmittedSuccessfullyDialog>().single()
            .requireView().findViewById<View>(R.id.vSuccessButton).tap()
        Screens.run(10)
        assertEquals(R.id.orderRecordFragment, nav(main).currentDestination!!.id)
    }

    /**
     * The app restored (its process ended in the background) over the hand-over's success dialog: it comes back
     * on the agent list, the dialog (its button's action lost) closed. The hand-over is cancelled again (vouchers for the others).
     */
    @Test
    fun restoredOverTheSuccessDialog() {
        TestBackend.use()
        val main = handToFirstAgent(1)
        val state = Bundle()
        InstrumentationRegistry.getInstrumentation().run {
            callActivityOnPause(main); callActivityOnStop(main); callActivityOnSaveInstanceState(main, state); callActivityOnDestroy(main)
        }
        val again = Robolectric.buildActivity(MainActivity::class.java).setup(state).get()
        otherDevice("api/card/cancelpack?check_no=${TestBackend.records("packs").last()["check_no"].asString}")
        Screens.run(5)
        assertEquals(R.id.confirmSubmissionFragment, nav(again).currentDestination!!.id)
        assertTrue(fragments(again.supportFragmentManager.fragments).none { it is SubmittedSuccessfullyDialog })
    }

    /** The submission pops the exchange form (Zero_fragment): Back from the submission page shows the vouchers screen. */
    @Test
    fun backFromTheSubmissionSkipsTheSubmittedForm() {
        val main = handToFirstAgent(1, pick = false)
        main.onBackPressedDispatcher.onBackPressed()
        Screens.run(10)
        assertTrue(current(main).javaClass.name, current(main) is MyVoucherNewFragment)
    }

    /** The shop's other device: the stand-in's [path] called with the owner's token; its answer's data. */
    private fun otherDevice(path: String): JsonElement = (URL(TestBackend.stub.baseUrl() + path).openConnection() as HttpURLConnection)
        .apply { requestMethod = "POST"; setRequestProperty("Authorization", "demo-token-owner") }
        .inputStream.use { JsonParser.parseString(String(it.readBytes())).asJsonObject["data"] }

    /**
     * A refused hand-over: while the form shows its count, the shop's other device hands every voucher over (card/forapp); the
     * form's are then more than the shop holds → the stand-in's reason as a toast, no hand-over, no dialog. (The other
     * device then cancels its hand-over, card/cancelpack, so the vouchers are there for the other tests.)
     */
    @Test
    fun moreVouchersThanHeldAreRefused() {
        TestBackend.use()
        var before = 0
        var checkNo = ""
        val main = handToFirstAgent(2) {
            val free = TestBackend.records("cards").count {
                it["uid"].asInt == 1 && it["open"].asInt == 1 && it["check_status"].asInt == 0 && it["exp_status"].asInt == 0
            }
            checkNo = otherDevice("api/card/forapp?a_uid=501&num=$free").asJsonObject["check_no"].asString
            before = TestBackend.records("packs").size
        }
        val toast = Screens.toast().orEmpty()
        assertTrue(toast, toast.startsWith("only "))
        assertEquals(before, TestBackend.records("packs").size)
        assertTrue(fragments(main.supportFragmentManager.fragments).none { it is SubmittedSuccessfullyDialog })
        otherDevice("api/card/cancelpack?check_no=$checkNo")
    }
}
