package df

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.valtaza.store.api.bean.Product

/** The one-click return list: the statistics date and the products; both are snapshot state. */
class ReturnState {
    val date = mutableStateOf("")
    val list: SnapshotStateList<Product> = mutableStateListOf()

    fun setDate(value: String) {
        date.value = value
    }

    fun setList(value: List<Product>) {
        list.clear()
        list.addAll(value)
    }
}
