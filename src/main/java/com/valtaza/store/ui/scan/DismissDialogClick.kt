/*
 * Dismisses the dialog supplied at construction whenever it is invoked; the argument is unused.
 */
package com.valtaza.store.ui.scan

import com.valtaza.store.view.CustomizeDialog

class DismissDialogClick(
    private val dialog: CustomizeDialog,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        dialog.dismiss()
    }
}
