/*
 * Immutable list screen state that derives the active filter, its locally filtered items and the
 * load request from the page selection and cursor.
 */
package alliance.ui

import com.valtaza.store.api.bean.DisAct
import com.valtaza.store.api.bean.DistActRequest
import state.UiState

data class TerminalAllianceState(
    override val loading: Boolean = false,

    override val loadMoreEnable: Boolean = false,

    val page: PageModel = PageModel(),

    val list: List<DisAct> = emptyList(),

    val pageSize: Int = 20,

    val next: Int = 0,
    ) : UiState {
    val currentFilter = page.currentItem
    val pageIndex = page.index
    /**
     * Example: with ProcessingFilter selected, only items with status 1 remain; AllFilter or a
     * null filter keeps the whole list.
     */
    val filteredList = when (currentFilter) {
        StatusFilter.OverFilter, StatusFilter.ProcessingFilter -> list.filter { it.status == currentFilter.type }
        else -> list
    }
    /**
     * The request always carries AllFilter's type, so status filtering happens only locally
     * through filteredList.
     */
    val request = DistActRequest(
        type = StatusFilter.AllFilter.type,
        next = next
    )
}
