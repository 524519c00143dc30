/*
 * A suspend effect that hides the software keyboard whenever the bottom sheet is in any state
 * other than Expanded.
 */
package com.valtaza.store.ui.writeOff

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

/**
 * 底部抽屉未展开时隐藏软键盘的副作用任务类。
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalComposeUiApi::class)
private class HideKeyboardEffect(
    private val state: ModalBottomSheetState,
    private val controller: SoftwareKeyboardController?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(
        scope: CoroutineScope
    ) {
        state.currentValue.let {
            if (it != ModalBottomSheetValue.Expanded) {
                // Hidden and HalfExpanded both lead here. A null controller makes this a no-op,
                // and the state is read once, at the moment the effect runs.
                controller?.hide()
            }
        }
    }

}
