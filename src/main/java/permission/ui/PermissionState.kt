/*
 * Mavericks state that holds permission items grouped into a list of lists.
 */
package permission.ui

import com.valtaza.store.api.bean.PermissionItemModel
import com.airbnb.mvrx.MavericksState

data class PermissionState(
    val listItems :List<List<PermissionItemModel>> = emptyList()
) : MavericksState
