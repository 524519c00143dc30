/*
 * Runs the verification step of account cancellation. The user requests a code for the stored
 * phone number, types it in and confirms. Sending starts a 60-second countdown on the code button
 * alongside the view model request. Confirming goes through verifyCode, then on a pass through
 * checkCancelable, and the check result decides the outcome. Loading is shown for each request and
 * dismissed in the matching handler. On success the page swaps to its success layout, posts
 * DEREGISTER_STATUS 1 and logs out. On failure it posts -1 and pops back.
 */
package com.valtaza.store.ui.me.cancellation

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.coroutineScope
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import app.network.PhoneUtils
import click.click
import com.valtaza.network.LiveDataBus
import app.feature.TextFormatter
import app.feature.findNavHostController
import app.feature.navigateThrottled
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException
import storage.SpUtils

/**
 * 注销账户的校验页面
 */
class CancelVerificationFragment : BaseVmFragment<CancelVerificationViewModel>() {

    // ====== 常量/懒加载 ======
    private val phoneNumber: String by lazy(LazyThreadSafetyMode.NONE) { SpUtils.getString("phone", "") }

    /**
     * Recomputed on each read. phoneNumber itself is read from storage once, on first use, and is
     * sent unmasked to the view model; only this masked form is shown.
     */
    private val maskedPhone: String
        get() = PhoneUtils.mobilePhone(phoneNumber)

    /**
     * Non-null while a countdown runs. startCountdown starts one only when this is null, and only
     * onFinish resets it, so repeated taps while counting do not stack countdowns.
     */
    private var countdownJob: Job? = null

    // ====== 动作方法 ======

    private fun navigateToSuccess() {
        TextFormatter.setSelectedTab(1)
        findNavHostController().navigateThrottled(
            R.id.action_cancelVerificationFragment_to_cancelAccountSuccessFragment
        )
    }

    private fun verifyCode(mobile: String, codeStr: String) {
        loading?.show()
        viewModel.verifyCode(mobile, codeStr)
    }

    /**
     * Asks the view model for the cancellation check. The answer comes back through getCheckEvent
     * to handleDeregister, which dismisses the loading that verifyCode left showing.
     */
    private fun clearVerificationState() {
        viewModel.checkCancelable()
    }

    private fun sendCode(mobile: String) {
        loading?.show()
        // The countdown starts before the send result is known; handleResult cancels it if the
        // send fails.
        startCountdown()
        viewModel.sendVerifyCode(mobile)
    }

    private fun startCountdown() {
        if (countdownJob == null) {
            // Each tick writes the seconds left into codeCount. The button stays disabled from
            // onStart until onFinish, which looks the view up with a null check, re-enables it,
            // restores its label and clears countdownJob so a later send can start again.
            countdownJob = TextFormatter.countDown(
                totalSeconds = COUNTDOWN_SECONDS,
                scope = lifecycle.coroutineScope,
                onTick = { secondsLeft ->
                    requireView().findViewById<AppCompatTextView>(R.id.codeCount).text = StringUtils.getString(R.string.auth_to_verify_code_count, secondsLeft)
                },
                onStart = {
                    requireView().findViewById<AppCompatTextView>(R.id.codeCount).setEnabled(false)
                },
                onFinish = {
                    view?.findViewById<AppCompatTextView>(R.id.codeCount)?.apply {
                        setEnabled(true)
                        text = StringUtils.getString(R.string.get_code)
                    }
                    countdownJob = null
                }
            )
        }
    }

    private fun cancelCountdown() {
        countdownJob?.cancel(CancellationException("手动取消"))
    }

    override fun getLayoutId(): Int = R.layout.fragment_cancel_account_verification

    override fun initEvents() {
        with(viewModel) {
            getSendCodeResult().observe(this@CancelVerificationFragment) { result -> handleResult(result) }
            getVerifyEvent().observe(this@CancelVerificationFragment) { pass -> handleVerifyPass(pass) }
            getCheckEvent().observe(this@CancelVerificationFragment) { pass -> handleDeregister(pass) }
        }
    }

    private fun handleResult(result: ResponWrap<Any>?) {
        loading?.dismiss()
        if (result == null) return
        ToastUtils.showShort(result.msg)
        // Any code other than "1" counts as a failed send; for example, "0" stops the countdown.
        // The message is toasted in both cases.
        if (result.code != "1") cancelCountdown()
    }

    private fun handleVerifyPass(pass: Boolean?) {
        if (pass == null) {
            loading?.dismiss()
            return
        }
        // On a pass the loading stays up, because checkCancelable follows at once and
        // handleDeregister dismisses it.
        if (pass) clearVerificationState() else loading?.dismiss()
    }

    private fun handleDeregister(pass: Boolean?) {
        loading?.dismiss()
        if (pass == null) return

        if (pass) {
            cancelCountdown()
            requireView().findViewById<HeaderBar>(R.id.simpleActionBar).setTitle(StringUtils.getString(R.string.logout_succeeded))
            requireView().findViewById<Group>(R.id.successTypeLayout).visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.inputCodeTypeLayout).visibility = View.GONE
            KeyboardUtils.hideSoftInput(requireActivity())
            // CancelAccountFragment records this and navigates home when it resumes.
            LiveDataBus.setValue("DEREGISTER_STATUS", Int::class.java, 1)
            // The account is gone: its token and login go, as the app's logout does.
            TextFormatter.logout()
        } else {
            // With -1, CancelAccountFragment shows its failure dialog; this page then leaves the
            // back stack.
            LiveDataBus.setValue("DEREGISTER_STATUS", Int::class.java, -1)
            findNavHostController().popBackStack()
        }
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        requireView().findViewById<HeaderBar>(R.id.simpleActionBar)
            .findViewById<View>(R.id.mBackLayout)
            .click {
                val layout = requireView().findViewById<Group>(R.id.successTypeLayout)
                // A visible success layout means cancellation has already succeeded, so back calls
                // navigateToSuccess instead of navigating up into the flow.
                if (layout.visibility == View.VISIBLE) {
                    navigateToSuccess()
                } else {
                    findNavHostController().navigateUp()
                }
            }

        val phone = maskedPhone
        requireView().findViewById<AppCompatTextView>(R.id.currentPhoneNumber).text = StringUtils.getString(R.string.phone_num_to_auth, phone)
        requireView().findViewById<AppCompatTextView>(R.id.verificationNumberDes).text = StringUtils.getString(R.string.account_abort_des, phone)

        // Confirm is enabled only from four characters on: "123" leaves it disabled and "1234"
        // enables it. An empty field disables it too.
        TextFormatter.afterTextChanged(requireView().findViewById<AppCompatEditText>(R.id.inputCodeEdit)) { text ->
            if (text.isEmpty()) requireView().findViewById<AppCompatTextView>(R.id.confirm).setEnabled(false)
            else requireView().findViewById<AppCompatTextView>(R.id.confirm).setEnabled(text.length >= 4)
        }

        requireView().findViewById<AppCompatTextView>(R.id.codeCount).click { sendCode(phoneNumber) }

        requireView().findViewById<AppCompatTextView>(R.id.confirm).click {
            verifyCode(phoneNumber, TextFormatter.textString(requireView().findViewById<AppCompatEditText>(R.id.inputCodeEdit)))
        }

        requireView().findViewById<AppCompatTextView>(R.id.verificationGoHome).click { navigateToSuccess() }
    }

    companion object {
        /**
         * Length of the resend countdown, passed to TextFormatter.countDown as totalSeconds.
         */
        private const val COUNTDOWN_SECONDS = 60L
    }
}
