package com.valtaza.store.shop

import com.valtaza.store.tap
import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import cache.CacheKeys
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tencent.map.geolocation.TencentLocation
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

/** Shop tab jobs (C1 shop home, C4 edit shop, C5 clerks, C7 branch shops) against the backend stand-in. */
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
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
        run(20)
        return main
    }

    private fun screen(main: MainActivity): Fragment =
        main.supportFragmentManager.findFragmentById(2131298061)!!.childFragmentManager.fragments.last()

    private fun text(fragment: Fragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    /** A stand-in request as the app sends it (JSON body, raw token), or a record collection. */
    private fun stand(path: String, body: String? = null): String {
        val c = URL(TestBackend.stub.baseUrl() + path).openConnection() as HttpURLConnection
        if (body != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.setRequestProperty("Authorization", "demo-token-owner")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    @Test
    fun shopTabShowsTheSeededShopAndClerks() {
        val main = start("demo-token-owner", "1")
        // ShopMainFragment loads the user (condition 1) and opens the shopkeeper panel.
        assertEquals(R.id.storeDiscountFragment, main.findNavController(2131298061).currentDestination!!.id)
        val texts = Screens.shot(main, "shop-c1-keeper")
        assertTrue(texts.toString(), "Lin (owner)" in texts)
        assertTrue(texts.toString(), "13800000002" in texts)
    }

    @Test
    fun clerkSeesTheShopDetailsInsteadOfTheClerkList() {
        val main = start("demo-token-clerk", "2")
        val panel = screen(main)
        assertEquals(View.VISIBLE, panel.requireView().findViewById<View>(R.id.CL_Clerk).visibility)
        assertEquals(View.GONE, panel.requireView().findViewById<View>(R.id.CL_ShopKeeper).visibility)
        assertEquals("Corner Grocery", text(panel, R.id.et_shop_name))
        assertEquals("12 Harbor Road", text(panel, R.id.et_shop_address))
    }

    @Test
    fun withoutATokenTheShopTabSendsTheUserToLogin() {
        val main = start(null, "1")
        run(10)
        // user/getuser answers -1: the network layer reports it and the activity opens the login screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    @Test
    fun newUserJoinsTheShopFromItsInvitation() {
        TestBackend.use()
        val invite = Regex("\"token\":\"(\\w+)\"").find(stand("api/tools/getshopqr2", "{\"sid\":101,\"type\":\"1\"}"))!!.groupValues[1]
        val mobile = "13800000077"
        stand("app/post/smssend", "{\"mobile\":\"$mobile\"}")
        val code = Regex("\"code\":\"(\\d{4})\"").find(stand("_stub/sms?mobile=$mobile"))!!.groupValues[1]
        val token = Regex("\"token\":\"([^\"]+)\"").find(stand("app/post/smslogin", "{\"mobile\":\"$mobile\",\"yzm\":\"$code\"}"))!!.groupValues[1]
        val main = start(token, "0", tab = 2131298074)
        // The scanned invitation opens the join screen with the shop id and the invitation token.
        main.findNavController(2131298061).navigate(2131296488, bundleOf("sid_join" to "101", "token_join" to invite))
        run(20)
        screen(main).requireView().findViewById<View>(R.id.tv_receiver_invitation).tap()
        run(20)
        val user = Regex("\\{[^{}]*\"mobile\":\"$mobile\"[^{}]*\\}").find(stand("_stub/records/users"))!!.value
        try {
            assertTrue(user, "\"shop_id\":101" in user && "\"condition\":2" in user)
            assertTrue(main.findNavController(2131298061).currentDestination!!.id != 2131296488)
        } finally {
            stand("api/shop/remove", "{\"c_uid\":${Regex("\"id\":(\\d+)").find(user)!!.groupValues[1]}}")
        }
    }

    @Test
    fun keeperSetsTheClerkAsDeputy() {
        val main = start("demo-token-owner", "1")
        val panel = screen(main)
        panel.requireView().findViewById<View>(R.id.bt_set_deputy).tap()
        run()
        val dialog = panel.childFragmentManager.findFragmentByTag("remove") as DialogFragment
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.RV_Clerk_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 480, list.measuredHeight)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_fr).tap()
        dialog.requireView().findViewById<View>(R.id.tv_submit_info).tap()
        run()
        try {
            assertTrue(stand("_stub/records/users"), Regex("\"id\":2,[^}]*\"condition\":3").containsMatchIn(stand("_stub/records/users")))
        } finally {
            stand("api/shop/setDeputy", "{\"c_uid\":2}")
        }
    }

    @Test
    fun keeperEditsTheShopInfo() {
        val main = start("demo-token-owner", "1")
        main.findNavController(2131298061).navigate(R.id.my_store_setting_fragment)
        run(20)
        val form = screen(main)
        assertEquals("Corner Grocery", text(form, R.id.et_shop_name))
        val name = form.requireView().findViewById<TextView>(R.id.et_shop_name)
        // An empty name is refused before anything is sent.
        name.text = ""
        form.requireView().findViewById<View>(R.id.tv_submit_info).tap()
        run()
        assertTrue(stand("_stub/records/shops").contains("\"shop_name\":\"Corner Grocery\""))
        name.text = "Corner Grocery Plus"
        Screens.advance(1000)
        form.requireView().findViewById<View>(R.id.tv_submit_info).tap()
        run(20)
        try {
            assertTrue(stand("_stub/records/shops").contains("\"shop_name\":\"Corner Grocery Plus\""))
            // The text answer of an edit closes the form.
            assertEquals(R.id.storeDiscountFragment, main.findNavController(2131298061).currentDestination!!.id)
        } finally {
            stand("api/shop/create", "{\"shop_name\":\"Corner Grocery\",\"contact\":\"Lin\",\"address\":\"12 Harbor Road\"}")
        }
    }

    @Test
    fun keeperPicksTheShopAddressOnTheMap() {
        val main = start("demo-token-owner", "1")
        main.findNavController(2131298061).navigate(R.id.my_store_setting_fragment)
        run(20)
        val form = screen(main)
        shadowOf(main.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        form.requireView().findViewById<View>(R.id.et_shop_address).tap()
        run()
        val map = Robolectric.buildActivity(LocationMapActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The location service's first fix, next to the shop: the map centres there and looks up the places around.
        map.onLocationChanged(object : TencentLocation {
            override fun getProvider() = "gps"
            override fun getLatitude() = 31.2304
            override fun getLongitude() = 121.4737
            override fun getAccuracy() = 5f
            override fun getCity() = "Portville"
            override fun getAddress() = "12 Harbor Road"
        }, TencentLocation.ERROR_OK, "")
        run(20)
        val texts = Screens.shot(map, "shop-c3-map")
        assertTrue(texts.toString(), "Harbor Road Market" in texts)
        map.findViewById<View>(R.id.tv_map_ok).tap()
        run()
        assertTrue(map.isFinishing)
        assertEquals("Harbor Road Market", text(form, R.id.et_shop_address))
    }

    @Test
    fun branchTabListsTheBranchShops() {
        val main = start("demo-token-owner", "3", tab = 2131297133)
        assertEquals(2131297133, main.findNavController(2131298061).currentDestination!!.id)
        val texts = Screens.shot(main, "shop-c7-branches")
        assertTrue(texts.toString(), "Corner Grocery East" in texts)
        assertFalse(texts.toString(), "Riverside Mart" in texts)
    }
}
