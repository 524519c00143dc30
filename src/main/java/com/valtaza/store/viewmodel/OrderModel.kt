/*
 * Exposes a StoreRepository instance as its only member, with no other state or methods.
 */
package com.valtaza.store.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import api.StoreRepository

@StabilityInferred(parameters = 0)
class OrderModel : ViewModel() {

    var repository = StoreRepository.getInstance()


}
