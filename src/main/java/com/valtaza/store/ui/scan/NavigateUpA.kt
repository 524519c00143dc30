/*
 * Invoked with any non-null value, which it ignores, it navigates up on the fragment's host
 * controller.
 */
package com.valtaza.store.ui.scan

import app.feature.findNavHostController

/**
 * 忽略参数，返回上一页
 */
class NavigateUpA(
    private val fragment: NewQRCodeScantFragment
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        fragment.findNavHostController().navigateUp()
    }
}
