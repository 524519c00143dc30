/*
 * Calls loadSidDetail on modelMe with the fragment's paperCode, skips that call when the code is
 * null, and dismisses the host dialog either way.
 */
package com.valtaza.store.ui.scan

import com.valtaza.store.view.CustomizeDialog

class SaveBindCodeAction(
    private val fragment: ScanCodeFragment,
    private val hostDialog: CustomizeDialog,
) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        fragment.paperCode?.let {
            fragment.modelMe.loadSidDetail(it)
        }
        hostDialog.dismiss()
    }
}
