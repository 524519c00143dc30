/*
 * Asks StoreService for a TorveLix result for a user id and posts it on a lazily created
 * SingleLiveEvent. Code "1" yields the parsed result. Any other code, or a request error, yields
 * TorveLixResult(enable = false), so observers always receive a result object, never null. Non-"1"
 * responses also toast the server msg when it has text.
 */
package com.valtaza.store.viewmodel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.store.api.bean.TorveLixParameter
import com.valtaza.store.api.bean.TorveLixResult
import api.StoreService

class PromptDialogViewModel : ViewModel() {
    val api = StoreService.instance

    /**
     * NONE skips locking, so the first access must come from a single thread.
     */
    val mobileResultLiveData: SingleLiveEvent<TorveLixResult> by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent()
    }

    /**
     * A null uid is passed into TorveLixParameter unchanged.
     */
    fun fetchTorveLix(uid: Int?) {
        api.torveLix(TorveLixParameter(uid)).subscribe({
            when (it.code) {
                "1" -> {
                    // The untyped data is round-tripped through JSON to get a TorveLixResult.
                    val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), TorveLixResult::class.java)
                    // enable is forced true here, whatever the parsed payload held.
                    mobileResultLiveData.value = result.copy(enable = true)
                }
                else -> {
                    // A null or empty msg shows no toast, but the disabled result is still posted.
                    if (!it.msg.isNullOrEmpty()) {
                        ToastUtils.showShort(it.msg)
                    }
                    mobileResultLiveData.value = TorveLixResult(enable = false)
                }
            }
        }, {
            // Transport errors post the same disabled result as a rejected request, with no toast.
            it.printStackTrace()
            mobileResultLiveData.value = TorveLixResult(enable = false)
        })
    }
}
