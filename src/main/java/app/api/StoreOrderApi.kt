/*
 * Order handling, notices, voucher counts and write-off records are reached through these POSTs.
 * Each one's Observable issues the request on subscription and emits a ResponWrap with an untyped
 * payload.
 */
package app.api

import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.PendingWriteOffParameter
import com.valtaza.store.api.bean.ShopCancelReq
import com.valtaza.store.api.bean.ShopOidReq
import com.valtaza.store.api.bean.ShopPressReq
import com.valtaza.store.api.bean.ShopReceiverGoodsReq
import com.valtaza.store.api.bean.ShopRevokeReq
import com.valtaza.store.api.bean.SystemMsgDetailsReq
import com.valtaza.store.api.bean.SystemMsgReq
import com.valtaza.store.api.bean.hxDetailsReq
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Observable

interface StoreOrderApi {
    /**
     * getShopDetail and confirmShopOrder both post a ShopOidReq, so the same request object can be
     * passed to either one.
     */
    @POST("app/store/detail")
    fun getShopDetail(@Body body: ShopOidReq): Observable<ResponWrap<Any>>

    @POST("app/store/press")
    fun pressShop(@Body body: ShopPressReq): Observable<ResponWrap<Any>>

    @POST("app/user/getNoticeList")
    fun getNoticeList(@Body body: SystemMsgReq): Observable<ResponWrap<Any>>

    /**
     * This call and three others in the interface take no body parameter, so they go out as POSTs
     * with an empty body.
     */
    @POST("app/store/rotation")
    fun getShopRotation(): Observable<ResponWrap<Any>>

    @POST("app/post/getRefuseReasons")
    fun getRefuseReasons(): Observable<ResponWrap<Any>>

    @POST("app/user/getNoticeContent")
    fun getNoticeContent(@Body body: SystemMsgDetailsReq): Observable<ResponWrap<Any>>

    @POST("app/store/confirm")
    fun confirmShopOrder(@Body body: ShopOidReq): Observable<ResponWrap<Any>>

    @POST("app/store/verifyConfirmCitic")
    fun verifyConfirmReceiveGoods(@Body body: ShopReceiverGoodsReq): Observable<ResponWrap<Any>>

    @POST("app/store/verifyCancel")
    fun verifyCancelOrder(@Body body: ShopRevokeReq): Observable<ResponWrap<Any>>

    @POST("app/store/cancelCitic")
    fun cancelCiticOrder(@Body body: ShopCancelReq): Observable<ResponWrap<Any>>

    /**
     * Because of the leading slash, this path and getPendingWriteOffs resolve from the host root,
     * while the other paths in this interface follow the base URL's path.
     */
    @POST("/api/voucher/groupCount")
    fun groupCount(): Observable<ResponWrap<Any>>

    @POST("/api/voucher/pendingList")
    fun getPendingWriteOffs(@Body body: PendingWriteOffParameter): Observable<ResponWrap<Any>>

    @POST("api/info/bill2023")
    fun getBill2023(): Observable<ResponWrap<Any>>

    @POST("app/store/hxdetail")
    fun getWriteOffDetail(@Body body: hxDetailsReq): Observable<ResponWrap<Any>>
}
