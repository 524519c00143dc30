/*
 * Exposes QR, task and award calls through one shared client. Each method packs its arguments into
 * a request bean, calls the matching ScanApi endpoint and composes applySchedulersOnSingle onto
 * the result. The api proxy is the only state, so no call order is required.
 */
package api

import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
import com.valtaza.store.api.bean.AddQrRequest
import com.valtaza.store.api.bean.OpenTaskRequest
import com.valtaza.store.api.bean.OrderResp
import com.valtaza.store.api.bean.ScanQrRequest
import com.valtaza.store.api.bean.SelectAwardReq

import kotlin.LazyThreadSafetyMode

import app.api.ScanApi

import io.reactivex.Observable

/**
 * Thin wrapper over ScanApi: each method builds the request bean from its arguments and applies
 * the shared single schedulers, so callers get an Observable already set up for threading.
 */
class QrService {

    /**
     * Retrofit builds the ScanApi implementation once per QrService. Because this is a var,
     * assigning another ScanApi redirects every later call made on this instance.
     */
    var api: ScanApi = RetrofitFactory.instance.create(ScanApi::class.java)


    fun addQr(code: String): Observable<ResponWrap<String>> = api.addQr(AddQrRequest(code)).compose(applySchedulersOnSingle())

    fun openTask(code: String, task_id: Int, game:      String): Observable<ResponWrap<String>> =
        api.openTask(OpenTaskRequest(code, task_id, game)).compose(applySchedulersOnSingle())


    fun orderInfo(orderID: String): Observable<ResponWrap<Any>> =
        api.getCardOrder(OrderResp(orderID)).compose(applySchedulersOnSingle())

    fun scanOpen(code: String): Observable<ResponWrap<Any>> =
        api.openScan(AddQrRequest(code)).compose(applySchedulersOnSingle())


    fun scanQr(code: String,longitude:String,latitude:String): Observable<ResponWrap<Any>> =
        api.scanQr(ScanQrRequest(code,longitude,latitude)).compose(applySchedulersOnSingle())

    /**
     * All six award methods build the same SelectAwardReq(code, awardType). They differ only in
     * which ScanApi method they call, and here that is selectAward23.
     */
    fun selectAward(code:String,awardType:String): Observable<ResponWrap<Any>> =
        api.selectAward23(SelectAwardReq(code,awardType)).compose(applySchedulersOnSingle())

    fun selectAward78(code:String,awardType:String): Observable<ResponWrap<Any>> =
        api.selectAward78(SelectAwardReq(code,awardType)).compose(applySchedulersOnSingle())


    /**
     * This one calls selectGdAward25, and selectAwardTwentyDays below calls selectGdAward24, so
     * trace each method by its api call rather than by its name.
     */
    fun selectAwardThirtyDays(code:String,awardType:String): Observable<ResponWrap<Any>> =
        api.selectGdAward25(SelectAwardReq(code,awardType)).compose(applySchedulersOnSingle())

    fun selectAwardTwentyFourHours(code:String,awardType:String): Observable<ResponWrap<Any>> =
        api.selectAward24(SelectAwardReq(code,awardType)).compose(applySchedulersOnSingle())

    fun selectAwardTwentyDays(code:String,awardType:String): Observable<ResponWrap<Any>> =
        api.selectGdAward24(SelectAwardReq(code,awardType)).compose(applySchedulersOnSingle())

    fun selectJinHuaTwentyFour(code:String,awardType:String): Observable<ResponWrap<Any>> =
        api.selectJhAward24(SelectAwardReq(code,awardType)).compose(applySchedulersOnSingle())

    companion object{
        // lazy with SYNCHRONIZED builds the shared QrService on first access under a lock, so
        // threads racing on that first access all receive the same object.
        val instance: QrService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { QrService() }
    }

}
