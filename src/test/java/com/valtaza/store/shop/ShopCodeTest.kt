package com.valtaza.store.shop

import com.valtaza.store.tap
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.valtaza.store.account.Account
import com.valtaza.store.scan.ScanScreens
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.ui.me.SalesmanFragment
import com.valtaza.store.ui.shop.FaceToFaceFragment
import com.valtaza.store.ui.store.ActingOrderFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Inviting clerks face to face with the shop's QR code, which a new user scans to join, and my salesman, from the tabs as the code wires them. */
@RunWith(RobolectricTestRunner::class)
class ShopCodeTest {

    private fun nav(main: MainActivity) = main.findNavController(2131298061)

    private fun current(main: MainActivity): Fragment =
        main.supportFragmentManager.findFragmentById(2131298061)!!.childFragmentManager.fragments.last()

    /**
     * Shop tab → face-to-face cell → the shop's invitation code (tools/getshopqr2, type 1) under the shop
     * name; a new user holds the camera of her Scan tab to the code as it shows and joins the shop.
     */
    @Test
    fun aNewUserJoinsByScanningTheFaceToFaceCode() {
        TestBackend.use()
        val main = Screens.startLoggedIn(tab = 2131298079)
        current(main).requireView().findViewById<View>(R.id.cl_mia).tap()
        Screens.run(15)
        assertEquals(R.id.action_global_miniProgramAnimationDialog, nav(main).currentDestination!!.id)
        val face = current(main) as FaceToFaceFragment
        assertEquals("Corner Grocery", face.requireView().findViewById<TextView>(R.id.tv_shop_local).text.toString())
        val qr = TestBackend.records("shop_qr").last()
        assertEquals(101, qr["sid"].asInt)
        assertEquals("1", qr["type"].asString)
        // The QR view shows the answer's picture; it is read as drawn on screen, at the view's size.
        val picture = face.requireView().findViewById<ImageView>(R.id.iv_shop_qr)
        repeat(40) { if (picture.drawable !is BitmapDrawable) Screens.run(1) }
        Screens.shot(main, "shop-c6-face-to-face")
        val shown = Bitmap.createBitmap(picture.width, picture.height, Bitmap.Config.ARGB_8888).also { picture.draw(Canvas(it)) }
        val pixels = IntArray(shown.width * shown.height).also { shown.getPixels(it, 0, shown.width, 0, 0, shown.width, shown.height) }
        val invitation = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(shown.width, shown.height, pixels)))).text
        assertEquals("${TestBackend.stub.baseUrl()}join?HY=101&token=${qr["token"].asString}", invitation)

        // The owner puts her phone away (her app stops); a new user signs up on her own phone.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(main); callActivityOnStop(main) }
        val mobile = "13800000077"
        Account.post("app/post/smssend", "{\"mobile\":\"$mobile\"}", "")
        val login = Account.post("app/post/smslogin", "{\"mobile\":\"$mobile\",\"yzm\":\"${Account.smsCode(mobile)}\"}", "")
        val scan = ScanScreens.openScanTab(login.getAsJsonObject("data")["token"].asString, "0")
        ScanScreens.scan(ScanScreens.openCamera(scan), invitation)
        Screens.run(20)
        assertEquals(2131296488, nav(scan).currentDestination!!.id)
        current(scan).requireView().findViewById<View>(R.id.tv_receiver_invitation).tap()
        Screens.run()
        // Not entered in the ranking (no rank), she confirms joining.
        Screens.dialogsOf(scan).last().findViewById<View>(R.id.prompt_confirm).tap()
        Screens.run(20)
        val user = TestBackend.records("users").last { it["mobile"].asString == mobile }
        try {
            assertTrue("$user", user["shop_id"].asInt == 101 && user["condition"].asInt == 2)
            assertTrue(nav(scan).currentDestination!!.id != 2131296488)
        } finally {
            Account.post("api/shop/remove", "{\"c_uid\":${user["id"].asInt}}", "demo-token-owner")
        }
    }

    /** Me tab → common cell 3 (salesman icon) → the shop's salesman (info/salesman) → "订货" → acting order. */
    @Test
    fun mySalesmanLeadsToTheActingOrder() {
        TestBackend.use()
        val main = Screens.startLoggedIn(tab = 2131298533)
        val grid = main.findViewById<RecyclerView>(R.id.rv_common_list_module)
        Screens.row(grid, 3).findViewById<View>(R.id.layoutFeature).tap()
        Screens.run(15)
        assertEquals(R.id.fg_store_reconciliation, nav(main).currentDestination!!.id)
        val salesman = current(main) as SalesmanFragment
        val texts = Screens.visibleTexts(salesman.requireView())
        assertTrue(texts.toString(), "Guo" in texts && "13600000001" in texts)

        salesman.requireView().findViewById<View>(R.id.tv_call_salesman_phone).tap()
        Screens.run(15)
        assertEquals(R.id.action_to_act_place_order, nav(main).currentDestination!!.id)
        assertTrue(current(main) is ActingOrderFragment)
    }
}
