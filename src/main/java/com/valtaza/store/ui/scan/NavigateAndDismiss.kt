/*
 * Navigates the fragment to data_payer_fragment with no arguments and then dismisses the host
 * dialog. It uses androidx findNavController rather than findNavHostController.
 */
package com.valtaza.store.ui.scan

import androidx.navigation.fragment.findNavController
import com.valtaza.store.R
import com.valtaza.store.view.CustomizeDialog

class NavigateAndDismiss(
    private val fragment: ScanCodeFragment,
    private val hostDialog: CustomizeDialog,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        fragment.findNavController().navigate(R.id.data_payer_fragment)
        hostDialog.dismiss()
    }
}
