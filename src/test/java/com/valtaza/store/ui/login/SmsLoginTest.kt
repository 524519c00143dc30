package com.valtaza.store.ui.login

import com.valtaza.store.tap
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.navigation.findNavController
import cache.CacheKeys
import com.blankj.utilcode.util.SPUtils
import com.google.gson.JsonParser
import com.valtaza.comment.utils.VerificationCodeInput
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storage.SpUtils
import java.net.URL

/**
 * Log in with phone + SMS code: LoginActivity's phone screen asks the backend stand-in for a code
 * (app/post/smssend), the code screen sends it back (app/post/smslogin) and the app keeps the token issued.
 */
@RunWith(RobolectricTestRunner::class)
class SmsLoginTest {

    private fun stub(path: String) =
        JsonParser.parseString(URL(TestBackend.stub.baseUrl() + path).readText()).asJsonObject

    /** SpUtils keeps its preferences across Robolectric tests: log out again so later tests start logged out. */
    @After
    fun logOut() {
        listOf(CacheKeys.tokenKey(), "Login", "condition", "sid", "shopId", "phone").forEach { SpUtils.remove(it) }
    }

    @Test
    fun phoneAndSmsCodeLogInAndStoreTheIssuedToken() {
        TestBackend.use()
        val mobile = "13900001234"
        // Logged out (agreement accepted): the Me tab's login card opens the login screen.
        SPUtils.getInstance().put("fistShow", false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screens.settle()
        Screens.closeLeaderBoardPrompt(main)
        main.findViewById<View>(2131298066).tap()
        Screens.settle(1)
        main.findViewById<View>(R.id.loginView).tap()
        // nextStartedActivity takes the intent the tap started, and it is passed to buildActivity
        // so LoginActivity starts with that same intent.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, started.component!!.className)
        val activity = Robolectric.buildActivity(LoginActivity::class.java, started).setup().get()
        Screens.settle(1)
        val nav = activity.findNavController(R.id.navHostFragment)
        assertEquals(R.id.smsPhoneFragment, nav.currentDestination!!.id)

        activity.findViewById<EditText>(R.id.et_enter_phone).setText(mobile)
        activity.findViewById<CheckBox>(R.id.ck_bind_login).tap()
        val next = activity.findViewById<Button>(R.id.button_next)
        // The button is checked only after both the phone number and the ticked checkbox are in
        // place.
        assertTrue(next.isEnabled)
        next.tap()
        var rounds = 0
        while (nav.currentDestination!!.id != R.id.smsCodeFragment && rounds++ < 50) Screens.settle(1)
        assertEquals(R.id.smsCodeFragment, nav.currentDestination!!.id)

        val code = stub("_stub/sms?mobile=$mobile").getAsJsonObject("data").get("code").asString
        val input = activity.findViewById<VerificationCodeInput>(R.id.verificationCodeInput)
        // The i-th digit of the code goes into the i-th child EditText of the input.
        code.forEachIndexed { i, c -> (input.getChildAt(i) as EditText).setText(c.toString()) }
        rounds = 0
        // peekNextStartedActivity leaves the intent in place, so nextStartedActivity below can
        // still take it for the check.
        while (shadowOf(activity).peekNextStartedActivity()?.component?.className != MainActivity::class.java.name &&
            rounds++ < 50) Screens.settle(1)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The empty default makes a missing token fail the isNotEmpty check below.
        val token = SpUtils.getString(CacheKeys.tokenKey(), "")
        val issued = stub("_stub/records/sessions").getAsJsonArray("data").map { it.asJsonObject.get("token").asString }
        assertTrue("stored token '$token' not issued by the stand-in", token.isNotEmpty() && token in issued)
    }
}
