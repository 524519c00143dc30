package com.valtaza.store.promo

import com.valtaza.store.tap
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.view.SignatureDrawView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** An "ess" message, or a promotion row, opens the contract, whose sign button leads to the signature pad; the signature reaches the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ContractSignTest {

    @After
    fun tearDown() = Promo.stop()

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    @Test
    fun signedContractIsMarkedSigned() {
        TestBackend.use()
        val main = Promo.start()
        // seed.json contracts[0]: unsigned, no flow id, so the app shows it itself.
        assertTrue(!Promo.record("contracts", 1).has("signed"))
        Promo.pushAndConfirm(main, "ess", R.id.btn_electronic)
        assertEquals(2131297096, Promo.nav(main).currentDestination!!.id)
        // The contract's PDF view takes the room below the header and button.
        Screens.shot(main, "promo-d3-contract")
        val pdf = main.findViewById<View>(R.id.pdfView)
        assertTrue("pdf ${pdf.width}x${pdf.height}", pdf.isShown && pdf.height > Screens.HEIGHT / 2)
        main.findViewById<View>(R.id.contractBtn).tap()
        Promo.run(10)
        assertEquals(R.id.txc_contract_workflow, Promo.nav(main).currentDestination!!.id)

        // Nothing drawn yet: no upload. (The button takes one tap per 500 ms.)
        main.findViewById<View>(R.id.affirmView).tap()
        Promo.run(12)
        assertTrue(!Promo.record("contracts", 1).has("signed"))

        signOnThePad(main, 1)
        // Signed, the pad hands the flow address back and closes.
        assertEquals(2131297096, Promo.nav(main).currentDestination!!.id)
    }

    /** A promotion row opens its contract with the row's id (seed.json pros[1], row 2, whose contract is contracts id 5). */
    @Test
    fun contractOfASecondPromotionIsSignedFromThePromotionList() {
        TestBackend.use()
        val main = Promo.start()
        Promo.openPromotions(main)
        Screens.clickText(main.window.decorView, "Juice autumn display")
        Promo.run(15)
        assertEquals(R.id.activitiesUpdateFragment, Promo.nav(main).currentDestination!!.id)
        main.findViewById<View>(R.id.contractBtn).tap()
        Promo.run(10)
        assertEquals(R.id.txc_contract_workflow, Promo.nav(main).currentDestination!!.id)
        signOnThePad(main, 5)
    }

    /** Draws on the signature pad and confirms it; contract [id] is then signed. */
    private fun signOnThePad(main: MainActivity, id: Int) {
        val pad = main.findViewById<SignatureDrawView>(R.id.drawView)
        touch(pad, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(pad, MotionEvent.ACTION_MOVE, 60f, 40f)
        touch(pad, MotionEvent.ACTION_UP, 120f, 20f)
        main.findViewById<View>(R.id.affirmView).tap()
        Promo.run(15)
        val contract = Promo.record("contracts", id)
        assertTrue("pad ${pad.width}x${pad.height} ${ShadowToast.getTextOfLatestToast()} $contract", contract.has("signed"))
        assertEquals(1, contract.get("signed").asInt)
    }
}
