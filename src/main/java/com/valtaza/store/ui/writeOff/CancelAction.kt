/*
 * Zero-argument callback that dispatches ConfirmAction.Cancel to the confirm-order fragment's view
 * model each time it is invoked.
 */
package com.valtaza.store.ui.writeOff

import pd.ConfirmAction

class CancelAction(private val fragment: ConfirmOrderFragment) : () -> Unit {
    override fun invoke() {
        ConfirmOrderFragment.viewModelOf(fragment).dispatch(ConfirmAction.Cancel)
    }
}
