/*
 * The closed set of actions on the product return screen. Each is a ProductEvent and also a
 * ConfirmAction. Cases with a payload are data classes and the others are singleton objects, so a
 * when over ProductEvent can be exhaustive.
 */
package app.returns

import androidx.fragment.app.FragmentManager

import com.valtaza.store.api.bean.Dealer
import com.valtaza.store.api.bean.Product
import com.valtaza.store.api.bean.ProductSku

import pd.ConfirmAction

sealed class ProductEvent : ConfirmAction {
    data class LoadInit(val data: Product?) : ProductEvent()
    data class Edit(val data: ProductSku, val index: Int) : ProductEvent()
    object Cancel : ProductEvent()
    data class CallPhoneNumber(val number: String, val manager: FragmentManager) : ProductEvent()
    data class SearchText(val text: String) : ProductEvent()
    data class Remarks(val text: String) : ProductEvent()
    object Refresh : ProductEvent()
    object Dismiss : ProductEvent()
    object Back : ProductEvent()
    data class SetDefDealer(val dealer: Dealer) : ProductEvent()
    data class SelectDealer(val dealer: Dealer) : ProductEvent()
}
