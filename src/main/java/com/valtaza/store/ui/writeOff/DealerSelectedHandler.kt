/*
 * Handles a dealer pick by dispatching ProductEvent.CallPhoneNumber with the dealer's uid as a
 * string and the fragment's child fragment manager.
 */
package com.valtaza.store.ui.writeOff

import com.valtaza.store.api.bean.Dealer
import app.returns.ProductEvent
import app.feature.orDefault

class DealerSelectedHandler(private val fragment: ConfirmOrderFragment) : (Dealer) -> Unit {
    override fun invoke(dealer: Dealer) {
        onDealerSelected(dealer)
    }

    /**
     * invoke delegates here, so both entry points dispatch the same event; the uid passes through
     * orDefault before toString.
     */
    fun onDealerSelected(dealer: Dealer) {
        ConfirmOrderFragment.viewModelOf(fragment).dispatch(ProductEvent.CallPhoneNumber(dealer.uid.orDefault().toString(), fragment.childFragmentManager))
    }
}
