package df

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import com.valtaza.store.api.bean.WriteOffItem

/**
 * The item groups the write-off confirm dialog shows. Groups and items are snapshot lists, so a
 * result written into an item (orderSuccess, failDes) redraws its row.
 */
class ConfirmWriteOffState {
    val items: SnapshotStateList<SnapshotStateList<WriteOffItem>> = mutableStateListOf()

    fun setItems(list: List<List<WriteOffItem>>) {
        items.clear()
        items.addAll(list.map { it.toMutableStateList() })
    }

    fun clear() {
        items.clear()
    }
}
