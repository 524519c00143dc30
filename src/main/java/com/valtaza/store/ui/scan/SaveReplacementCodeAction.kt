/*
 * Same steps as SaveBindCodeAction: a non-null paperCode goes to modelMe.loadSidDetail, and the
 * host dialog is dismissed whether or not a code was present.
 */
package com.valtaza.store.ui.scan

import com.valtaza.store.view.CustomizeDialog

class SaveReplacementCodeAction(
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
