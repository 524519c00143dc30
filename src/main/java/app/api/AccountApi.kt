/*
 * Defines Retrofit endpoints for user profile, login, SMS and payment calls, each returning an
 * RxJava 2 Observable that emits the response parsed into ResponWrap with the given payload type.
 * Nothing is sent until a caller subscribes, and each subscription sends its own request. Paths
 * without a leading slash resolve against the base URL's path, while the one with a slash resolves
 * from the host root.
 */
package app.api

import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.FullDeductionRequest
import com.valtaza.store.api.bean.MpLoginRequest
import com.valtaza.store.api.bean.QueryPayRequest
import com.valtaza.store.api.bean.SmsEndRequest
import com.valtaza.store.api.bean.SmsLoginRequest
import com.valtaza.store.api.bean.UserBean
import com.valtaza.store.api.bean.WXLoginBean
import com.valtaza.store.api.bean.WXUrlSchemeRequest
import com.valtaza.store.api.bean.WeiXinRequest
import com.valtaza.store.api.bean.wqfRandRequest
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Observable

interface AccountApi {
    /**
     * This method has no body parameter, so Retrofit sends the POST with an empty body.
     */
    @POST("api/user/getuser")
    fun getUserInfo(): Observable<ResponWrap<UserBean>>

    @POST("api/cash/wqfUserCash")
    fun getWqfUserCash(): Observable<ResponWrap<Any>>

    @POST("api/post/wxUrlScheme")
    fun createWxUrlScheme(@Body body: WXUrlSchemeRequest): Observable<ResponWrap<Any>>

    @POST("app/post/wxlogin")
    fun loginWithWx(@Body wxlogin: WeiXinRequest): Observable<ResponWrap<WXLoginBean>>

    @POST("store/pay/citic2")
    fun payCiticFullDeduction(@Body body: FullDeductionRequest): Observable<ResponWrap<Any>>

    @POST("app/user/updatewx")
    fun updateWxAccount(@Body wxLogin: WeiXinRequest): Observable<ResponWrap<Any>>

    @POST("app/post/mplogin")
    fun loginMiniProgram(@Body mpLogin: MpLoginRequest): Observable<ResponWrap<Any>>

    /**
     * The leading slash drops any path segment of the base URL, which the sibling endpoints keep.
     */
    @POST("/app/store/dpqueryCitic")
    fun queryCiticPay(@Body body: QueryPayRequest): Observable<ResponWrap<Any>>

    @POST("app/post/smslogin")
    fun loginWithSms(@Body smslogon: SmsLoginRequest): Observable<ResponWrap<Any>>

    @POST("app/post/smssend")
    fun sendSms(@Body smsend: SmsEndRequest): Observable<ResponWrap<Any>>

    @POST("store/pay/wqfRand")
    fun requestWqfRand(@Body body: wqfRandRequest): Observable<ResponWrap<Any>>
}
