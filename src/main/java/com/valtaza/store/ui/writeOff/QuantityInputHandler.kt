/*
 * Validates a typed quantity and, when it is accepted, passes a copy of the SKU holding that text
 * to onChange, together with its index.
 */
package com.valtaza.store.ui.writeOff

import com.valtaza.store.api.bean.ProductSku
import app.feature.quantityRegex

class QuantityInputHandler(private val sku: ProductSku, private val onChange: (ProductSku, Int) -> Unit, private val index: Int) : (String) -> Unit {
    override fun invoke(text: String) {
        // 检查参数是否合法
        if (quantityRegex().containsMatchIn(text)) {
            // Empty text counts as 0, so clearing the field always passes the limit check.
            val textSafe = when {
                text.isEmpty() -> "0"
                else -> text
            }.toInt()
            
            if (textSafe <= sku.unused) {
                // Stores the raw text, not textSafe: with unused 5, "3" is sent as "3", "" is sent
                // as "", and "7" is dropped.
                val newSku = sku.copy(quantity = text)
                onChange(newSku, index)
            }
        }
    }
}
