/*
 * Sends a write-off confirmation request for each item in the dialog state, one at a time, and
 * writes the outcome back into that state. onAction either loads grouped items or flattens them
 * and starts confirmWriteOff, which runs the work on the IO dispatcher in the view model scope. In
 * mode 1 each matching row gets its success flag and failure text. In mode 2 one toast reports the
 * overall result and the state is then cleared.
 */
package com.valtaza.store.ui.writeOff.dialog.viewModels

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.StringUtils
import com.valtaza.network.ResponWrap
import com.valtaza.store.R
import com.valtaza.store.api.bean.WriteOffItem
import df.ConfirmWriteOffAction
import df.ConfirmWriteOffState
import common.ToastUtil
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import pd.ConfirmAction
import api.StoreRepository

class ConfirmWriteOffViewModel: ViewModel() {
    private var repository: StoreRepository = StoreRepository.getInstance()

    private val state = mutableStateOf(ConfirmWriteOffState())

    fun getState(): ConfirmWriteOffState = state.value

    fun <T : ConfirmAction> onAction(action: T) {
        when (action) {
            is ConfirmWriteOffAction.ActionLoadItems -> {
                state.value.setItems(action.items)
            }
            is ConfirmWriteOffAction.ActionConfirm -> {
                // Groups are flattened in order, so requests go out group by group and row by row.
                val items = state.value.items.flatten()
                confirmWriteOff(items, action.state, action.lat, action.lng)
            }
        }
    }

    /**
     * @param state 1=逐条更新核销状态 2=提示核销结果
     */
    fun confirmWriteOff(items: List<WriteOffItem>, state: Int, lat: String, lng: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                writeOffItems(items, state, this@ConfirmWriteOffViewModel, lng, lat)
            }
        }
    }

    private suspend fun writeOffItems(list: List<WriteOffItem>, state: Int, vm: ConfirmWriteOffViewModel, lng: String, lat: String) {
        val results = mutableListOf<ResponWrap<*>>()
        for (t in list) {
            // Suspends until the Rx call emits. An error is turned into a response with code "0"
            // and the throwable's message, so a failed request counts as a failure and does not
            // stop the loop.
            val res = suspendCancellableCoroutine<ResponWrap<*>> { continuation ->
                vm.repository.getCheckPage(t.check_no ?: "", state, lng, lat)
                    .subscribe({
                        continuation.resume(it as ResponWrap<*>)
                    }, {
                        continuation.resume(ResponWrap("", "0", (it as Throwable).message ?: ""))
                    })
            }
            results.add(res)
            // Modes other than 1 and 2 still send every request but change no state and show no
            // toast.
            if (state == 0x01) {
                if ("1" == res.code) { // 成功则更新状态
                    // Only the first row with the same check_no is replaced, because the labeled
                    // break leaves both loops. Later rows with a duplicate check number keep their
                    // old status. The row is replaced by a copy through the list iterator rather
                    // than changed in place.
                    flow@for (item in vm.state.value.items) {
                        val iterator = item.listIterator()
                        while (iterator.hasNext()) {
                            val group = iterator.next()
                            if (group.check_no == t.check_no) {
                                iterator.set(group.copy(orderSuccess = 1))
                                break@flow
                            }
                        }
                    }
                } else { // 失败则更新状态及原因
                    flow@for (item in vm.state.value.items) {
                        val iterator = item.listIterator()
                        while (iterator.hasNext()) {
                            val group = iterator.next()
                            if (group.check_no == t.check_no) {
                                iterator.set(group.copy(orderSuccess = 0, failDes = res.msg))
                                break@flow
                            }
                        }
                    }
                }
            }
        }
        if (state == 0x02) { // 提示结果并清空
            // One success among the results is enough for the success toast. For example, codes
            // "0", "1", "0" show success, while an empty result list shows failure.
            if (results.any { "1" == it.code }) {
                ToastUtil.show(StringUtils.getString(R.string.text_check_success))
            } else {
                ToastUtil.show(StringUtils.getString(R.string.text_check_fail))
            }
            vm.state.value.clear()
        }

    }
}
