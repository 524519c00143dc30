/*
 * A no-argument action that closes the bottom sheet by passing its stored scope and sheet state to
 * ConfirmOrderFragment.hideSheet.
 */
package com.valtaza.store.ui.writeOff

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * 关闭当前显示的底部抽屉的任务类。
 */
@OptIn(ExperimentalMaterialApi::class)
private class SheetDismissAction(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : Function0<Unit> {

    override fun invoke() {
        ConfirmOrderFragment.hideSheet(scope, sheetState)
    }
}
