/*
 * Confirm handler that closes its dialog and then goes to building_summary_fragment with the
 * scanned ScanQrBean once AppCache reports the rules as accepted. Otherwise it opens
 * EvenRulesInfoDialog, and that dialog's join callback performs the same navigation.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanQrBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.view.EvenRulesInfoDialog
import app.feature.findNavHostController

class ConfirmDialogClick(
    private val customizeDialog: CustomizeDialog,
    private val fragment: ScanCodeFragment,
    private val bean: ScanQrBean,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        customizeDialog.dismiss()
        if (AppCache.getRedRulesState()) {
            val args = Bundle().apply { putSerializable("data_bean", bean) }
            fragment.findNavHostController()
                .navigate(R.id.building_summary_fragment, args)
        } else {
            // The rules have to be confirmed before navigating on
            val evenDialog = EvenRulesInfoDialog().apply {
                // NavigateToSummaryCallback builds the same "data_bean" bundle as the branch
                // above, so both paths reach the summary with identical arguments.
                setOnJoinListener(NavigateToSummaryCallback(bean, fragment))
            }
            evenDialog.show(fragment.parentFragmentManager, "even_dialog")
        }
    }
}
