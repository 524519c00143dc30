/*
 * Forwards an edited SKU and its list index to the view model as ProductEvent.EditSku; invoke and
 * onSkuChanged take the same path.
 */
package com.valtaza.store.ui.writeOff

import com.valtaza.store.api.bean.ProductSku
import app.returns.ProductEvent

class SkuChangedHandler(private val fragment: ConfirmOrderFragment) : (ProductSku, Int) -> Unit {
    override fun invoke(sku: ProductSku, index: Int) {
        onSkuChanged(sku, index)
    }

    fun onSkuChanged(sku: ProductSku, index: Int) {
        ConfirmOrderFragment.viewModelOf(fragment).dispatch(ProductEvent.EditSku(sku, index))
    }
}
