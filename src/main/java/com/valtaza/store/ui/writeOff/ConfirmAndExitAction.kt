/*
 * Callback that dispatches ProductEvent.Cancel, then navigates up only if the view model's
 * canExit() returns true.
 */
package com.valtaza.store.ui.writeOff

import app.returns.ProductEvent
import app.feature.findNavHostController

class ConfirmAndExitAction(private val fragment: ConfirmOrderFragment) : () -> Unit {
    override fun invoke() {
        ConfirmOrderFragment.viewModelOf(fragment).dispatch(ProductEvent.Cancel)
        // This check runs after the dispatch, so its answer can reflect the Cancel event; when it
        // is false, the screen stays open.
        if (ConfirmOrderFragment.viewModelOf(fragment).canExit()) {
            fragment.findNavHostController().navigateUp()
        }
    }
}
