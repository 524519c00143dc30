/*
 * Verifies an SMS code, sends an SMS code, and checks whether the account can be deregistered.
 * Each check is a StoreRepository call whose result is pushed into a SingleLiveEvent for the
 * screen to observe. verifyCode and checkCancelable turn the reply into true or false and toast
 * the server message when it fails. sendVerifyCode passes the code and message on unchanged. If
 * the stream reports an error, the event is fired with call() instead of a Boolean.
 */
package com.valtaza.store.ui.me.cancellation

import androidx.lifecycle.ViewModel
import api.StoreRepository
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import io.reactivex.functions.Consumer

/**
 *
 *ViewModel
 **/
class CancelVerificationViewModel : ViewModel() {

    private var repository = StoreRepository.getInstance()

    fun getVerifyEvent(): SingleLiveEvent<Boolean> {
        // Created on first access. With NONE mode, the lazy is not guarded against two threads
        // reaching it for the first time together.
        return this.verifyEventLazy.value
    }

    fun verifyCode(mobile: String, codeStr: String) {
        this.repository.checkSmsCode(mobile, codeStr)
            .subscribe(Consumer { resulst ->
                // "1" is the success code
                if (resulst.code == "1") {
                    getVerifyEvent().value = true
                } else {
                    ToastUtils.showShort(resulst.msg)
                    getVerifyEvent().value = false
                }
            }, Consumer {
                getVerifyEvent().call()
                it.printStackTrace()
            })
    }


    fun checkCancelable() {
        this.repository.deregister()
            .subscribe(Consumer { resulst ->
                if (resulst.code == "1") {
                    getCheckEvent().value = true
                } else {
                    ToastUtils.showShort(resulst.msg)
                    getCheckEvent().value = false
                }
            }, Consumer {
                getCheckEvent().call()
                it.printStackTrace()
            })
    }

    fun getCheckEvent(): SingleLiveEvent<Boolean> {
        return this.checkEventLazy.value
    }

    private val verifyEventLazy = lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<Boolean>() }
    private val checkEventLazy = lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<Boolean>() }

    fun sendVerifyCode(mobile: String) {
        this.repository.getSendSMS(mobile)
            .subscribe(Consumer { resulst ->
                getSendCodeResult().value = ResponWrap(null, resulst.code, resulst.msg)
            }, Consumer {
                getSendCodeResult().call()
                it.printStackTrace()
            })
    }

    fun getSendCodeResult(): SingleLiveEvent<ResponWrap<Any>> {
        return this.sendCodeResult
    }

    private val sendCodeResult = SingleLiveEvent<ResponWrap<Any>>()

}
