/*
 * Dispatches ProductEvent.Dismiss to the confirm-order fragment's view model each time it is
 * invoked.
 */
package com.valtaza.store.ui.writeOff

import app.returns.ProductEvent

class SubmitAction(private val fragment: ConfirmOrderFragment) : () -> Unit {
    override fun invoke() {
        ConfirmOrderFragment.viewModelOf(fragment).dispatch(ProductEvent.Dismiss)
    }
}
