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

import yf.u

/**
 * Private constructor: instance is the only way to get a StoreService, so all callers share one
 * StoreGoodsApi proxy.
 */
class StoreService private constructor() {

    var api: StoreGoodsApi = RetrofitFactory.instance.create(StoreGoodsApi::class.java)

    companion object{
        val instance: StoreService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { StoreService() }
    }

    fun createDefProduct(a_uid:Int): u<ResponWrap<Any>> =
        api.createStoreDefProduct(DefProductRequest(a_uid)).d(applySchedulersOnSingle())


    fun fetchActList(b_uid:String): u<ResponWrap<Any>> =
        api.getFetchActList(FetchActListRequest(b_uid)).d(applySchedulersOnSingle())

    fun goodsCoupon(body: HuiOrderReq): u<ResponWrap<Any>> =
        api.getGoodsCoupon(body).d(applySchedulersOnSingle())

    fun goodsDetail(gid:String): u<ResponWrap<Any>> =
        api.getGoodsDetail(GoodInfoRequest(gid)).d(applySchedulersOnSingle())

    /**
     * The SKU list and the promotion list are sent together in one IsOrderShopProReq.
     */
    fun isOrderShopPro(sid:Int,sku_arr:List<SKUArrBean>,pro_arr: List<ProArrNewBean>): u<ResponWrap<Any>> =
        api.getIsOrderShopPro(IsOrderShopProReq(sid,sku_arr, pro_arr)).d(applySchedulersOnSingle())

    fun orderShopProList(): u<ResponWrap<Any>> =
        api.getOrderShopProList().d(applySchedulersOnSingle())

    /**
     * keyword is nullable and goes to OrderUserRequest as given.
     */
    fun orderUserList(keyword:String?): u<ResponWrap<Any>> =
        api.getOrderUserList(OrderUserRequest(keyword)).d(applySchedulersOnSingle())

    fun torveLix(body: TorveLixParameter): u<ResponWrap<Any>> =
        api.getTorveLix(body).d(applySchedulersOnSingle())


    fun skuOptions(gid:String,b_uid:Int?): u<ResponWrap<Any>> =
        api.getSkuOptions(GidGoodOptRequest(gid, b_uid)).d(applySchedulersOnSingle())


    /**
     * next and limit page the results; keyword may be null; is_shelf and show are passed through
     * as plain ints.
     */
    fun storeDetail(a_uid:String,next:Int,limit:Int,is_shelf:Int,keyword:String?,show:Int): u<ResponWrap<Any>> =
        api.getStoreDetail(StoreDetailNewRequest(a_uid, next, limit, is_shelf, keyword, show)).d(applySchedulersOnSingle())


    /**
     * The arguments must keep the same order as OrderCreateRequest's parameters; several share a
     * type, so swapping two would still compile. The nullable ones are sent as null.
     */
    fun storeOrderCreate(b_uid:String,sku_arr:List<SkuArrRequest>,dy_time:String,note:String,longitude: Float?,latitude:Float?,address:String,
                         pro_id:Int?,pay_type:Int,d_amount:Int?,follow:Int,
                         pro_arr:List<ProArrBean>?,mkt_type:Int?,coupon_rec_id:Int?): u<ResponWrap<Any>> =
        api.getStoreOrderCreate(OrderCreateRequest(b_uid, sku_arr, dy_time, note, longitude, latitude, address, pro_id, pay_type, d_amount, follow, pro_arr, mkt_type, coupon_rec_id)).d(applySchedulersOnSingle())

    fun queryFlashSku(body: HuiQueryFlashSkuReq): u<ResponWrap<Any>> =
        api.queryFlashSku(body).d(applySchedulersOnSingle())

    fun queryShopDistActList(body: DistActRequest): u<ResponWrap<Any>> =
        api.queryShopDistActList(body).d(applySchedulersOnSingle())


}
