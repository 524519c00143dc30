/*
 * Fetches exchange data and scan-user data from StoreRepository and publishes the results through
 * two SingleLiveEvent fields that a screen observes. Each fetch subscribes directly to the
 * repository call, and a response code of "1" means success. On success, the data is converted by
 * serializing it to JSON and parsing that JSON back into the target bean.
 */
package com.valtaza.store.viewmodel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.Scan23Exc
import com.valtaza.store.api.bean.Scan32User
import com.valtaza.store.api.bean.Scant23ExcParameter
import api.StoreRepository

class BoxCodeExchangeSelectViewModel : ViewModel() {

    var api : StoreRepository = StoreRepository.getInstance()

    /**
     * LazyThreadSafetyMode.NONE skips synchronization, so both events must first be accessed from
     * a single thread.
     */
    val excResultLiveData: SingleLiveEvent<ResponWrap<Scan23Exc>> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<ResponWrap<Scan23Exc>>() }
    val userLiveData: SingleLiveEvent<Scan32User> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<Scan32User>() }

    fun fetchExc(typeValue: Int){
        api.scant23Exc(Scant23ExcParameter(typeValue))
            .subscribe ({
                it.run {
                    if (this.code == "1") {
                        // Round-trips it.data through Gson so that whatever type it holds becomes
                        // a typed Scan23Exc, and the wrapper keeps the success code.
                        excResultLiveData.value = ResponWrap<Scan23Exc>(
                            GsonUtils.fromJson<Scan23Exc>(
                                GsonUtils.toJson(it.data),
                                Scan23Exc::class.java
                            ),
                            this.code,""
                        )
                    } else {
                        // Keeps the server's code with null data, while the error path below
                        // reports "0" instead.
                        excResultLiveData.value = ResponWrap(null, this.code,"")
                    }
                }
            }){
                // Any error the stream emits is published as code "0" with null data, so observers
                // always receive a wrapper.
                excResultLiveData.value = ResponWrap(null, "0","")
                it.printStackTrace()
            }
    }

    fun fetchScanUser(){
        api.getScan23User().subscribe({
                it.run {
                    if (this.code == "1") {
                        userLiveData.value = GsonUtils.fromJson<Scan32User>(
                            GsonUtils.toJson(it.data),
                            Scan32User::class.java
                        )
                    } else {
                        // call() emits with no value, so observers receive null both on any code
                        // other than "1" and on errors, with no code kept.
                        userLiveData.call()
                    }
                }
            }){
                userLiveData.call()
                it.printStackTrace()
            }
    }

}
