/*
 * Robolectric tests of the withdraw flow. openWithdraw walks from the Me tab's revenue cell
 * through the balance screen to the withdraw screen, closes its notice, and returns the activity.
 * The first test submits withdrawals and counts the type 2 balance_logs fetched from the backend.
 * It also checks the reloaded balance, key-by-key decimal entry and the daily limit. The second
 * test checks that the amount field is capped. MoneyScreens supplies nav, run and runUntil.
 */
package com.valtaza.store.money

import com.valtaza.store.tap
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.JsonParser
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.account.Account
import com.valtaza.store.money.MoneyScreens.nav
import com.valtaza.store.money.MoneyScreens.run
import com.valtaza.store.money.MoneyScreens.runUntil
import com.valtaza.store.view.NoticeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.SpUtils
import java.net.URL

/** Me tab cell "accumulated revenue" → BalanceFragment (user/getuser balance) → WithdrawFragment (its notice closed) → task/draw. */
@RunWith(RobolectricTestRunner::class)
class BalanceWithdrawTest {

    /**
     * Reads balance_logs over HTTP from the stub server's _stub/records endpoint and keeps only
     * type 2 entries, which these tests count as withdrawals.
     */
    private fun drawLogs() = JsonParser.parseString(URL(TestBackend.stub.baseUrl() + "_stub/records/balance_logs").readText())
        .asJsonObject.getAsJsonArray("data").map { it.asJsonObject }.filter { it.get("type").asInt == 2 }

    /** Me tab cell "accumulated revenue" → balance screen (user/getuser) → its withdraw button → the withdraw screen, whose notice is closed with its own button. */
    private fun openWithdraw(): MainActivity {
        TestBackend.use()
        val main = MoneyScreens.startOnMeTab()
        val cells = main.findViewById<android.view.View>(R.id.storeManagerLayout)
        // The cell is found by its text inside storeManagerLayout; a null result fails the next
        // assert, which prints the texts that were visible.
        val cell = MoneyScreens.clickableWithText(cells, main.getString(app.R.string.accumulated_revenue))
        assertNotNull(Screens.visibleTexts(cells).toString(), cell)
        Screens.reveal(cell!!).tap()
        runUntil(main, R.id.cl_assets_income)
        assertEquals(R.id.cl_assets_income, nav(main).currentDestination!!.id)
        main.findViewById<TextView>(R.id.img_withdraw_image_yellow).tap()
        runUntil(main, R.id.action_global_withdrawFragment)
        assertEquals(R.id.action_global_withdrawFragment, nav(main).currentDestination!!.id)
        // single() fails if the notice is missing or shown twice. The search also covers child
        // fragment managers through fragments().
        val notice = fragments(main.supportFragmentManager.fragments).filterIsInstance<NoticeDialog>().single()
        notice.requireView().findViewById<View>(R.id.btn_dialog_know).tap()
        run(5)
        assertTrue(fragments(main.supportFragmentManager.fragments).none { it is NoticeDialog })
        return main
    }

    /**
     * Recursive: the given fragments plus those of their child managers, at any depth.
     */
    private fun fragments(f: List<Fragment>): List<Fragment> = f + f.flatMap { fragments(it.childFragmentManager.fragments) }

    @Test
    fun balanceCellShowsTheBalanceAndWithdrawSubmits() {
        val main = openWithdraw()
        // seed.json users[0].balance (user/getuser), kept by BalanceFragment.bindUser
        assertEquals("128.50", SpUtils.get("balance", "") as String)
        // Counted before submitting, so exactly one new entry shows that the withdrawal reached
        // the backend.
        val before = drawLogs().size
        main.findViewById<EditText>(R.id.et_withdraw_price).setText("1.75")
        main.findViewById<TextView>(R.id.button_withdraw_confirm).tap()
        run(15)
        assertEquals(before + 1, drawLogs().size)
        // Reloaded after the withdrawal (user/getmybalance): the balance now held and the withdrawals left today (3 a day).
        val held = main.findViewById<TextView>(R.id.tv_withdraw_now_money)
        // Polls up to 40 single runs until the label reads 128.50 − 1.75 = 126.75, because the
        // reload comes after the submit.
        repeat(40) { if (held.text.toString() != "126.75元") run(1) }
        assertEquals("126.75元", held.text.toString())
        assertTrue(main.findViewById<TextView>(R.id.tv_withdraw_rule).text.toString(),
            "当前剩余提现次数2）" in main.findViewById<TextView>(R.id.tv_withdraw_rule).text.toString())
        Screens.closeDialogs(main, listOf(R.id.tv_result_cancel))
        // ".5" key by key: "." alone is no number yet and stays as typed; 0.50 is withdrawn.
        val amount = main.findViewById<EditText>(R.id.et_withdraw_price)
        amount.tap()
        // Sends a down and an up event for each key, so the field's own input handling runs
        // instead of a plain setText.
        for (k in intArrayOf(KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5)) {
            amount.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, k))
            amount.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, k))
            if (k == KeyEvent.KEYCODE_PERIOD) assertEquals(".", amount.text.toString())
        }
        main.findViewById<TextView>(R.id.button_withdraw_confirm).tap()
        run(15)
        // The typed .5 appears as a change of -0.50 in the newest log.
        assertEquals("-0.50", drawLogs().last().get("change").asString)
        Screens.closeDialogs(main, listOf(R.id.tv_result_cancel))
        // pay_max 3 a day in all: after 1.75 + 0.50 another 1 is refused with the stand-in's reason.
        amount.setText("1")
        main.findViewById<TextView>(R.id.button_withdraw_confirm).tap()
        run(15)
        // Still only two new logs: the refused request adds none.
        assertEquals(before + 2, drawLogs().size)
        assertEquals("daily withdrawal maximum 3 yuan reached", Account.toast())
    }

    @Test
    fun typedAmountIsCappedAtTheDailyMaximum() {
        val main = openWithdraw()
        val amount = main.findViewById<EditText>(R.id.et_withdraw_price)
        // user/getmybalance: pay_max 3 (config), sum 128.50 (the balance, >= pay_max), so 100 becomes pay_max.
        amount.setText("100")
        // The cap is applied at once on setText, with no run needed before the assert.
        assertEquals("3", amount.text.toString())
        amount.setText("2.5")
        // 2.5 is below the cap of 3, so it stays as typed.
        assertEquals("2.5", amount.text.toString())
    }
}
