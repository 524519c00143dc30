/*
 * Shows the signed-in user's profile from a UserBean passed in the "user_info" argument and routes
 * to related screens. onViewCreated wires the back button. When the argument is present,
 * bindUserInfo fills the avatar, name, id, masked phone and WeChat binding label, then attaches
 * click handlers for phone replacement, store transfer, account cancellation and logout. The
 * mobile number is kept in a field so those handlers and the adLiveEvent observer can pass it on.
 * Views are found once and memoised in viewCache.
 */
package com.valtaza.store.ui.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.feature.TextFormatter
import app.feature.findNavHostController
import app.feature.navigateThrottled
import app.network.ImageLoader
import com.blankj.utilcode.util.LogUtils
import com.valtaza.base.BaseFragment
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.R
import com.valtaza.store.api.bean.UserBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.OutLoginDialog
import com.valtaza.store.viewmodel.MeViewModule
import click.onClick

class MyInformationFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_my_information
    }
    private var viewModel: MeViewModule? = null
    private var mobile: String? = null
    /**
     * Each value posted here navigates to phone replacement with the stored mobile number; the
     * observer is registered inside bindUserInfo.
     */
    var adLiveEvent = SingleLiveEvent<String>()
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    override fun clearViewCache() {
        viewCache.clear()
    }
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[MeViewModule::class.java]
        val info = arguments?.getSerializable("user_info")
        // Initialize your UI components here
        setupHeader()
        setupPlaceholder()
        info?.let {
            // Without a "user_info" argument nothing is bound and no click handlers are attached.
            bindUserInfo(it as UserBean)
        }

    }
    /**
     * Returns null when the fragment has no view or the id is not found; only non-null lookups are
     * stored in viewCache.
     */
    private fun findCachedView(id: Int): View? {
        return viewCache.get(id) ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    private fun setupHeader() {
        // The header is looked up in the hosting activity rather than this fragment's view, and
        // only its back action is set.
        getActivity()?.findViewById<HeaderBar>(R.id.myInfo_header)?.apply {
            leftIconView?.onClick {
                findNavController().navigateUp()
            }


        }
    }

    private fun setupPlaceholder() {
    }

    private fun bindUserInfo(mUserInfo: UserBean) {
        mobile = mUserInfo.mobile
        mUserInfo.avatar_url?.let {url ->
            getContext()?.let { context ->
                (findCachedView(R.id.img_my_information_avatar) as ImageView).let {
                    ImageLoader.load(context, url, it)
                }
            }
        }
        (findCachedView(R.id.my_information_name) as TextView).text = mUserInfo.nick_name
        (findCachedView(R.id.my_information_id) as TextView).text = mUserInfo.id.toString()
        (findCachedView(R.id.my_information_phone_replace) as TextView).text = TextFormatter.maskPhone(mUserInfo.mobile)

        // Both a null and an empty openid count as not bound.
        if ("" == mUserInfo.app_openid || mUserInfo.app_openid == null) {
            (findCachedView(R.id.tv_information_weixin) as TextView).text = "微信(未绑定)"
        } else {
            (findCachedView(R.id.tv_information_weixin) as TextView).text = "微信(已绑定)"
        }


        (findCachedView(R.id.cons_phone_replace) as ConstraintLayout).onClick {
            val bundle = Bundle()
            bundle.putString("user_mobile", mobile)
            findNavController().navigate(R.id.action_my_info_to_phone_replace, bundle)
        }
        // Only user type "1" shows the store-transfer row and its divider; "0", "2" and "3" hide
        // them, and any other value leaves the layout's own visibility.
        when (AppCache.accessor.getUserType()) {
            "0" -> {
                (findCachedView(R.id.cons_transfer_store) as ConstraintLayout).visibility = View.GONE
                findCachedView(R.id.my_information_view_06)!!.visibility = View.GONE
            }
            "1" -> {
                (findCachedView(R.id.cons_transfer_store) as ConstraintLayout).visibility = View.VISIBLE
                findCachedView(R.id.my_information_view_06)!!.visibility = View.VISIBLE
            }
            "2" ->{
                (findCachedView(R.id.cons_transfer_store) as ConstraintLayout).visibility = View.GONE
                findCachedView(R.id.my_information_view_06)!!.visibility = View.GONE
            }
            "3" -> {
                (findCachedView(R.id.cons_transfer_store) as ConstraintLayout).visibility = View.GONE
                findCachedView(R.id.my_information_view_06)!!.visibility = View.GONE
            }
        }
        // The fragment itself is the lifecycle owner here, so delivery follows the fragment rather
        // than its view.
        adLiveEvent.observe(this) { s: String? ->
            LogUtils.d("AD_VIDEO", "mADCallBack:")
            val bundle = Bundle()
            bundle.putString("user_mobile", mobile)
            findNavController().navigate(R.id.action_my_info_to_phone_replace, bundle)
        }
        (findCachedView(R.id.cons_transfer_store) as ConstraintLayout).onClick {
            NavOptions.Builder().setPopUpTo(R.id.navigation_me, true)
            val bundle = Bundle()
            // Balance and credits come from the UserBean bound when the view was created, not
            // reread at click time.
            bundle.putString("balance", mUserInfo.balance)
            bundle.putString("credits", mUserInfo.credits)
            findNavController().navigate(R.id.action_my_info_to_transfer_store, bundle)
        }

        (findCachedView(R.id.layoutCancelAccount) as LinearLayoutCompat).onClick {
            // This handler uses the throttled navigation helper, while the other handlers here
            // call navigate directly.
            findNavHostController(this).navigateThrottled(R.id.cancel_account)
        }

        (findCachedView(R.id.tv_out_login) as TextView).onClick {
            val outLoginDialog = OutLoginDialog()
            // On confirmation, TextFormatter.logout runs first, then the screen navigates up and
            // the dialog is dismissed.
            outLoginDialog.setCallback {
                TextFormatter.logout()
                findNavController().navigateUp()
                outLoginDialog.dismiss()
            }
            outLoginDialog.show(parentFragmentManager, "outlogin")
        }
    }
}
