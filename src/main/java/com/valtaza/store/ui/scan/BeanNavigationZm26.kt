/*
 * Wraps a scan result in a callback that, when run, asks checkActivityCode to gate the ZM_26
 * navigation.
 */
package com.valtaza.store.ui.scan

import com.valtaza.store.api.bean.ScanQrBean

/**
 * 按活动编码 ZM_26 校验后跳转详情页
 */
class BeanNavigationZm26(private val fragment: ScanCodeFragment, private val bean: ScanQrBean): () -> Unit{
    override fun invoke() {
        fragment.checkActivityCode("ZM_26", BeanNavigationToDetail26(bean, fragment))
    }
}
