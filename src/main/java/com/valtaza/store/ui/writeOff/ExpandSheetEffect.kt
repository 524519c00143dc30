/*
 * A suspend function object, suited to scope.launch, that animates the given bottom sheet to its
 * Expanded state.
 */
package com.valtaza.store.ui.writeOff

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import kotlinx.coroutines.CoroutineScope

/**
 * 用于展开底部抽屉的副作用任务类。
 */
@OptIn(ExperimentalMaterialApi::class)
internal class ExpandSheetEffect(private val state: ModalBottomSheetState) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(
        p1: CoroutineScope
    ) {
        // animateTo suspends while the animation runs, so the launching coroutine stays active
        // until the sheet settles or is cancelled.
        state.animateTo(ModalBottomSheetValue.Expanded)
    }
}
