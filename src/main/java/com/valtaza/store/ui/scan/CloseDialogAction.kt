/*
 * Callback that dismisses the given CustomizeDialog and ignores whatever value it receives.
 */
package com.valtaza.store.ui.scan

import com.valtaza.store.view.CustomizeDialog

class CloseDialogAction(
    private val dialog: CustomizeDialog,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        dialog.dismiss()
    }
}
