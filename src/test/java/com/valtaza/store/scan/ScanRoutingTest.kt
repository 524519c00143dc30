package com.valtaza.store.scan

import com.valtaza.store.tap
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.api.bean.ScanQrBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The scanner routes a scanned box code by the answer's reward type and code type (seed.json qrcodes). */
@RunWith(RobolectricTestRunner::class)
class ScanRoutingTest {

    private fun destinationAfterScanning(code: String): Int {
        val main = ScanScreens.openScanTab()
        ScanScreens.scan(ScanScreens.openCamera(main), code)
        return ScanScreens.nav(main).currentDestination!!.id
    }

    @Test
    fun rewardTypeZeroTypeOneOpensTheRedPacketAnimation() {
        assertEquals(2131298239, destinationAfterScanning("BOX0004"))
    }

    @Test
    fun rewardTypeZeroTypesFourToSeventeenOpenTheWarHorsePage() {
        assertEquals(2131300089, destinationAfterScanning("BOX0006"))
    }

    @Test
    fun rewardTypeThreeType71OpensTheThirtyPage() {
        assertEquals(2131298244, destinationAfterScanning("BOX0005"))
    }

    /**
     * A type-71 code the server refuses ("0") with the areas it may be scanned in opens the thirty page (2131298580);
     * its area link lists those areas. The stand-in refuses without data, so the page gets the scanner's bundle.
     */
    @Test
    fun refusedCodesAreaLinkListsTheAreas() {
        val main = ScanScreens.openScanTab()
        val nav = ScanScreens.nav(main)
        val bean = ScanQrBean("BOX0005", 71, "", 0, 0, listOf("Eastshire", "Westshire"))
        main.runOnUiThread {
            nav.navigate(2131298580, Bundle().apply {
                putString("data_message", "not in your area"); putString("data_code", "0"); putSerializable("data_bean", bean)
            })
        }
        Screens.settle()
        main.findViewById<View>(R.id.tv_code_first).tap()
        Screens.settle()
        assertEquals(R.id.action_scan_uncollected, nav.currentDestination!!.id)
        assertEquals(2, main.findViewById<RecyclerView>(R.id.rv_product_record).adapter!!.itemCount)
    }

    @Test
    fun unknownRedPacketTypeKeepsTheScannerOpen() {
        // Type 99 with reward type 0: only a message is set, the scanner stays.
        assertEquals(com.valtaza.store.R.id.action_home_to_camera, destinationAfterScanning("BOX0007"))
    }
}
