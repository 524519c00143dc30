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
import yf.u

class UserRepository {

    companion object {
        /**
         * SYNCHRONIZED lazy gives one shared instance across threads; all account requests go
         * through this single AccountApi.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserRepository() }
        val instance: UserRepository by lazyInstance
    }
    private val api: AccountApi = RetrofitFactory.getInstance().create(AccountApi::class.java)
    fun queryPay(third_order_id:String?,oid:String?): u<ResponWrap<Any>>{
        // Both ids are nullable and forwarded as given; the request is built even when both are
        // null.
        return api.getQueryPay(QueryPayRequest(third_order_id,oid)).d(applySchedulersOnSingle())
    }

    /**
     * oid is an Int here, while fetchWqfRand takes it as a String; callers must convert
     * accordingly.
     */
    fun fullDeduction(oid:Int,pay_way:String?,d_amount:Float?):u<ResponWrap<Any>>{
        return api.getFullDeduction(FullDeductionRequest(oid,pay_way,d_amount)).d(applySchedulersOnSingle())
    }

    fun fetchWqfRand(oid: String,d_amount:String?):u<ResponWrap<Any>>{
        return api.getwqfRand(wqfRandRequest(oid,d_amount)).d(applySchedulersOnSingle())
    }

    fun fetchUser(): u<ResponWrap<UserBean>> {
        return api.getUser().d(applySchedulersOnSingle())
    }

    /**
     * Both tokens are required non-null and passed straight into MpLoginRequest.
     */
    fun mpLogin(accessToken: String,tempToken:String):u<ResponWrap<Any>>{
        return api.getMpLogin(MpLoginRequest(accessToken,tempToken)).d(applySchedulersOnSingle())
    }
    /**
     * Mobile, code and temp token are forwarded without validation; empty strings are sent as they
     * are.
     */
    fun smsLogin(mobile: String, yzm:String,TempToken:String):u<ResponWrap<Any>>{
        return api.getSmsLogin(SmsLoginRequest(mobile,yzm,TempToken)).d(applySchedulersOnSingle())
    }
    fun sendSmsEnd(mobile: String):u<ResponWrap<Any>>{
        return api.getsmsend(SmsEndRequest(mobile)).d(applySchedulersOnSingle())
    }
    /**
     * Unlike updateWx, this returns a typed WXLoginBean payload; both wrap the same code in
     * WeiXinRequest.
     */
    fun wxLogin(code: String): u<ResponWrap<WXLoginBean>> {
        return api.getwxLlgon(WeiXinRequest(code)).d(applySchedulersOnSingle())
    }
    fun updateWx(code: String): u<ResponWrap<Any>> {
        return api.getUpdateWX(WeiXinRequest(code)).d(applySchedulersOnSingle())
    }
    fun fetchWqfUserCash():u<ResponWrap<Any>>{
        return api.wqfUserCash().d(applySchedulersOnSingle())
    }

    /**
     * The request object is passed through unchanged rather than built from separate arguments.
     */
    fun fetchWxUrlScheme(bean: WXUrlSchemeRequest):u<ResponWrap<Any>>{
        return api.getWXUrlScheme(bean).d(applySchedulersOnSingle())
    }
}
