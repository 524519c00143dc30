/*
 * Runs with no argument: asks NewQRCodeScantFragment.buildBundle for arguments from the stored
 * fragment and response, then navigates the fragment's host controller to nav_2_success with
 * navOptions.
 */
package com.valtaza.store.ui.scan

import app.feature.findNavHostController
import com.valtaza.network.ResponWrap
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanQrBean

/**
 * 【辅助类】统一处理跳转到结果页面
 */
class NavigateToResultB(
    private val fragment: NewQRCodeScantFragment,
    private val wrap: ResponWrap<ScanQrBean>
) : () -> Unit {
    override fun invoke() {
        val bundle = NewQRCodeScantFragment.buildBundle(fragment, wrap)
        fragment.findNavHostController().navigate(R.id.nav_2_success, bundle, NewQRCodeScantFragment.navOptions(fragment))
    }
}
