package com.valtaza.store.ui.scan

import com.valtaza.store.view.CustomizeDialog

class DismissDialogClick(
    private val dialog: CustomizeDialog,
) : (Any) -> Unit {
    /**
     * Closes the dialog; nothing else runs.
     */
    override fun invoke(p1: Any) {
        dialog.dismiss()
    }
}
