/*
 * Opens action_to_yagf_detail15, unlike the 23To24 and 25 variants, passing the scan result
 * serialized under "data_bean" as a deferred callback.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanQrBean
import app.feature.findNavHostController

/**
 * 携带扫码结果跳转详情页
 */
class BeanNavigationToDetail26(private val bean: ScanQrBean, private val fragment: ScanCodeFragment): () -> Unit{
    override fun invoke() {
        val bundle = Bundle()
        bundle.putSerializable("data_bean", bean)
        fragment.findNavHostController().navigate(
            R.id.action_to_yagf_detail15,
            bundle
        )
    }
}
