/*
 * Store goods, SKU, coupon, ordering and distribution-activity calls, with request types drawn
 * from both the api.bean and ui.store.bean packages. Paths with a leading slash resolve from the
 * host root and the others from the base URL's path, so a base URL with a path prefix affects the
 * two groups differently. Every payload is typed Any, so callers must convert the ResponWrap
 * contents themselves.
 */
package app.api

import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.DefProductRequest
import com.valtaza.store.api.bean.DistActRequest
import com.valtaza.store.api.bean.FetchActListRequest
import com.valtaza.store.api.bean.IsOrderShopProReq
import com.valtaza.store.api.bean.OrderCreateRequest
import com.valtaza.store.api.bean.TorveLixParameter
import com.valtaza.store.ui.store.bean.GidGoodOptRequest
import com.valtaza.store.ui.store.bean.GoodInfoRequest
import com.valtaza.store.ui.store.bean.HuiOrderReq
import com.valtaza.store.ui.store.bean.HuiQueryFlashSkuReq
import com.valtaza.store.ui.store.bean.OrderUserRequest
import com.valtaza.store.ui.store.bean.StoreDetailNewRequest
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Observable

interface StoreGoodsApi {
    @POST("/app/store/getDetail")
    fun getGoodsDetail(@Body body: GoodInfoRequest): Observable<ResponWrap<Any>>

    @POST("/app/store/getsku")
    fun getSku(@Body body: GidGoodOptRequest): Observable<ResponWrap<Any>>

    @POST("/app/store/getInfo")
    fun getStoreDetail(@Body body: StoreDetailNewRequest): Observable<ResponWrap<Any>>

    @POST("/app/store/getGoodsList")
    fun getGoodsList(@Body body: DefProductRequest): Observable<ResponWrap<Any>>

    @POST("/app/store/citic")
    fun submitCiticOrder(@Body body: OrderUserRequest): Observable<ResponWrap<Any>>

    /**
     * This is the only call in the interface without a body parameter, so Retrofit posts it with
     * an empty body.
     */
    @POST("app/store/getOrderShopProList")
    fun getOrderShopProList(): Observable<ResponWrap<Any>>

    @POST("app/store/getOrderDistActList")
    fun getOrderDistActList(@Body body: FetchActListRequest): Observable<ResponWrap<Any>>

    @POST("app/store/isOrderShopPro")
    fun isOrderShopPro(@Body body: IsOrderShopProReq): Observable<ResponWrap<Any>>

    /**
     * This call uses the app/mkt prefix rather than app/store, and queryFlashSku shares that
     * prefix.
     */
    @POST("app/mkt/getGoodsCoupon")
    fun getGoodsCoupon(@Body body: HuiOrderReq): Observable<ResponWrap<Any>>

    @POST("app/mkt/queryFlashSku")
    fun queryFlashSku(@Body body: HuiQueryFlashSkuReq): Observable<ResponWrap<Any>>

    @POST("/app/store/buy")
    fun buyOrder(@Body body: OrderCreateRequest): Observable<ResponWrap<Any>>

    /**
     * It posts under /api/voucher, the same host-root prefix used by groupCount and
     * getPendingWriteOffs in StoreOrderApi.
     */
    @POST("/api/voucher/bfxnMob")
    fun bindTorveLix(@Body body: TorveLixParameter): Observable<ResponWrap<Any>>

    @POST("/app/store/getShopDistActList")
    fun getShopDistActList(@Body body: DistActRequest): Observable<ResponWrap<Any>>
}
