package app.wxpay

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import java.util.HashMap

/**
 * Opens a WeChat pay link for the given WeChat app id and reports the outcome as (code, data).
 * No WeChat pay SDK is on the class path, so every payment reports -1 (not paid) with no data.
 */
class WxPayClient private constructor(private val context: Context, private val appId: String) {

    fun pay(payUrl: String, onResult: (Int, HashMap<String, Any>) -> Unit) {
        LogUtils.w("WxPayClient", "WeChat pay not available: $payUrl")
        onResult(-1, HashMap())
    }

    companion object {
        fun create(context: Context, appId: String): WxPayClient = WxPayClient(context, appId)
    }
}
