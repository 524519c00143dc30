/*
 * Closes the dialog before running the supplied action, so the action always runs with the dialog
 * already dismissed.
 */
package com.valtaza.store.ui.scan

import com.valtaza.store.view.CustomizeDialog

class DismissThenRunAction(
    private val dialog: CustomizeDialog,
    private val action: () -> Unit,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        dialog.dismiss()
        action()
    }
}
