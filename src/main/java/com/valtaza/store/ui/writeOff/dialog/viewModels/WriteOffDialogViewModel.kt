/*
 * Holds the selection state of a write-off dialog made of one header item and groups of child
 * items. updateSelection changes the header, one group or one child, then recomputes the
 * all-selected and select-all flags from the current items. getSelectedItems and isAllSelected
 * read that same state, with the header first.
 */
package com.valtaza.store.ui.writeOff.dialog.viewModels

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valtaza.store.api.bean.WriteOffItem
import df.WriteOffDialogAction
import df.WriteOffDialogState
import app.feature.orDefault
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WriteOffDialogViewModel: ViewModel() {
    private val state = mutableStateOf(WriteOffDialogState())

    fun getState(): WriteOffDialogState = state.value

    fun clearSelection() {
        // Index -1 takes the header branch of updateSelection with select set to true, run on the
        // IO dispatcher.
        onAction(WriteOffDialogAction.ActionSelectAll(true, -1, -1, -1))
    }

    fun getSelectedItems(): List<WriteOffItem> {
        val result = mutableListOf<WriteOffItem>()
        state.value.header?.let {
            if (it.selected.orDefault()) {
                result.add(it)
            }
        }
        result.addAll(state.value.items.flatten().filter { it.selected.orDefault() })
        return result
    }

    val isAllSelected: Boolean
        get() {
            val childrenCount = state.value.items.sumOf { groupItem ->
                groupItem.count { it.selected.orDefault() }
            }
            val itemsCount = state.value.items.sumOf { it.size }
            // True only when every child and the header are selected, and a null header gives
            // false. For example, groups of 2 and 3 with all 5 children and the header selected
            // give true. With no groups, the result depends on the header alone.
            return childrenCount == itemsCount && state.value.header?.selected ?: false
        }

    fun onAction(action: WriteOffDialogAction) {
        when (action) {
            is WriteOffDialogAction.ActionSelectAll -> {
                viewModelScope.launch(Dispatchers.IO) {
                    updateSelection(action.select, action.index, action.subIndex, action.type)
                }
            }
            is WriteOffDialogAction.ActionSetSelected -> {
                state.value.setHeaderSelected(action.selected)
                state.value.setItemsSelected(action.selected)
                state.value.setAllSelected(action.selected)
                state.value.setSelectAll(action.selected)
            }
            is WriteOffDialogAction.ActionUpdateItem -> {
                updateItem(action.writeOff, action.list)
                // Runs after the new header and groups are set, but its update is launched
                // asynchronously.
                clearSelection()
            }
        }

    }

    fun updateSelection(select: Boolean, index: Int, subIndex: Int, type: Int) {
        if (index == -1) {
            state.value.setHeaderSelected(select)
        } else {
            if (subIndex == -1) {
                state.value.setGroupSelected(select, index)
            } else  {
                state.value.setChildSelected(select, index, subIndex)
            }
        }
        state.value.setAllSelected(isAllSelected)
        // Select-all stays true after any selection. After a deselection it stays true only while
        // the header or some child is still selected. For example, clearing the last selected
        // child while the header is unselected turns it off.
        if (select) {
            state.value.setSelectAll(true)
        } else {
            val headerSelected = state.value.header?.selected.orDefault()
            val anyItemSelected = state.value.items.any { it.any { it.selected.orDefault() } }
            state.value.setSelectAll(headerSelected || anyItemSelected)
        }
    }

    fun updateItem(writeOff: WriteOffItem?, list: List<List<WriteOffItem>>) {
        state.value.setHeader(writeOff)
        state.value.setGroups(list)
    }
}
