package com.valtaza.store.money

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController
import cache.CacheKeys
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.orders.Orders
import com.valtaza.store.tap
import com.valtaza.store.ui.me.TicketRecordCheckingFragment
import com.valtaza.store.ui.me.TicketRecordInfoFragment
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.SlidingTabExLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import storage.SpUtils

/** Starts MainActivity logged in (as MeTabTest does), opens the Me tab and finds its cells. */
object MoneyScreens {
    const val ME_TAB = 2131298533

    fun run(rounds: Int = 10) = Screens.run(rounds)

    fun startOnMeTab(token: String = "demo-token-owner", condition: String = "1"): MainActivity {
        return Screens.startLoggedIn(token, condition, tab = ME_TAB)
    }

    fun nav(main: AppCompatActivity): NavController = main.findNavController(2131298061)

    /** Runs until the current destination is [id] (or gives up after some rounds). */
    fun runUntil(main: AppCompatActivity, id: Int, rounds: Int = 40) {
        var n = 0
        while (nav(main).currentDestination?.id != id && n++ < rounds) run(1)
        run(10)
    }

    /** Taps the Me tab's function cell [position] (rv_function_list_module, scrolled onto the screen). */
    fun clickFunction(main: AppCompatActivity, position: Int) {
        val list = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_function_list_module)
        Screens.row(list, position).findViewById<View>(R.id.layoutFeature).tap()
        run(5)
    }

    /** The innermost clickable view under [root] that holds a visible text view showing [text] (maybe below the screen: reveal it). */
    fun clickableWithText(root: View, text: String): View? {
        if (root.visibility != View.VISIBLE) return null
        if (root is ViewGroup) for (i in 0 until root.childCount) clickableWithText(root.getChildAt(i), text)?.let { return it }
        return root.takeIf { it.isClickable && Screens.textView(it) { t -> t == text } != null }
    }

    /** Me tab cell "available coupons" → the vouchers screen (MyVoucherNewFragment), its write-off deadline notice closed as a user does. */
    fun openVouchers(): MainActivity {
        TestBackend.use()
        val main = startOnMeTab()
        val cells = main.findViewById<View>(R.id.storeManagerLayout)
        val cell = clickableWithText(cells, main.getString(app.R.string.available_coupons))
        assertNotNull(Screens.visibleTexts(cells).toString(), cell)
        Screens.reveal(cell!!).tap()
        runUntil(main, R.id.cl_coupons)
        assertEquals(R.id.cl_coupons, nav(main).currentDestination!!.id)
        Screens.closeVoucherNotice(main)
        return main
    }

    /** On the voucher records (TicketRecordInfoFragment): taps the used tab, its second, and returns the row showing [checkNo]. */
    fun usedPackRow(main: MainActivity, checkNo: String): View {
        val tabs = Orders.fragment(main, TicketRecordInfoFragment::class.java)!!.requireView().findViewById<SlidingTabExLayout>(R.id.ST_v_tab_layout)
        (tabs.getChildAt(0) as ViewGroup).getChildAt(1).tap()
        run(10)
        return Orders.row(Orders.waitFor { Orders.fragment(main, TicketRecordCheckingFragment::class.java) { it.arguments?.getInt("check_used") == 1 }
            ?.view?.findViewById<RecyclerView>(R.id.RV_Voucher_View)?.takeIf { it.adapter!!.itemCount > 0 } }, checkNo)
    }
}
