/*
 * Collects a phone number for SMS login. The next button is enabled at eleven characters. A tap
 * checks the agreement box and the number format, then asks LoginViewModule to send a code. The
 * reply comes back through sendCodeLiveData, and code "1" moves to the code-entry screen with the
 * typed number. The screen also offers WeChat authorization, two agreement pages opened in
 * ProtocolActivity, and a link to the filing site. onViewCreated creates the model before
 * initViews and observeLoginResult, because both use it.
 */
package com.valtaza.store.ui.login

import cache.CacheKeys
import android.content.Context
import android.net.Uri
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.network.PhoneValidator
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtaza.base.BaseFragment
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.ResponWrap
import com.valtaza.store.R
import com.valtaza.store.viewmodel.LoginViewModule
import click.ViewClickUtils
import event.SwitchEvent
import storage.SpUtils

class SMSPhoneFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fraggment_sms_phone

    /**
     * Scoped to this fragment, so it survives view recreation and keeps the last sendCodeLiveData
     * value.
     */
    private lateinit var model: LoginViewModule
    /**
     * Mirrors the agreement checkbox. Both the SMS button and the WeChat button refuse to proceed
     * while it is false.
     */
    var agreementChecked = false
    /**
     * The last reply object already acted on. It is compared by identity, so a redelivery of that
     * same object is skipped.
     */
    private var handledSendCode: ResponWrap<String>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(LoginViewModule::class.java)
        initHeader()
        initViews()
        observeLoginResult()
    }

    private fun initHeader() {
        val clBack = activity?.findViewById<HeaderBar>(R.id.mHeaderBar)?.findViewById<FrameLayout>(R.id.mBackLayout)
        if (clBack == null) return
        ViewClickUtils.onClick(clBack) { findNavController().navigateUp() }
    }

    private fun initViews() {
        // A stored value under CacheKeys.loginKey() hides the WeChat option and its third-party
        // label. With no stored value, both are shown.
        if (SpUtils.get(CacheKeys.loginKey()) != null) {
            requireView().findViewById<TextView>(R.id.wx_sms_login).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_third_party).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.wx_sms_login).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_third_party).visibility = View.VISIBLE
        }
        val tm = context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (tm.simState == TelephonyManager.SIM_STATE_READY) {
            requireView().findViewById<TextView>(R.id.tv_switch_one_login).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_switch_one_login).visibility = View.GONE
        }
        requireView().findViewById<CheckBox>(R.id.ck_bind_login).setOnCheckedChangeListener { _, isChecked ->
            agreementChecked = isChecked
        }
        requireView().findViewById<EditText>(R.id.et_enter_phone)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {}

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {}

                // Enables the next button only at exactly eleven characters. For example, ten
                // typed digits keep it disabled and the eleventh enables it. The delete icon shows
                // for any non-empty text.
                override fun afterTextChanged(s: Editable?) {
                    requireView().findViewById<Button>(R.id.button_next).isEnabled =
                        s != null && s.length == 11
                    if (s != null) {
                        requireView().findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.img_delete_phone_number).visibility =
                            if (s.length > 0) View.VISIBLE else View.GONE
                    }
                }
            })
        // Runs after the watcher is attached, so a saved number restores the button state and the
        // delete icon as if it had been typed. With nothing saved, the "" default leaves both off.
        requireView().findViewById<EditText>(R.id.et_enter_phone).setText(SpUtils.getString("phone", ""))
        //用手机号码登录
        ViewClickUtils.onClick(requireView().findViewById<Button>(R.id.button_next)) {
            // The watcher's length gate is only a first filter. Here the number must also pass
            // PhoneValidator before sendSmsCode runs, and the reply arrives later through the
            // observer in observeLoginResult.
            if (agreementChecked) {
                val phone = requireView().findViewById<EditText>(R.id.et_enter_phone).text.toString()
                if (TextUtils.isEmpty(phone) || !PhoneValidator().check(phone)) {
                    ToastUtils.showLong(StringUtils.getString(R.string.phone_format_error))
                    return@onClick
                }
                model.sendSmsCode(requireView().findViewById<EditText>(R.id.et_enter_phone).text.toString())
            } else {
                ToastUtils.showLong(StringUtils.getString(R.string.login_verify_three))
            }
        }

        ViewClickUtils.onClick(requireView().findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.img_delete_phone_number)) {
            requireView().findViewById<EditText>(R.id.et_enter_phone).setText("")
        }

        ViewClickUtils.onClick(requireView().findViewById<TextView>(R.id.tv_switch_one_login)) {
            // Posts a SwitchEvent on the default EventBus. This fragment does not subscribe to it
            // itself.
            org.greenrobot.eventbus.EventBus.getDefault().post(SwitchEvent())
        }
        ViewClickUtils.onClick(requireView().findViewById<TextView>(R.id.tv_sms_protocol_02)) {
            val bundle = Bundle()
            // These keys match the extras that ProtocolActivity reads in onCreate, so the
            // navigation action delivers the URL and title there.
            bundle.putString("protocol_url","https://www.store.example/index/index/bfylfl.html")
            bundle.putString("title",StringUtils.getString(R.string.smegmartacter_to_user))
            findNavController().navigate(R.id.action_smsPhoneFragment_to_ProtocolActivity, bundle)
        }
        ViewClickUtils.onClick(requireView().findViewById<TextView>(R.id.tv_sms_protocol_04)) {
            val bundle = Bundle()
            bundle.putString("protocol_url","https://www.store.example/index/index/ylysxy.html")
            bundle.putString("title",StringUtils.getString(R.string.privacypolicy_cancer_cell))
            findNavController().navigate(R.id.action_smsPhoneFragment_to_ProtocolActivity, bundle)
        }
        ViewClickUtils.onClick(requireView().findViewById<TextView>(R.id.wx_sms_login)) {
            if (agreementChecked) {
                // Stored under "Authorization" before the WeChat request is attempted. It is
                // written even when the install check below then stops the request.
                SpUtils.put("Authorization", "login")
                launchWechatLogin()
            } else {
                ToastUtils.showLong(StringUtils.getString(R.string.login_verify_three))
            }
        }
        ViewClickUtils.onClick(requireView().findViewById<AppCompatTextView>(R.id.tv_about_txc_record_number)) {
            //备案
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn"))
            context?.startActivity(intent)
        }
    }

    private fun launchWechatLogin() {
        // Each call to createWxApi builds a new IWXAPI, so the install check and the request use
        // two separate instances.
        if (!createWxApi().isWXAppInstalled) {
            Log.w("osh", "您的设备未安装微信客户端")
            ToastUtils.showLong(StringUtils.getString(R.string.wx_install_tip))
            return
        }
        val req = SendAuth.Req()
        // snsapi_userinfo requests authorization to read the user's WeChat profile. The state
        // value travels with the request and is echoed back in the SDK's response.
        req.scope = "snsapi_userinfo"
        req.state = "diandi_wx_login"
        createWxApi().sendReq(req)
    }

    private fun createWxApi(): IWXAPI {
        return WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true)
    }

    private fun observeLoginResult() {
        // Observing with the view as owner keeps the observer active through the view's
        // lifecycle, not the fragment's.
        model.sendCodeLiveData.observe(viewLifecycleOwner, object : androidx.lifecycle.Observer<ResponWrap<String>?> {
            override fun onChanged(resource: ResponWrap<String>?) {
                // A null value counts as an unusable reply. It is reported and does not update
                // handledSendCode.
                if (resource == null) {
                    ToastUtils.showLong(StringUtils.getString(R.string.login_error_data))
                    return
                }
                // A newly attached view observer immediately receives the latest stored value, for
                // example after navigating back from the code screen. Without this identity check,
                // that old "1" reply would navigate forward again.
                if (resource === handledSendCode) return
                handledSendCode = resource

                // Code "0" only shows the server message. Code "1" also passes the currently typed
                // number as "mobile" to the code screen. Any other code is ignored.
                when (resource.code) {
                    "0" -> {
                        ToastUtils.showShort(resource.msg)
                    }
                    "1" -> {
                        ToastUtils.showShort(resource.msg)
                        val bundle = Bundle()
                        bundle.putString("mobile", requireView().findViewById<EditText>(R.id.et_enter_phone).text.toString())
                        findNavController().navigate(R.id.action_smsPhoneFragment_to_smsCodeFragment, bundle)
                    }
                }

            }
        })
    }



}
