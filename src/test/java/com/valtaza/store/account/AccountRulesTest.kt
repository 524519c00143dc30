/*
 * Robolectric tests of two account rules: CountDownTimerButton's check of the mobile number with
 * its countdown, and the phone-change flow refusing a wrong SMS code. The first drives the button
 * alone, moving time with Screens.advance; the second steps through the profile screens with the
 * Account helper and then checks navigation, the toast and the users record.
 */
package com.valtaza.store.account

import android.widget.EditText
import com.valtaza.store.R
import com.valtaza.store.view.CountDownTimerButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.valtaza.store.Screens

@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {

    /** The SMS button only starts for an 11-digit mobile beginning with 1, then counts 60 s down before it offers a resend. */
    @Test
    fun smsButtonCountsDownOnlyForAValidMobile() {
        val context = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val button = CountDownTimerButton(context, Robolectric.buildAttributeSet().build())
        assertFalse(button.startCountdown(""))
        // Ten digits starting with 2: refused.
        assertFalse(button.startCountdown("2390000123"))
        // It starts with 1 but has only ten digits, so the length alone refuses it.
        assertFalse(button.startCountdown("1390000123"))
        assertTrue(button.startCountdown("13900001234"))
        Screens.advance(10)
        // Ten ms after the start the label already shows the full 60 seconds, and the button stays
        // disabled while counting.
        assertEquals("60s倒计时", button.text.toString())
        assertFalse(button.isEnabled)
        Screens.advance(59_000)
        // 60 s minus the 59 000 ms just passed leaves the 1 s label.
        assertEquals("1s倒计时", button.text.toString())
        Screens.advance(2_000)
        assertEquals("重新发送", button.text.toString())
        assertTrue(button.isEnabled)
    }

    /** A wrong SMS code is refused by user/bdmobile: the new-phone screen stays and shows the stand-in's reason. */
    @Test
    fun wrongSmsCodeKeepsTheOldPhone() {
        val app = Account()
        app.openProfile()
        app.click(R.id.cons_phone_replace)
        app.until(R.id.action_my_info_to_phone_replace)
        app.click(R.id.button_change_phone)
        app.until(R.id.action_changePhoneFragment_to_validatePasswordFragment)
        app.type(R.id.et_new_phone, "13900008888")
        app.click(R.id.tv_new_code)
        app.run(10)
        val code = Account.smsCode("13900008888")
        // Types a code that cannot match the issued one: 1111 when the issued code is 0000, else
        // 0000.
        app.view<EditText>(R.id.ed_new_code).setText(if (code == "0000") "1111" else "0000")
        app.click(R.id.button_change_phone)
        app.run(10)
        assertEquals(R.id.action_changePhoneFragment_to_validatePasswordFragment, app.nav.currentDestination!!.id)
        assertEquals("wrong or expired code", Account.toast())
        // User 1's stored mobile is still the old number.
        assertEquals("13800000001", Account.record("users", 1).get("mobile").asString)
    }
}
