/*
 * Handles confirming a dealer from the bottom sheet by closing the sheet through
 * ConfirmOrderFragment.hideSheet and then sending a SelectDealer event to the fragment's view
 * model.
 */
package com.valtaza.store.ui.writeOff

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import com.valtaza.store.api.bean.Dealer
import app.returns.ProductEvent
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
private class DealerConfirmHandler(
    private val fragment: ConfirmOrderFragment,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : (Dealer) -> Unit {

    /**
     * Implementing (Dealer) -> Unit lets this object be handed to UI code directly as a dealer
     * callback.
     */
    override fun invoke(dealer: Dealer) {
        onDealerConfirmed(dealer)
    }

    /** 关闭抽屉，并选择经销商 */
    private fun onDealerConfirmed(dealer: Dealer) {
        // The sheet is asked to hide before the selection event is sent.
        ConfirmOrderFragment.hideSheet(scope, sheetState)
        ConfirmOrderFragment.viewModelOf(fragment).onEvent(ProductEvent.SelectDealer(dealer))
    }
}
