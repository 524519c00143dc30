/*
 * Backs the cash-coupon screen by loading coupon totals, a filtered page of receive logs and shop
 * user info from StoreRepository, each scoped by an optional bUID. Each parsed bean is published
 * through its own SingleLiveEvent, read through the matching Event getter. All three loaders
 * follow one pattern: on code "1" they convert result.data to a bean with a JSON round trip and
 * set it. Otherwise, or on error, they call the event so the UI can stop waiting. getFilters
 * separately supplies the fixed list of filter choices the screen shows.
 */
package com.valtaza.store.ui.cashCoupon.viewModels

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import api.StoreRepository
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.store.R
import com.valtaza.store.api.bean.MyCashCouponBean
import com.valtaza.store.api.bean.MyCashCouponFilter
import com.valtaza.store.api.bean.RecLogsRequestParameter
import com.valtaza.store.api.bean.RecLogsResult
import com.valtaza.store.api.bean.SalesmanBean
import java.util.Date
import kotlin.LazyThreadSafetyMode

class MyCashCouponViewModel : ViewModel() {

    var api = StoreRepository.getInstance()
    /**
     * Backing events are created lazily on first read, and the Event getters below return these
     * same instances.
     */
    val couponBeanData: SingleLiveEvent<MyCashCouponBean> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<MyCashCouponBean>() }
    val recLogsData: SingleLiveEvent<RecLogsResult> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<RecLogsResult>() }
    val salesmanData: SingleLiveEvent<SalesmanBean> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<SalesmanBean>() }

    val couponBeanEvent: SingleLiveEvent<MyCashCouponBean>
        get() = couponBeanData
    val recLogsEvent: SingleLiveEvent<RecLogsResult>
        get() = recLogsData
    val salesmanEvent: SingleLiveEvent<SalesmanBean>
        get() = salesmanData



    /**
     * 获取代金卷信息
     */
    @SuppressLint("CheckResult")
    fun loadCouponBean(bUID: Int? = null) {
        api.getCashCount(bUID).subscribe({ result ->
            if (result.code == "1") {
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
     * Each call builds a fresh mutable list, so callers may change it without affecting later
     * calls. Entries run all, get, use, back and past due, and only the first has a null third
     * value.
     */
    fun getFilters(): MutableList<MyCashCouponFilter> {
        val filters: MutableList<MyCashCouponFilter> = mutableListOf(
            MyCashCouponFilter(
                2131624425,
                StringUtils.getString(R.string.str_all),
                null
            ),

            MyCashCouponFilter(
                2131624427,
                StringUtils.getString(R.string.str_get),
                100
            ),

            MyCashCouponFilter(
                2131624428,
                StringUtils.getString(R.string.str_use),
                2
            ),

            MyCashCouponFilter(
                2131624426,
                StringUtils.getString(R.string.str_back),
                4
            ),

            MyCashCouponFilter(
                2131624429,
                StringUtils.getString(R.string.past_due),
                5
            )
        )
        return filters

    }

    /**
     * Every parameter has a default, so loadRecLogs() asks for page 0 with no date, status, source
     * or bUID filter. All six values go into one RecLogsRequestParameter in this order.
     */
    fun loadRecLogs(next: Int = 0,
                    startTime : Date? = null,
                    endTime : Date? = null,
                    status : Int? = null,
                    source : Int? = null,
                    bUID: Int? = null
    ) {
        api.getRecLogs(RecLogsRequestParameter(next,startTime,endTime, status, source, bUID)).subscribe(
            { result ->
                if (result.code == "1") {
                    val recLogsResult =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(result.data),
                            RecLogsResult::class.java
                        )
                    recLogsEvent.setValue(recLogsResult)
                } else {
                    recLogsEvent.call()
                }

            }, {
                recLogsEvent.call()
                it.printStackTrace()
            }
        )

    }

    /**
     * Only codes "1" and "0" are handled. "0" toasts a non-empty msg and calls the event, while
     * any other code matches neither branch and emits nothing.
     */
    fun loadSalesman(bUID: Int? = null) {
        api.getShopUserInfo(bUID).subscribe({ result ->
            when (result.code) {
                "1" -> {
                    val salesmanResult =
                        GsonUtils.fromJson(GsonUtils.toJson(result.data), SalesmanBean::class.java)
                    salesmanEvent.setValue(salesmanResult)
                }
                "0" -> {
                    if (!result.msg.isNullOrEmpty()) {
                        ToastUtils.showShort(result.msg)
                    }
                    this@MyCashCouponViewModel.salesmanEvent.call()

                }

            }
        }, {

            // A failed request calls the event like code "0" does, but shows no toast.
            this@MyCashCouponViewModel.salesmanEvent.call()
            it.printStackTrace()
        })
    }


}
