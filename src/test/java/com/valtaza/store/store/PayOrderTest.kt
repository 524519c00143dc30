package com.valtaza.store.store

import com.valtaza.store.tap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import cache.CacheKeys
import com.blankj.utilcode.util.SPUtils
import com.google.gson.JsonParser
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import storage.SpUtils
import app.jsbridge.WxJsBridge
import com.tencent.syvilio.sdk.activity.WebViewActivity

/** E3: an unpaid order's detail → "去支付" → SettlementFragment → pay (WQFZF) → PaymentResultFragment. */
@RunWith(RobolectricTestRunner::class)
class PayOrderTest {

    private fun run(rounds: Int = 10) = repeat(rounds) {
        Screens.advance(50)
        Thread.sleep(100)
    }

    private fun post(path: String, json: String): String {
        val request = Request.Builder().url(TestBackend.stub.baseUrl() + path)
            .header("Authorization", "demo-token-owner")
            .post(json.toRequestBody("application/json".toMediaType())).build()
        return OkHttpClient().newCall(request).execute().use { it.body!!.string() }
    }

    private fun find(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text && root.isShown) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun unpaidOrderIsPaidAndTheResultPageOpens() {
        val stub = TestBackend.use()
        ShadowChoreographer.setPaused(true)
        SPUtils.getInstance().put("fistShow", false)
        SpUtils.put(CacheKeys.tokenKey(), "demo-token-owner")
        SpUtils.put("condition", "1")
        // An order of its own (pay type 0 = pay online, unpaid), so the seeded ones stay as they are.
        val oid = JsonParser.parseString(
            post("app/store/buy", """{"b_uid":"501","sku_arr":[{"sku_id":"802","num":"2"}],"pay_type":0,"address":"12 Harbor Road","follow":0}""")
        ).asJsonObject["data"].asJsonObject["oid"].asString.toInt()

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        run()
        val nav = main.findNavController(2131298061)
        // The order detail screen, as the order lists and the order socket message open it.
        main.runOnUiThread { nav.navigate(2131298417, Bundle().apply { putInt("oid", oid) }) }
        run(15)
        val toPay = find(main.window.decorView, "去支付")
        assertNotNull(Screens.visibleTexts(main.window.decorView).toString(), toPay)
        toPay!!.tap()
        run(15)
        assertEquals(R.id.dispatcherDialogFragment, nav.currentDestination!!.id)
        // 50.00 = 2 x 25.00 from the stand-in's order.
        assertTrue(Screens.visibleTexts(main.window.decorView).toString(),
            Screens.visibleTexts(main.window.decorView).any { it.contains("50") })

        main.findViewById<View>(R.id.settlement_store_submit).tap()
        run(15)
        // The pay link opens in the pay SDK's web page; the page (the pay provider's, stood in here) reports the
        // finished payment through its bridge, which closes it. Coming back binds the payment.
        val payPage = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        (shadowOf(payPage.webView).getJavascriptInterface("ReactNativeWebView") as WxJsBridge)
            .postMessage("""{"method":"MicroPay.onPayComplete","params":{"order_no":"$oid","pay_status":"1"},"callback":"done"}""")
        assertTrue(payPage.isFinishing)
        controller.pause().resume()
        run(15)
        assertEquals(R.id.action_to_Payment, nav.currentDestination!!.id)
        assertTrue(Screens.visibleTexts(main.window.decorView).toString(), "支付成功" in Screens.visibleTexts(main.window.decorView))
        val orders = OkHttpClient().newCall(Request.Builder().url(stub.baseUrl() + "_stub/records/orders").build())
            .execute().use { it.body!!.string() }
        val order = JsonParser.parseString(orders).let { if (it.isJsonArray) it.asJsonArray else it.asJsonObject["data"].asJsonArray }
            .map { it.asJsonObject }.first { it["id"].asInt == oid }
        assertEquals(1, order["pay_status"].asInt)
        Screens.shot(main, "store-pay-result")
    }
}
