/*
 * Accepts any non-null value without reading it and navigates up through the fragment's host
 * controller.
 */
package com.valtaza.store.ui.scan

import app.feature.findNavHostController

/**
 * 忽略参数，返回上一页
 */
class NavigateUpC(
    private val fragment: NewQRCodeScantFragment
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        fragment.findNavHostController().navigateUp()
    }
}
