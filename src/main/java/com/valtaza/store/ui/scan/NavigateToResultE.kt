/*
 * A no-argument callback that builds result arguments from the captured fragment and scan
 * response, then navigates to nav_2_success_fast rather than nav_2_success, with the fragment's
 * navOptions.
 */
package com.valtaza.store.ui.scan

import app.feature.findNavHostController
import com.valtaza.network.ResponWrap
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanQrBean

/**
 * 【辅助类】构建结果参数并跳转到 nav_2_success_fast
 */
class NavigateToResultE(
    private val fragment: NewQRCodeScantFragment,
    private val wrap: ResponWrap<ScanQrBean>
) : () -> Unit {
    override fun invoke() {
        val bundle = NewQRCodeScantFragment.buildBundle(fragment, wrap)
        fragment.findNavHostController().navigate(R.id.nav_2_success_fast, bundle, NewQRCodeScantFragment.navOptions(fragment))
    }
}
