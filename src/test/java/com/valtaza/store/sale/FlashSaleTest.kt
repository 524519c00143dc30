package com.valtaza.store.sale

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.findNavController
import com.valtaza.store.R
import com.valtaza.store.api.bean.FlashGood
import com.valtaza.store.api.bean.FlashItem
import flashsale.FlashSaleState
import flashsale.ResultState
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A clerk's Me tab "home" cell opens the dealer's sale shop, which shows the stand-in's dealer,
 * coupons and flash goods; claiming a coupon adds a coupon_recs record; the flash header opens the
 * flash-sale list with the session's goods.
 */
@RunWith(RobolectricTestRunner::class)
class FlashSaleTest {

    @Test
    fun saleShopShowsCouponsAndFlashGoodsClaimsACouponAndOpensTheFlashList() {
        TestBackend.use()
        val main = Screens.startLoggedIn("demo-token-clerk", "2", tab = 2131298533)
        Screens.clickText(main.window.decorView, main.getString(R.string.home))
        Screens.run(30)
        val nav = main.findNavController(2131298061)
        assertEquals(R.id.homeFragment, nav.currentDestination!!.id)

        // seed.json: dealer 501 (shop 101's def_dealer), coupons 901/902, flash good gid 701 at 20.00 (its cheapest sku 802 at 25.00).
        val texts = Screens.composeTexts(main.window.decorView)
        assertTrue(texts.toString(), "North Wholesale" in texts)
        assertTrue(texts.toString(), "10 off 100" in texts)
        assertTrue(texts.toString(), "Cola 330ml" in texts)

        // The clerk has received no coupon yet: the first card's button claims coupon 901.
        assertTrue(TestBackend.records("coupon_recs").none { it.get("rec_uid").asInt == 2 })
        // The claim button is as wide as its word (and its padding).
        val claim = Screens.composeNodes(main.window.decorView)
            .first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == main.getString(R.string.home_use) } == true }
        assertTrue("${claim.size}", claim.size.width >= 60)
        Screens.clickables(main.window.decorView, main.getString(R.string.home_use)).first().invoke()
        Screens.run(20)
        val recs = TestBackend.records("coupon_recs").filter { it.get("rec_uid").asInt == 2 }
        assertEquals(listOf(901), recs.map { it.get("coupon_id").asInt })
        assertTrue(main.getString(R.string.token_received) in Screens.composeTexts(main.window.decorView))

        // Section headers' "view all": coupons first, then the flash sale.
        Screens.clickables(main.window.decorView, main.getString(R.string.cat_all))[1].invoke()
        Screens.run(30)
        assertEquals(R.id.flashSaleListFragment, nav.currentDestination!!.id)
        val flash = Screens.composeTexts(main.window.decorView)
        assertTrue(flash.toString(), "Cola 330ml" in flash && "￥20.00" in flash)
    }

    @Test
    fun timeSlotsArePaddedToFourAndGoodsTakeTheSelectedSlotsStatus() {
        val good = FlashGood(1, 0, 501, 701, "P", "S", "Cola", "", "48", "Cola 330ml", "42", 50, 47, 3, 1, 5, 0)
        val items = listOf(FlashItem("10:00", "10:00:00", "22:00:00", 1, null, 1, listOf(good)),
            FlashItem("22:00", "22:00:00", "23:00:00", 2, null, 0, listOf(good, good)))
        val state = FlashSaleState(list = items, selectIndexTable = 1)
        // two sessions and two blank tabs; the blank ones are FailureState, which the tab row leaves empty
        assertEquals(listOf("10:00", "22:00", "", ""), state.timeSlots.map { it.label() })
        assertEquals(2, state.timeSlots.count { it.type() == ResultState.FailureState })
        assertEquals(listOf(0, 0), state.goods.map { it.status })
        assertTrue(FlashSaleState().timeSlots.isEmpty() && FlashSaleState().goods.isEmpty())
    }

}
