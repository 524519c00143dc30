package com.valtaza.store.promo

import android.view.View
import com.valtaza.store.R
import com.valtaza.store.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D2: the display-check day a "rec" message opens asks the stand-in for a re-check of that day. */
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
        main.findViewById<View>(R.id.tv_check_bt).performClick()
        Promo.run(15)
        assertEquals(1, Promo.record("display_days", 2).get("apply_status").asInt)
    }
}
