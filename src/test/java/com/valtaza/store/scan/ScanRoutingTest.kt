package com.valtaza.store.scan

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

    @Test
    fun unknownRedPacketTypeKeepsTheScannerOpen() {
        // Type 99 with reward type 0: only a message is set, the scanner stays.
        assertEquals(com.valtaza.store.R.id.action_home_to_camera, destinationAfterScanning("BOX0007"))
    }
}
