/*
 * Binds one dealer to a dealer callback so it can be passed where a no-argument action is
 * expected.
 */
package com.valtaza.store.ui.writeOff

import com.valtaza.store.api.bean.Dealer

private class DealerCallback(
    private val callback: (Dealer) -> Unit,
    private val dealer: Dealer
) : Function0<Unit> {
    override fun invoke() {
        callback.invoke(dealer)
    }
}
