/*
 * Holds login and payment state for the UI, one request per public method. Each method calls a
 * repository (UserRepository, or StoreRepository for coupons) and passes the ResponWrap reply to
 * its own SingleLiveEvent, which the UI observes. Code "1" means success: the data is re-parsed
 * into a concrete bean through a Gson round-trip. Code "0" means failure and carries only the code
 * and message. After success, the three login paths (token, SMS and WeChat mini program) save the
 * token, make sure the WebSocket service is running and chain fetchUser, which stores shop, sid,
 * condition and phone in AppCache and SpUtils.
 */
package com.valtaza.store.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.ViewModel
import api.StoreRepository
import api.UserRepository
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ServiceUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.CashWQFResult
import com.valtaza.store.api.bean.MpLoginBean
import com.valtaza.store.api.bean.MyCashCouponBean
import com.valtaza.store.api.bean.PayResult
import com.valtaza.store.api.bean.UserBean
import com.valtaza.store.api.bean.WXLoginBean
import com.valtaza.store.api.bean.WXUrlSchemeRequest
import com.valtaza.store.api.bean.WXUrlSchemeResult
import com.valtaza.store.api.bean.wqfRandResult
import com.valtaza.store.service.WebSocketClientService
import com.valtaza.store.utils.AppCache
import cache.CacheKeys
import io.reactivex.functions.Consumer as MyConsumer
import storage.SpUtils

class LoginViewModule : ViewModel() {
    /**
     * Declared lateinit but always assigned in init from CacheKeys.baseUrl() with "wss/" appended,
     * so reading it never throws.
     */
    lateinit var wssBaseUrl: String //socket服务地址
    private var loginApi: UserRepository = UserRepository.instance
    private var cashApi: StoreRepository = StoreRepository.getInstance()
    /**
     * Last raw reply from wxLogin, stored for every reply code; null until the first reply
     * arrives. Callers can read its data after shopListLiveData fires, since that event carries
     * only the code and message.
     */
    var wxLoginResult: ResponWrap<WXLoginBean>? = null

    init {
        wssBaseUrl = CacheKeys.baseUrl() + "wss/"
    }

    /**
     * Fed only by loginWithToken; the SMS path uses bindLiveData instead.
     */
    var loginLiveData = SingleLiveEvent<ResponWrap<MpLoginBean>>()
    /**
     * Fired only by wxLogin, with null data and the reply's code and message.
     */
    var shopListLiveData = SingleLiveEvent<ResponWrap<List<String>>>()
    var sendCodeLiveData = SingleLiveEvent<ResponWrap<String>>()
    var bindLiveData = SingleLiveEvent<ResponWrap<MpLoginBean>>()
    var tempTokenLiveData = SingleLiveEvent<ResponWrap<String>>()
    var thirdOrderLiveData = SingleLiveEvent<ResponWrap<String>>()
    var payResultLiveData = SingleLiveEvent<ResponWrap<PayResult>>()
    val cashWqfLiveData = SingleLiveEvent<CashWQFResult>()

    /**
     * Created on first access without synchronization, so the first access must come from a single
     * thread. cashCouponEvent returns this same instance.
     */
    val couponEvent: SingleLiveEvent<MyCashCouponBean> by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<MyCashCouponBean>()
    }
    val cashCouponEvent: SingleLiveEvent<MyCashCouponBean>
        get() = couponEvent
    var randLiveData = SingleLiveEvent<ResponWrap<wqfRandResult>>()
    var wxSchemeLiveData = SingleLiveEvent<ResponWrap<WXUrlSchemeResult>>()

    /**
     * Any code other than "1" or "0" still reaches the observer, through call(), so a pending
     * payment screen always gets some event.
     */
    fun payOrder(oid: Int, pay_way: String?, d_amount: Float? = null) {
        loginApi.fullDeduction(oid, pay_way, d_amount)
            .subscribe(
                MyConsumer {
                    when (it.code) {
                        "1" -> {
                            // it.data is serialized to JSON and parsed back as PayResult. This
                            // turns whatever generic form the data arrived in, such as a map, into
                            // the typed bean; the other methods use the same round-trip.
                            val res =
                                GsonUtils.fromJson(GsonUtils.toJson(it.data), PayResult::class.java)
                            payResultLiveData.value = ResponWrap(res, it.code, it.msg)
                        }
                        "0" -> {
                            payResultLiveData.value = ResponWrap(null, it.code, it.msg)
                        }
                        else -> {
                            payResultLiveData.call()
                        }
                    }
                }, MyConsumer {
                    payResultLiveData.call()
                    it.printStackTrace()
                })
    }

    /**
     *  免登录进入
     */
    @SuppressLint("CheckResult")
    fun loginWithToken(context: Context, accessToken: String, tempToken: String = "") {
        // tempToken defaults to "". Codes other than "1" and "0" post nothing to loginLiveData, so
        // an observer sees no event for them.
        loginApi.mpLogin(accessToken, tempToken)
            .subscribe(
                MyConsumer {
                    when (it.code) {
                        "1" -> {
                            val bean =
                                GsonUtils.fromJson(
                                    GsonUtils.toJson(it.data),
                                    MpLoginBean::class.java
                                )
                            loginLiveData.value = ResponWrap(bean, it.code, it.msg)
                            // The token and the "Login" flag are written only on code "1", after
                            // loginLiveData has been given the bean.
                            SpUtils.put(CacheKeys.tokenKey(), bean.token)
                            SpUtils.put("Login", true)
                            //如果WebSocket服务没有启动则启动服务
                            if (!ServiceUtils.isServiceRunning("com.valtaza.store.service.WebSocketClientService")) {
                                WebSocketClientService.startSocketService(context)
                            }
                            // The nested user fetch posts to no LiveData, and its errors are only
                            // logged. Because toString() on a null value gives "null", a reply
                            // with null data stores "null" as shopId and sid. setShopId runs only
                            // when shop_id is non-null.
                            loginApi.fetchUser()
                                .subscribe(
                                    MyConsumer<ResponWrap<UserBean>> {
                                        AppCache.setCondition(it.data?.condition.toString())
                                        SpUtils.put(
                                            "shopId",
                                            it.data?.shop_id.toString()
                                        )
                                        AppCache.setSid(it.data?.id.toString())
                                        it.data?.shop_id?.let { shopId ->
                                            AppCache.setShopId(shopId)
                                        }
                                        SpUtils.put("phone", it.data?.mobile)
                                    }, MyConsumer {
                                        it.printStackTrace()
                                    })
                        }
                        "0" -> {
                            loginLiveData.value = ResponWrap(null, it.code, it.msg)
                        }
                    }
                }, MyConsumer {
                    loginLiveData.call()
                    it.printStackTrace()
                })
    }

    /**
     *  绑定第三方
     */
    fun bindThirdOrder(third_order_id: String?, oid: String?) {
        // The reply's data is discarded; the event carries an empty string plus the server code
        // and message, whatever the code is.
        loginApi.queryPay(third_order_id, oid)
            .subscribe(
                MyConsumer {
                    thirdOrderLiveData.value = ResponWrap("", it.code, it.msg)
                }, MyConsumer<Throwable> {
                    thirdOrderLiveData.call()
                    it.printStackTrace()
                })
    }

    /**
     *  绑定登陆
     */
    @SuppressLint("CheckResult")
    fun loginWithSms(
        context: Context,
        mobile: String,
        yzm: String,
        TempToken: String = ""
    ) {
        // Follows the same steps as loginWithToken but sends mobile and the SMS code yzm, and
        // reports on bindLiveData. Codes other than "1" and "0" post nothing.
        loginApi.smsLogin(mobile, yzm, TempToken)
            .subscribe(
                MyConsumer {
                    when (it.code) {
                        "1" -> {
                            val bean =
                                GsonUtils.fromJson(
                                    GsonUtils.toJson(it.data),
                                    MpLoginBean::class.java
                                )
                            bindLiveData.value = ResponWrap(bean, it.code, it.msg)
                            SpUtils.put(CacheKeys.tokenKey(), bean.token)
                            SpUtils.put("Login", true)
                            //如果WebSocket服务没有启动则启动服务
                            if (!ServiceUtils.isServiceRunning("com.valtaza.store.service.WebSocketClientService")) {
                                WebSocketClientService.startSocketService(context)
                            }
                            loginApi.fetchUser()
                                .subscribe(
                                    MyConsumer<ResponWrap<UserBean>> {
                                        // Same user caching as in loginWithToken; a null shop_id
                                        // is stored under "shopId" as the string "null".
                                        AppCache.setCondition(it.data?.condition.toString())
                                        SpUtils.put(
                                            "shopId",
                                            it.data?.shop_id.toString()
                                        )
                                        AppCache.setSid(it.data?.id.toString())
                                        it?.data?.shop_id?.let { shopId ->
                                            AppCache.setShopId(shopId)
                                        }
                                        SpUtils.put("phone", it.data?.mobile)
                                    }, MyConsumer {
                                        it.printStackTrace()
                                    })
                        }
                        "0" -> {
                            bindLiveData.value = ResponWrap(null, it.code, it.msg)
                        }
                    }
                }, MyConsumer {
                    // As in loginWithToken, a network error fires an empty event so the
                    // observer can leave its waiting state.
                    bindLiveData.call()
                    it.printStackTrace()
                })
    }

    /**
     *  登录并绑定微信
     */
    @SuppressLint("CheckResult")
    fun loginByCode(code: String) {
        // Only the reply code and message are passed on, with null data.
        loginApi.updateWx(code)
            .subscribe(
                MyConsumer {
                    tempTokenLiveData.value = ResponWrap(null, it.code, it.msg)
                }, MyConsumer {
                    // The error path sets the value to null instead of calling call(), so
                    // observers must handle a null ResponWrap here.
                    tempTokenLiveData.value = null
                    it.printStackTrace()
                })
    }

    /**
     * Codes other than "1" and "0" post nothing to wxSchemeLiveData.
     */
    fun queryWxScheme(bean: WXUrlSchemeRequest) {
        loginApi.fetchWxUrlScheme(bean)
            .subscribe(
                MyConsumer {
                    when (it.code) {
                        "1" -> {
                            val res =
                                GsonUtils.fromJson(
                                    GsonUtils.toJson(it.data),
                                    WXUrlSchemeResult::class.java
                                )
                            wxSchemeLiveData.value = ResponWrap(res, it.code, it.msg)
                        }
                        "0" -> {
                            wxSchemeLiveData.value = ResponWrap(null, it.code, it.msg)
                        }
                    }
                }, MyConsumer {
                    wxSchemeLiveData.call()
                    it.printStackTrace()
                })
    }

    /**
     *  发送短信登录
     */
    @SuppressLint("CheckResult")
    fun sendSmsCode(mobile: String) {
        // The observer gets only the code and message; on error it is signalled through call().
        loginApi.sendSmsEnd(mobile)
            .subscribe(
                MyConsumer {
                    sendCodeLiveData.value = ResponWrap(null, it.code, it.msg)
                }, MyConsumer {
                    sendCodeLiveData.call()
                    it.printStackTrace()
                })
    }

    /**
     *  随机返回数据
     */
    fun queryRand(oid: String, d_amount: String?) {
        // d_amount may be null and is passed through to fetchWqfRand unchanged. Codes other than
        // "1" and "0" post nothing.
        loginApi.fetchWqfRand(oid, d_amount)
            .subscribe(
                MyConsumer {
                    when (it.code) {
                        "1" -> {
                            val res =
                                GsonUtils.fromJson(
                                    GsonUtils.toJson(it.data),
                                    wqfRandResult::class.java
                                )
                            randLiveData.value = ResponWrap(res, it.code, it.msg)
                        }
                        "0" -> {
                            randLiveData.value = ResponWrap(null, it.code, it.msg)
                        }
                    }
                }, MyConsumer {
                    // On a network error this fires an empty event on randLiveData.
                    randLiveData.call()
                    it.printStackTrace()
                })
    }

    /**
     *  微信小程序登录
     */
    @SuppressLint("CheckResult")
    fun wxLogin(context: Context, code: String) {
        // The WebSocket service is started before the reply code is checked, so it starts even
        // when this login does not succeed.
        loginApi.wxLogin(code)
            .subscribe(
                MyConsumer {
                    wxLoginResult = it
                    //如果WebSocket服务没有启动则启动服务
                    if (!ServiceUtils.isServiceRunning("com.valtaza.store.service.WebSocketClientService")) {
                        WebSocketClientService.startSocketService(context)
                    }
                    when (it.code) {
                        "1" -> {
                            // On code "1", the token comes from the reply's data. Unlike the other
                            // login paths, the "Login" flag is set only inside the user-fetch
                            // callback, after fetchUser succeeds.
                            SpUtils.put(CacheKeys.tokenKey(), it.data?.token)
                            loginApi.fetchUser()
                                .subscribe(
                                    MyConsumer<ResponWrap<UserBean>> {
                                        AppCache.setCondition(it.data?.condition.toString())
                                        SpUtils.put(
                                            "shopId",
                                            it.data?.shop_id.toString()
                                        )
                                        AppCache.setSid(it.data?.id.toString())
                                        it.data?.shop_id?.let { shopId -> AppCache.setShopId(shopId) }
                                        SpUtils.put("phone", it.data?.mobile)
                                        SpUtils.put("Login", true)
                                    }, MyConsumer {
                                        it.printStackTrace()
                                    })
                        }
                        "2" -> {
                            // Code "2" stores only the temporary token under tempTokenKey. This
                            // token is not sent back by any method in this class.
                            SpUtils.put(CacheKeys.tempTokenKey(), it.data?.tempToken)
                        }
                    }
                    // Runs for every reply code once the branch above has been taken, so the UI
                    // learns the outcome, including "2", from this event. A network error posts
                    // nothing here.
                    shopListLiveData.value = ResponWrap(null, it.code, it.msg)
                }, MyConsumer {
                    it.printStackTrace()
                })
    }

    /**
     * Anything but code "1", and any network error, reaches the observer only through call(),
     * without a result.
     */
    fun loadCashWqf() {
        loginApi.fetchWqfUserCash()
            .subscribe(
                MyConsumer {
                    if (it.code == "1") {
                        val wqfBean =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                CashWQFResult::class.java
                            )
                        cashWqfLiveData.value = wqfBean
                    } else {
                        cashWqfLiveData.call()
                    }
                }, MyConsumer {
                    cashWqfLiveData.call()
                    it.printStackTrace()
                })
    }

    /**
     *  查询现金券
     */
    fun loadCoupon() {
        // Uses the store repository (cashApi), unlike every other method here.
        cashApi.getCashCount()
            .subscribe(
                MyConsumer {
                    if (it.code == "1") {
                        val list =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                MyCashCouponBean::class.java
                            )
                        cashCouponEvent.value = list
                    } else {
                        // On a non-"1" code, the server message is shown as a toast before
                        // observers are signalled through call().
                        ToastUtils.showShort(it.msg)
                        cashCouponEvent.call()
                    }
                }, MyConsumer {
                    cashCouponEvent.call()
                    it.printStackTrace()
                })
    }

}
