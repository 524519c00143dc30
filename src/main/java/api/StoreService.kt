/*
 * Wraps store, goods and order endpoints of StoreGoodsApi behind one shared instance. Each method
 * either forwards a ready request bean (HuiOrderReq, TorveLixParameter, HuiQueryFlashSkuReq,
 * DistActRequest) or builds one from its arguments, then composes applySchedulersOnSingle. Wrapper
 * names often differ from the endpoint they reach; for example, orderUserList calls
 * submitCiticOrder. The api proxy is the only state.
 */
package api

import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
import com.valtaza.store.api.bean.DefProductRequest
import com.valtaza.store.api.bean.DistActRequest
import com.valtaza.store.api.bean.FetchActListRequest
import com.valtaza.store.api.bean.IsOrderShopProReq
import com.valtaza.store.api.bean.OrderCreateRequest
import com.valtaza.store.api.bean.TorveLixParameter
import com.valtaza.store.api.bean.ProArrBean
import com.valtaza.store.api.bean.ProArrNewBean
import com.valtaza.store.api.bean.SKUArrBean
import com.valtaza.store.api.bean.SkuArrRequest
import com.valtaza.store.ui.store.bean.GidGoodOptRequest
import com.valtaza.store.ui.store.bean.GoodInfoRequest
import com.valtaza.store.ui.store.bean.HuiOrderReq
import com.valtaza.store.ui.store.bean.HuiQueryFlashSkuReq
import com.valtaza.store.ui.store.bean.OrderUserRequest
import com.valtaza.store.ui.store.bean.StoreDetailNewRequest

import kotlin.LazyThreadSafetyMode

import app.api.StoreGoodsApi

import io.reactivex.Observable

/**
 * The private constructor leaves the companion's instance as the only way to obtain a
 * StoreService.
 */
class StoreService private constructor() {

    var api: StoreGoodsApi = RetrofitFactory.instance.create(StoreGoodsApi::class.java)

    companion object{
        val instance: StoreService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { StoreService() }
    }

    /**
     * Posts DefProductRequest(a_uid) to getGoodsList and returns that reply unchanged. Nothing is
     * built or stored locally.
     */
    fun createDefProduct(a_uid:Int): Observable<ResponWrap<Any>> =
        api.getGoodsList(DefProductRequest(a_uid)).compose(applySchedulersOnSingle())


    fun fetchActList(b_uid:String): Observable<ResponWrap<Any>> =
        api.getOrderDistActList(FetchActListRequest(b_uid)).compose(applySchedulersOnSingle())

    fun goodsCoupon(body: HuiOrderReq): Observable<ResponWrap<Any>> =
        api.getGoodsCoupon(body).compose(applySchedulersOnSingle())

    fun goodsDetail(gid:String): Observable<ResponWrap<Any>> =
        api.getGoodsDetail(GoodInfoRequest(gid)).compose(applySchedulersOnSingle())

    /**
     * The two lists are neither copied nor checked here, so empty or shared lists go into
     * IsOrderShopProReq exactly as given.
     */
    fun isOrderShopPro(sid:Int,sku_arr:List<SKUArrBean>,pro_arr: List<ProArrNewBean>): Observable<ResponWrap<Any>> =
        api.isOrderShopPro(IsOrderShopProReq(sid,sku_arr, pro_arr)).compose(applySchedulersOnSingle())

    fun orderShopProList(): Observable<ResponWrap<Any>> =
        api.getOrderShopProList().compose(applySchedulersOnSingle())

    /**
     * keyword may be null and is forwarded to OrderUserRequest as is, just like b_uid in
     * skuOptions below.
     */
    fun orderUserList(keyword:String?): Observable<ResponWrap<Any>> =
        api.submitCiticOrder(OrderUserRequest(keyword)).compose(applySchedulersOnSingle())

    fun torveLix(body: TorveLixParameter): Observable<ResponWrap<Any>> =
        api.bindTorveLix(body).compose(applySchedulersOnSingle())


    fun skuOptions(gid:String,b_uid:Int?): Observable<ResponWrap<Any>> =
        api.getSku(GidGoodOptRequest(gid, b_uid)).compose(applySchedulersOnSingle())


    /**
     * All six arguments go into StoreDetailNewRequest by position. next, limit, is_shelf and show
     * are all Int, so swapping any two still compiles but changes the query: next=0, limit=20
     * becomes next=20, limit=0.
     */
    fun storeDetail(a_uid:String,next:Int,limit:Int,is_shelf:Int,keyword:String?,show:Int): Observable<ResponWrap<Any>> =
        api.getStoreDetail(StoreDetailNewRequest(a_uid, next, limit, is_shelf, keyword, show)).compose(applySchedulersOnSingle())


    /**
     * The 14 arguments map one-to-one, in order, to OrderCreateRequest. The nullable ones
     * (longitude, latitude, pro_id, d_amount, pro_arr, mkt_type, coupon_rec_id) are forwarded as
     * null when absent, so no defaults are filled in by this method.
     */
    fun storeOrderCreate(b_uid:String,sku_arr:List<SkuArrRequest>,dy_time:String,note:String,longitude: Float?,latitude:Float?,address:String,
                         pro_id:Int?,pay_type:Int,d_amount:Int?,follow:Int,
                         pro_arr:List<ProArrBean>?,mkt_type:Int?,coupon_rec_id:Int?): Observable<ResponWrap<Any>> =
        api.buyOrder(OrderCreateRequest(b_uid, sku_arr, dy_time, note, longitude, latitude, address, pro_id, pay_type, d_amount, follow, pro_arr, mkt_type, coupon_rec_id)).compose(applySchedulersOnSingle())

    fun queryFlashSku(body: HuiQueryFlashSkuReq): Observable<ResponWrap<Any>> =
        api.queryFlashSku(body).compose(applySchedulersOnSingle())

    /**
     * Like goodsCoupon, torveLix and queryFlashSku, this forwards the caller's bean without
     * touching its fields.
     */
    fun queryShopDistActList(body: DistActRequest): Observable<ResponWrap<Any>> =
        api.getShopDistActList(body).compose(applySchedulersOnSingle())


}
