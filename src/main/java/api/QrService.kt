package api

import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
import com.valtaza.store.api.bean.AddQrRequest
import com.valtaza.store.api.bean.OpenTaskRequest
import com.valtaza.store.api.bean.OrderResp
import com.valtaza.store.api.bean.ScanQrRequest
import com.valtaza.store.api.bean.SelectAwardReq

import kotlin.LazyThreadSafetyMode

import app.api.ScanApi

import yf.u

/**
 * Thin wrapper over ScanApi: each method builds the request bean from its arguments and applies
 * the shared single schedulers, so callers get a u already set up for threading.
 */
class QrService {

    /**
     * Created once per QrService; with the lazy instance below, every caller through instance
     * shares this one proxy.
     */
    var api: ScanApi = RetrofitFactory.instance.create(ScanApi::class.java)


    fun addQr(code: String): u<ResponWrap<String>> = api.getAddQR(AddQrRequest(code)).d(applySchedulersOnSingle())

    fun openTask(code: String, task_id: Int, game:      String): u<ResponWrap<String>> =
        api.getOpenTask(OpenTaskRequest(code, task_id, game)).d(applySchedulersOnSingle())


    fun orderInfo(orderID: String): u<ResponWrap<Any>> =
        api.getOrderInfo(OrderResp(orderID)).d(applySchedulersOnSingle())

    fun scanOpen(code: String): u<ResponWrap<Any>> =
        api.getScanOpen(AddQrRequest(code)).d(applySchedulersOnSingle())


    fun scanQr(code: String,longitude:String,latitude:String): u<ResponWrap<Any>> =
        api.getScanQr(ScanQrRequest(code,longitude,latitude)).d(applySchedulersOnSingle())

    fun selectAward(code:String,awardType:String): u<ResponWrap<Any>> =
        api.selectAward(SelectAwardReq(code,awardType)).d(applySchedulersOnSingle())

    /**
     * Same request shape as selectAward; only the ScanApi endpoint differs, so picking the wrong
     * variant sends the award choice to a different call.
     */
    fun selectAward78(code:String,awardType:String): u<ResponWrap<Any>> =
        api.selectAward78(SelectAwardReq(code,awardType)).d(applySchedulersOnSingle())


    /**
     * Forwards to selectAwardThirtyGd, not a method named after this one; keep the two names
     * paired when renaming.
     */
    fun selectAwardThirtyDays(code:String,awardType:String): u<ResponWrap<Any>> =
        api.selectAwardThirtyGd(SelectAwardReq(code,awardType)).d(applySchedulersOnSingle())

    fun selectAwardTwentyFourHours(code:String,awardType:String): u<ResponWrap<Any>> =
        api.selectAwardTwentyFour(SelectAwardReq(code,awardType)).d(applySchedulersOnSingle())

    fun selectAwardTwentyDays(code:String,awardType:String): u<ResponWrap<Any>> =
        api.selectAwardTwentyGd(SelectAwardReq(code,awardType)).d(applySchedulersOnSingle())

    /**
     * Takes the same code and awardType pair as the other award selectors.
     */
    fun selectJinHuaTwentyFour(code:String,awardType:String): u<ResponWrap<Any>> =
        api.selectJinHuaTwentyFour(SelectAwardReq(code,awardType)).d(applySchedulersOnSingle())

    companion object{
        // SYNCHRONIZED lazy builds exactly one QrService even if several threads ask for it at the
        // same moment.
        val instance: QrService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { QrService() }
    }

}
