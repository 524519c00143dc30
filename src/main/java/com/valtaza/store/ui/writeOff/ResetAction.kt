/*
 * A no-argument action that sends ProductEvent.Refresh to the fragment's view model on each call.
 */
package com.valtaza.store.ui.writeOff

import app.returns.ProductEvent

private class ResetAction(private val fragment: ConfirmOrderFragment) : Function0<Unit> {

    override fun invoke() {
        ConfirmOrderFragment.viewModelOf(fragment).onEvent(ProductEvent.Refresh)
    }
}
