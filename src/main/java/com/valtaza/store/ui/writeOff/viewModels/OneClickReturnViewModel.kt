/*
 * Loads the one-click return data from StoreRepository and keeps it in a Compose-held ReturnState
 * for the screen. The refresh handler calls performAction with Load, and that leads to loadReturns
 * subscribing to getOneClickReturn. On code "1" it writes the date and list into the state, then
 * calls onSuccess. Any other result calls onFail, so the caller can stop its refresh indicator.
 */
package com.valtaza.store.ui.writeOff.viewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.api.bean.ProductReturn

import df.ReturnAction
import df.ReturnState

import api.StoreRepository
import refresh.RefreshLayoutState
import refresh.RefreshState

class OneClickReturnViewModel : ViewModel() {

    private val scheduler: StoreRepository = StoreRepository.getInstance()

    private val pageState: MutableState<ReturnState> = mutableStateOf(ReturnState())
    val state: ReturnState get() = pageState.value

    /**
     * Both outcomes send Stop, so the refresh indicator stops once the load ends, whether it succeeded or
     * failed.
     */
    fun createTaskHandler(): RefreshLayoutState.() -> Unit = {
        performAction(
            action = ReturnAction.Load,
            onSuccess = {
                setRefreshState(RefreshState.Stop)
            },
            onFail = {
                setRefreshState(RefreshState.Stop)
            }
        )
    }

    fun performAction(action: ReturnAction, onSuccess: () -> Unit = {}, onFail: () -> Unit = {}) {
        // Load is the only action handled, and it passes the caller's callbacks straight to
        // loadReturns.
        when (action) {
            is ReturnAction.Load -> loadReturns(onSuccess, onFail)
        }
    }

    fun loadReturns(onSuccess: () -> Unit, onFail: () -> Unit) {
        scheduler.getOneClickReturn()
            .subscribe(
                {
                    if (it.code == "1") {
                        // Converts it.data into ProductReturn by serializing it to JSON and
                        // parsing that text back.
                        val productReturn =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), ProductReturn::class.java)
                        if (productReturn != null) {
                            val list = productReturn.list ?: emptyList()
                            // The date is kept only when the list has items, so an empty or null
                            // list clears it to "" even if a date came back.
                            state.setDate(if (list.isNotEmpty()) productReturn.date ?: "" else "")
                            state.setList(list)
                        } else {
                            state.setDate("")
                            state.setList(emptyList())
                        }
                        onSuccess.invoke()
                    } else {
                        // Codes other than "1" toast the server message only when it is non-empty,
                        // then report failure.
                        if (!it.msg.isNullOrEmpty()) ToastUtils.showShort(it.msg)
                        onFail.invoke()
                    }
                },
                {
                    // Stream errors also end in onFail, so the indicator still receives Stop.
                    onFail.invoke()
                    it.printStackTrace()
                })
    }

}
