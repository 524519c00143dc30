package com.valtaza.store.store

import com.valtaza.store.tap
import android.view.View
import androidx.navigation.findNavController
import cache.CacheKeys
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtaza.store.MainActivity
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import storage.SpUtils
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.tencent.syvilio.sdk.activity.WebViewActivity
import app.jsbridge.WxJsBridge
import org.robolectric.Shadows.shadowOf
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.widget.TextView
import com.valtaza.store.orders.Orders
import com.valtaza.store.ui.order.OrderTemplateFragment

/** An order the owner places (my salesman → acting order, pay online) → its settlement → pay (WQFZF) → PaymentResultFragment. */
@RunWith(RobolectricTestRunner::class)
class PayOrderTest {

    @Test
    fun placedOrderIsPaidAndTheResultPageOpens() {
        TestBackend.use()
        // As Screens.startLoggedIn, keeping the activity's controller (the pay page is left and come back from).
        ShadowChoreographer.setPaused(true)
        SPUtils.getInstance().put("fistShow", false)
        SpUtils.put(CacheKeys.tokenKey(), "demo-token-owner")
        SpUtils.put("condition", "1")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        Screens.run()
        Screens.closeLeaderBoardPrompt(controller.get())
        Screens.tab(controller.get(), 2131298533)
        val main = Acting.openFromSalesman(controller.get())
        val nav = main.findNavController(2131298061)
        Acting.placeColaTwelveCans(main)
        val oid = TestBackend.records("orders").last()["id"].asInt
        assertEquals(R.id.storeOrderDetailsFragment, nav.currentDestination!!.id)
        // 50.00 = 2 x 25.00 from the stand-in's order.
        val texts = Screens.visibleTexts(main.window.decorView)
        assertTrue(texts.toString(), texts.any { it.contains("50") })

        main.findViewById<View>(R.id.settlement_store_submit).tap()
        Screens.run(15)
        // The pay link opens in the pay SDK's web page; the page (the pay provider's, stood in here) reports the
        // finished payment through its bridge, which closes it. Coming back binds the payment.
        val payPage = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        (shadowOf(payPage.webView).getJavascriptInterface("ReactNativeWebView") as WxJsBridge)
            .postMessage("""{"method":"MicroPay.onPayComplete","params":{"order_no":"$oid","pay_status":"1"},"callback":"done"}""")
        assertTrue(payPage.isFinishing)
        controller.pause().resume()
        Screens.run(15)
        assertEquals(R.id.action_to_Payment, nav.currentDestination!!.id)
        assertTrue(Screens.visibleTexts(main.window.decorView).toString(), "支付成功" in Screens.visibleTexts(main.window.decorView))
        assertEquals(1, TestBackend.record("orders", oid)["pay_status"].asInt)
        Screens.shot(main, "store-pay-result")
    }

    @Test
    fun unpaidOrderCountsDownTheShopsHalfHourInTheOrderList() {
        // The stand-in's over_time is 1800 s: an order placed now and left unpaid is cancelled in at most 30 minutes.
        TestBackend.use()
        val main = Acting.openFromSalesman()
        Acting.placeColaTwelveCans(main)
        // Back to the Me tab, then its "all orders" cell.
        while (main.findNavController(2131298061).currentDestination!!.id != 2131298533) {
            main.onBackPressedDispatcher.onBackPressed()
            Screens.run(10)
        }
        Screens.reveal(main.findViewById(R.id.tv_new_me_order_all)).tap()
        Screens.run(15)
        val created = TestBackend.records("orders").last()["create_time"].asString
        val row = Orders.row(Orders.listOfTab(main, OrderTemplateFragment::class.java), "$created 发起")
        val left = row.findViewById<TextView>(R.id.tv_time).text.toString()
        val minutes = Regex("剩00小时(\\d\\d)分自动取消订单").matchEntire(left)?.groupValues?.get(1)?.toInt()
        assertTrue(left, minutes != null && minutes <= 30)
    }
}
