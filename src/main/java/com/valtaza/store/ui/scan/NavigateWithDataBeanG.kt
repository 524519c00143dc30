/*
 * Puts the fragment's current scanDataBean into the provided Bundle as data_bean, overwriting any
 * previous value, then navigates to fragment_bring_output_scan_fail_bean with the fragment's
 * navOptions.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import app.feature.findNavHostController
import com.valtaza.store.R

/**
 * 携带 data_bean 跳转到 fragment_bring_output_scan_fail_bean 页面
 */
class NavigateWithDataBeanG(
    private val bundle: Bundle,
    private val fragment: NewQRCodeScantFragment
) : () -> Unit {
    override fun invoke() {
        bundle.putSerializable("data_bean", fragment.scanDataBean)
        fragment.findNavHostController().navigate(R.id.fragment_bring_output_scan_fail_bean, bundle, NewQRCodeScantFragment.navOptions(fragment))
    }
}
