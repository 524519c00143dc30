/*
 * Dispatches ProductEvent.Cancel and then always navigates up, without consulting canExit as
 * ConfirmAndExitAction does.
 */
package com.valtaza.store.ui.writeOff

import app.returns.ProductEvent
import app.feature.findNavHostController

class ExitAction(private val fragment: ConfirmOrderFragment) : () -> Unit {
    override fun invoke() {
        ConfirmOrderFragment.viewModelOf(fragment).dispatch(ProductEvent.Cancel)
        fragment.findNavHostController().navigateUp()
    }
}
