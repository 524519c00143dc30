package df

import com.valtaza.store.api.bean.WriteOffItem
import pd.ConfirmAction

/** Actions of the write-off confirm dialog. */
sealed class ConfirmWriteOffAction : ConfirmAction {
    /** Shows these item groups in the dialog. */
    data class ActionLoadItems(val items: List<List<WriteOffItem>>) : ConfirmWriteOffAction()

    /**
     * Writes off every shown item at the given position; state 1 marks each item with its result,
     * 2 shows one toast for the batch and clears the items.
     */
    data class ActionConfirm(val state: Int, val lat: String, val lng: String) : ConfirmWriteOffAction()
}
