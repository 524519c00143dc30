/*
 * Shop display checks are served here through day lists, per-date records, image lists, image
 * uploads and recheck requests, in two parallel sets under api/display and app/store that share
 * request types. Most paths start with a slash and so resolve from the host root, while a few are
 * relative to the base URL's path. The multipart methods build their form parts from RequestBody
 * and MultipartBody.Part values that the caller prepares, and one GET returns the raw response
 * body instead of a ResponWrap.
 */
package app.api

import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.DisCheckBtReq
import com.valtaza.store.api.bean.DisCheckPicReq
import com.valtaza.store.api.bean.DisShopProRequest
import com.valtaza.store.api.bean.ShopDisplayDateReq
import com.valtaza.store.api.bean.ShopDisplayReq
import com.valtaza.store.api.bean.ShopProListRequest
import com.valtaza.store.api.bean.ShopProRequest
import java.util.HashMap
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Url
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import io.reactivex.Observable

interface DisplayApi {
    @POST("/api/display/getShopDisDays")
    fun getShopDisplayDays(@Body body: ShopDisplayReq): Observable<ResponWrap<Any>>

    @POST("/api/display/getShopDis")
    fun getShopDisplays(@Body body: ShopDisplayDateReq): Observable<ResponWrap<Any>>

    @POST("api/display/getShopDisImgList")
    fun getShopDisplayImages(@Body body: DisCheckPicReq): Observable<ResponWrap<Any>>

    @POST("/app/store/getShopDistActDisDays")
    fun getShopDistActDisplayDays(@Body body: ShopDisplayReq): Observable<ResponWrap<Any>>

    @POST("/app/store/getShopDistActDis")
    fun getShopDistActDisplay(@Body body: ShopDisplayDateReq): Observable<ResponWrap<Any>>

    @POST("app/store/getShopDistAct")
    fun getShopDistActs(@Body body: DisShopProRequest): Observable<ResponWrap<Any>>

    @POST("app/store/getShopDistActDisImgList")
    fun getDistActDisplayImages(@Body body: DisCheckPicReq): Observable<ResponWrap<Any>>

    @POST("/api/display/getShopProList")
    fun getShopProductList(@Body body: ShopProListRequest): Observable<ResponWrap<Any>>

    @POST("/api/display/getShopPro")
    fun getShopProduct(@Body body: ShopProRequest): Observable<ResponWrap<Any>>

    /**
     * Each map entry becomes one form part named by its key, and Retrofit rejects a null key or a
     * null value with an IllegalArgumentException.
     */
    @Multipart
    @POST("app/store/essStatus")
    fun submitEssStatus(@PartMap map: HashMap<String, RequestBody>): Observable<ResponWrap<Any>>

    /**
     * The five named RequestBody parts are sent in parameter order. The unnamed file part must
     * already carry its own form name and filename, because Retrofit adds none for a
     * MultipartBody.Part.
     */
    @Multipart
    @POST("/api/display/uploadImgAI")
    fun uploadDisplayImage(
        @Part("shop_id") shop_id: RequestBody,
        @Part("dis_id") dis_id: RequestBody,
        @Part("tag") tag: RequestBody,
        @Part("lat") lat: RequestBody,
        @Part("lng") lng: RequestBody,
        @Part file: MultipartBody.Part
    ): Observable<ResponWrap<Any>>

    @Multipart
    @POST("/app/store/uploadDistActImgAI")
    fun uploadDistActImage(
        @Part("shop_id") shop_id: RequestBody,
        @Part("dis_id") dis_id: RequestBody,
        @Part("tag") tag: RequestBody,
        @Part("lat") lat: RequestBody,
        @Part("lng") lng: RequestBody,
        @Part file: MultipartBody.Part
    ): Observable<ResponWrap<Any>>

    @POST("/api/display/applyRecheck")
    fun applyDisplayRecheck(@Body body: ShopDisplayDateReq): Observable<ResponWrap<String>>

    @POST("api/display/applyPeriodRecheck")
    fun applyPeriodRecheck(@Body body: DisCheckBtReq): Observable<ResponWrap<Any>>

    @POST("/app/store/applyDistActRecheck")
    fun applyDistActRecheck(@Body body: ShopDisplayDateReq): Observable<ResponWrap<String>>

    @POST("/app/store/applyDistActPeriodRecheck")
    fun applyDistActPeriodRecheck(@Body body: DisCheckBtReq): Observable<ResponWrap<Any>>

    @GET
    @Headers("type:pdf")
    fun getPdfFile(@Url url: String): Observable<ResponseBody>
}
