package com.valtaza.store.store

import com.valtaza.store.tap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.Screens
import com.valtaza.store.ui.dialog.ActingOkOrderDialog
import com.valtaza.store.ui.store.dialog.ProductSkuDialog
import com.valtaza.store.view.AdditionSubtractionInputView

/** The acting order as a shop owner reaches it: Me tab → common cell 3 (my salesman) → "订货". */
object Acting {
    fun find(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text && root.isShown) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    fun fragments(f: List<Fragment>): List<Fragment> = f + f.flatMap { fragments(it.childFragmentManager.fragments) }

    /** Call after TestBackend.use(): the owner's acting order, opened from the salesman page's order button (on [main]'s Me tab). */
    fun openFromSalesman(main: MainActivity = Screens.startLoggedIn(tab = 2131298533)): MainActivity {
        val grid = main.findViewById<RecyclerView>(R.id.rv_common_list_module)
        Screens.row(grid, 3).findViewById<View>(R.id.layoutFeature).tap()
        Screens.run(15)
        main.findViewById<View>(R.id.tv_call_salesman_phone).tap()
        Screens.run(15)
        return main
    }

    /** "Add goods" → the distributor's goods list (StoreInfoFragment) → row [row]; returns the sku dialog. */
    fun openSkuDialog(main: MainActivity, row: Int): ProductSkuDialog {
        main.findViewById<View>(R.id.img_add_commodity_default).tap()
        Screens.run(15)
        val list = main.findViewById<RecyclerView>(R.id.storeInfoRecyclerView)
        // the goods come with the second request (show 2), after the dealer's details
        repeat(40) { if (list.childCount <= row) Screens.run(1) }
        check(list.childCount > row) { Screens.visibleTexts(main.window.decorView).toString() }
        list.getChildAt(row).tap()
        Screens.run(15)
        return fragments(main.supportFragmentManager.fragments).filterIsInstance<ProductSkuDialog>().single()
    }

    /** Cola's 12-can sku, quantity 2, back on the order as a line. */
    fun pickColaTwelveCans(main: MainActivity) {
        val dialog = openSkuDialog(main, 0)
        find(dialog.requireView(), "12 cans")!!.tap()
        dialog.requireView().findViewById<AdditionSubtractionInputView>(R.id.skuNumber).findViewById<View>(R.id.addBtn).tap()
        dialog.requireView().findViewById<View>(R.id.skuOrderConfirm).tap()
        Screens.run(15)
    }

    /** Cola's 12 cans x2 ordered: submit, then the confirm dialog's confirm (the order goes in unpaid). */
    fun placeColaTwelveCans(main: MainActivity) {
        pickColaTwelveCans(main)
        main.findViewById<View>(R.id.btn_store_submit).tap()
        Screens.run(10)
        fragments(main.supportFragmentManager.fragments).filterIsInstance<ActingOkOrderDialog>().single()
            .requireView().findViewById<View>(R.id.bt_to_confirm).tap()
        Screens.run(15)
    }
}
