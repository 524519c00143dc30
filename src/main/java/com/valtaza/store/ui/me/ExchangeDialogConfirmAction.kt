package com.valtaza.store.ui.me

import android.os.Bundle

import androidx.navigation.navOptions

import app.feature.findNavHostController

import com.valtaza.store.R
import com.valtaza.store.api.bean.Scan32User
import com.valtaza.store.view.CustomizeDialog

/**
 * Dialog confirm handler; the click argument is ignored.
 */
class ExchangeDialogConfirmAction(
    private val fragment: BoxCodeExchangeComposeFragment,
    private val dialog: CustomizeDialog,
    private val user: Scan32User
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // Opens BoxCodeFragment with "new" = true and the tapped card under "_entity", and pops the
        // back stack through BoxCodeQueryFragment, so Back does not land on the query screen.
        fragment.findNavHostController().navigate(R.id.BoxCodeFragment, Bundle().apply {
            putBoolean("new", true)
            putParcelable("_entity", user)
        }, navOptions(NavOptionsPopUpToAction))
        // Dismissed after navigation is requested, since the dialog belongs to the fragment's
        // child fragment manager.
        dialog.dismiss()
    }
}
