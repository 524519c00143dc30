/*
 * Holds observable streams and plain values for screens that share this model. Most streams are
 * SingleLiveEvents created here, while message, actingOrder and refresh come from event() in
 * SharedViewModelEvents. driverLiveData and tabIndexEvent are MutableLiveData, so a new observer
 * receives their last value.
 */
package com.valtaza.base

import androidx.lifecycle.MutableLiveData
import flashsale.FlashStatus
import app.network.OrderDetail
import app.network.OrderEvent
import app.network.StatusItem
import app.network.VoucherQuery
import com.valtaza.base.utils.ActingOrderEvent
import com.valtaza.base.utils.SingleLiveEvent

/**
 * The three event() results are cast unchecked. A wrong class fails when the model is built; a
 * wrong type argument does not.
 */
@Suppress("UNCHECKED_CAST")
class SharedViewModel : SharedViewModelEvents() {
    val locationEvent = SingleLiveEvent<String>()
    val addressEvent = SingleLiveEvent<String>()
    val statusEvent = SingleLiveEvent<Int>()
    var titleEvent = SingleLiveEvent<String>()
    var subtitleEvent = SingleLiveEvent<String>()
    var countEvent = SingleLiveEvent<Int>()
    var progressEvent = SingleLiveEvent<Int>()
    var stateEvent = SingleLiveEvent<Int>()
    var visibleEvent = SingleLiveEvent<Boolean>()
    var messageEvent = event("message") as SingleLiveEvent<String>
    var pickupEvent = SingleLiveEvent<OrderEvent>()
    var dropoffEvent = SingleLiveEvent<OrderEvent>()
    var deliveryEvent = SingleLiveEvent<OrderEvent>()
    var noticeEvent = SingleLiveEvent<String>()
    var driverLiveData = MutableLiveData<FlashStatus>()
    var startEvent = SingleLiveEvent<OrderEvent>()
    var endEvent = SingleLiveEvent<OrderEvent>()
    var arriveEvent = SingleLiveEvent<OrderEvent>()
    var finishEvent = SingleLiveEvent<OrderEvent>()
    var phoneEvent = SingleLiveEvent<String>()
    var actingOrderEvent = event("actingOrder") as SingleLiveEvent<ActingOrderEvent>
    var routeEvent = SingleLiveEvent<String>()
    var orderStatusEvent = SingleLiveEvent<VoucherQuery>()
    var cancelEvent = SingleLiveEvent<Int>()
    /**
     * Java callers read this through refreshEventLiveData().
     */
    @get:JvmName("refreshEventLiveData")
    var refreshEvent = event("refresh") as SingleLiveEvent<Int>
    /**
     * These plain fields notify no observers when changed.
     */
    var autoRefresh = true
    var orderCount = 0
    var navigationMode = 1
    var unreadEvent = SingleLiveEvent<Int>()
    var driverCount = 0
    var mapEvent = SingleLiveEvent<Int>()
    /**
     * Status labelled "未知" ("unknown") with value 0.
     */
    var unknownStatus = StatusItem("未知", 0)
    var settingEvent = SingleLiveEvent<OrderDetail>()
    var driverInfo: FlashStatus? = null

    /** Shop name and uid of the dealer the sale shop shows (ext.saveSharedSelection). */
    var selectionName = ""
    var selectionUid = 0

    /** Selected tab of the voucher pages. */
    val tabIndexEvent = MutableLiveData<Int>()

    /**
     * LiveData.setValue must run on the main thread; elsewhere it throws.
     */
    fun setTabIndex(index: Int) {
        tabIndexEvent.value = index
    }
}
