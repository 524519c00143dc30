/*
 * Lets the user enter a new phone number, request an SMS code and submit both to rebind the
 * account's mobile. onViewCreated builds the MeViewModule, then wires the back button, the inputs
 * and the LiveData observers; model must be set before the other steps run. Tapping the code
 * button calls sendSms, and the submit button calls bindMobile. Responses arrive through the
 * smsResult and smsVerify observers, which toast the message, and a code of "1" from smsVerify
 * moves on to the finish screen.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.BaseFragment
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.R
import com.valtaza.store.view.CountDownTimerButton
import com.valtaza.store.viewmodel.MeViewModule

import click.ViewClickUtils

class NewPhoneFragment : BaseFragment() {
    /**
     * Assigned in onViewCreated before any listener or observer reads it; touching it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var model: MeViewModule
    override fun getLayoutId(): Int {
        return R.layout.fragment_change_phone_new
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the same instance is returned while the fragment lives.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        setupHeaderBack()
        setupInputs()
        observeResults()
    }

    private fun setupHeaderBack() {
        // The header belongs to the host activity, not this layout; if it or fl_left is missing,
        // the safe calls leave the back button without a handler.
        val headerBar = activity?.findViewById<HeaderBar>(R.id.header)
        val btnBack = headerBar?.findViewById<FrameLayout>(R.id.fl_left)
        btnBack?.let {
            ViewClickUtils.setClickAction(it) {
                findNavController().navigateUp()
            }
        }
    }

    private fun observeResults() {
        // Bound to viewLifecycleOwner, so toasts stop once the view is destroyed; a null value
        // toasts the check_tip string.
        model.smsResult.observe(viewLifecycleOwner) {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.check_tip))
            } else {
                ToastUtils.showLong(it.msg)
            }
        }
        model.smsVerify.observe(viewLifecycleOwner) {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.check_tip))
            } else {
                // Only "1" navigates; "0" just toasts, and any other code is ignored silently.
                if (it.code == "1") {
                    ToastUtils.showLong(it.msg)
                    findNavController().navigate(R.id.action_global_change_phone_finish_fragment)
                } else if (it.code == "0") {
                    ToastUtils.showLong(it.msg)
                }
            }
        }
    }

    private fun setupInputs() {
        // LengthFilter truncates input, e.g. pasting 13 digits keeps the first 11.
        requireView().findViewById<EditText>(R.id.et_new_phone).filters =
            arrayOf(InputFilter.LengthFilter(11))
        requireView().findViewById<EditText>(R.id.ed_new_code).filters =
            arrayOf(InputFilter.LengthFilter(6))

        requireView().findViewById<CountDownTimerButton>(R.id.tv_new_code).setOnClickListener {
            val phoneNumStr = requireView().findViewById<EditText>(R.id.et_new_phone).text.toString()
            // startCountdown's boolean decides whether the SMS is requested; on false a toast is
            // shown and no request is made.
            if (requireView().findViewById<CountDownTimerButton>(R.id.tv_new_code).startCountdown(phoneNumStr)) {
                model.sendSms(requireView().findViewById<EditText>(R.id.et_new_phone).text.toString())
            } else {
                ToastUtils.showLong("请输入正确的手机号码")
            }
        }

        val actionButton = requireView().findViewById<TextView>(R.id.button_change_phone)
        ViewClickUtils.setClickAction(actionButton) {
            submitPhoneChange()
        }
    }

    private fun submitPhoneChange() {
        val phoneNumStr = requireView().findViewById<EditText>(R.id.et_new_phone).text
        // Phone is checked before code, so with both empty only the phone toast appears.
        if (phoneNumStr.isNullOrEmpty()) {
            ToastUtils.showLong("手机号码不能为空")
            return
        }
        val codeStr = requireView().findViewById<EditText>(R.id.ed_new_code).text
        if (codeStr.isNullOrEmpty()) {
            ToastUtils.showLong("验证码不能为空")
            return
        }
        // The third argument "1" is passed as it stands.
        model.bindMobile(phoneNumStr.toString(), codeStr.toString(), "1")
    }
}
