/*
 * Declares a ViewModel with no state or behavior of its own.
 */
package com.valtaza.store.ui.shop.viewModels

import androidx.lifecycle.ViewModel

class PromotionalActivitiesViewModel : ViewModel(){
}
