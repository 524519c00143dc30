package com.valtaza.store.store

import com.valtaza.store.tap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import cache.CacheKeys
import com.blankj.utilcode.util.SPUtils
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.ui.store.dialog.ProductSkuDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.AdditionSubtractionInputView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import storage.SpUtils

/**
 * The sku picker of the acting order: the store's goods list (StoreInfoFragment, opened as ActingOrderFragment's
 * "add goods" does) → ProductSkuDialog. A rule is complete only when every attribute has a pick; the picked
 * rule selects the sku whose attr_i matches; quantity starts at the sku's moq and the total is price x quantity.
 */
@RunWith(RobolectricTestRunner::class)
class SkuSelectionTest {


    private fun find(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text && root.isShown) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun fragments(f: List<Fragment>): List<Fragment> = f + f.flatMap { fragments(it.childFragmentManager.fragments) }

    /** Opens dealer 501's goods list for the acting order and taps goods row [row]; returns the sku dialog. */
    private fun openSkuDialog(row: Int): Pair<MainActivity, ProductSkuDialog> {
        TestBackend.use()
        ShadowChoreographer.setPaused(true)
        SPUtils.getInstance().put("fistShow", false)
        SpUtils.put(CacheKeys.tokenKey(), "demo-token-owner")
        SpUtils.put("condition", "1")
        AppCache.setShopBUid("501")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screens.run()
        val nav = main.findNavController(2131298061)
        main.runOnUiThread {
            nav.navigate(R.id.action_paymentOrderFragment_to_roleSelectFragment, Bundle().apply {
                putInt("type", 2); putInt("store_id", 501); putInt("join_order", 1)
            })
        }
        Screens.run(15)
        val list = main.findViewById<RecyclerView>(R.id.storeInfoRecyclerView)
        assertTrue(Screens.visibleTexts(main.window.decorView).toString(), list.childCount > row)
        list.getChildAt(row).tap()
        Screens.run(15)
        val dialog = fragments(main.supportFragmentManager.fragments).filterIsInstance<ProductSkuDialog>().single()
        return main to dialog
    }

    @Test
    fun pickedRuleSelectsItsSkuAndQuantityMakesTheTotal() {
        val (_, dialog) = openSkuDialog(0)
        val view = dialog.requireView()

        // seed goods 701 "Cola": Pack = 24 cans (sku 801, 48.00) / 12 cans (sku 802, 25.00).
        find(view, "12 cans")!!.tap()
        Screens.run(3)
        val counter = view.findViewById<AdditionSubtractionInputView>(R.id.skuNumber)
        counter.addNumber()
        Screens.run(3)
        assertEquals(2, counter.getNumber())
        assertTrue(view.findViewById<TextView>(R.id.skuTotalPrice).text.toString().contains("50"))
    }

    @Test
    fun quantityBelowTheSkusMinimumOrderIsRaisedToIt() {
        // seed goods 702 "Crackers": one sku (803, 3.50) with moq 10.
        val (_, dialog) = openSkuDialog(1)
        val view = dialog.requireView()
        val counter = view.findViewById<AdditionSubtractionInputView>(R.id.skuNumber)
        assertEquals(1, counter.getNumber())
        find(view, "single")!!.tap()
        Screens.run(3)
        assertEquals(10, counter.getNumber())
        assertTrue(view.findViewById<TextView>(R.id.skuTotalPrice).text.toString().contains("35"))
        // Below moq stays at moq.
        counter.subtractNumber()
        assertEquals(10, counter.getNumber())
    }
}
