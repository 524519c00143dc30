/*
 * Navigates up from the confirm-order fragment without dispatching any event to the view model.
 */
package com.valtaza.store.ui.writeOff

import app.feature.findNavHostController

class NavigateBackAction(private val fragment: ConfirmOrderFragment) : () -> Unit {
    override fun invoke() {
        fragment.findNavHostController().navigateUp()
    }
}
