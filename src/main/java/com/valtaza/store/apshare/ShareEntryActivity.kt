/*
 * Receives the result of an Alipay share SDK call and tells the user how it went. On creation and
 * on each new intent, the activity hands the intent to ShareHandler together with itself as the
 * event handler. onResp turns the response code into a toast and closes the activity, while onReq
 * does nothing.
 */
package com.valtaza.store.apshare

import android.content.Intent
import android.os.Bundle
import com.alipay.share.sdk.openapi.BaseReq
import com.alipay.share.sdk.openapi.BaseResp
import com.alipay.share.sdk.openapi.IAPAPIEventHandler
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.BaseActivity
import com.valtaza.store.R
import share.ShareHandler

class ShareEntryActivity : BaseActivity(), IAPAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ShareHandler.instance.handleIntent(this.intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent?.let {
            ShareHandler.instance.handleIntent(it, this)
        }
    }

    override fun onReq(baseReq: BaseReq?) {
    }

    override fun onResp(baseResp: BaseResp?) {
        baseResp?.let {
            // Codes 0, -2, -3 and -4 each have their own message; any other code, such as -1,
            // shows the generic failure text.
            val msg = when (it.errCode) {
                0 -> StringUtils.getString(R.string.sharesuccess)
                -2 -> StringUtils.getString(R.string.sharecancel)
                -3 -> StringUtils.getString(R.string.sharefailuretips)
                -4 -> StringUtils.getString(R.string.authdeny)
                else -> StringUtils.getString(R.string.failuretips)
            }
            ToastUtils.showShort(msg)
        }
        // This runs even when baseResp is null, so every onResp call closes the activity.
        finish()
    }

}
