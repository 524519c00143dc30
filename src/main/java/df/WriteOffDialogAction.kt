package df

import com.valtaza.store.api.bean.WriteOffItem

/** Actions of the write-off selection sheet. */
sealed class WriteOffDialogAction {
    /**
     * Selects or clears one entry: index -1 is the header item, otherwise index is the group and
     * subIndex the item in it (-1 for the whole group); type is the item's type.
     */
    data class ActionSelectAll(val select: Boolean, val index: Int, val subIndex: Int, val type: Int) :
        WriteOffDialogAction()

    /** Selects or clears the header and every item. */
    data class ActionSetSelected(val selected: Boolean) : WriteOffDialogAction()

    /** Shows a new header item and item groups. */
    data class ActionUpdateItem(val writeOff: WriteOffItem?, val list: List<List<WriteOffItem>>) :
        WriteOffDialogAction()
}
