package api

import app.api.StoreOrderApi
import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
import com.valtaza.store.api.bean.PendingWriteOffParameter
import com.valtaza.store.api.bean.ShopCancelReq
import com.valtaza.store.api.bean.ShopOidReq
import com.valtaza.store.api.bean.ShopPressReq
import com.valtaza.store.api.bean.ShopReceiverGoodsReq
import com.valtaza.store.api.bean.ShopRevokeReq
import com.valtaza.store.api.bean.SystemMsgDetailsReq
import com.valtaza.store.api.bean.SystemMsgReq
import com.valtaza.store.api.bean.hxDetailsReq
import yf.u

/**
 * Each method wraps one endpoint and applies the shared schedulers before returning.
 */
class ShopOrderRepository {

    /**
     * Made once per repository; the lazy companion instance keeps that to one for the app.
     */
    private val api: StoreOrderApi =
        RetrofitFactory.getInstance().create(StoreOrderApi::class.java)

    /**
     * A getter, so each read builds a new call instead of reusing one.
     */
    val apiRotation: u<ResponWrap<Any>>
        get() = api.shopRotation().d(applySchedulersOnSingle())


    fun pressShopOrder(oid: Int, type: Int): u<ResponWrap<Any>> {
        return api.pressShop(ShopPressReq(oid, type)).d(applySchedulersOnSingle())
    }

    fun getNewCancelReasons(): u<ResponWrap<Any>> {
        return api.refuseReasons().d(applySchedulersOnSingle())
    }

    fun cancelShopOrder(oid: Int, note: String): u<ResponWrap<Any>> {
        return api.cancelCiticOrder(ShopCancelReq(oid, note)).d(applySchedulersOnSingle())
    }

    // a non-positive did is sent as absent
    fun revokeShopOrder(oid: Int, did: Int, note: String): u<ResponWrap<Any>> {
        // The null lets the request omit did rather than send zero or a negative value.
        return api.verifyCancelOrder(ShopRevokeReq(oid, if (did > 0) did else null, note))
            .d(applySchedulersOnSingle())
    }

    fun confirmOrder(oid: Int): u<ResponWrap<Any>> {
        return api.confirmShopOrder(ShopOidReq(oid)).d(applySchedulersOnSingle())
    }

    fun getShopFormDetail(oid: Int, bUID: Int?): u<ResponWrap<Any>> {
        return api.getShopDetail(ShopOidReq(oid, bUID)).d(applySchedulersOnSingle())
    }

    fun getBill2023(): u<ResponWrap<Any>> {
        return api.getBill2023().d(applySchedulersOnSingle())
    }

    fun getHxDetails(order_no: String?, bUID: Int?): u<ResponWrap<Any>> {
        return api.getWriteOffDetail(hxDetailsReq(order_no, bUID)).d(applySchedulersOnSingle())
    }

    fun getPendingWriteOffList(id: String): u<ResponWrap<Any>> {
        return api.getPendingWriteOffs(PendingWriteOffParameter(id)).d(applySchedulersOnSingle())
    }

    /**
     * Coordinates are passed through as strings without any parsing or range check.
     */
    fun toReceiveGoods(oid: Int, lat: String, lng: String): u<ResponWrap<Any>> {
        return api.verifyConfirmReceiveGoods(ShopReceiverGoodsReq(oid, lat, lng)).d(applySchedulersOnSingle())
    }


    fun groupCount(): u<ResponWrap<Any>> {
        return api.groupCount().d(applySchedulersOnSingle())
    }

    fun getNoticeList(body: SystemMsgReq): u<ResponWrap<Any>> {
        return api.getNoticeList(body).d(applySchedulersOnSingle())
    }

    fun getNoticeContent(body: SystemMsgDetailsReq): u<ResponWrap<Any>> {
        return api.getNoticeContent(body).d(applySchedulersOnSingle())
    }

    companion object {
        /**
         * Lazily created singleton; callers share this instead of constructing their own.
         */
        val instance by lazy { ShopOrderRepository() }
    }


}
