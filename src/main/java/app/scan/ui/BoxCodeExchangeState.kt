/*
 * UI state carrying the Scan32User list for the box code exchange screen.
 */
package app.scan.ui

import com.valtaza.store.api.bean.Scan32User
import state.UiState

data class BoxCodeExchangeState(
    val list : List<Scan32User> = emptyList(),
) : UiState
