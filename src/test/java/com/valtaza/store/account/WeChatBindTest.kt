package com.valtaza.store.account

import com.valtaza.store.tap
import android.widget.TextView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.valtaza.store.R
import com.valtaza.store.view.BindWXDialog
import com.valtaza.store.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import storage.SpUtils

/**
 * A3: a user without WeChat gets the bind prompt on the Me tab; confirming marks the request as a bind
 * ("Authorization" = update) and asks WeChat. WeChat can't be reached here, so its answer is handed to
 * WXEntryActivity.onResp as the SDK would; the app then sends the code to app/user/updatewx.
 */
@RunWith(RobolectricTestRunner::class)
class WeChatBindTest {

    @Test
    fun weChatAnswerToTheBindPromptBindsTheAccount() {
        val app = Account("demo-token-clerk", "2")
        val prompt = app.main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<BindWXDialog>().single()
        prompt.requireView().findViewById<TextView>(R.id.btn_confirm).tap()
        assertEquals("update", SpUtils.get("Authorization"))

        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        entry.onResp(SendAuth.Resp().apply { errCode = 0; code = "clerk-bind" })
        app.run(10)
        assertEquals("wx-clerk-bind", Account.record("users", 2).get("app_openid").asString)
        assertEquals(SpUtils.get("AuthorizationUpdate"), com.valtaza.store.utils.AppCache.accessor.getSid())
    }
}
