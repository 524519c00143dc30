/*
 * A no-argument callback that writes the fragment's scanDataBean into the Bundle passed in, under
 * data_bean, before navigating so only_to_scan_fail receives it.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import app.feature.findNavHostController
import com.valtaza.store.R

/**
 * 携带 data_bean 直接跳转到扫码失败页面
 */
class NavigateWithDataBeanC(
    private val bundle: Bundle,
    private val fragment: NewQRCodeScantFragment
) : () -> Unit {
    override fun invoke() {
        bundle.putSerializable("data_bean", fragment.scanDataBean)
        fragment.findNavHostController()
            .navigate(R.id.only_to_scan_fail, bundle, NewQRCodeScantFragment.navOptions(fragment))
    }
}
