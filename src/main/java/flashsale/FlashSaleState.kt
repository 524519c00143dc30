/*
 * Derives a flash-sale screen's view data from the loaded items and the selected tab index. Every
 * derived value is computed once at construction, so changing the selection means making a new
 * copy.
 */
package flashsale

import com.valtaza.store.api.bean.FlashGood
import com.valtaza.store.api.bean.FlashItem
import countdown.TimeSlot
import state.UiState

data class FlashSaleState(
    override val loading: Boolean = false, override val loadMoreEnable: Boolean = false,
    val list: List<FlashItem> = emptyList(), val selectIndexTable: Int = 0,
) : UiState {
    // pad the tab row up to four slots when there is at least one
    val timeSlots = list.map { TimeSlot(it.h, statusOf(it.act_status)) }.toMutableList()
        .apply {
            if (!isEmpty()) {
                // For example, two items get two empty TimeSlot placeholders, while five items get
                // none.
                if (4 - size > 0) {
                    for (index in 0 until 4 - size) {
                        add(TimeSlot())
                    }
                }
            }
        }.toList()


    /**
     * When the list is non-empty, selectIndexTable must be a valid index into it or this throws.
     * Each good is copied with the selected item's act_status, and a null goods list yields an
     * empty one.
     */
    val goods: List<FlashGood> = if (list.isNotEmpty()) list[selectIndexTable].run {
        list?.map { it.copy(status = act_status) } ?: emptyList()
    } else emptyList()


    val selectedItem = if (list.isNotEmpty()) list[selectIndexTable] else null

    /**
     * This is false when nothing is selected, because a null result never equals false.
     */
    val soldOut = selectedItem?.isStart() == false && !(selectedItem.count() > 0L)
}
