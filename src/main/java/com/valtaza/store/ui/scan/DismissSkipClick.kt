/*
 * Skip listener that closes its CustomizeDialog; the clicked value is discarded.
 */
package com.valtaza.store.ui.scan

import com.valtaza.store.view.CustomizeDialog

class DismissSkipClick(
    private val dialog: CustomizeDialog,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        dialog.dismiss()
    }
}
