/*
 * Runs order, payment, cancel-reason and write-off requests and hands each outcome to a
 * SingleLiveEvent that the screen reads through a getter. Each method subscribes to a repository
 * call. On success it usually turns the untyped payload into a bean with a Gson round-trip and
 * posts it inside a ResponWrap, together with the server's code and message. The write-off list is
 * the exception: it posts the bare bean and shows a toast when the request fails. submitNote,
 * reportLocation, refundOrder and closeOrder all report through the one actionResult event, and
 * each error path prints the stack trace and fires its event with call().
 */
package com.valtaza.store.viewmodel

import android.annotation.SuppressLint
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.HXDetailsBean
import com.valtaza.store.api.bean.NewCancelBean
import com.valtaza.store.api.bean.OrderFormResp
import com.valtaza.store.api.bean.PendingWriteOffResult
import com.valtaza.store.utils.AppCache
import api.ShopOrderRepository
import api.UserRepository

@StabilityInferred(parameters = 0)
class NewOrderViewModel : ViewModel() {

    var orderService = ShopOrderRepository.instance

    var paymentService = UserRepository.instance

    private  var actionResult = SingleLiveEvent<ResponWrap<Any>>()

    private val statusResult = SingleLiveEvent<ResponWrap<Any>>()

    private  var orderFormResult = SingleLiveEvent<ResponWrap<OrderFormResp>>()

    private  var hxDetailsResult = SingleLiveEvent<ResponWrap<HXDetailsBean>>()

    private  var cancelResult = SingleLiveEvent<ResponWrap<NewCancelBean>>()

    private  var selectionResult = SingleLiveEvent<ResponWrap<List<Int>>>()

    /**
     * LazyThreadSafetyMode.NONE skips synchronization, so the first read of writeOffResult, which
     * creates this event, must not race between threads.
     */
    private val writeOffLazy: Lazy<SingleLiveEvent<PendingWriteOffResult>> = lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<PendingWriteOffResult>()
    }

    /**
     * 支付处理，结果中回传 oid 与 payType
     */
    fun payWithWay(oid:Int,payWay:String?,payType:Int){
        // The null third argument is passed straight to fullDeduction.
        paymentService.fullDeduction(oid,payWay,null).subscribe({
            // The result carries the caller's own inputs rather than data from the server, so
            // observers know which order and pay type it belongs to; oid 12 with payType 2 posts
            // [12, 2] with the server's code and msg.
            selectionResult.setValue(ResponWrap(arrayListOf(oid,payType), it.code, it.msg))
        }){
            selectionResult.call()
            it.printStackTrace()
        }
    }

    fun getSelectionResult():SingleLiveEvent<ResponWrap<List<Int>>>{
        return selectionResult
    }

    fun getHxDetailsResult(): SingleLiveEvent<ResponWrap<HXDetailsBean>> {
        return hxDetailsResult
    }


    fun loadHxDetails(orderNo:String?,bUID:Int? = null){
        orderService.getHxDetails(orderNo,bUID).subscribe({
            // A code of "1" posts the parsed bean and "0" posts null. Any other code posts
            // nothing, so the observer gets no event.
            when(it.code) {
                "1" ->{
                    // Serializing it.data and parsing it back turns the loosely typed payload into
                    // an HXDetailsBean.
                    val pBean = GsonUtils.fromJson(GsonUtils.toJson(it.data), HXDetailsBean::class.java)
                    hxDetailsResult.setValue(ResponWrap(pBean,it.code,it.msg))

                }
                "0" -> {
                    hxDetailsResult.setValue(ResponWrap(null, it.code, it.msg))

                }
            }
        }){
            hxDetailsResult.call()
            it.printStackTrace()
        }

    }

    /******************************************************
    核销信息
    ******************************************************/

    val writeOffResult: SingleLiveEvent<PendingWriteOffResult>
        get() = writeOffLazy.value

    fun getStatusResult(): SingleLiveEvent<ResponWrap<Any>> {
        return statusResult
    }

    /******************************************************
    取消原因
    ******************************************************/

    fun loadCancelInfo(){
        // Handles codes the same way as loadHxDetails: "1" posts the parsed NewCancelBean, "0"
        // posts null, and other codes post nothing.
        orderService.getNewCancelReasons().subscribe({
            when(it.code) {
                "1" ->{
                    val pBean = GsonUtils.fromJson(GsonUtils.toJson(it.data), NewCancelBean::class.java)
                    cancelResult.setValue(ResponWrap(pBean,it.code,it.msg))

                }
                "0" -> {
                    cancelResult.setValue(ResponWrap(null, it.code, it.msg))

                }
            }
        }){
            cancelResult.call()
            it.printStackTrace()
        }

    }

    fun getCancelResult(): SingleLiveEvent<ResponWrap<NewCancelBean>> {
        return cancelResult
    }

    /******************************************************
    订单详情
    ******************************************************/
    fun getOrderFormResult(): SingleLiveEvent<ResponWrap<OrderFormResp>> {
        return orderFormResult
    }


    fun getActionResult(): SingleLiveEvent<ResponWrap<Any>> {
        return actionResult
    }


    fun loadPendingWriteOffList(id: String) {
        orderService.getPendingWriteOffList(id).subscribe({
            // Only "1" counts as success. Any other code toasts the message when it is non-empty,
            // then fires the event without a result.
            if (it.code == "1") {
                val result = GsonUtils.fromJson(GsonUtils.toJson(it.data),PendingWriteOffResult::class.java)
                writeOffResult.setValue(result)
            } else {
                if (!it.msg.isNullOrEmpty()) {
                    ToastUtils.showShort(it.msg)
                }
                writeOffResult.call()
            }
        }){
            writeOffResult.call()
            it.printStackTrace()
        }
    }


    @SuppressLint("CheckResult")
    fun loadOrderForm(oid: Int,bUID:Int? = null) {
        // Unlike loadHxDetails, every code other than "1" posts a ResponWrap with null data, so
        // the observer always gets the code and msg.
        orderService.getShopFormDetail(oid,bUID).subscribe({
            if (it.code == "1") {
                val resp = GsonUtils.fromJson(GsonUtils.toJson(it.data), OrderFormResp::class.java)
                orderFormResult.setValue(ResponWrap(resp, it.code, it.msg))
                // over_time is scaled by 1000 before it is cached, so a value of 30 is stored as
                // 30000. This runs only on the success path, after the result is posted.
                AppCache.accessor.setShopOverTime(resp.over_time*1000)
            } else {
                orderFormResult.setValue(ResponWrap(null, it.code, it.msg))
            }
        }){
            orderFormResult.call()
            it.printStackTrace()
            }
    }

    @SuppressLint("CheckResult")
    fun updateStatus(oid: Int, type: Int) {
        orderService.pressShopOrder(oid,type).subscribe({
            // Only the code and msg reach the observer; the response data is dropped.
            statusResult.setValue(ResponWrap(null,it.code,it.msg))
        }){
            statusResult.call()
            it.printStackTrace()
            }
    }

    @SuppressLint("CheckResult")
    fun submitNote(oid: Int, did: Int, note: String) {
        // This event is shared with reportLocation, refundOrder and closeOrder, so when more than
        // one of these is in flight the observer cannot tell which call a result came from.
        orderService.revokeShopOrder(oid,did,note).subscribe({
            actionResult.setValue(ResponWrap(null,it.code,it.msg))
        }){
            actionResult.call()
            it.printStackTrace()
            }
    }

    @SuppressLint("CheckResult")
    fun reportLocation(oid: Int, lat: String, lng: String) {
        // The coordinates are passed on as strings without being checked.
        orderService.toReceiveGoods(oid,lat,lng).subscribe({
            actionResult.setValue(ResponWrap(null,it.code,it.msg))
        }){
            actionResult.call()
            it.printStackTrace()
            }
    }

    @SuppressLint("CheckResult")
    fun refundOrder(oid: Int, note: String) {
        orderService.cancelShopOrder(oid,note).subscribe({
            actionResult.setValue(ResponWrap(null,it.code,it.msg))
        }){
            actionResult.call()
            it.printStackTrace()
            }
    }


    @SuppressLint("CheckResult")
    fun closeOrder(oid: Int) {
        // As with the other shared actions, success and failure differ only by the posted code;
        // errors fire actionResult through call().
        orderService.confirmOrder(oid).subscribe({
            actionResult.setValue(ResponWrap(null,it.code,it.msg))
        }){
            actionResult.call()
            it.printStackTrace()
            }
    }
}
