/*
 * Wraps a scan result in a callback that, when run, asks checkActivityCode to gate the HN_79
 * detail navigation.
 */
package com.valtaza.store.ui.scan

import com.valtaza.store.api.bean.ScanQrBean

/**
 * 按活动编码 HN_79 校验后跳转详情页
 */
class BeanNavigationHn79(private val fragment: ScanCodeFragment, private val bean: ScanQrBean): () -> Unit{
    override fun invoke() {
        // The detail callback is only built here, not run, so navigation happens only if
        // checkActivityCode invokes it.
        fragment.checkActivityCode("HN_79", BeanNavigationToDetail79(bean, fragment))
    }
}
