/*
 * Immutable UI state holding a dialog model, a fetched result and cancel and confirm labels read
 * from string resources at construction.
 */
package app.torvelix

import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.DialogVirtualModel
import com.valtaza.store.api.bean.TorveLixResult
import state.UiState

data class CallNumberState(
    val virtual: DialogVirtualModel = DialogVirtualModel(),
    val result: TorveLixResult = TorveLixResult(),
    val cancelText: String = StringUtils.getString(R.string.cancel),
    val confirmText: String = StringUtils.getString(R.string.confirm),
) : UiState {
    /**
     * Both values are recomputed from result in each copy; a null relationNum becomes an empty
     * string.
     */
    val enable: Boolean = result.enable
    val relationNum: String = result.relationNum ?: ""
}
