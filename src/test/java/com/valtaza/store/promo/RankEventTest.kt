package com.valtaza.store.promo

import android.view.View
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * D6: the home tab's event page asks for the user's rank when the cup is tapped; the stand-in places the user
 * outside the event's city, so the leader-board dialog shows its "other city" notice.
 */
@RunWith(RobolectricTestRunner::class)
class RankEventTest {

    @After
    fun tearDown() = Promo.stop()

    private fun noticesShown(main: android.app.Activity) = Screens.dialogsOf(main).count {
        it.window!!.decorView.findViewById<View>(R.id.rl_toast_other)?.visibility == View.VISIBLE
    }

    @Test
    fun cupOutsideTheEventCityShowsTheOtherCityNotice() {
        TestBackend.use()
        val main = Promo.start(2131298074)
        val before = noticesShown(main)
        main.findViewById<View>(R.id.img_limited_event).performClick()
        Promo.run(15)
        Screens.shot(main, "promo-d6-cup")
        assertEquals(before + 1, noticesShown(main))
    }
}
