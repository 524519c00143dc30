/*
 * Holds the store-detail request and two single-fire events that receive its results. requestData
 * passes its arguments to storeDetail with a fixed 1. The show argument picks which event
 * StoreInfoResponseHandler fills: 1 for detailInfo, 2 for updateInfo.
 */
package com.valtaza.store.ui.store.viewModel

import androidx.lifecycle.ViewModel
import api.StoreService
import com.blankj.utilcode.util.LogUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.store.ui.store.bean.StoreInfoReset

class StoreInfoViewModel : ViewModel() {

    var api: StoreService = StoreService.instance
    val detailInfo = SingleLiveEvent<StoreInfoReset>()
    val updateInfo = SingleLiveEvent<StoreInfoReset>()

    override fun onCleared() {
        super.onCleared()
    }

    fun requestData(sid: String, next: Int, limit: Int, keyword: String?, show: Int) {
        LogUtils.d("requestData: sid = $sid")
        api.storeDetail(sid, next, limit, 1, keyword, show)
            .subscribe(StoreInfoResponseHandler(show, this), StoreInfoErrorToaster)
    }
}
