package com.valtaza.store.scan

import com.valtaza.store.tap
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.fragment.app.Fragment
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.ui.cashCoupon.MyCashCouponFragment
import com.valtaza.store.ui.me.MyHelpFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

    /** seed.json BOX0012: a type-61 code with reward type 2 opens the six-one page, as reward type 3 does. */
    @Test
    fun rewardTypeTwoType61OpensTheSixOnePage() {
        assertEquals(2131298243, destinationAfterScanning("BOX0012"))
    }

    /** The app after [pageAfterScanning] (each code scans once per run). */
    private lateinit var main: MainActivity

    /** The page a scanned code opened, with the part of each shown tip its type marks (start to end). */
    private fun pageAfterScanning(code: String): Pair<Int, Map<String, List<Int>>> {
        main = ScanScreens.openScanTab()
        ScanScreens.scan(ScanScreens.openCamera(main), code)
        val host = main.supportFragmentManager.findFragmentById(2131298061)!!
        val page = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        val tips = mapOf("tv_tip1" to R.id.tv_tip1, "tv_tip2" to R.id.tv_tip2).mapNotNull { (name, id) ->
            val tip = page.findViewById<TextView>(id)
            if (!tip.isShown || tip.text.isEmpty()) return@mapNotNull null
            val text = tip.text as Spanned
            val mark = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
            name to listOf(text.getSpanStart(mark), text.getSpanEnd(mark))
        }.toMap()
        return ScanScreens.nav(main).currentDestination!!.id to tips
    }

    /** Taps the award page's [want] button, then the award dialog's [see]: the destination and its screen. */
    private fun seeTheAward(want: Int, see: Int): Pair<Int, Fragment> {
        main.findViewById<View>(want).tap()
        Screens.settle(10)
        val button = Screens.dialogsOf(main).single().findViewById<TextView>(see)
        assertTrue(button.isShown && button.width > 0 && button.text.isNotEmpty())
        button.tap()
        Screens.settle(10)
        val host = main.supportFragmentManager.findFragmentById(2131298061)!!
        return ScanScreens.nav(main).currentDestination!!.id to host.childFragmentManager.primaryNavigationFragment!!
    }

    @Test
    fun rewardTypeThreeType61OpensTheSixOnePageWithBothTips() {
        val (page, tips) = pageAfterScanning("BOX0008")
        assertEquals(2131298243, page)
        assertEquals(mapOf("tv_tip1" to listOf(3, 5), "tv_tip2" to listOf(5, 9)), tips)
        // The rule link opens the rules' picture, its long image at full height and the dialog's width; back closes it.
        main.findViewById<View>(R.id.tv_six_rule).tap()
        Screens.settle(5)
        Screens.shot(main, "scan-b1-six-one-rules")
        val rules = Screens.dialogsOf(main).single()
        val picture = rules.findViewById<View>(R.id.mRuleContent)
        assertTrue(picture.height > 2000)
        assertEquals(rules.findViewById<View>(android.R.id.content).width, picture.width)
        rules.onBackPressed()
        Screens.settle(5)
        assertTrue(Screens.dialogsOf(main).isEmpty())
        // "want the ticket", then the ticket dialog's "see": the reward records (myTicketFragment)
        val (seen, screen) = seeTheAward(R.id.bt_want_ticket, R.id.toSeeBt)
        assertEquals(R.id.myTicketFragment, seen)
        assertTrue(screen is MyHelpFragment)
    }

    @Test
    fun rewardTypeThreeType64OpensTheTwentyNinthPageWithItsSecondTip() {
        val (page, tips) = pageAfterScanning("BOX0009")
        assertEquals(2131298245, page)
        assertEquals(mapOf("tv_tip2" to listOf(5, 8)), tips)
        // "want the red packet", then its dialog's "see" (the owner: nav_red_envelope): the red envelope records
        val (seen, screen) = seeTheAward(R.id.bt_want_red_packet, R.id.to_see)
        assertEquals(R.id.nav_red_envelope, seen)
        assertTrue(screen is MyHelpFragment)
    }

    /**
     * A type-75 code for some areas only (seed.json BOX0011: Mill, River), scanned in Harbor: the server refuses it ("0")
     * with those areas, the scanner opens the thirty page (2131298580), and its area link lists the areas.
     */
    @Test
    fun refusedCodesAreaLinkListsTheAreas() {
        val main = ScanScreens.openScanTab()
        val nav = ScanScreens.nav(main)
        ScanScreens.scan(ScanScreens.openCamera(main), "BOX0011")
        assertEquals(2131298580, nav.currentDestination!!.id)
        main.findViewById<View>(R.id.tv_code_first).tap()
        Screens.settle()
        assertEquals(R.id.action_scan_uncollected, nav.currentDestination!!.id)
        val areas = main.findViewById<RecyclerView>(R.id.rv_product_record).adapter as BaseQuickAdapter<*, *>
        assertEquals(listOf("Mill", "River"), areas.data)
    }

    @Test
    fun unknownRedPacketTypeKeepsTheScannerOpen() {
        // Type 99 with reward type 0: only a message is set, the scanner stays.
        assertEquals(com.valtaza.store.R.id.scanFragment, destinationAfterScanning("BOX0007"))
    }

    /** A reward-type-1 code opens the cash-coupon page; its coupon picture opens the owner's cash coupons. */
    @Test
    fun cashCouponPagesCouponOpensMyCashCoupons() {
        val main = ScanScreens.openScanTab()
        val nav = ScanScreens.nav(main)
        ScanScreens.scan(ScanScreens.openCamera(main), "BOX0001")
        assertEquals(2131296820, nav.currentDestination!!.id)
        Screens.shot(main, "scan-b1-cash-coupon-page")
        val coupon = main.findViewById<View>(R.id.img_cash_coupons)
        assertTrue(coupon.isShown && coupon.width > 0 && coupon.height > 0)
        coupon.tap()
        Screens.settle()
        assertEquals(R.id.fragment_hmac_select, nav.currentDestination!!.id)
        val host = main.supportFragmentManager.findFragmentById(2131298061)!!
        assertTrue(host.childFragmentManager.primaryNavigationFragment is MyCashCouponFragment)
    }

    /**
     * On the thirty page, "want the ticket" and the ticket dialog's "see" open the reward records; they pop the scan
     * (scanFragment: the camera, and the pages it opened), so Back shows the Scan tab, not the finished award page.
     */
    @Test
    fun thirtyPagesTicketIsSeenInTheRewardRecords() {
        val main = ScanScreens.openScanTab()
        val nav = ScanScreens.nav(main)
        ScanScreens.scan(ScanScreens.openCamera(main), "BOX0010")
        assertEquals(2131298244, nav.currentDestination!!.id)
        Screens.shot(main, "scan-b2-thirty-page")
        val want = main.findViewById<View>(R.id.bt_want_ticket)
        assertTrue(want.isShown && want.width > 0 && want.height > 0)
        want.tap()
        Screens.settle(10)
        val dialog = Screens.dialogsOf(main).single()
        dialog.findViewById<View>(R.id.tv_see).tap()
        Screens.settle(10)
        assertEquals(R.id.ticketSeeFragment, nav.currentDestination!!.id)
        val host = main.supportFragmentManager.findFragmentById(2131298061)!!
        assertTrue(host.childFragmentManager.primaryNavigationFragment is MyHelpFragment)
        main.onBackPressedDispatcher.onBackPressed()
        Screens.settle()
        assertEquals(2131298407, nav.currentDestination!!.id)
    }
}
