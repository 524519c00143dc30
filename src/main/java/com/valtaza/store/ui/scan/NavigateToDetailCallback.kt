/*
 * Join callback that ignores its value and opens store_data_bufding_execute, passing the
 * ScanQrBean as a Serializable under "data_bean".
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanQrBean
import app.feature.findNavHostController

class NavigateToDetailCallback(
    private val bean: ScanQrBean,
    private val fragment: ScanCodeFragment,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        // The key matches the one ConfirmEvenRulesClick uses on its direct path, so both routes
        // hand over the bean identically.
        val args = Bundle().apply { putSerializable("data_bean", bean) }
        fragment.findNavHostController().navigate(R.id.store_data_bufding_execute, args)
    }
}
