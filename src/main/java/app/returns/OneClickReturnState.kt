/*
 * Immutable UI state for a one-click return screen that derives its product list and display date
 * from the optional ProductReturn result.
 */
package app.returns

import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.Product
import com.valtaza.store.api.bean.ProductReturn

import state.UiState

data class OneClickReturnState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val result: ProductReturn? = null
) : UiState {
    val list: List<Product> = result?.list ?: emptyList()

    /**
     * Shows the line_horizontal string when there are no products or no date, so a real date
     * appears only with a non-empty list.
     */
    var date: String =
        if (list.isEmpty()) StringUtils.getString(R.string.line_horizontal) else {
            if (!result?.date.isNullOrEmpty()) result?.date!!
            else StringUtils.getString(R.string.line_horizontal)
        }
}
