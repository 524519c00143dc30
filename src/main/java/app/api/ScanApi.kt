/*
 * Endpoints for scan sessions, QR codes, award selection, task opening and card orders, each
 * posted when its Observable is subscribed.
 */
package app.api

import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.AddQrRequest
import com.valtaza.store.api.bean.OpenTaskRequest
import com.valtaza.store.api.bean.OrderResp
import com.valtaza.store.api.bean.ScanQrRequest
import com.valtaza.store.api.bean.SelectAwardReq
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Observable

interface ScanApi {
    /**
     * This call takes the same AddQrRequest body type as addQr, so one request object fits both
     * calls.
     */
    @POST("api/scan/open")
    fun openScan(@Body scanOpen: AddQrRequest): Observable<ResponWrap<Any>>

    @POST("api/scan/qr")
    fun scanQr(@Body scanQr: ScanQrRequest): Observable<ResponWrap<Any>>

    @POST("api/scan/addqr")
    fun addQr(@Body addqr: AddQrRequest): Observable<ResponWrap<String>>

    /**
     * The selectAward variants all take a SelectAwardReq and return an untyped payload, and they
     * differ only in path, so the caller chooses the behaviour by choosing the method.
     */
    @POST("api/scan24/selectAward")
    fun selectAward24(@Body openTask: SelectAwardReq): Observable<ResponWrap<Any>>

    @POST("api/scan23/selectAward")
    fun selectAward23(@Body openTask: SelectAwardReq): Observable<ResponWrap<Any>>

    @POST("api/scan24/selectAwardJh")
    fun selectJhAward24(@Body openTask: SelectAwardReq): Observable<ResponWrap<Any>>

    @POST("api/scan24/selectAwardGd")
    fun selectGdAward24(@Body openTask: SelectAwardReq): Observable<ResponWrap<Any>>

    @POST("api/scan25/selectAward78")
    fun selectAward78(@Body openTask: SelectAwardReq): Observable<ResponWrap<Any>>

    @POST("api/scan25/selectAwardGd")
    fun selectGdAward25(@Body openTask: SelectAwardReq): Observable<ResponWrap<Any>>

    @POST("api/scan/opentask")
    fun openTask(@Body openTask: OpenTaskRequest): Observable<ResponWrap<String>>

    /**
     * The OrderResp type is used here as the request body, and the payload comes back untyped.
     */
    @POST("api/card/getorder")
    fun getCardOrder(@Body body: OrderResp): Observable<ResponWrap<Any>>
}
