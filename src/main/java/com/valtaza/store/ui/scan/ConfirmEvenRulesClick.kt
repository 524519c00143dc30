/*
 * Confirm handler that checks getRedRulesState2022 and routes to store_data_bufding_execute. When
 * that flag is false, it shows EvenRulesInfoDialog with a zm_type argument, and on join
 * NavigateToDetailCallback completes the same navigation with the same "data_bean" bundle.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanQrBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.view.EvenRulesInfoDialog
import app.feature.findNavHostController

class ConfirmEvenRulesClick(
    private val customizeDialog: CustomizeDialog,
    private val fragment: ScanCodeFragment,
    private val bean: ScanQrBean,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        customizeDialog.dismiss()
        if (AppCache.getRedRulesState2022()) {
            val args = Bundle().apply { putSerializable("data_bean", bean) }
            fragment.findNavHostController()
                .navigate(R.id.store_data_bufding_execute, args)
        } else {
            // The rules have to be confirmed before navigating on
            val evenDialog = EvenRulesInfoDialog().apply {
                // The arguments are set inside apply and before show, because a Fragment's
                // arguments can no longer be replaced once its state has been saved.
                arguments = Bundle().apply { putString("zm_type", "ZM_20_22") }
                setOnJoinListener(NavigateToDetailCallback(bean, fragment))
            }
            evenDialog.show(fragment.parentFragmentManager, "even_dialog")
        }
    }
}
