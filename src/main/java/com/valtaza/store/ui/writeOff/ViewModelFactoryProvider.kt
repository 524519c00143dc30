/*
 * Chooses the ViewModel factory: the owner's default factory when the owner supplies one, and
 * otherwise the fragment's own default factory.
 */
package com.valtaza.store.ui.writeOff

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val ownerProducer: () -> Any?, private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // A null owner, or an owner without HasDefaultViewModelProviderFactory, yields null here,
        // which triggers the fragment fallback.
        val factoryPromise = ownerProducer().let {
            if (it is HasDefaultViewModelProviderFactory) it.defaultViewModelProviderFactory else null
        }
        return factoryPromise
            ?: fragment.defaultViewModelProviderFactory
    }
}
