/*
 * Loads a result for the model given to initModel and keeps it in the view model's state.
 * initModel stores the model, then, only when its private part is present, requests data for that
 * part's a_uid. A success code copies the parsed payload in with enable set to true. An error code
 * or a failed request replaces the result with an empty one where enable is false.
 */
package app.torvelix

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.api.bean.DialogVirtualModel
import com.valtaza.store.api.bean.TorveLixParameter
import com.valtaza.store.api.bean.TorveLixResult
import api.StoreService
import com.airbnb.mvrx.MavericksViewModel

class TorveLixViewModel(state: CallNumberState) : MavericksViewModel<CallNumberState>(state) {
    private val  api:StoreService = StoreService.instance
    fun initModel(model: DialogVirtualModel) {
        LogUtils.d("initModel: ${GsonUtils.toJson(model)}")
        setState { copy(virtual = model) }
        // Mavericks runs withState after pending setState blocks, so this reads the model just
        // set.
        withState {
           it.virtual.`private`?.let { parameter ->
               fetchTorveLix(parameter.a_uid)
           }
        }
    }
    private fun fetchTorveLix(uid:Int?) {
        api.torveLix(TorveLixParameter(uid))
            .subscribe({
                // code "1" marks a successful response
                if (it.code == "1") {
                    // The payload is serialized and parsed again to map it into a
                    // TorveLixResult.
                    val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), TorveLixResult::class.java)
                    setState {
                        copy(result = result.copy(enable = true))
                    }
                } else {
                    // The toast appears only when the server sent a message; the state reset
                    // happens either way.
                    if (!it.msg.isNullOrEmpty()) {
                        ToastUtils.showShort(it.msg)
                    }
                    setState {
                        copy(result = TorveLixResult(enable = false))
                    }
                }
            },{
                // A failed request is handled like an error code, so enable is false afterwards.
                it.printStackTrace()
                setState {
                    copy(result = TorveLixResult(enable = false))
                }
            })

    }
}
