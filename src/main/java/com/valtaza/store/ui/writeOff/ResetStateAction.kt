/*
 * Dispatches ProductEvent.Back to the view model; ConfirmButtonContent uses it as the confirm
 * button's click handler.
 */
package com.valtaza.store.ui.writeOff

import app.returns.ProductEvent

class ResetStateAction(private val fragment: ConfirmOrderFragment) : () -> Unit {
    override fun invoke() {
        ConfirmOrderFragment.viewModelOf(fragment).dispatch(ProductEvent.Back)
    }
}
