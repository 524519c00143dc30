package com.valtaza.store.scan

import com.valtaza.store.tap
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.ui.shop.ShopManagerFragment
import com.valtaza.store.view.ShopInfoDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.SpUtils

/** Scanning the shop's paper QR code on the Scan tab binds it to the shop after the user confirms. */
@RunWith(RobolectricTestRunner::class)
class PaperCodeTest {

    @Test
    fun scannedPaperCodeIsBoundAfterConfirming() {
        val main = ScanScreens.openScanTab()
        // The shop id the login stores ("shopId"), which the Scan tab compares the bound shop with.
        SpUtils.put("shopId", "101")
        ScanScreens.scan(ScanScreens.openCamera(main), "https://qr.example/shop?sid=900000001")
        assertEquals(2131298407, ScanScreens.nav(main).currentDestination!!.id)

        // seed.json paper_codes 900000001 is unbound: the stand-in asks to confirm (code "4").
        val confirm = Screens.dialogsOf(main).single().findViewById<TextView>(R.id.prompt_confirm)
        confirm.tap()
        Screens.settle(10)

        assertEquals(101, ScanScreens.records("paper_codes").first { it.get("code").asLong == 900000001L }.get("sid").asInt)
        val host = main.supportFragmentManager.findFragmentById(2131298061)!!
        val shown = host.childFragmentManager.fragments.filterIsInstance<DialogFragment>()
        assertTrue(shown.toString(), shown.any { it is ShopInfoDialog })
    }

    @Test
    fun paperCodeOfAUserWithoutAShopOffersToCreateIt() {
        // seed.json user 8 has no shop and paper code 900000003 is unbound: the stand-in answers "0", the Scan tab
        // offers to create the shop.
        val main = ScanScreens.openScanTab("demo-token-leaving", "0")
        ScanScreens.scan(ScanScreens.openCamera(main), "https://qr.example/shop?sid=900000003")
        val create = Screens.dialogsOf(main).single().findViewById<TextView>(R.id.prompt_confirm)
        create.tap()
        Screens.settle(10)
        assertEquals(R.id.action_home_to_create_store, ScanScreens.nav(main).currentDestination!!.id)
        val host = main.supportFragmentManager.findFragmentById(2131298061)!!
        assertTrue(host.childFragmentManager.primaryNavigationFragment is ShopManagerFragment)
        assertEquals(0, ScanScreens.records("paper_codes").first { it.get("code").asLong == 900000003L }.get("sid").asInt)
    }

    @Test
    fun paperCodeOfAnotherShopTellsAUserWithoutAShopItIsAnotherStores() {
        // seed.json paper code 900000002 is bound to shop 102; user 8 has no shop, so no shop id is stored: the Scan tab
        // shows the shop's card saying the code belongs to another store.
        val main = ScanScreens.openScanTab("demo-token-leaving", "0")
        ScanScreens.scan(ScanScreens.openCamera(main), "https://qr.example/shop?sid=900000002")
        Screens.settle(10)
        val host = main.supportFragmentManager.findFragmentById(2131298061)!!
        val card = host.childFragmentManager.fragments.filterIsInstance<ShopInfoDialog>().single()
        assertTrue(main.getString(R.string.scan_belong_to_another_store) in Screens.visibleTexts(card.requireView()))
        // Not the user's shop, so the card is not marked as it.
        assertEquals(View.GONE, card.requireView().findViewById<TextView>(R.id.tv_is_new).visibility)
    }
}
