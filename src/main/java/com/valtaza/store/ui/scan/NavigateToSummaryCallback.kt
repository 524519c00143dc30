/*
 * Navigates to building_summary_fragment with the ScanQrBean stored as a Serializable under
 * "data_bean", and ignores the value it is invoked with. ConfirmDialogClick uses it after the
 * rules dialog is joined.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanQrBean
import app.feature.findNavHostController

class NavigateToSummaryCallback(
    private val bean: ScanQrBean,
    private val fragment: ScanCodeFragment,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        val args = Bundle().apply { putSerializable("data_bean", bean) }
        fragment.findNavHostController()
            .navigate(R.id.building_summary_fragment, args)
    }
}
