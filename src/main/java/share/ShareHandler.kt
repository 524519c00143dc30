package share

import android.content.Intent
import android.graphics.Bitmap
import com.alipay.share.sdk.openapi.IAPAPIEventHandler
import com.blankj.utilcode.util.LogUtils

/**
 * Sends shares to Alipay and hands Alipay's replies to the app's share entry. The Alipay share SDK
 * is not on the class path (stubs/lib holds only its message types), so no share leaves the app
 * and no reply comes back.
 */
class ShareHandler private constructor() {

    /** Shares a web page (url, title, description, thumbnail) to Alipay. */
    fun shareToAlipay(url: String, title: String, des: String, thumb: Bitmap) {
        LogUtils.w("ShareHandler", "Alipay share not available: $title $url")
    }

    /** Passes a reply intent from Alipay to handler; without the SDK there is none to pass. */
    fun handleIntent(intent: Intent, handler: IAPAPIEventHandler) {
    }

    companion object {
        val instance: ShareHandler by lazy { ShareHandler() }
    }
}
