/*
 * A no-argument callback that, when run, hands the fragment and scan response fixed at
 * construction to NewQRCodeScantFragment.handleOtherScanResult, not handleScanResult.
 */
package com.valtaza.store.ui.scan

import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.ScanQrBean

/**
 * 【辅助类】将扫码结果委托给 handleOtherScanResult 处理
 */
class HandleScanResultB(
    private val fragment: NewQRCodeScantFragment,
    private val wrap: ResponWrap<ScanQrBean>
) : () -> Unit {
    override fun invoke() {
        NewQRCodeScantFragment.handleOtherScanResult(fragment, wrap)
    }
}
