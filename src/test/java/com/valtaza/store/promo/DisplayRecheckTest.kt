package com.valtaza.store.promo

import com.valtaza.store.tap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The display-check day a "rec" message opens asks the stand-in for a re-check of that day, or (from its record) of a period photo. */
@RunWith(RobolectricTestRunner::class)
class DisplayRecheckTest {

    @After
    fun tearDown() = Promo.stop()

    @Test
    fun recheckButtonMarksTheDayAsApplied() {
        TestBackend.use()
        val main = Promo.start()
        // seed.json display_days[1]: shop 101, dis 311, 2025-05-21, no re-check asked yet.
        assertEquals(0, Promo.record("display_days", 2).get("apply_status").asInt)
        Promo.pushAndConfirm(main, "rec", R.id.prompt_confirm, mapOf("extend" to mapOf("shop_id" to 101, "dis_id" to 311, "date" to "2025-05-21")))
        // The day's date, shop and re-check button lie on screen under the header.
        val texts = Screens.shot(main, "promo-d2-day")
        assertTrue(texts.toString(), "2025.05.21" in texts && "Corner Grocery" in texts)
        val check = main.findViewById<View>(R.id.tv_check_bt)
        val at = IntArray(2).also { check.getLocationInWindow(it) }
        assertTrue("re-check at y=${at[1]}, ${check.height} px high", at[1] + check.height <= Screens.HEIGHT && check.height >= 20)
        check.tap()
        Promo.run(15)
        assertEquals(1, Promo.record("display_days", 2).get("apply_status").asInt)
    }

    @Test
    fun recMessageNamesThePushedDay() {
        TestBackend.use()
        val main = Promo.start()
        Promo.connectSocket()
        // seed.json display_days[0]: shop 101, dis 311, 2025-05-20 (the latest day is 2025-05-21).
        TestBackend.stub.push("rec", mapOf("extend" to mapOf("shop_id" to 101, "dis_id" to 311, "date" to "2025-05-20")))
        Promo.run(15)
        val texts = Screens.dialogsOf(main).flatMap { Screens.visibleTexts(it.window!!.decorView) }
        assertTrue(texts.toString(), texts.any { "2025-05-20" in it } && texts.none { "2025-05-21" in it })
    }

    @Test
    fun periodRecheckSendsTheChosenPhoto() {
        TestBackend.use()
        val main = Promo.start()
        Promo.pushAndConfirm(main, "rec", R.id.prompt_confirm)
        main.findViewById<View>(R.id.flRightCamera).tap()
        Promo.run(15)
        Screens.shot(main, "promo-d2-record")
        // seed.json displays[0] (dis 311, periodic_type 0): one period from 2025-05-01, its photo display_imgs[0].
        val row = main.findViewById<RecyclerView>(R.id.RV_display_record_state).getChildAt(0)
        row.findViewById<View>(R.id.llBottomOperation).tap()
        Promo.run(15)
        val dialog = Screens.dialogsOf(main).last().window!!.decorView
        Screens.shot(main, "promo-d2-photos")
        dialog.findViewById<RecyclerView>(R.id.Rv_dis_list).getChildAt(0).findViewById<View>(R.id.iv_icon_select).tap()
        dialog.findViewById<View>(R.id.tv_sure).tap()
        Promo.run(15)
        val recheck = TestBackend.records("rechecks").single()
        assertEquals(1, recheck.get("img_id").asInt)
        assertEquals("2025-05-01", recheck.get("date").asString)
    }
}
