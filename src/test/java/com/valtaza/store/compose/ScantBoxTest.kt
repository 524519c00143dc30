package com.valtaza.store.compose

import androidx.navigation.findNavController
import app.scan.ui.ScantBoxState
import com.valtaza.store.api.bean.ExcUserResult
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Me tab's box-scan cell opens ScantBoxFragment, which shows the stand-in's act_hn35 points. */
@RunWith(RobolectricTestRunner::class)
class ScantBoxTest {


    @Test
    fun scanBoxCellOpensThePointsCard() {
        TestBackend.use()
        val main = Screens.startLoggedIn(tab = 2131298533)

        // The cell MeFragment adds for the stand-in's act_hn35 record (seed.json exc_users).
        val title = main.getString(R.string.scan_to_earn_box_reward)
        Screens.clickText(main.window.decorView, title)
        Screens.run(15)

        assertEquals(R.id.cl_scan_box, main.findNavController(2131298061).currentDestination!!.id)
        val texts = Screens.composeTexts(main.window.decorView)
        // dh_num 7, exp_time 2099-06-30 of the act_hn35 record.
        assertTrue(texts.toString(), "(积分有效期：2099-06-30)" in texts)
        assertTrue(texts.toString(), "7" in texts)

        // The card's link opens the record list, which shows the stand-in's exc35_logs.
        val link = main.getString(2131887176)
        Screens.clickables(main.window.decorView, link).last()()
        Screens.run(15)
        assertEquals(2131298347, main.findNavController(2131298061).currentDestination!!.id)
        assertTrue(Screens.composeTexts(main.window.decorView).toString(), "Box exchange" in Screens.composeTexts(main.window.decorView))
    }

    @Test
    fun onlyActHn35EntriesBecomeCardsAndNegativeCountsShowAsZero() {
        val state = ScantBoxState(result = listOf(
            ExcUserResult(id = 1, act_label = "scan23", dh_num = 9),
            ExcUserResult(id = 2, act_label = "act_hn35", dh_num = 5, use_dh_num = 4, exp_num = -2, exc_num = 3, exp_time = null),
        ))
        val item = state.items.single()
        // total = received + used; a negative count is shown as 0; a missing expiry as "".
        assertEquals(listOf("5", "9", "4", "0", "3", ""),
            listOf(item.title, item.totalPoints, item.usedPoints, item.gainedPoints, item.gainedCount, item.expireDate))
        assertTrue(ScantBoxState(result = null).items.isEmpty())
    }

}
