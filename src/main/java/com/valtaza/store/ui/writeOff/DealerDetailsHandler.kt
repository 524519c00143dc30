/*
 * Forwards a dealer to the fragment's view model as a SetDefDealer event, which marks it as the
 * default dealer.
 */
package com.valtaza.store.ui.writeOff

import com.valtaza.store.api.bean.Dealer
import app.returns.ProductEvent

private class DealerDetailsHandler(
    private val fragment: ConfirmOrderFragment
) : (Dealer) -> Unit {

    override fun invoke(dealer: Dealer) {
        onDealerDetailsRequested(dealer)
    }

    /** 设置指定经销商为默认经销商 */
    private fun onDealerDetailsRequested(dealer: Dealer) {
        ConfirmOrderFragment.viewModelOf(fragment).onEvent(ProductEvent.SetDefDealer(dealer))
    }
}
