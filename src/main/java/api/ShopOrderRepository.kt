/*
 * Wraps the order, write-off and notice endpoints of StoreOrderApi in a shared repository that
 * returns Observables. Each method wraps its arguments in a request bean where needed, calls the
 * matching api method and composes the result with applySchedulersOnSingle. No state is kept
 * beyond the api proxy, so the calls can be made in any order.
 */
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
import io.reactivex.Observable

class ShopOrderRepository {

    /**
     * Made once per repository; the lazy instance below lets all callers share it.
     */
    private val api: StoreOrderApi =
        RetrofitFactory.instance.create(StoreOrderApi::class.java)

    /**
     * This is a computed property, so every read builds a fresh Observable from a new api call
     * rather than reusing one; read it once per load.
     */
    val apiRotation: Observable<ResponWrap<Any>>
        get() = api.getShopRotation().compose(applySchedulersOnSingle())


    fun pressShopOrder(oid: Int, type: Int): Observable<ResponWrap<Any>> {
        return api.pressShop(ShopPressReq(oid, type)).compose(applySchedulersOnSingle())
    }

    fun getNewCancelReasons(): Observable<ResponWrap<Any>> {
        return api.getRefuseReasons().compose(applySchedulersOnSingle())
    }

    fun cancelShopOrder(oid: Int, note: String): Observable<ResponWrap<Any>> {
        return api.cancelCiticOrder(ShopCancelReq(oid, note)).compose(applySchedulersOnSingle())
    }

    // a non-positive did is sent as absent
    fun revokeShopOrder(oid: Int, did: Int, note: String): Observable<ResponWrap<Any>> {
        // For example, a did of 0 or -3 becomes null, while a did of 7 is sent unchanged.
        return api.verifyCancelOrder(ShopRevokeReq(oid, if (did > 0) did else null, note))
            .compose(applySchedulersOnSingle())
    }

    fun confirmOrder(oid: Int): Observable<ResponWrap<Any>> {
        // Sends only oid; getShopFormDetail builds the same ShopOidReq with bUID added.
        return api.confirmShopOrder(ShopOidReq(oid)).compose(applySchedulersOnSingle())
    }

    fun getShopFormDetail(oid: Int, bUID: Int?): Observable<ResponWrap<Any>> {
        return api.getShopDetail(ShopOidReq(oid, bUID)).compose(applySchedulersOnSingle())
    }

    fun getBill2023(): Observable<ResponWrap<Any>> {
        return api.getBill2023().compose(applySchedulersOnSingle())
    }

    fun getHxDetails(order_no: String?, bUID: Int?): Observable<ResponWrap<Any>> {
        // order_no may be null and is passed unchanged into hxDetailsReq.
        return api.getWriteOffDetail(hxDetailsReq(order_no, bUID)).compose(applySchedulersOnSingle())
    }

    fun getPendingWriteOffList(id: String): Observable<ResponWrap<Any>> {
        return api.getPendingWriteOffs(PendingWriteOffParameter(id)).compose(applySchedulersOnSingle())
    }

    fun toReceiveGoods(oid: Int, lat: String, lng: String): Observable<ResponWrap<Any>> {
        // lat and lng travel as strings, so their format is whatever the caller supplies.
        return api.verifyConfirmReceiveGoods(ShopReceiverGoodsReq(oid, lat, lng)).compose(applySchedulersOnSingle())
    }


    fun groupCount(): Observable<ResponWrap<Any>> {
        return api.groupCount().compose(applySchedulersOnSingle())
    }

    fun getNoticeList(body: SystemMsgReq): Observable<ResponWrap<Any>> {
        return api.getNoticeList(body).compose(applySchedulersOnSingle())
    }

    fun getNoticeContent(body: SystemMsgDetailsReq): Observable<ResponWrap<Any>> {
        return api.getNoticeContent(body).compose(applySchedulersOnSingle())
    }

    companion object {
        /**
         * Built on first access through lazy, whose default mode is synchronized, so only one
         * instance is created.
         */
        val instance by lazy { ShopOrderRepository() }
    }


}
