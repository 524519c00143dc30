package com.valtaza.store.promo

import com.valtaza.store.tap
import android.Manifest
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Me tab's distributor card (one activity) opens its tasks; a task opens its display day, whose header button opens its record. */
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
        main.findViewById<View>(R.id.ll_add).tap()
        Promo.run(15)
        assertEquals(R.id.action_shop_display_detail_to_shop_display_log, Promo.nav(main).currentDestination!!.id)
        // The record's header on top; seed.json display_days[2] (dis 411, 2025-05-21) in its periods.
        val record = Screens.shot(main, "promo-d3-record")
        assertTrue(record.toString(), "2025-05-21" in record)
        assertEquals(0, IntArray(2).also { main.findViewById<View>(R.id.imageBack).getLocationInWindow(it) }[1])
    }

    /** On Android 13+ a user who allowed the camera, location and photos takes today's display photo: its tile opens the camera page. */
    @Test
    fun photoTileOpensTheCameraWhenPhotosAreAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES)
        TestBackend.use()
        val main = Promo.start()
        main.findViewById<View>(R.id.CL_union_view).tap()
        Promo.run(15)
        Promo.textView(main.window.decorView, "Counter")!!.tap()
        Promo.run(15)
        val tile = Screens.row(main.findViewById<RecyclerView>(R.id.RV_shop_display_tag), 0)
        Screens.reveal(tile.findViewById(R.id.tv_eye_tip)).tap()
        Promo.run(15)
        assertEquals(R.id.wheelSettingTimerFragment, Promo.nav(main).currentDestination!!.id)
    }
}
