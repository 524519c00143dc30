/*
 * Swaps the current dialog for a yes/no confirmation whose title and body come from numeric string
 * resource ids. Its confirm button is wired to SaveReplacementCodeAction.
 */
package com.valtaza.store.ui.scan

import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import com.valtaza.store.view.CustomizeDialog

class ReplacePaperCodeDialog(
    private val fragment: ScanCodeFragment,
    private val hostDialog: CustomizeDialog,
) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        val title = StringUtils.getString(2131886248)
        val content = StringUtils.getString(2131886122)
        val cancelText = StringUtils.getString(R.string.no)
        val confirmText = StringUtils.getString(R.string.yes)
        val dialog = CustomizeDialog(
            title,
            content,
            cancelText,
            false,
            confirmText,
        )
        // Passing the new dialog lets the save action dismiss it, and the old host is dismissed
        // right after showing.
        dialog.setConfirmListener(SaveReplacementCodeAction(fragment, dialog))
        dialog.show(fragment.parentFragmentManager, "paper_code_dialog")
        hostDialog.dismiss()
    }
}
