/*
 * Confirm callback for a BindWXDialog that only dismisses it, and nothing is saved here.
 */
package com.valtaza.store.ui.scan

import com.valtaza.store.view.BindWXDialog

class CloseWxDialogOnConfirm(
    private val dialog: BindWXDialog,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        dialog.dismiss()
    }
}
