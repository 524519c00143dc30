/*
 * Starts loading the user when the view is created and observes the result. The result handler
 * dismisses the loading dialog, then for code "1" opens the discount screen if the user's
 * condition is 0, 1 or 2, and for code "0" shows the response message as a toast. Any other code
 * or condition only dismisses the dialog.
 */
package com.valtaza.store.ui.shop

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.UserBean
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.TextFormatter

class ShopMainFragment : BaseExtendFragment() {

    init {
        "${TextFormatter.parseOrDefault("0")}"
    }

    lateinit var model: MeViewModule

    override fun getLayoutId() = R.layout.fragment_shop_main

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before loadUserInfo and observeUserInfo, since both read model.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)

        loadUserInfo()
        initViews()
        // The observer attaches after the load starts, but LiveData hands its latest value to a
        // new active observer, so an early result is still handled.
        observeUserInfo()
    }

    fun initViews() {
    }

    fun observeUserInfo() {
        // Keeps a repeated call from adding a second observer, which would handle each result
        // twice.
        if (model.userInfo.hasObservers()) return
        model.userInfo.observe(this) {
            handleUserInfoResult(it)
        }
    }

    fun loadUserInfo() {
        getLoading()?.show()
        model.loadUser()
    }

    companion object{
        private fun ShopMainFragment.handleUserInfoResult(data: ResponWrap<*>?) {
            getLoading()?.dismiss()

            // The dialog is dismissed before this early return, so a null result never leaves it
            // showing.
            data ?: return
            when (data.code) {
                "1" -> {
                    val userList: UserBean? = data.data as UserBean?
                    userList?.let {
                        // Conditions 0, 1 and 2 all lead to the same destination; any other value
                        // leaves the screen in place.
                        when (userList.condition) {
                            0, 1 -> {
                                findNavController().navigate(R.id.storeDiscountFragment)
                            }
                            2 -> {
                                findNavController().navigate(R.id.storeDiscountFragment)
                            }
                            else -> {

                            }
                        }
                    }
                }
                "0" -> {
                    ToastUtils.showShort(data.msg)
                }
            }
        }
    }
}
