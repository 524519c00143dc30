package com.valtaza.store.account

import com.valtaza.store.tap
import android.content.Intent
import com.tencent.mm.opensdk.constants.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.orders.Orders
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
 * A user without WeChat gets the bind prompt on the Me tab; confirming marks the request as a bind
 * ("Authorization" = update) and asks WeChat. WeChat can't be reached here, so the test starts WXEntryActivity
 * with the intent WeChat sends back (the auth answer's bundle, WeChat's token key, package and checksum); the SDK
 * hands it to onResp and the app sends the code to app/user/updatewx.
 */
@RunWith(RobolectricTestRunner::class)
class WeChatBindTest {

    @Test
    fun weChatAnswerToTheBindPromptBindsTheAccount() {
        TestBackend.use()
        val main = Screens.startLoggedIn("demo-token-clerk", "2")
        main.findViewById<View>(Screens.ME_TAB).tap()
        val prompt = Orders.waitFor { main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<BindWXDialog>().singleOrNull()?.takeIf { it.view != null } }
        prompt.requireView().findViewById<TextView>(R.id.btn_confirm).tap()
        assertEquals("update", SpUtils.get("Authorization"))

        val answer = Bundle().also { SendAuth.Resp().apply { errCode = 0; code = "clerk-bind" }.toBundle(it) }
        val sdkVersion = Build.SDK_INT
        val fromWeChat = Intent(main, WXEntryActivity::class.java).putExtras(answer)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_sdkVersion", sdkVersion)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, sdkVersion, "com.tencent.mm"))
        Robolectric.buildActivity(WXEntryActivity::class.java, fromWeChat).setup()
        Screens.run(10)
        assertEquals("wx-clerk-bind", Account.record("users", 2).get("app_openid").asString)
        assertEquals(SpUtils.get("AuthorizationUpdate"), com.valtaza.store.utils.AppCache.accessor.getSid())
    }
}
