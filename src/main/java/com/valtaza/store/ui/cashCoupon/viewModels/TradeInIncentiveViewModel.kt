/*
 * Loads two lists from the store repository and hands them to screen observers as one-shot events.
 * loadCounts and loadExcUsers each subscribe to a repository call and treat a response code of "1"
 * as success. On success they turn the untyped data payload into a typed list and set it on the
 * matching event. On any other code, or on an error, they fire that event through call() instead,
 * so observers hear that the request ended either way. Screens reach the events through getCounts
 * and getExcUsers.
 */
package com.valtaza.store.ui.cashCoupon.viewModels

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import api.StoreRepository
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.store.api.bean.BrBodyRequest
import com.valtaza.store.api.bean.CountResult
import com.valtaza.store.api.bean.ExcUserResult
import com.valtaza.store.api.bean.LogsResult

/**
 * Silences the lint check for the subscribe calls below, whose returned values are not kept.
 */
@SuppressLint("CheckResult")
class TradeInIncentiveViewModel() : ViewModel() {

    private var apiService: StoreRepository = StoreRepository.getInstance()

    var logsLiveData = SingleLiveEvent<LogsResult>()
    private val countsLiveData = SingleLiveEvent<List<CountResult>>()
    private val excUsersLiveData = SingleLiveEvent<List<ExcUserResult>>()


    fun getCounts(): SingleLiveEvent<List<CountResult>> {
        return countsLiveData
    }


    fun getExcUsers(): SingleLiveEvent<List<ExcUserResult>> {
        return excUsersLiveData
    }


    fun loadCounts(body: BrBodyRequest = BrBodyRequest()) {
        apiService.countList(body).subscribe({
            if (it.code == "1") {
                // Writes it.data back to JSON and parses it again, so whatever form data arrives
                // in comes out as List<CountResult>. The list type token tells Gson the element
                // class.
                val counts: List<CountResult> = GsonUtils.fromJson<List<CountResult>>(
                    GsonUtils.toJson(it.data),
                    GsonUtils.getListType(CountResult::class.java)
                )
                countsLiveData.setValue(counts)
            } else {
                // Shows the server's message before firing the empty event.
                ToastUtils.showShort(it.msg)
                // notify observers without data on failure
                countsLiveData.call()
            }
        }, {
            // A thrown error fires the same empty event as a non-"1" code, but shows no toast.
            countsLiveData.call()
            it.printStackTrace()
        })
    }


    fun loadExcUsers() {
        // Unlike loadCounts, a non-"1" code here fires the empty event without showing any toast.
        apiService.queryExcUser35().subscribe({
            if (it.code == "1") {
                val result: List<ExcUserResult> = GsonUtils.fromJson<List<ExcUserResult>>(
                    GsonUtils.toJson(it.data),
                    GsonUtils.getListType(ExcUserResult::class.java)
                )
                excUsersLiveData.setValue(result)
            } else {
                excUsersLiveData.call()
            }
        }, {
            it.printStackTrace()
            excUsersLiveData.call()
        })
    }
}
