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

/** D3: the Me tab's distributor card (one activity) opens its tasks; a task opens its display day. */
@RunWith(RobolectricTestRunner::class)
class UnionDisplayTest {

    @After
    fun tearDown() = Promo.stop()

    @Test
    fun unionCardOpensTheActivitysDisplay() {
        TestBackend.use()
        val main = Promo.start()
        main.findViewById<View>(R.id.CL_union_view).tap()
        Promo.run(15)
        assertEquals(R.id.fg_union_experience_details, Promo.nav(main).currentDestination!!.id)

        // seed.json dist_acts[0] (id 401, running) and its display 411 (type "Counter").
        val task = Promo.textView(main.window.decorView, "Counter")
        assertTrue(Screens.shot(main, "promo-d3-tasks").toString(), task != null)
        task!!.tap()
        Promo.run(15)
        assertEquals(R.id.promotionDetailFragment, Promo.nav(main).currentDestination!!.id)
        val texts = Screens.shot(main, "promo-d3-day")
        assertTrue(texts.toString(), texts.any { "Counter stand" in it })
    }
}
