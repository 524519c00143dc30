/*
 * Invoked with any non-null value, which it ignores, it builds result arguments from the captured
 * fragment and scan response and navigates to nav_2_success with the fragment's navOptions.
 */
package com.valtaza.store.ui.scan

import app.feature.findNavHostController
import com.valtaza.network.ResponWrap
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanQrBean

/**
 * 【辅助类】忽略参数，构建结果参数并跳转到成功页
 */
class NavigateToResultC(
    private val fragment: NewQRCodeScantFragment,
    private val wrap: ResponWrap<ScanQrBean>
) : (Any) -> Unit {
    override fun invoke(d: Any) {
        val bundle = NewQRCodeScantFragment.buildBundle(fragment, wrap)
        fragment.findNavHostController().navigate(R.id.nav_2_success, bundle, NewQRCodeScantFragment.navOptions(fragment))
    }
}
