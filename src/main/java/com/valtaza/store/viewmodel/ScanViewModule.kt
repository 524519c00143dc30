/*
 * Wraps the QrService scan, order, award, code and task requests in a ViewModel. Each request
 * method subscribes to one Observable and writes the result into a private SingleLiveEvent, and
 * the UI reads that event through a matching getter. Responses arrive as a ResponWrap with untyped
 * data. On success that data is turned into JSON and parsed back into the concrete bean, while
 * code and msg pass through unchanged. A failed stream sets the event to null or fires it through
 * call(), then prints the stack trace. Five award methods share one event, so its observers cannot
 * tell which endpoint answered.
 */
package com.valtaza.store.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import api.QrService
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.JsonScanBean
import com.valtaza.store.api.bean.OrderInfoResult
import com.valtaza.store.api.bean.ScanOpenBean
import com.valtaza.store.api.bean.ScanQrBean
import com.valtaza.store.api.bean.SelectAwardResp
import com.valtaza.store.api.bean.TaskListBean
import com.valtaza.store.api.bean.VerifyQrBean
import io.reactivex.Observable

class ScanViewModule : ViewModel() {
    private val api: QrService = QrService.instance
    /**
     * Set to null when the request itself fails, which differs from a ResponWrap whose data is
     * null because the server answered without a payload.
     */
    private val scanQrLiveData = SingleLiveEvent<ResponWrap<ScanQrBean>>()

    private val verifyQrLiveData = SingleLiveEvent<ResponWrap<VerifyQrBean>>()
    private val orderInfoLiveData = SingleLiveEvent<ResponWrap<OrderInfoResult>>()
    private val codeLiveData = SingleLiveEvent<ResponWrap<String>>()
    private val scanOpenLiveData = SingleLiveEvent<ResponWrap<ScanOpenBean>>()
    private val taskLiveData = SingleLiveEvent<ResponWrap<String>>()
    /**
     * The Disposable returned by subscribe is discarded, which is what the CheckResult lint would
     * otherwise flag.
     */
    @SuppressLint("CheckResult")
    fun queryOrderInfo(orderID: String) {
        api.orderInfo(orderID).subscribe({
            // Only codes "1", "0" and "2" post a value; any other code leaves orderInfoLiveData
            // untouched, so observers hear nothing.
            when (it.code) {
                "1" -> {
                    // The data field is untyped, so it is serialised to JSON and parsed again as
                    // OrderInfoResult to get a typed bean.
                    orderInfoLiveData.value = ResponWrap(GsonUtils.fromJson(GsonUtils.toJson(it.data),
                        OrderInfoResult::class.java), it.code, it.msg)
                }
                "0", "2" -> {
                    // Codes "0" and "2" post null data but keep the server's code and msg.
                    orderInfoLiveData.value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            orderInfoLiveData.value = null
            it.printStackTrace()
        })
    }

    fun getOrderInfoLiveData(): SingleLiveEvent<ResponWrap<OrderInfoResult>> {
        return orderInfoLiveData
    }

    @SuppressLint("CheckResult")
    fun queryScanOpen(code: String) {
        api.scanOpen(code).subscribe({
            // Only "1" and "0" are handled here, so a "2" response posts nothing, unlike
            // queryOrderInfo.
            when (it.code) {
                "1" -> {
                    val beanScan = GsonUtils.fromJson(GsonUtils.toJson(it.data),
                        JsonScanBean::class.java)
                    val list = ArrayList<TaskListBean>()
                    // task is walked as key/value pairs: keys are dropped and values are added in
                    // iteration order. A null task leaves list empty, so ScanOpenBean always
                    // receives a list.
                    beanScan.task?.run {
                        this.forEach { (_, t) ->
                            list.add(t)
                        }
                    }
                    val bean = ScanOpenBean(beanScan.money, beanScan.id, beanScan.type, list)
                    scanOpenLiveData.value = ResponWrap(bean, it.code, it.msg)
                }
                "0" -> {
                    scanOpenLiveData.value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            scanOpenLiveData.value = null
            it.printStackTrace()
        })
    }

    fun getScanOpenLiveData(): SingleLiveEvent<ResponWrap<ScanOpenBean>> {
        return scanOpenLiveData
    }

    @SuppressLint("CheckResult")
    fun fetchScanQr(code: String, longitude: String, latitude: String) {
        api.scanQr(code, longitude, latitude).subscribe({
            // The code field is not checked. Any data other than the empty string is parsed, and
            // an empty string yields null data with the server's code and msg.
            if (it?.data != "") {
                val bean =
                    GsonUtils.fromJson(GsonUtils.toJson(it.data), ScanQrBean::class.java)
                scanQrLiveData.value = ResponWrap(bean, it.code, it.msg)
            } else {
                scanQrLiveData.value = ResponWrap(null, it.code, it.msg)
            }
        }, {
            scanQrLiveData.value = null
            it.printStackTrace()
        })
    }

    fun getScanQrLiveData(): SingleLiveEvent<ResponWrap<ScanQrBean>> {
        return scanQrLiveData
    }

    /**
     * Shared by selectAward, selectAwardByType, drawAward, drawAwardAlt and drawAwardExtra; when
     * their requests overlap, observers see whichever response arrives last.
     */
    private val selectAwardLiveData = SingleLiveEvent<ResponWrap<SelectAwardResp>>()

    fun getSelectAwardLiveData(): SingleLiveEvent<ResponWrap<SelectAwardResp>> {
        return selectAwardLiveData
    }

    fun getVerifyQrLiveData(): SingleLiveEvent<ResponWrap<VerifyQrBean>> {
        return verifyQrLiveData
    }

    @SuppressLint("CheckResult")
    fun selectAward(code: String, awardType: String) {
        api.selectAward(code, awardType).subscribe({
            when (it.code) {
                "1" -> {
                    val bean =
                        GsonUtils.fromJson(GsonUtils.toJson(it.data), SelectAwardResp::class.java)
                    selectAwardLiveData.value = ResponWrap(bean, it.code, it.msg)
                }
                "0" -> {
                    selectAwardLiveData.value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            // On error this event is fired through call(), where the other requests set their
            // event to null.
            selectAwardLiveData.call()
            it.printStackTrace()
        })
    }

    // Type 78 has its own endpoint; every other type uses the thirty-day one
    fun selectAwardByType(code: String, awardType: String, type: Int?) {
        // Both endpoints must return Observable<ResponWrap<Any>> so that the single subscriber
        // below can handle either one.
        var _api : Observable<ResponWrap<Any>>
        if (type != null && type == 78) {
            _api = api.selectAward78(code, awardType)
        } else {
            _api = api.selectAwardThirtyDays(code, awardType)
        }
        _api.subscribe({
            when (it.code) {
                "1" -> {
                    val bean =
                        GsonUtils.fromJson(GsonUtils.toJson(it.data), SelectAwardResp::class.java)
                    selectAwardLiveData.value = ResponWrap(bean, it.code,it.msg)
                }
                "0" -> {
                    selectAwardLiveData.value = ResponWrap(null, it.code,it.msg)
                }
            }
        }, {
            selectAwardLiveData.call()
            it.printStackTrace()
        })
    }

    fun drawAward(code: String, awardType: String) {
        // Same code "1"/"0" handling as selectAward; only the endpoint differs, here the
        // twenty-four-hour award call.
        api.selectAwardTwentyFourHours(code, awardType).subscribe({
            when (it.code) {
                "1" -> {
                    val bean =
                        GsonUtils.fromJson(GsonUtils.toJson(it.data), SelectAwardResp::class.java)
                    selectAwardLiveData.value = ResponWrap(bean, it.code,it.msg)
                }
                "0" -> {
                    selectAwardLiveData.value = ResponWrap(null, it.code,it.msg)
                }
            }
        }, {
            selectAwardLiveData.call()
            it.printStackTrace()
        })
    }

    fun drawAwardAlt(code: String, awardType: String) {
        // Same handling as drawAward, but against the twenty-day award endpoint.
        api.selectAwardTwentyDays(code, awardType).subscribe({
            when (it.code) {
                "1" -> {
                    val bean =
                        GsonUtils.fromJson(GsonUtils.toJson(it.data), SelectAwardResp::class.java)
                    selectAwardLiveData.value = ResponWrap(bean, it.code,it.msg)
                }
                "0" -> {
                    selectAwardLiveData.value = ResponWrap(null, it.code,it.msg)
                }
            }
        }, {
            selectAwardLiveData.call()
            it.printStackTrace()
        })
    }

    fun drawAwardExtra(code: String, awardType: String) {
        // Same handling again, against selectJinHuaTwentyFour; the result lands in the shared
        // selectAwardLiveData.
        api.selectJinHuaTwentyFour(code, awardType).subscribe({
            when (it.code) {
                "1" -> {
                    val bean =
                        GsonUtils.fromJson(GsonUtils.toJson(it.data), SelectAwardResp::class.java)
                    selectAwardLiveData.value = ResponWrap(bean, it.code,it.msg)
                }
                "0" -> {
                    selectAwardLiveData.value = ResponWrap(null, it.code,it.msg)
                }
            }
        }, {
            selectAwardLiveData.call()
            it.printStackTrace()
        })
    }


    // A null value means the request failed
    @SuppressLint("CheckResult")
    fun fetchCode(code: String) {
        val observable = api.addQr(code)
        observable.subscribe({
            // The ResponWrap is passed through as received, with no check of code, so observers
            // must inspect code and msg themselves.
            codeLiveData.value = it
        }, {
            codeLiveData.value = null
            it.printStackTrace()
        })
    }

    fun getCodeLiveData(): SingleLiveEvent<ResponWrap<String>> {
        return codeLiveData
    }

    @SuppressLint("CheckResult")
    fun fetchTask(code: String, taskId: Int, game: String) {
        val observable = api.openTask(code, taskId, game)
        observable.subscribe({
            // Writes through getTaskLiveData(), which returns the same taskLiveData field. As with
            // fetchCode, the response is passed through without checking code.
            getTaskLiveData().value = it
        }, {
            getTaskLiveData().value = null
            it.printStackTrace()
        })
    }

    fun getTaskLiveData(): SingleLiveEvent<ResponWrap<String>> {
        return taskLiveData
    }

}
