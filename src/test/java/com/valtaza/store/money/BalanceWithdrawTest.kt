package com.valtaza.store.money

import com.valtaza.store.tap
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonParser
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.money.MoneyScreens.nav
import com.valtaza.store.money.MoneyScreens.run
import com.valtaza.store.money.MoneyScreens.runUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.SpUtils
import java.net.URL

/** F1: Me tab cell "accumulated revenue" → BalanceFragment (user/getuser balance) → WithdrawFragment → task/draw. */
@RunWith(RobolectricTestRunner::class)
class BalanceWithdrawTest {

    private fun drawLogs() = JsonParser.parseString(URL(TestBackend.stub.baseUrl() + "_stub/records/balance_logs").readText())
        .asJsonObject.getAsJsonArray("data").map { it.asJsonObject }.filter { it.get("type").asInt == 2 }

    @Test
    fun balanceCellShowsTheBalanceAndWithdrawSubmits() {
        TestBackend.use()
        SpUtils.put("checked", true)
        val main = MoneyScreens.startOnMeTab()
        val cells = main.findViewById<android.view.View>(R.id.storeManagerLayout)
        val cell = MoneyScreens.clickableWithText(cells, main.getString(app.R.string.accumulated_revenue))
        assertNotNull(Screens.visibleTexts(cells).toString(), cell)
        cell!!.tap()
        runUntil(main, R.id.cl_assets_income)
        assertEquals(R.id.cl_assets_income, nav(main).currentDestination!!.id)
        // seed.json users[0].balance (user/getuser), kept by BalanceFragment.bindUser
        assertEquals("128.50", SpUtils.get("balance", "") as String)

        main.findViewById<TextView>(R.id.img_withdraw_image_yellow).tap()
        runUntil(main, R.id.action_global_withdrawFragment)
        assertEquals(R.id.action_global_withdrawFragment, nav(main).currentDestination!!.id)
        val before = drawLogs().size
        main.findViewById<EditText>(R.id.et_withdraw_price).setText("1")
        main.findViewById<TextView>(R.id.button_withdraw_confirm).tap()
        run(15)
        assertEquals(before + 1, drawLogs().size)
    }

    @Test
    fun typedAmountIsCappedAtTheDailyMaximum() {
        TestBackend.use()
        SpUtils.put("checked", true)
        val main = MoneyScreens.startOnMeTab()
        nav(main).navigate(R.id.action_global_withdrawFragment)
        runUntil(main, R.id.action_global_withdrawFragment)
        val amount = main.findViewById<EditText>(R.id.et_withdraw_price)
        // user/getmybalance: pay_max 3 (config), sum 15.00 (>= pay_max), so 100 becomes pay_max.
        amount.setText("100")
        assertEquals("3", amount.text.toString())
        amount.setText("2.5")
        assertEquals("2.5", amount.text.toString())
    }
}
