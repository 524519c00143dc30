package com.valtaza.store.shop

import com.valtaza.store.tap
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.valtaza.store.ui.dialog.CreateShopDialog
import com.valtaza.store.ui.dialog.LeaderBoardDialog
import com.valtaza.store.ui.dialog.SelectPhotoDialog
import com.valtaza.store.ui.dialog.ShopRankInfoDialog
import com.valtaza.store.ui.shop.ShopManagerFragment
import com.valtaza.store.view.StoreDialog
import java.io.File
import java.io.FileOutputStream
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import cache.CacheKeys
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtaza.addresslibrary.address.LocationMapActivity
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storage.SpUtils
import java.net.HttpURLConnection
import java.net.URL

/** Shop tab jobs (shop home, edit shop, clerks, branch shops) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ShopTabTest {

    private fun run(rounds: Int = 10) = repeat(rounds) {
        Screens.advance(50)
        Thread.sleep(100)
    }

    private fun start(token: String?, condition: String, tab: Int = 2131298079): MainActivity {
        TestBackend.use()
        SPUtils.getInstance().put("fistShow", false)
        if (token != null) SpUtils.put(CacheKeys.tokenKey(), token)
        SpUtils.put("condition", condition)
        SpUtils.put("phone", "13800000001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        run()
        Screens.closeLeaderBoardPrompt(main)
        Screens.tab(main, tab)
        run(5)
        return main
    }

    /**
     * The shop form's address field opens the map; the location service's first fix, next to the shop, centres it
     * and looks up the places around; OK takes the first place. Returns the map screen.
     */
    private fun pickOnTheMap(main: MainActivity, form: Fragment): LocationMapActivity {
        // The device's fix next to the shop: what the map's own request gets.
        Screens.locationFix(31.2304, 121.4737)
        form.requireView().findViewById<View>(R.id.et_shop_address).tap()
        run()
        val map = Robolectric.buildActivity(LocationMapActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        run(20)
        val texts = Screens.shot(map, "shop-c3-map")
        assertTrue(texts.toString(), "Harbor Road Market" in texts)
        map.findViewById<View>(R.id.tv_map_ok).tap()
        run()
        return map
    }

    private fun screen(main: MainActivity): Fragment =
        main.supportFragmentManager.findFragmentById(2131298061)!!.childFragmentManager.fragments.last()

    private fun text(fragment: Fragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    /** A stand-in request as the app sends it (JSON body, raw token), or a record collection. */
    private fun stand(path: String, body: String? = null, token: String = "demo-token-owner"): String {
        val c = URL(TestBackend.stub.baseUrl() + path).openConnection() as HttpURLConnection
        if (body != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.setRequestProperty("Authorization", token)
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** The token of [mobile] after an SMS login (a new number signs up), as the login screen gets it. */
    private fun smsLogin(mobile: String): String {
        stand("app/post/smssend", "{\"mobile\":\"$mobile\"}")
        val code = Regex("\"code\":\"(\\d{4})\"").find(stand("_stub/sms?mobile=$mobile"))!!.groupValues[1]
        return Regex("\"token\":\"([^\"]+)\"").find(stand("app/post/smslogin", "{\"mobile\":\"$mobile\",\"yzm\":\"$code\"}"))!!.groupValues[1]
    }

    private fun allFragments(f: List<Fragment>): List<Fragment> = f + f.flatMap { allFragments(it.childFragmentManager.fragments) }

    /** The dialog of type [T] showing over [main]. */
    private inline fun <reified T : DialogFragment> shown(main: MainActivity): T =
        allFragments(main.supportFragmentManager.fragments).filterIsInstance<T>().last()

    /** The event dialog of [type] showing over [main]. */
    private fun leaderBoard(main: MainActivity, type: Int): LeaderBoardDialog =
        allFragments(main.supportFragmentManager.fragments).filterIsInstance<LeaderBoardDialog>().last { it.getDialogType() == type }

    private fun RecyclerView.laidOut(): RecyclerView {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
        layout(0, 0, 480, measuredHeight)
        return this
    }

    @Test
    fun shopTabShowsTheSeededShopAndClerks() {
        val main = start("demo-token-owner", "1")
        // ShopMainFragment loads the user (condition 1) and opens the shopkeeper panel.
        assertEquals(R.id.storeDiscountFragment, main.findNavController(2131298061).currentDestination!!.id)
        val texts = Screens.shot(main, "shop-c1-keeper")
        assertTrue(texts.toString(), "Lin (owner)" in texts)
        assertTrue(texts.toString(), "13800000002" in texts)
        // The keeper's panel: the clerk actions show, the clerk's "exit shop" doesn't.
        val panel = screen(main).requireView()
        assertTrue(listOf(R.id.bt_remove_clerk, R.id.bt_transfer_manager).all { panel.findViewById<View>(it).isShown })
        assertFalse(panel.findViewById<View>(R.id.exit_shop).isShown)
    }

    @Test
    fun clerkSeesTheShopDetailsInsteadOfTheClerkList() {
        val main = start("demo-token-clerk", "2")
        val panel = screen(main)
        assertEquals(View.VISIBLE, panel.requireView().findViewById<View>(R.id.CL_Clerk).visibility)
        assertEquals(View.GONE, panel.requireView().findViewById<View>(R.id.CL_ShopKeeper).visibility)
        assertEquals("Corner Grocery", text(panel, R.id.et_shop_name))
        assertEquals("12 Harbor Road", text(panel, R.id.et_shop_address))
        // The clerk's panel: "exit shop" shows; the keeper's remove, set-deputy and transfer don't.
        val view = panel.requireView()
        assertTrue(view.findViewById<View>(R.id.exit_shop).isShown)
        assertTrue(listOf(R.id.bt_remove_clerk, R.id.bt_set_deputy, R.id.bt_transfer_manager).none { view.findViewById<View>(it).isShown })
    }

    @Test
    fun withoutATokenTheShopTabSendsTheUserToLogin() {
        val main = start(null, "1")
        run(10)
        // user/getuser answers -1: the network layer reports it and the activity opens the login screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    @Test
    fun keeperSetsTheClerkAsDeputy() {
        val main = start("demo-token-owner", "1")
        val panel = screen(main)
        panel.requireView().findViewById<View>(R.id.bt_set_deputy).tap()
        run()
        val dialog = panel.childFragmentManager.findFragmentByTag("remove") as DialogFragment
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.RV_Clerk_list)
        Screens.row(list, 0).findViewById<View>(R.id.ll_fr).tap()
        dialog.requireView().findViewById<View>(R.id.tv_submit_info).tap()
        run(20)
        try {
            // The keeper's clerk list shows her as deputy (member condition 3) ...
            val texts = Screens.shot(main, "shop-c5-deputy")
            assertTrue(texts.toString(), "副掌柜" in texts)
            // ... and she keeps a clerk's user type (2): her Shop tab opens the clerk panel, her menu has no branch tab.
            val deputy = start("demo-token-clerk", "2")
            assertEquals(R.id.storeDiscountFragment, deputy.findNavController(2131298061).currentDestination!!.id)
            assertEquals(View.VISIBLE, screen(deputy).requireView().findViewById<View>(R.id.CL_Clerk).visibility)
            assertEquals(null, deputy.findViewById<BottomNavigationView>(R.id.nav_view).menu.findItem(2131297133))
        } finally {
            stand("api/shop/setDeputy", "{\"c_uid\":2}")
        }
    }

    /**
     * A new user creates her shop from the Shop tab (name, contact, place picked on the map, detailed address,
     * sign photo from the gallery); the rank dialog's button reopens the form for editing, with the address the
     * backend filled from the position, so an edit goes through.
     */
    @Test
    fun createdShopReopensWithItsAddressForEditing() {
        TestBackend.use()
        val main = start(smsLogin("13800000078"), "0")
        shown<CreateShopDialog>(main).requireView()
            .findViewById<View>(R.id.tv_create_shop).tap()
        run(20)
        closeTheStoreAd(main)
        val form = screen(main)
        assertTrue(form.toString(), form is ShopManagerFragment)
        form.requireView().findViewById<TextView>(R.id.et_shop_name).text = "Harbor Kiosk"
        form.requireView().findViewById<TextView>(R.id.et_contact).text = "Mei"
        form.requireView().findViewById<TextView>(R.id.et_address_detailed).text = "Stall 4"
        pickOnTheMap(main, form)
        form.requireView().findViewById<View>(R.id.icon_shop_sign_LL).tap()
        run()
        shown<SelectPhotoDialog>(main).requireView().findViewById<View>(R.id.tv_PHOTO).tap()
        run()
        // The gallery answers with a picked photo.
        val sign = File(main.cacheDir, "picked-sign.jpg")
        FileOutputStream(sign).use { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(sign)))
        run(20)
        form.requireView().findViewById<View>(R.id.tv_submit_info).tap()
        run(20)
        assertTrue(stand("_stub/records/shops").contains("\"shop_name\":\"Harbor Kiosk\""))
        // The dialog: the place after the current issue's ranked shops (issue 2: 1, 2 once the keeper signs up in
        // another test), and the new user's 100 credits (seed config.new_user_credits).
        val ranked = TestBackend.records("rank").groupBy { it.get("issue").asInt }.maxBy { it.key }.value.size
        val rankDialog = Screens.visibleTexts(shown<ShopRankInfoDialog>(main).requireView())
        assertTrue(rankDialog.toString(), "恭喜你成为第${ranked + 1}名店铺会员" in rankDialog && "恭喜你获得100个专属积分" in rankDialog)
        shown<ShopRankInfoDialog>(main).requireView()
            .findViewById<View>(R.id.tv_create_shop).tap()
        run(20)
        val edit = screen(main)
        assertTrue(edit !== form && edit is ShopManagerFragment)
        assertEquals("EastshirePortvilleHarborOld Town", text(edit, R.id.et_shop_address))
        edit.requireView().findViewById<TextView>(R.id.et_shop_name).text = "Harbor Kiosk Two"
        Screens.advance(1000)
        edit.requireView().findViewById<View>(R.id.tv_submit_info).tap()
        run(20)
        assertTrue(stand("_stub/records/shops").contains("\"shop_name\":\"Harbor Kiosk Two\""))
    }

    /**
     * The keeper, not yet entered in the current ranking issue, signs up from the home tab's event cup; the sign-up
     * asks to confirm the shop shown, whose "change" opens the shop form (my_store_setting_fragment) for editing,
     * where the day's first visit shows the store ad (A2 of api/ad/get, cached by MainActivity). Returns the ad.
     */
    private fun shopFormFromTheEventCup(main: MainActivity): StoreDialog {
        main.findViewById<View>(R.id.img_limited_event).tap()
        run(15)
        leaderBoard(main, 1).requireView().findViewById<View>(R.id.tv_join_click_on).tap()
        run(20)
        screen(main).requireView().findViewById<View>(R.id.button_register).tap()
        run()
        leaderBoard(main, 13).requireView().findViewById<View>(R.id.tv_n_s_e_w_yes).tap()
        run()
        leaderBoard(main, 2).requireView().findViewById<View>(R.id.tv_dialog_leader_retrieve).tap()
        run(20)
        assertEquals(R.id.my_store_setting_fragment, main.findNavController(2131298061).currentDestination!!.id)
        return shown<StoreDialog>(main)
    }

    /** The shop form's store ad (the day's first visit): the user closes it. */
    private fun closeTheStoreAd(main: MainActivity) {
        val ad = shown<StoreDialog>(main)
        ad.requireView().findViewById<View>(R.id.vCloseBtn).tap()
        run()
        assertFalse(ad.isAdded)
    }

    @Test
    fun keeperPicksTheShopAddressOnTheMap() {
        val main = start("demo-token-owner", "1", tab = 2131298074)
        shopFormFromTheEventCup(main)
        closeTheStoreAd(main)
        val form = screen(main)
        val map = pickOnTheMap(main, form)
        assertTrue(map.isFinishing)
        assertEquals("Harbor Road Market", text(form, R.id.et_shop_address))
    }

    /** From the Home tab, the shop form's store ad opens the shop's page (ShopCodeFragment) with its name and ID. */
    @Test
    fun storeAdOpensTheShopsPage() {
        val main = start("demo-token-owner", "1", tab = 2131298074)
        shopFormFromTheEventCup(main).requireView().findViewById<View>(R.id.vJoin).tap()
        run(20)
        assertEquals(R.id.action_shopManagerFragment_to_storeDetailFragment, main.findNavController(2131298061).currentDestination!!.id)
        // The shop's unhandled orders bring up the new-order dialog; back closes it. Name and ID are below the QR code.
        Screens.dialogsOf(main).last().onBackPressed()
        run(5)
        Screens.reveal(main.findViewById(R.id.tv_shop_paper_id))
        val texts = Screens.shot(main, "shop-c6-store-ad")
        assertTrue(texts.toString(), "门店名称：Corner Grocery" in texts && "店铺ID：101" in texts)
    }

    @Test
    fun branchTabListsTheBranchShops() {
        val main = start("demo-token-owner", "3", tab = 2131297133)
        assertEquals(2131297133, main.findNavController(2131298061).currentDestination!!.id)
        val texts = Screens.shot(main, "shop-c7-branches")
        assertTrue(texts.toString(), "Corner Grocery East" in texts)
        assertFalse(texts.toString(), "Riverside Mart" in texts)
    }

    /** A branch row's delete, confirmed, unbinds the branch (shop/cancelBranch) and the list drops it. */
    @Test
    fun keeperDeletesABranchShop() {
        val main = start("demo-token-owner", "3", tab = 2131297133)
        val branches = screen(main)
        val row = branches.requireView().findViewById<RecyclerView>(R.id.RV_shop_list).laidOut().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Corner Grocery East", row.findViewById<TextView>(R.id.tv_shop_name).text.toString())
        row.findViewById<View>(R.id.tv_delete).tap()
        run()
        (branches.parentFragmentManager.findFragmentByTag("delete_order") as DialogFragment).requireView()
            .findViewById<View>(R.id.tv_confirm).tap()
        run(20)
        try {
            assertTrue(Regex("\"id\":102,[^}]*\"parent_sid\":0[,}]").containsMatchIn(stand("_stub/records/shops")))
            // The tip says so across the dialog; its close button closes it.
            val tip = branches.parentFragmentManager.findFragmentByTag("delete_tip") as DialogFragment
            assertTrue(Screens.visibleTexts(tip.requireView()).isNotEmpty() && tip.requireDialog().window!!.decorView.width >= 300)
            tip.requireView().findViewById<View>(R.id.delete_branch_close).tap()
            run()
            assertFalse(tip.isAdded)
            val texts = Screens.shot(main, "shop-c7-deleted")
            assertFalse(texts.toString(), "Corner Grocery East" in texts)
        } finally {
            stand("api/shop/sidbind", "{\"sid\":101}", smsLogin("13800000003"))
        }
    }
}
