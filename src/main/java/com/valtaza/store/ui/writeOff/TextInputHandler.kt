/*
 * Forwards each search box text change to the fragment's view model as a SearchText event, looking
 * up the view model on every call.
 */
package com.valtaza.store.ui.writeOff

import app.returns.ProductEvent

/**
 * 处理搜索框中的文本输入。
 */
private class SearchTextInputHandler(
    private val fragment: ConfirmOrderFragment
) : (String) -> Unit {

    override fun invoke(value: String) {
        val viewModel = ConfirmOrderFragment.viewModelOf(fragment)
        viewModel.onEvent(ProductEvent.SearchText(value))
    }
}
