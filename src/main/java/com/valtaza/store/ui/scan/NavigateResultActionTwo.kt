/*
 * Acts as a no-argument callback: the fragment turns the wrapped scan response into a bundle, and
 * navigation then opens zhongJiangDialog with the fragment's own navigation options.
 */
package com.valtaza.store.ui.scan

import com.valtaza.network.ResponWrap
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanQrBean
import app.feature.findNavHostController

/** 扫码结果：带上结果数据进行页面跳转。 */
internal class NavigateResultActionTwo(
    private val fragment: NewQRCodeScantFragment,
    private val wrap: ResponWrap<ScanQrBean>,
) : () -> Unit {
    override fun invoke() {
        val go = fragment.createResultBundle(wrap)
        fragment.findNavHostController().navigate(R.id.zhongJiangDialog, go, fragment.createNavOptions())
    }
}
