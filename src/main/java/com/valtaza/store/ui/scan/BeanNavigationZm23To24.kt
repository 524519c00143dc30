/*
 * Wraps a scan result in a callback that, when run, asks checkActivityCode to gate the ZM_23_24
 * detail navigation.
 */
package com.valtaza.store.ui.scan

import com.valtaza.store.api.bean.ScanQrBean

/**
 * 按活动编码 ZM_23_24 校验后跳转详情页
 */
class BeanNavigationZm23To24(private val fragment: ScanCodeFragment, private val bean: ScanQrBean): () -> Unit{
    override fun invoke() {
        fragment.checkActivityCode("ZM_23_24", BeanNavigationToDetail23To24(bean, fragment))
    }
}
