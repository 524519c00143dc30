package com.valtaza.store.scan

import com.valtaza.store.tap
import android.view.View
import android.widget.TextView
import com.valtaza.store.Screens
import com.valtaza.store.R
import com.valtaza.store.view.WriteOffResultNewDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Scanning a customer's write-off code (HX=order) shows the order's write-off result on the Scan tab. */
@RunWith(RobolectricTestRunner::class)
class WriteOffTest {

    /** The write-off result dialog's title after scanning [code]; the dialog is closed again with its check button. */
    private fun titleAfterScanning(main: com.valtaza.store.MainActivity, code: String): String {
        ScanScreens.scan(ScanScreens.openCamera(main), code)
        assertEquals(2131298407, ScanScreens.nav(main).currentDestination!!.id)
        val host = main.supportFragmentManager.findFragmentById(2131298061)!!
        val dialog = host.childFragmentManager.fragments.filterIsInstance<WriteOffResultNewDialog>().single().requireView()
        val title = dialog.findViewById<TextView>(R.id.tv_result_title).text.toString()
        // Its check button closes it.
        dialog.findViewById<View>(R.id.dialog_check_write_off).tap()
        Screens.settle()
        return title
    }

    @Test
    fun writeOffCodeShowsTheOrdersResult() {
        val main = ScanScreens.openScanTab()
        val again = main.getString(R.string.code_verified_again)
        // The first scan verifies the order's codes: its result does not say they were verified before.
        val first = titleAfterScanning(main, "https://qr.example/verify?HX=ORD-1")
        assertTrue(first.isNotEmpty())
        assertNotEquals(again, first)
        assertTrue(ScanScreens.records("cards").filter { it.get("order_no").asString == "ORD-1" }.all { !it.get("call_time").isJsonNull })
        // Scanning the same code again says it was verified before.
        assertEquals(again, titleAfterScanning(main, "https://qr.example/verify?HX=ORD-1"))
    }
}
