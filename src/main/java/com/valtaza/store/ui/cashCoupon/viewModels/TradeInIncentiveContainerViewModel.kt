/*
 * Declares an empty ViewModel with no state or behaviour.
 */
package com.valtaza.store.ui.cashCoupon.viewModels

import androidx.lifecycle.ViewModel

class TradeInIncentiveContainerViewModel : ViewModel()
