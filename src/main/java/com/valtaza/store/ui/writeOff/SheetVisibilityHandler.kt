/*
 * Writes a boolean into shared MutableState and, when the value is true, expands the bottom sheet
 * if it is shown but not fully expanded.
 */
package com.valtaza.store.ui.writeOff

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
private class SheetVisibilityHandler(
    private val sheetState: ModalBottomSheetState,
    private val scope: CoroutineScope,
    private val flag: MutableState<Boolean>
) : (Boolean) -> Unit {

    /** 记录状态；为 true 且抽屉可见但未展开时展开抽屉 */
    override fun invoke(value: Boolean) {
        // The flag is written before any check, so it updates even when no expansion follows.
        flag.value = value
        // Returns early for false, a hidden sheet or an already expanded sheet. For example, true
        // with the sheet HalfExpanded launches ExpandSheetEffect, while true with it Hidden only
        // updates the flag.
        if (!value || !sheetState.isVisible || sheetState.currentValue == ModalBottomSheetValue.Expanded) return
        scope.launch(block = ExpandSheetEffect(sheetState))
    }
}
