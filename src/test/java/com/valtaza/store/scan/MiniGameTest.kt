package com.valtaza.store.scan

import com.valtaza.store.tap
import android.view.View
import android.widget.TextView
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A box code's war-horse reward page ("double") plays the ad video; skipping it opens the turntable game, whose
 * claim opens the code's second task at the stand-in (api/scan/opentask) and shows the amount it credits.
 */
@RunWith(RobolectricTestRunner::class)
class MiniGameTest {

    @Test
    fun turntableClaimOpensTheCodesTask() {
        val main = ScanScreens.openScanTab()
        ScanScreens.scan(ScanScreens.openCamera(main), "BOX0006")
        val nav = ScanScreens.nav(main)
        assertEquals(2131300089, nav.currentDestination!!.id)
        main.findViewById<View>(R.id.cons_war_horse_open).tap()
        Screens.settle(10)
        main.findViewById<View>(R.id.tv_war_horse_double).tap()
        Screens.settle()
        assertEquals(R.id.activityRandomVideo1New, nav.currentDestination!!.id)
        main.findViewById<View>(R.id.tv_video_reward_countdown).tap()
        Screens.settle()
        assertTrue(nav.currentDestination!!.id in setOf(R.id.zmWx, R.id.zmTask))
        fun balance() = TestBackend.record("users", 1).get("balance").asBigDecimal
        val before = balance()
        main.findViewById<View>(R.id.tv_click_to_claim).tap()
        Screens.settle(10)
        // seed.json qr_tasks 62: BOX0006's task 2, which the "TWO" step claims.
        assertEquals(1, TestBackend.record("qr_tasks", 62).get("is_end").asInt)
        // The result shows task 1's base times task 2's multiplier: what the user's balance gained.
        val shown = main.findViewById<TextView>(R.id.tv_zm_turntable_price).text.toString()
        assertTrue(shown in Screens.visibleTexts(main.window.decorView))
        assertEquals(balance().subtract(before).toPlainString(), shown)
        Screens.shot(main, "scan-b3-turntable")
    }
}
