package app.wxpay

import android.content.Context
import android.content.Intent
import com.tencent.syvilio.sdk.activity.WebViewActivity
import paycallback.PayCallback
import paycallback.PayCallbackRegistry
import syvilio.support.ActivityLauncher
import java.util.HashMap

/**
 * Opens a WeChat pay link for the given WeChat app id in the pay SDK's WebViewActivity and reports
 * the outcome as (code, data): the activity hands the page's order_no / pay_status back through
 * PayCallbackRegistry when the page says the payment is complete.
 */
class WxPayClient private constructor(private val context: Context, private val appId: String) {

    fun pay(payUrl: String, onResult: (Int, HashMap<String, Any>) -> Unit) {
        val callbackId = PayCallbackRegistry.register(PayCallback { code, data -> onResult(code, data) })
        val intent = Intent(context, WebViewActivity::class.java)
            .putExtra("appId", appId)
            .putExtra("url", payUrl)
            .putExtra("callbackId", callbackId)
        ActivityLauncher.startActivity(context, intent)
    }

    companion object {
        fun create(context: Context, appId: String): WxPayClient = WxPayClient(context, appId)
    }
}
