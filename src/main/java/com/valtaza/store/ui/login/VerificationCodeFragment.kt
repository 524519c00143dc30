/*
 * Handles the SMS-code step of login for the mobile number passed in the fragment arguments.
 * onViewCreated first obtains the LoginViewModule, then wires the header back button, the views
 * and the observers, since each of these uses the model. A completed code entry calls
 * loginWithSms, adding a stored temp token when one exists. The result arrives on bindLiveData,
 * where code "1" opens MainActivity and "0" shows the server message. Tapping the countdown button
 * asks for a new code through sendSmsCode, and ResponseToastObserver only shows that result as a
 * toast.
 */
package com.valtaza.store.ui.login

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import cache.CacheKeys
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.BaseFragment
import com.valtaza.comment.utils.CountDownTimerButton
import com.valtaza.comment.utils.VerificationCodeInput
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.ResponWrap
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.api.bean.MpLoginBean
import com.valtaza.store.viewmodel.LoginViewModule
import click.ViewClickUtils
import storage.SpUtils

class VerificationCodeFragment : BaseFragment()  {
    override fun clearViewCache() {
    }
    /**
     * Scoped to the fragment rather than its view, so the model and its LiveData values survive
     * view recreation while this fragment instance lives.
     */
    private lateinit var model: LoginViewModule
    private var mobile:String? = null // 手机号
    override fun getLayoutId(): Int = R.layout.fragment_verification_code

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(LoginViewModule::class.java)

        // Null when the argument is missing; the send and login calls are then skipped without any
        // message.
        mobile = arguments?.getString("mobile")

        setupHeaderBack()
        setupViews()

        observeViewModel()
    }

    private fun setupHeaderBack() {
        // The header bar is looked up in the host activity; without it, or without its left area,
        // no back handler is attached.
        val headerBar = activity?.findViewById<HeaderBar>(R.id.header_bar)
        headerBar?.let {
            // HeaderBar 左侧的返回区域
            val backLayout: FrameLayout? = it.findViewById(R.id.fl_header_left)

            backLayout?.let{ left ->
                ViewClickUtils.setOnClick(left) {
                    findNavController().navigateUp()
                }
            }
        }
    }

    /**
     * Stateless singleton: null gives the long error toast, codes "1" and "0" both show the server
     * msg, and any other code shows nothing.
     */
    object ResponseToastObserver : Observer<ResponWrap<String>?> {
        override fun onChanged(response: ResponWrap<String>?) {
            if (response == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.sms_code_send_error_tips))
                return
            }
            when (response?.code) {
                "1" -> {
                    ToastUtils.showShort(response.msg);
                }

                "0" -> {
                    ToastUtils.showShort(response.msg);
                }
            }
        }
    }

    private fun observeViewModel() {
        model.sendCodeLiveData.observe(this, ResponseToastObserver)
        // A value the model already holds was handled by an earlier view of this fragment.
        val retained = model.bindLiveData.value
        model.bindLiveData.observe(viewLifecycleOwner, object : Observer<ResponWrap<MpLoginBean>?> {
            override fun onChanged(response: ResponWrap<MpLoginBean>?) {
                if (response == null) {
                    ToastUtils.showLong(StringUtils.getString(R.string.sms_code_send_error_tips))
                    return
                }
                when (response?.code) {
                    "1" -> {
                        // Attaching an observer redelivers the value already held, so a re-created
                        // view would otherwise start MainActivity again for an old login; only a
                        // response object newer than the one captured before observing passes this
                        // check.
                        if (response === retained) return
                        // MainActivity is started without finishing the current activity.
                        activity?.let { actInner ->
                            MainActivity.start(actInner)
                        }
                    }

                    "0" -> {
                        ToastUtils.showShort(response.msg);
                    }
                }
            }
        })
    }

    private fun setupViews() {
        requireView().let {view ->
            view.findViewById<TextView>(R.id.tv_ver_code_phone).apply {
                text = StringUtils.getString(R.string.ver_phone_intro, mobile)
            }
            view.findViewById<CountDownTimerButton>(R.id.count_down_timer_button).apply {
                // The countdown begins as soon as the view is built; no code is requested here,
                // that happens only in onConfirmClick.
                startCountDown()
            }
            view.findViewById<VerificationCodeInput>(R.id.verificationCodeInput)?.setOnCompleteListener(
                object : VerificationCodeInput.OnCompleteListener {
                    override fun onComplete(inputString: String) {
                        LogUtils.d("验证码输入完成")
                        // With a null or empty token, loginWithSms gets only the mobile and the
                        // code; otherwise the token is passed as a fourth argument.
                        val temptoken: String? = SpUtils.getValue<String>(CacheKeys.tempTokenKey)
                        if (temptoken.isNullOrEmpty()) {
                            mobile?.let {
                                // A detached fragment has no context, so a code completed then
                                // triggers no login.
                                context?.let { con ->
                                    model.loginWithSms(con, it, inputString)
                                }
                            }
                        }else{
                            mobile?.let {
                                context?.let { con ->
                                    model.loginWithSms(con, it, inputString, temptoken)
                                }
                            }
                        }
                    }
                })
            view.findViewById<CountDownTimerButton>(R.id.count_down_timer_button).apply {
                // Each tap requests a new code; this listener does not call startCountDown again
                // itself.
                setOnClickListener {
                    onConfirmClick(it)
                }
            }
        }
    }

    private fun onConfirmClick(view: View) {
        mobile?.let {
            model.sendSmsCode(it)
        }
    }
}
