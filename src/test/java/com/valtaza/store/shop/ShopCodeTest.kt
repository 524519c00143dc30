package com.valtaza.store.shop

import com.valtaza.store.tap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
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

/** C6 (invite clerks face to face with the shop's QR code) and C8 (my salesman), from the tabs as the code wires them. */
@RunWith(RobolectricTestRunner::class)
class ShopCodeTest {

    private fun nav(main: MainActivity) = main.findNavController(2131298061)

    private fun current(main: MainActivity): Fragment =
        main.supportFragmentManager.findFragmentById(2131298061)!!.childFragmentManager.fragments.last()

    /** C6: Shop tab → face-to-face cell → the shop's invitation code (tools/getshopqr2, type 1) under the shop name. */
    @Test
    fun faceToFaceShowsTheShopsInvitation() {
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
        // The answer's qr is the address of the invitation's QR picture, which the QR view shows.
        val picture = face.requireView().findViewById<ImageView>(R.id.iv_shop_qr)
        repeat(40) { if (picture.drawable == null) Screens.run(1) }
        assertTrue("${picture.drawable}", (picture.drawable?.intrinsicWidth ?: 0) > 0)
    }

    /** C8: Me tab → common cell 3 (salesman icon) → the shop's salesman (info/salesman) → "订货" → acting order. */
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
