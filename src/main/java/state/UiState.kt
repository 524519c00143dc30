package state

import com.airbnb.mvrx.MavericksState

/**
 * Screen state of a list screen driven by a BaseViewModel: whether a load is running and whether
 * another page can be loaded; states without a list keep both false.
 */
interface UiState : MavericksState {
    val loading: Boolean
        get() = false
    val loadMoreEnable: Boolean
        get() = false
}
