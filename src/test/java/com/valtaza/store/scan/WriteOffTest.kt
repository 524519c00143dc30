package com.valtaza.store.scan

import com.valtaza.store.view.WriteOffResultNewDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** B5: scanning a customer's write-off code (HX=order) shows the order's write-off result on the Scan tab. */
@RunWith(RobolectricTestRunner::class)
class WriteOffTest {

    @Test
    fun writeOffCodeShowsTheOrdersResult() {
        val main = ScanScreens.openScanTab()
        ScanScreens.scan(ScanScreens.openCamera(main), "https://qr.example/verify?HX=ORD-1")
        assertEquals(2131298407, ScanScreens.nav(main).currentDestination!!.id)
        val host = main.supportFragmentManager.findFragmentById(2131298061)!!
        val shown = host.childFragmentManager.fragments
        assertTrue(shown.toString(), shown.any { it is WriteOffResultNewDialog })
    }
}
