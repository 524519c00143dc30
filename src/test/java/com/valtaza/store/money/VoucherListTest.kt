package com.valtaza.store.money

import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.money.MoneyScreens.nav
import com.valtaza.store.money.MoneyScreens.runUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** F5: Me tab cell "available coupons" → MyVoucherNewFragment, whose first page lists the shop's vouchers (card/getcardlog). */
@RunWith(RobolectricTestRunner::class)
class VoucherListTest {

    @Test
    fun couponsCellListsTheShopsVouchers() {
        val main = openVouchers()
        val texts = Screens.shot(main, "money-vouchers")
        // seed.json card 204 (shop 101, newest): card_info.act_name
        assertTrue(texts.toString(), "Gift" in texts)
    }

    /** F5: the vouchers screen's record link → TicketRecordInfoFragment, whose first tab lists packs awaiting write-off (voucher/getPackLog status 1). */
    @Test
    fun recordLinkListsPacksBeingWrittenOff() {
        val main = openVouchers()
        main.findViewById<android.view.View>(R.id.LL_LL_ticket_data_record).performClick()
        runUntil(main, R.id.exchange_ticket_record_fragment)
        assertEquals(R.id.exchange_ticket_record_fragment, nav(main).currentDestination!!.id)
        val texts = Screens.shot(main, "money-voucher-records")
        // seed.json pack 252 (shop 101, status 1): check_no
        assertTrue(texts.toString(), "C100002" in texts)
    }

    private fun openVouchers(): com.valtaza.store.MainActivity {
        TestBackend.use()
        val main = MoneyScreens.startOnMeTab()
        val cells = main.findViewById<android.view.View>(R.id.storeManagerLayout)
        val cell = MoneyScreens.clickableWithText(cells, main.getString(app.R.string.available_coupons))
        assertNotNull(Screens.visibleTexts(cells).toString(), cell)
        cell!!.performClick()
        runUntil(main, R.id.cl_coupons)
        assertEquals(R.id.cl_coupons, nav(main).currentDestination!!.id)
        return main
    }
}
