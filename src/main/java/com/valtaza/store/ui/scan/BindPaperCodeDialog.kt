/*
 * Replaces the current dialog with a yes/no confirmation built from string resources. Its confirm
 * button runs SaveBindCodeAction against the same fragment.
 */
package com.valtaza.store.ui.scan

import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import com.valtaza.store.view.CustomizeDialog

class BindPaperCodeDialog(
    private val fragment: ScanCodeFragment,
    private val hostDialog: CustomizeDialog,
) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        val title = StringUtils.getString(R.string.gone)
        val content = StringUtils.getString(R.string.confirm_binding_paper_code)
        val cancelText = StringUtils.getString(R.string.no)
        val confirmText = StringUtils.getString(R.string.yes)
        val dialog = CustomizeDialog(
            title,
            content,
            cancelText,
            false,
            confirmText,
        )
        // The new dialog is passed to SaveBindCodeAction as its host, so confirming closes this
        // dialog, not the one that opened it.
        dialog.setConfirmListener(SaveBindCodeAction(fragment, dialog))
        dialog.show(fragment.parentFragmentManager, "paper_code_dialog")
        hostDialog.dismiss()
    }
}
