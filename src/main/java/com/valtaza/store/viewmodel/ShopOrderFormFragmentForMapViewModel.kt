/*
 * Declares an empty ViewModel with no state or methods of its own.
 */
package com.valtaza.store.viewmodel

import androidx.lifecycle.ViewModel

class ShopOrderFormFragmentForMapViewModel : ViewModel()
