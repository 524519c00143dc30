/*
 * A no-argument callback that, when run, builds arguments from the captured fragment and scan
 * response via buildBundle, then navigates to nav_2_success using the fragment's navOptions.
 */
package com.valtaza.store.ui.scan

import app.feature.findNavHostController
import com.valtaza.network.ResponWrap
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanQrBean

/**
 * 【辅助类】构建结果参数并跳转到成功页
 */
class NavigateToResultA(
    private val fragment: NewQRCodeScantFragment,
    private val wrap: ResponWrap<ScanQrBean>
) : () -> Unit {
    override fun invoke() {
        val bundle = NewQRCodeScantFragment.buildBundle(fragment, wrap)
        fragment.findNavHostController().navigate(R.id.nav_2_success, bundle, NewQRCodeScantFragment.navOptions(fragment))
    }
}
