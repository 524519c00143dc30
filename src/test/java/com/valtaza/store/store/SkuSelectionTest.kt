package com.valtaza.store.store

import com.valtaza.store.tap
import android.view.View
import android.widget.TextView
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.TestBackend
import com.valtaza.store.ui.store.dialog.ProductSkuDialog
import com.valtaza.store.view.AdditionSubtractionInputView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The sku picker of the acting order (my salesman's "订货" → "add goods" → the distributor's goods list,
 * StoreInfoFragment → ProductSkuDialog). A rule is complete only when every attribute has a pick; the picked
 * rule selects the sku whose attr_i matches; quantity starts at the sku's moq and the total is price x quantity.
 */
@RunWith(RobolectricTestRunner::class)
class SkuSelectionTest {

    /** Opens the default distributor's (501) goods list from the acting order and taps goods row [row]. */
    private fun openSkuDialog(row: Int): ProductSkuDialog {
        TestBackend.use()
        return Acting.openSkuDialog(Acting.openFromSalesman(), row)
    }

    @Test
    fun pickedRuleSelectsItsSkuAndQuantityMakesTheTotal() {
        val view = openSkuDialog(0).requireView()

        // seed goods 701 "Cola": Pack = 24 cans (sku 801, 48.00) / 12 cans (sku 802, 25.00).
        Acting.find(view, "12 cans")!!.tap()
        Screens.run(3)
        val counter = view.findViewById<AdditionSubtractionInputView>(R.id.skuNumber)
        counter.findViewById<View>(R.id.addBtn).tap()
        Screens.run(3)
        assertEquals(2, counter.getNumber())
        assertTrue(view.findViewById<TextView>(R.id.skuTotalPrice).text.toString().contains("50"))
    }

    @Test
    fun quantityBelowTheSkusMinimumOrderIsRaisedToIt() {
        // seed goods 702 "Crackers": one sku (803, 3.50) with moq 10.
        val view = openSkuDialog(1).requireView()
        val counter = view.findViewById<AdditionSubtractionInputView>(R.id.skuNumber)
        assertEquals(1, counter.getNumber())
        Acting.find(view, "single")!!.tap()
        Screens.run(3)
        assertEquals(10, counter.getNumber())
        assertTrue(view.findViewById<TextView>(R.id.skuTotalPrice).text.toString().contains("35"))
        // Below moq stays at moq.
        counter.subtractNumber()
        assertEquals(10, counter.getNumber())
    }

    /** The counter's layout gives it no title or error text: it shows no "null". */
    @Test
    fun counterShowsNoNullText() {
        val texts = Screens.visibleTexts(openSkuDialog(0).requireView())
        assertFalse(texts.toString(), "null" in texts)
    }
}
