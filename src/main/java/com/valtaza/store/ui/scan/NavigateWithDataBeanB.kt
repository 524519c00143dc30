/*
 * Invoked with an ignored non-null value, it adds the fragment's current scanDataBean to the given
 * Bundle as data_bean, then navigates to only_to_scan_fail.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import app.feature.findNavHostController
import com.valtaza.store.R

/**
 * 携带 data_bean 跳转到扫码失败页面
 */
class NavigateWithDataBeanB(
    private val bundle: Bundle,
    private val fragment: NewQRCodeScantFragment
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        bundle.putSerializable("data_bean", fragment.scanDataBean)
        fragment.findNavHostController()
            .navigate(R.id.only_to_scan_fail, bundle, NewQRCodeScantFragment.navOptions(fragment))
    }
}
