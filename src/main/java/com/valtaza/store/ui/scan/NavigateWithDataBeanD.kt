/*
 * No-argument counterpart of NavigateWithDataBeanA: puts the fragment's scanDataBean into the
 * given Bundle as data_bean, then navigates to only_to_scan_fail_bean with navOptions.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import app.feature.findNavHostController
import com.valtaza.store.R

/**
 * 携带 data_bean 跳转到扫码失败（带 bean）页面
 */
class NavigateWithDataBeanD(
    private val bundle: Bundle,
    private val fragment: NewQRCodeScantFragment
) : () -> Unit {
    override fun invoke() {
        bundle.putSerializable("data_bean", fragment.scanDataBean)
        fragment.findNavHostController().navigate(R.id.only_to_scan_fail_bean, bundle, NewQRCodeScantFragment.navOptions(fragment))
    }
}
