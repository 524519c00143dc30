/*
 * Shows the first page of account cancellation. Confirming its warning dialog moves on to the next
 * step of the flow, and the back button navigates up. The page listens on the LiveDataBus key
 * DEREGISTER_STATUS for a result posted by a later step. A 1 is only recorded, then acted on in
 * onResume by going home once this page is visible again. A -1 shows a one-button dialog whose
 * confirm goes home.
 */
package com.valtaza.store.ui.me.cancellation

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.valtaza.base.BaseFragment
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.R
import com.valtaza.store.ui.me.dialog.CancelAccountDialog
import click.click
import com.valtaza.network.LiveDataBus
import app.feature.TextFormatter
import app.feature.findNavHostController
import app.feature.navigateThrottled

/**
 * 注销账号页面
 */
class CancelAccountFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_cancel_account

    /**
     * Set by a status of 1 and read in onResume. It is never reset in this class, so every later
     * resume of this instance navigates home again.
     */
    private var resultPending = false

    override fun onResume() {
        super.onResume()
        if (resultPending) {
            navigateToHome()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClicks()
    }

    // BaseFragment runs initView once per instance, so the status observer is added only once; it
    // stays on the fragment, so a status set while the view is gone still arrives on return.
    override fun initView(view: View) {
        super.initView(view)
        observeDeregisterStatus()
    }

    /**
     * 返回时跳转App首页
     */
    private fun navigateToHome() {
        TextFormatter.setSelectedTab(1)
        findNavHostController().navigateThrottled(
            R.id.action_cancelAccountPwdFragment_to_home
        )
    }

    private fun bindClicks() {
        requireView().findViewById<HeaderBar>(R.id.simpleActionBar)
            .findViewById<View>(R.id.mBackLayout)
            .click {
                findNavHostController().navigateUp()
            }

        requireView().findViewById<AppCompatTextView>(R.id.cancelAccountConfirm)
            .click {
                // Only the dialog's confirm action navigates; its cancel action does nothing here.
                CancelAccountDialog()
                    .showWithConfirmAndCancel(requireContext(), {
                        findNavHostController().navigateThrottled(
                            R.id.action_cancelAccountFragment_to_cancelAccountPwdFragment
                        )
                    })
                    .show()
            }
    }

    private fun observeDeregisterStatus() {
        LiveDataBus.observe(this, "DEREGISTER_STATUS", Int::class.java, Observer<Int> { status ->
            when (status) {
                // This defers the move instead of navigating at once, because the status can
                // arrive while this page is behind the verification page. onResume carries out the
                // navigation.
                1 -> resultPending = true
                -1 -> {
                    CancelAccountDialog()
                        .showWithConfirm(requireContext()) {
                            findNavHostController().navigateThrottled(
                                R.id.action_cancelAccountPwdFragment_to_home
                            )
                        }
                        .show()
                }
            }
        })
    }
}
