/*
 * Fetches a clerk's cash-coupon help count and paged help logs from StoreRepository and
 * republishes each parsed result through a SingleLiveEvent that the UI observes. Each load method
 * subscribes once. On code "1" it converts result.data into a typed bean and sets it. On any other
 * code or an error it calls the event instead, so observers still hear that the request finished.
 */
package com.valtaza.store.ui.cashCoupon.viewModels

import androidx.lifecycle.ViewModel
import api.StoreRepository
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.store.api.bean.HelpLogsRequestParameter
import com.valtaza.store.api.bean.HelpLogsResult
import com.valtaza.store.api.bean.MyCashCouponBean
import java.util.Date
import kotlin.LazyThreadSafetyMode

class MyCashCouponClerkViewModel : ViewModel() {

    var api = StoreRepository.getInstance()

    val couponBeanData: SingleLiveEvent<MyCashCouponBean> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<MyCashCouponBean>() }
    val helpLogsData: SingleLiveEvent<HelpLogsResult> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<HelpLogsResult>() }

    /**
     * These are read-only views of the lazily created backing events, and observers should use
     * these rather than the data fields.
     */
    val couponBeanEvent: SingleLiveEvent<MyCashCouponBean>
        get() = couponBeanData
    val helpLogsEvent: SingleLiveEvent<HelpLogsResult>
        get() = helpLogsData

    fun loadCouponBean() {
        api.getCashHelpCount().subscribe({ result ->
            if (result.code == "1") {
                // Round-trips result.data through JSON so that its loosely typed payload becomes a
                // MyCashCouponBean.
                val couponBean =
                    GsonUtils.fromJson(GsonUtils.toJson(result.data), MyCashCouponBean::class.java)
                couponBeanEvent.setValue(couponBean)
            } else {
                ToastUtils.showShort(result.msg)
                couponBeanEvent.call()
            }
        }, {
            couponBeanEvent.call()
            it.printStackTrace()
        })
    }

    /**
     * next goes straight into HelpLogsRequestParameter with the optional time bounds; unlike
     * loadCouponBean, a non-"1" code shows no toast here.
     */
    fun loadHelpLogs(next: Int, startTime: Date?, endTime: Date?) {
        api.getCashHelpLogs(HelpLogsRequestParameter(next, startTime, endTime)).subscribe({ result ->
            if (result.code == "1") {
                val helpLogsResult =
                    GsonUtils.fromJson(GsonUtils.toJson(result.data), HelpLogsResult::class.java)
                helpLogsEvent.setValue(helpLogsResult)
            } else {
                helpLogsEvent.call()
            }
        }, {
            helpLogsEvent.call()
            it.printStackTrace()
        })
    }


}
