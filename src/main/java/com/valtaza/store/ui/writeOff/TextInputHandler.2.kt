/*
 * Sends remarks text to the view model as ProductEvent.Remarks, for inputs of up to 50 characters.
 */
package com.valtaza.store.ui.writeOff

import app.returns.ProductEvent

class TextInputHandler(private val fragment: ConfirmOrderFragment) : (String) -> Unit {
    override fun invoke(text: String) {
        // Input of 51 or more characters is dropped with no dispatch, which leaves the stored
        // remark unchanged.
        if (text.length <= 50) {
            ConfirmOrderFragment.viewModelOf(fragment).dispatch(ProductEvent.Remarks(text))
        }
    }
}
