package com.valtaza.store.promo

import com.valtaza.store.tap
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Me tab's "all" link of the distributor card opens the terminal-alliance list (store/getShopDistActList);
 * a row opens that activity's display tasks.
 */
@RunWith(RobolectricTestRunner::class)
class AllianceTest {

    @After
    fun tearDown() = Promo.stop()

    @Test
    fun unionLinkListsTheDistributorActivities() {
        TestBackend.use()
        val main = Promo.start()
        Screens.reveal(main.findViewById(R.id.tv_union_all)).tap()
        Promo.run(20)
        assertEquals(R.id.fg_union, Promo.nav(main).currentDestination!!.id)
        // seed.json dist_acts[0] (shop 101).
        val title = "North Wholesale display week"
        assertTrue(Screens.composeTexts(main.window.decorView).toString(), title in Screens.composeTexts(main.window.decorView))

        Screens.clickables(main.window.decorView, title).last()()
        Promo.run(20)
        assertEquals(R.id.nav_goods_detail, Promo.nav(main).currentDestination!!.id)
        // displays[1]: the activity's counter display (type "Counter").
        assertTrue(Screens.shot(main, "promo-d5-tasks").toString(), Promo.textView(main.window.decorView, "Counter") != null)
    }
}
