/*
 * Cancel callback for a BindWXDialog that dismisses that dialog and ignores its argument.
 */
package com.valtaza.store.ui.scan

import com.valtaza.store.view.BindWXDialog

class CloseWxDialogOnCancel(
    private val dialog: BindWXDialog,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        dialog.dismiss()
    }
}
