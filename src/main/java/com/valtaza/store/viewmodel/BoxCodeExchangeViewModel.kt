/*
 * Loads a user list from StoreRepository, using a default BrBodyRequest when the caller passes
 * none. The parsed list is published through userListLiveData, which emits null whenever the
 * request does not succeed.
 */
package com.valtaza.store.viewmodel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.store.api.bean.BrBodyRequest
import com.valtaza.store.api.bean.MumberList
import com.valtaza.store.api.bean.Scan32User
import com.valtaza.store.api.bean.Scant23ExcLogsResult
import api.StoreRepository

class BoxCodeExchangeViewModel : ViewModel() {

    var api: StoreRepository = StoreRepository.getInstance()

    val userListLiveData: SingleLiveEvent<List<Scan32User>> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<List<Scan32User>>() }
    private val logsLiveData by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<Scant23ExcLogsResult>() }
    private val memberListLiveData by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<List<MumberList>>() }

    fun fetchUserList(bod: BrBodyRequest = BrBodyRequest()) {
        api.userList(bod).subscribe({ it ->
            it.run {
                if (this.code == "1") {
                    // getListType supplies the parameterized List<Scan32User> type, so Gson builds
                    // Scan32User elements instead of untyped objects.
                    userListLiveData.value =
                        GsonUtils.fromJson<List<Scan32User>>(GsonUtils.toJson(it.data), GsonUtils.getListType(Scan32User::class.java))

                } else {
                    // Shows the server message only when there is one, then emits null so that
                    // observers still learn the request ended.
                    if (!msg.isNullOrEmpty()) {
                        ToastUtils.showShort(msg)
                    }
                    userListLiveData.call()
                }
            }
        }) {
            // Stream errors emit null without a toast, so the user sees no message in that case.
            userListLiveData.call()
            it.printStackTrace()
        }
    }

}
