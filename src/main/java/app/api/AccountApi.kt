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
import rx.Observable2

/**
 * Paths mix three styles that Retrofit resolves differently, so keep each one as written when
 * editing.
 */
interface AccountApi {
    @POST("api/user/getuser")
    fun getUserInfo(): Observable2<ResponWrap<UserBean>>

    @POST("api/cash/wqfUserCash")
    fun getWqfUserCash(): Observable2<ResponWrap<Any>>

    /**
     * An absolute URL ignores the configured base URL, so this call always goes to this host,
     * whatever base URL the client is built with.
     */
    @POST("https://store.example/api/post/wxUrlScheme")
    fun createWxUrlScheme(@Body body: WXUrlSchemeRequest): Observable2<ResponWrap<Any>>

    @POST("app/post/wxlogin")
    fun loginWithWx(@Body wxlogin: WeiXinRequest): Observable2<ResponWrap<WXLoginBean>>

    @POST("store/pay/citic2")
    fun payCiticFullDeduction(@Body body: FullDeductionRequest): Observable2<ResponWrap<Any>>

    @POST("app/user/updatewx")
    fun updateWxAccount(@Body wxLogin: WeiXinRequest): Observable2<ResponWrap<Any>>

    @POST("app/post/mplogin")
    fun loginMiniProgram(@Body mpLogin: MpLoginRequest): Observable2<ResponWrap<Any>>

    /**
     * The leading slash resolves against the host root and drops any path on the base URL, unlike
     * the relative paths around it.
     */
    @POST("/app/store/dpqueryCitic")
    fun queryCiticPay(@Body body: QueryPayRequest): Observable2<ResponWrap<Any>>

    @POST("app/post/smslogin")
    fun loginWithSms(@Body smslogon: SmsLoginRequest): Observable2<ResponWrap<Any>>

    /**
     * Paired with loginWithSms; the request types differ, so both bodies must be built separately.
     */
    @POST("app/post/smssend")
    fun sendSms(@Body smsend: SmsEndRequest): Observable2<ResponWrap<Any>>

    @POST("store/pay/wqfRand")
    fun requestWqfRand(@Body body: wqfRandRequest): Observable2<ResponWrap<Any>>
}
