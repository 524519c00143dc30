/*
 * Click handler that dismisses its given dialog and ignores the value passed in.
 */
package com.valtaza.store.ui.scan

import com.valtaza.store.view.CustomizeDialog

class CancelDialogClick(
    private val dialog: CustomizeDialog,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        dialog.dismiss()
    }
}
