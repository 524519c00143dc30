/*
 * Gathers AccountApi calls for payment queries and deductions, logins by mini program, SMS or
 * code, account updates and user info, returning each as an Observable composed with
 * applySchedulersOnSingle. Every method wraps its arguments in a request bean and calls one
 * endpoint. No state is kept beyond the lazily created singleton and its Retrofit-built
 * AccountApi.
 */
package api

import app.api.AccountApi
import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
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
import io.reactivex.Observable

class UserRepository {

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserRepository() }
        val instance: UserRepository by lazyInstance
    }
    private val api: AccountApi = RetrofitFactory.instance.create(AccountApi::class.java)
    /**
     * Both ids are nullable and go into QueryPayRequest as given, so either may be null in the
     * request.
     */
    fun queryPay(third_order_id:String?,oid:String?): Observable<ResponWrap<Any>>{
        return api.queryCiticPay(QueryPayRequest(third_order_id,oid)).compose(applySchedulersOnSingle())
    }

    /**
     * oid is an Int here but a String in fetchWqfRand, and d_amount is a nullable Float here but a
     * nullable String there, so callers convert differently for each.
     */
    fun fullDeduction(oid:Int,pay_way:String?,d_amount:Float?):Observable<ResponWrap<Any>>{
        return api.payCiticFullDeduction(FullDeductionRequest(oid,pay_way,d_amount)).compose(applySchedulersOnSingle())
    }

    fun fetchWqfRand(oid: String,d_amount:String?):Observable<ResponWrap<Any>>{
        return api.requestWqfRand(wqfRandRequest(oid,d_amount)).compose(applySchedulersOnSingle())
    }

    fun fetchUser(): Observable<ResponWrap<UserBean>> {
        return api.getUserInfo().compose(applySchedulersOnSingle())
    }

    fun mpLogin(accessToken: String,tempToken:String):Observable<ResponWrap<Any>>{
        return api.loginMiniProgram(MpLoginRequest(accessToken,tempToken)).compose(applySchedulersOnSingle())
    }
    /**
     * The verification code arrives as yzm, alongside the mobile number and a TempToken, all in
     * one SmsLoginRequest.
     */
    fun smsLogin(mobile: String, yzm:String,TempToken:String):Observable<ResponWrap<Any>>{
        return api.loginWithSms(SmsLoginRequest(mobile,yzm,TempToken)).compose(applySchedulersOnSingle())
    }
    fun sendSmsEnd(mobile: String):Observable<ResponWrap<Any>>{
        return api.sendSms(SmsEndRequest(mobile)).compose(applySchedulersOnSingle())
    }
    /**
     * wxLogin and updateWx build the same WeiXinRequest(code) but call different endpoints, and
     * only wxLogin returns a typed WXLoginBean.
     */
    fun wxLogin(code: String): Observable<ResponWrap<WXLoginBean>> {
        return api.loginWithWx(WeiXinRequest(code)).compose(applySchedulersOnSingle())
    }
    fun updateWx(code: String): Observable<ResponWrap<Any>> {
        return api.updateWxAccount(WeiXinRequest(code)).compose(applySchedulersOnSingle())
    }
    fun fetchWqfUserCash():Observable<ResponWrap<Any>>{
        return api.getWqfUserCash().compose(applySchedulersOnSingle())
    }

    /**
     * Unlike the other methods, the caller supplies the request bean itself.
     */
    fun fetchWxUrlScheme(bean: WXUrlSchemeRequest):Observable<ResponWrap<Any>>{
        return api.createWxUrlScheme(bean).compose(applySchedulersOnSingle())
    }
}
