/*
 * Fetches a page of shop product items through ShopDisplayRepository and republishes each response
 * on a SingleLiveEvent. Success responses carry a ShopProBean; other responses keep only the code
 * and message.
 */
package com.valtaza.store.ui.shop.viewModels

import androidx.lifecycle.ViewModel
import api.ShopDisplayRepository
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.ShopProBean

class ActivitiesViewModel : ViewModel() {
    var api:ShopDisplayRepository = ShopDisplayRepository.instance
    /**
     * Created on first access, with no locking.
     */
    val liveData by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<ResponWrap<ShopProBean>>() }

    val liveEvent: SingleLiveEvent<ResponWrap<ShopProBean>>
        get() = liveData

    fun requestActivities(
        next: Int,
        type: Int,
        flowState: Int? = null,
        limit: Int = 10,
        bUID: Int? = null
    ) {
        // The argument order differs from this method's: limit comes before type, and two nulls
        // sit between type and flowState.
        api.getShopProList(
            next,
            limit,
            type,
            null,
            null,
            flowState,
            bUID
        ).subscribe({ res ->
            if (res.code == "1") {
                // Round-trips res.data through JSON to turn it into a ShopProBean.
                var bean: ShopProBean = GsonUtils.fromJson(
                    GsonUtils.toJson(res.data),
                    ShopProBean::class.java
                )
                liveEvent.setValue(ResponWrap(bean, res.code, res.msg))
            } else {
                liveEvent.setValue(ResponWrap(null, res.code, res.msg))
            }
        }, { t ->
            liveEvent.call()
            // A stream error builds no ResponWrap; call() is invoked on the event instead.
            t.printStackTrace()
        })
    }
}
