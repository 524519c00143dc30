/*
 * Creates a fresh SingleLiveEvent<String> each time it is invoked and serves as a lazy
 * initializer.
 */
package com.valtaza.store.ui.cashCoupon.viewModels

import com.valtaza.base.utils.SingleLiveEvent

internal object LiveEventFactory : () -> SingleLiveEvent<String> {
    override fun invoke(): SingleLiveEvent<String> {
        return SingleLiveEvent()
    }
}
