/*
 * Fetches shop, sid-bind, sid-start and sid-unbind results from StoreRepository and publishes each
 * outcome on its own SingleLiveEvent. Each success callback wraps the response code and msg in a
 * ResponWrap, and each error callback prints the stack trace and posts null. Observers can
 * therefore tell a failed request (null) from a server answer (a ResponWrap). Typed payloads are
 * made by serializing data to JSON and parsing it back into the bean class.
 */
package com.valtaza.store.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.MshopBean
import com.valtaza.store.api.bean.SidStartBean
import api.StoreRepository

class PaperViewModule : ViewModel() {

    var api = StoreRepository.getInstance()

    var mshopLiveData = SingleLiveEvent<ResponWrap<MshopBean?>?>()
    var sidStartLiveData = SingleLiveEvent<ResponWrap<SidStartBean?>?>()
    var sidLiveData = SingleLiveEvent<ResponWrap<SidStartBean?>?>()

    @SuppressLint("CheckResult")
    var resultLiveData = SingleLiveEvent<ResponWrap<Any?>?>()


    @SuppressLint("CheckResult")
    fun loadMshop(sid: String) {
        api.getMShop(sid).subscribe({
            // Only codes "1" and "0" are handled; any other code, or a null one, posts nothing, so
            // observers get no event.
            when (it.code) {
                "1" -> {
                    // The untyped data is round-tripped through JSON to get a MshopBean.
                    val gsonDataObj = GsonUtils.fromJson(GsonUtils.toJson(it.data), MshopBean::class.java)
                    mshopLiveData.value = ResponWrap(gsonDataObj, it.code, it.msg)
                }
                "0" -> {
                    mshopLiveData.value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            mshopLiveData.value = null
            it.printStackTrace()
        })

    }

    @SuppressLint("CheckResult")
    fun loadSidDetail(sid: String) {
        api.getSidBind(sid).subscribe({
            // The response data is dropped; only code and msg reach observers.
            sidLiveData.value = ResponWrap(null, it.code, it.msg)
        }, {
            sidLiveData.value = null
            it.printStackTrace()
        })

    }

    @SuppressLint("CheckResult")
    fun loadSidStart(sid: String) {
        api.getSidStart(sid).subscribe({
            // Any code but "1", including null, posts a ResponWrap with null data but keeps code
            // and msg.
            if (it.code == "1") {
                var gsonDataObj = GsonUtils.fromJson(GsonUtils.toJson(it.data), SidStartBean::class.java)
                sidStartLiveData.value = ResponWrap(gsonDataObj, it.code, it.msg)
            } else {
                sidStartLiveData.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            sidStartLiveData.value = null
            it.printStackTrace()
        })

    }

    @SuppressLint("CheckResult")
    fun loadResult() {
        // Takes no sid, unlike the other loaders; code and msg go to resultLiveData.
        api.getSidUnBind().subscribe({
            resultLiveData.value = ResponWrap(null, it.code, it.msg)
        }, {
            resultLiveData.value = null
            it.printStackTrace()
        })

    }

}
