/*
 * Drives the Scan tab through ScanScreens: each test opens the tab with the default owner token,
 * opens the camera screen, hands it one decoded code, then checks where navigation landed, the
 * backend's records or the dialogs shown.
 */
package com.valtaza.store.scan

import android.widget.TextView
import com.valtaza.store.Screens
import com.valtaza.store.tap
import com.valtaza.store.view.AdvertisingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScanTabTest {

    @Test
    fun scannedBoxCodeOpensItsRewardPage() {
        val main = ScanScreens.openScanTab()
        val nav = ScanScreens.nav(main)
        // 2131298407 is the id openScanTab selects with Screens.tab, so later equality with it
        // means the scan stayed on the Scan tab.
        assertEquals(2131298407, nav.currentDestination!!.id)
        val scanner = ScanScreens.openCamera(main)
        ScanScreens.scan(scanner, "BOX0001")
        // seed.json qrcodes BOX0001: reward_type 1 -> the cash-coupon reward page, and the code is now used.
        assertEquals(2131296820, nav.currentDestination!!.id)
        // The record is read after the scan, so status 1 reflects what the scan did on the
        // backend.
        val qr = ScanScreens.records("qrcodes").first { it.get("code").asString == "BOX0001" }
        assertEquals(1, qr.get("status").asInt)
        // The reward in yuan, with its decimals (seed money 2.30).
        assertEquals("2.30", main.findViewById<TextView>(com.valtaza.store.R.id.tv_red_bull_two_price).text.toString())
    }

    @Test
    fun unknownCodeShowsTheServersMessageOnTheScanTab() {
        val main = ScanScreens.openScanTab()
        val nav = ScanScreens.nav(main)
        ScanScreens.scan(ScanScreens.openCamera(main), "NOT-A-BOX")
        assertEquals(2131298407, nav.currentDestination!!.id)
        // Any shown dialog may carry the message; printing all visible texts on failure shows what
        // appeared instead.
        val texts = Screens.dialogsOf(main).flatMap { Screens.visibleTexts(it.window!!.decorView) }
        assertTrue(texts.toString(), texts.any { "not found" in it })
    }

    @Test
    fun advertCodeOffersTheAdvertOncePerScan() {
        val main = ScanScreens.openScanTab()
        // The host is looked up once and reused, so both rounds count dialogs in the same child
        // fragment manager.
        val host = main.supportFragmentManager.findFragmentById(2131298061)!!
        // seed.json qrcodes ADV0001: the server answers code "2", the Scan tab offers the advert once, each time.
        repeat(2) {
            ScanScreens.scan(ScanScreens.openCamera(main), "ADV0001")
            main.onBackPressedDispatcher.onBackPressed()
            Screens.settle()
            assertEquals(2131298407, ScanScreens.nav(main).currentDestination!!.id)
            val adverts = host.childFragmentManager.fragments.filterIsInstance<AdvertisingDialog>()
            // Exactly one advert each round: round one's "no" tap must remove it, or round two
            // would count two.
            assertEquals(1, adverts.size)
            adverts.single().requireView().findViewById<android.view.View>(com.valtaza.store.R.id.tvAdvertisingNo).tap()
            Screens.settle()
        }
    }
}
