/*
 * Handles WeChat SDK callbacks for login, message sending and mini-program launches, and turns
 * them into app actions. onCreate and onNewIntent pass each incoming intent to the SDK, which then
 * calls onReq or onResp on this activity. A successful login sends its auth code through
 * getAccessToken to LoginViewModule, and a pay result from the mini-program binds a third-party
 * order. Observers set up in iniObserver react to the view model's results by showing toasts,
 * posting EventBus events and finishing the activity. isFirstRequest ensures that only the first
 * login or mini-program response on an instance starts any work.
 */
package com.valtaza.store.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtaza.base.BaseLoading
import com.valtaza.store.R
import com.valtaza.store.api.bean.ExtraDataBean
import com.valtaza.store.api.bean.PaymentBean
import com.valtaza.store.ui.login.StartUpActivity
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.viewmodel.LoginViewModule
import org.greenrobot.eventbus.EventBus
import event.LoginEvent
import event.LogoutEvent
import storage.SpUtils

/**
 * 微信登陆回调
 */
class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    /**
     * Created in onCreate and reused by onNewIntent to dispatch later intents.
     */
    private lateinit var api: IWXAPI
    private var mLoading: BaseLoading? = null
    /**
     * Copied from a pay response from the mini-program and sent back in the PaymentBean once the
     * order bind result arrives.
     */
    private var oid: Int = 0
    private var payStart: Int = 0
    /**
     * Cleared by the first mini-program response or successful login, so later deliveries on the
     * same instance are ignored.
     */
    private var isFirstRequest: Boolean = true
    private val wxAip: IWXAPI
        get() {
            return WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        }
    private lateinit var loginModel: LoginViewModule

    /**
     * Registered in onCreate after handleIntent; LiveData delivers the latest value once the
     * activity is started, so results triggered during handleIntent still arrive.
     */
    private fun iniObserver() {
        // Result of the login path: code 1 posts LogoutEvent, code 2 posts LoginEvent and code 0
        // only shows a toast. These three codes close the activity, while other codes and a null
        // result leave it open.
        loginModel.shopListLiveData.observe(this) {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.error_tip7))
                return@observe
            }
            when (it.code) {
                "1" -> {
                    ToastUtils.showLong(it.msg)
                    EventBus.getDefault().post(LogoutEvent())
                    finish()
                }
                "2" -> {
                    EventBus.getDefault().post(LoginEvent())
                    ToastUtils.showLong(it.msg)
                    finish()
                }
                "0" -> {
                    ToastUtils.showLong(it.msg)
                    finish()
                }
                else -> {
                }
            }
        }
        // Result of the update path. Code 1 saves the current sid and closes the activity. Code 0
        // shows the message both as a toast and in a dialog, then closes the activity.
        loginModel.tempTokenLiveData.observe(this) {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.error_tip7))
                return@observe
            }
            when (it.code) {
                "1" -> {
                    SpUtils.put(
                        "AuthorizationUpdate",
                        AppCache.accessor.getSid()
                    )
                    ToastUtils.showLong(it.msg)
                    finish()
                }
                "0" -> {
                    ToastUtils.showLong(it.msg)
                    val dialog = CustomizeDialog(
                        StringUtils.getString(R.string.kind_tips),
                        it?.msg ?: "",
                        "",
                        true,
                        "知道了"
                    )
                    dialog.setDeleteListener {
                        dialog.dismiss()
                    }
                    dialog.setConfirmListener {
                        dialog.dismiss()
                    }
                    dialog.show(supportFragmentManager, "dialog_remind")
                    finish()
                }
            }
        }
        // Any non-null bind result, whatever its code, is forwarded with the saved oid and
        // payStart before the activity closes.
        loginModel.thirdOrderLiveData.observe(this) { BaseResp ->
            if (BaseResp == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.error_tip7))
                return@observe
            }
            EventBus.getDefault().post(
                PaymentBean(
                    BaseResp.code, BaseResp.msg, oid, payStart
                )
            )
            finish()
        }
    }


    /**
     * 获取AccessToken
     */
    fun getAccessToken(code: String) {
        mLoading?.show()
        // The stored Authorization flag picks the flow: "update" calls loginByCode and "login"
        // calls wxLogin. Any other value, or no value, starts neither.
        val authType = SpUtils.get("Authorization") as String?
        when (authType) {
            "update" -> {
                loginModel.loginByCode(code)
            }
            "login" -> {
                loginModel.wxLogin(this@WXEntryActivity.applicationContext, code)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(LoginViewModule::class.java)
        // If handleIntent returns false, the SDK did not process the intent and the activity
        // closes at once.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)
        try {
            val intent = intent
            if (!api.handleIntent(intent, this)) {
                finish()
            }
        } catch (e: Exception) {
            // An exception is only printed, and the activity stays open.
            e.printStackTrace()
        }
        iniObserver()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that getIntent returns the new one, then sends it to the
        // same handler.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    /**
     * A request with a non-empty openId opens StartUpActivity and closes this one; other requests
     * are only logged.
     */
    override fun onReq(req: BaseReq?) {
        Log.w("osh", "onReq code==" + req?.transaction)
        val openId = req?.openId
        if (!openId.isNullOrEmpty()) {
            StartUpActivity.Companion.start(this)
            finish()
        }
    }

    override fun onResp(resp: BaseResp?) {
        Log.w("osh", "onResp code==$resp")

        if (resp?.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//小程序
            // A second mini-program response on the same instance is ignored.
            if (!isFirstRequest) {
                return
            }
            isFirstRequest = false
            // Any response that is not a mini-program launch is handled below by its type; only
            // login responses are read as SendAuth.Resp.
            val launchMiniProResp: WXLaunchMiniProgram.Resp = resp as WXLaunchMiniProgram.Resp
            val extraData: String? = launchMiniProResp.extMsg;// 微信返回的数据
            LogUtils.i("小程序==$extraData")
            // extMsg is parsed as JSON into ExtraDataBean, and a null result closes the activity.
            val extraDataBean =
                GsonUtils.fromJson(extraData, ExtraDataBean::class.java)
            if (extraDataBean == null) {
                finish()
            }
            if (extraDataBean != null) {
                // Only type "pay" continues; any other type closes the activity.
                if (extraDataBean.type == "pay") {
                    oid = extraDataBean.oid
                    payStart = extraDataBean.pay_start
                    LogUtils.d("osh", "orderid==" + extraDataBean.third_order_id)
                    // With a third_order_id, the bind request goes out and the thirdOrderLiveData
                    // observer closes the activity later. Without one, a PaymentBean with code
                    // "100" is posted at once.
                    extraDataBean.third_order_id?.let {
                        loginModel.bindThirdOrder(it, null)
                    } ?: run {
                        EventBus.getDefault()
                            .post(PaymentBean("100", "请重新支付", oid, payStart))
                        finish()
                    }
                } else {
                    finish()
                }
            }
        } else {
            // A null response calls finish and leaves onResp.
            val res: BaseResp = resp ?: return finish()
            Log.w("osh", "code" + res.errCode)
            when (res.type) {
                ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> {//微信消息2
                    finish()
                }
                ConstantsAPI.COMMAND_SENDAUTH -> {//微信登录1
                    when (res.errCode) {
                        BaseResp.ErrCode.ERR_OK -> {
                            // Only the first successful auth response calls getAccessToken. The
                            // activity stays open until an observer finishes it.
                            if (isFirstRequest) {
                                isFirstRequest = false
                                val code = (res as SendAuth.Resp).code
                                getAccessToken(code)
                            }
                        }
                        // User cancel, auth denial, communication errors and every other error
                        // code simply close the activity.
                        BaseResp.ErrCode.ERR_USER_CANCEL -> {
                            finish()
                        }
                        BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                            finish()
                        }
                        BaseResp.ErrCode.ERR_COMM -> {
                            finish()
                        }
                        else -> {
                            finish()
                        }
                    }
                }
                else -> {
                    // Response types other than message sending and login close the activity.
                    finish()
                }
            }
        }
    }

}
