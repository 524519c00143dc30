package df

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.valtaza.store.api.bean.WriteOffItem

/**
 * What the write-off selection sheet shows: the header item (the order the sheet was opened for),
 * the other orders in groups, whether everything is selected and whether anything is (which
 * enables submitting). Selection changes replace the items, so the sheet redraws.
 */
class WriteOffDialogState {
    private val headerState = mutableStateOf<WriteOffItem?>(null)
    private val allSelectedState = mutableStateOf(false)
    private val selectAllState = mutableStateOf(false)

    val items = mutableStateListOf<List<WriteOffItem>>()

    val header: WriteOffItem? get() = headerState.value
    val allSelected: Boolean get() = allSelectedState.value
    val selectAll: Boolean get() = selectAllState.value

    fun setHeader(item: WriteOffItem?) {
        headerState.value = item
    }

    fun setGroups(list: List<List<WriteOffItem>>) {
        items.clear()
        items.addAll(list)
    }

    fun setHeaderSelected(selected: Boolean) {
        headerState.value = headerState.value?.copy(selected = selected)
    }

    fun setItemsSelected(selected: Boolean) {
        for (i in items.indices) {
            items[i] = items[i].map { it.copy(selected = selected) }
        }
    }

    fun setGroupSelected(selected: Boolean, index: Int) {
        items[index] = items[index].map { it.copy(selected = selected) }
    }

    fun setChildSelected(selected: Boolean, index: Int, subIndex: Int) {
        items[index] = items[index].mapIndexed { i, item -> if (i == subIndex) item.copy(selected = selected) else item }
    }

    fun setAllSelected(selected: Boolean) {
        allSelectedState.value = selected
    }

    fun setSelectAll(selected: Boolean) {
        selectAllState.value = selected
    }
}
