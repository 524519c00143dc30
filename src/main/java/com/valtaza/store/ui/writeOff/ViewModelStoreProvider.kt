/*
 * Returns the ViewModelStore of whatever owner ownerProducer yields, calling the producer again on
 * each invocation.
 */
package com.valtaza.store.ui.writeOff

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
