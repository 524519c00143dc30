/*
 * Sends a coupon exchange request through the store repository and reports the outcome as a
 * one-shot event. exchange picks an endpoint from year, and for some years also from actLabel. On
 * success it pushes the response code to the event and toasts the message. On failure, or for an
 * unhandled year, it fires the event through call().
 */
package com.valtaza.store.ui.cashCoupon.viewModels

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import api.StoreRepository
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.store.api.bean.ReplaceRequestParameter
import app.feature.orDefault

class ExchangeCouponViewModel : ViewModel() {
    private val api = StoreRepository.getInstance()

    /**
     * LiveEventFactory builds this on the first getMessageEvent call, without locking, and every
     * later access shares that instance.
     */
    private val messageEvent: Lazy<SingleLiveEvent<String>> =
        lazy(LazyThreadSafetyMode.NONE, LiveEventFactory)
    fun getMessageEvent(): SingleLiveEvent<String> = messageEvent.value

    @SuppressLint("CheckResult")
    fun exchange(number: Int, type: Int, year: Int, actLabel: String) {
        // This request carries number and type; year 31 builds its own request instead.
        val request = ReplaceRequestParameter(number, type)
        // year selects which exchange endpoint is called
        when(year){
            30 -> {
                // Any label other than these two falls through to replace2025.
                if(actLabel == "act_hn23"){
                    api.replace202523(request)
                        .subscribe({
                            getMessageEvent().value = it.code
                            ToastUtils.showShort(it.msg)
                        }){
                            // On failure the event is fired with call() rather than given a
                            // response code, and the error is only printed.
                            getMessageEvent().call()
                            it.printStackTrace()
                        }
                } else if(actLabel == "act_hn24"){
                    api.replace202524(request)
                        .subscribe({
                            getMessageEvent().value = it.code
                            ToastUtils.showShort(it.msg)
                        }){
                            getMessageEvent().call()
                            it.printStackTrace()
                        }
                }else{
                    api.replace2025(request)
                        .subscribe({
                            getMessageEvent().value = it.code
                            ToastUtils.showShort(it.msg)
                        }){
                            getMessageEvent().call()
                            it.printStackTrace()
                        }
                }
            }
            29 -> {
                api.replace2024(request)
                    .subscribe({
                        getMessageEvent().value = it.code
                        ToastUtils.showShort(it.msg)
                    }){
                        getMessageEvent().call()
                        it.printStackTrace()
                    }
            }
            28 -> {
                api.replace(request)
                    .subscribe({
                        getMessageEvent().value = it.code
                        ToastUtils.showShort(it.msg)
                    }){
                        getMessageEvent().call()
                        it.printStackTrace()
                    }
            }

            31 -> {
                // Strips every "act_hn" from the label and parses the rest, so "act_hn31" gives
                // 31. A non-numeric remainder parses to null, and orDefault supplies the fallback.
                val actId =  actLabel.replace("act_hn", "").toBigDecimalOrNull()?.toInt().orDefault()
                // Type is null here; the activity id is sent in its place.
                val actRequest = ReplaceRequestParameter(number, null, actId)
                api.replace202631(actRequest)
                    .subscribe({
                        getMessageEvent().value = it.code
                        ToastUtils.showShort(it.msg)
                    }){
                        getMessageEvent().call()
                        it.printStackTrace()
                    }
            }
            else -> {
               // Years other than 28 to 31 send no request but still fire the event.
               getMessageEvent().call()
            }
        }

    }
}
