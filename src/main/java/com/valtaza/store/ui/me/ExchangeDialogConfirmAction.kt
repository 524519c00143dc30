package com.valtaza.store.ui.me

import android.os.Bundle

import androidx.navigation.navOptions

import app.feature.findNavHostController

import com.valtaza.store.R
import com.valtaza.store.view.CustomizeDialog

/**
 * Dialog confirm handler; the click argument is ignored.
 */
class ExchangeDialogConfirmAction(
    private val fragment: BoxCodeExchangeComposeFragment,
    private val dialog: CustomizeDialog
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // Opens BoxCodeFragment with "new" = true and pops the back stack through
        // BoxCodeQueryFragment, so Back does not land on the query screen.
        fragment.findNavHostController().navigate(R.id.BoxCodeFragment, Bundle().apply {
            putBoolean("new", true)
        }, navOptions(NavOptionsPopUpToAction))
        // Dismissed after navigation is requested, since the dialog belongs to the fragment's
        // child fragment manager.
        dialog.dismiss()
    }
}
