/*
 * Immutable UI state holding a list of Scan32User items, empty by default.
 */
package ui.branch.box

import com.valtaza.store.api.bean.Scan32User
import state.UiState

data class BrBoxCodeExchangeState(
    val list: List<Scan32User> = emptyList(),
) : UiState
