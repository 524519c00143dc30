/*
 * Opens the modal bottom sheet in a coroutine on the given scope. It fully expands the sheet when
 * the soft keyboard is visible or the flag is set, and otherwise calls show().
 */
package com.valtaza.store.ui.writeOff

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.MutableState

import com.blankj.utilcode.util.KeyboardUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OpenSheetAction(private val scope: CoroutineScope, private val fragment: ConfirmOrderFragment, private val sheetState: ModalBottomSheetState, private val flag: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // animateTo and show are suspend functions, so they run in a launched coroutine, and
        // invoke returns before the sheet finishes moving.
        scope.launch {
            if (KeyboardUtils.isSoftInputVisible(fragment.requireActivity())) {
                sheetState.animateTo(ModalBottomSheetValue.Expanded)
            } else if (ConfirmOrderFragment.getFlagValue(flag)) {
                sheetState.animateTo(ModalBottomSheetValue.Expanded)
            } else {
                sheetState.show()
            }
        }
    }
}
