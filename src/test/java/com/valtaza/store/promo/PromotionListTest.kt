package com.valtaza.store.promo

import com.valtaza.store.tap
import android.view.View
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Me tab's "all promotions" link opens PromotionalActivitiesFragment, whose pages list the shop's promotions. */
@RunWith(RobolectricTestRunner::class)
class PromotionListTest {

    /**
     * Runs after each test, because the activity and socket services stay on EventBus, which
     * outlives a test.
     */
    @After
    fun tearDown() = Promo.stop()

    @Test
    fun promotionLinkListsTheShopsPromotions() {
        TestBackend.use()
        val main = Promo.start()
        Promo.openPromotions(main)
        assertEquals(R.id.fg_my_trade, Promo.nav(main).currentDestination!!.id)

        val texts = Screens.shot(main, "promo-d1-list")
        // seed.json pros[0] (shop 101).
        assertTrue(texts.toString(), "Cola summer display" in texts)
    }

    @Test
    fun aRunningPromotionOpensItsContract() {
        TestBackend.use()
        val main = Promo.start()
        Promo.openPromotions(main)
        Screens.shot(main, "promo-d1-list-rows")
        // seed.json pros[0]: status 1 (running), flow_status 0.
        Screens.clickText(main.window.decorView, "Cola summer display")
        Promo.run(15)
        assertEquals(R.id.activitiesUpdateFragment, Promo.nav(main).currentDestination!!.id)
        Screens.shot(main, "promo-d1-contract")
        // A running promotion whose flow_status is 0 shows the contract button.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.contractBtn).visibility)
    }
}
