/*
 * A no-argument callback that passes the fragment and scan response captured at construction to
 * NewQRCodeScantFragment.handleScanResult each time it runs.
 */
package com.valtaza.store.ui.scan

import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.ScanQrBean

/**
 * 【辅助类】统一处理扫码结果参数传递
 */
class HandleScanResultC(
    private val fragment: NewQRCodeScantFragment,
    private val wrap: ResponWrap<ScanQrBean>
) : () -> Unit {
    override fun invoke() {
        NewQRCodeScantFragment.handleScanResult(fragment, wrap)
    }
}
