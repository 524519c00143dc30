/*
 * Shows the user's mobile number in a change-phone hint and lets them continue to password
 * validation or go back. The number comes from the fragment arguments, and the screen uses the
 * host activity's header bar for the back action.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import app.feature.TextFormatter
import com.blankj.utilcode.util.StringUtils
import com.valtaza.base.BaseFragment
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.R
import click.ViewClickUtils

class ChangePhoneFragment : BaseFragment() {
    override fun getLayoutId(): Int {
       return R.layout.fragment_change_phone
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The key must match what the caller puts into the arguments; if it is missing, the hint
        // text and the button's click handler are never set.
        val mMobile = arguments?.getString("user_mobile")
        initHeaderBar()
        mMobile?.let {
            showMobile(it)
        }
    }
    //初始化 fragment 页标题
    private fun initHeaderBar(){
        val header =
            activity?.findViewById<HeaderBar>(R.id.header)
        // The header belongs to the activity, so the lookups are null-safe; the back tap pops this
        // fragment off the navigation stack.
        header?.findViewById<FrameLayout>(R.id.tv_bar_left)?.let {
            ViewClickUtils.onClick(it){
                findNavController().navigateUp()
            }
        }
    }
    private fun showMobile(mMobile: String) {
        val mobile = requireView().findViewById<TextView>(R.id.tv_change_phone)
        // The formatted number is substituted into the string resource's format argument.
        mobile.text = StringUtils.getString(R.string.change_phone_hint, TextFormatter.formatMobile(mMobile))
        val bindPhone = requireView().findViewById<TextView>(R.id.button_change_phone)

        // The forward step is password validation, so the number can only be changed after that
        // screen.
        ViewClickUtils.onClick(bindPhone) { findNavController().navigate(R.id.action_changePhoneFragment_to_validatePasswordFragment) }
    }
}
