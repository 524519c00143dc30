/*
 * Refreshes the fragment first and only afterwards dismisses the host dialog, ignoring its
 * argument.
 */
package com.valtaza.store.ui.scan

import com.valtaza.store.view.CustomizeDialog

class RefreshAfterDismissAction(
    private val fragment: ScanCodeFragment,
    private val hostDialog: CustomizeDialog,
) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        fragment.refresh()
        hostDialog.dismiss()
    }
}
