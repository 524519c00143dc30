package api

import android.annotation.SuppressLint
import app.api.DisplayApi
import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
import com.valtaza.store.api.bean.DisCheckBtReq
import com.valtaza.store.api.bean.DisCheckPicReq
import com.valtaza.store.api.bean.DisShopProRequest
import com.valtaza.store.api.bean.ShopDisplayDateReq
import com.valtaza.store.api.bean.ShopDisplayReq
import com.valtaza.store.api.bean.ShopProListRequest
import com.valtaza.store.api.bean.ShopProRequest
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import yf.u

/**
 * Each method builds a request and attaches the shared schedulers; nothing is sent until the
 * returned value is subscribed.
 */
class ShopDisplayRepository {

    private val api: DisplayApi = RetrofitFactory.getInstance().create(DisplayApi::class.java)

    @SuppressLint("CheckResult")
    fun getShopProList(
        next: Int,
        limit: Int,
        type: Int = 0,
         flow_type: Int ?,
         pro_type: Int ?,
        flow_status: Int? = null,
        bUID: Int? = null
    ): u<ResponWrap<Any>> {
        // Arguments go in the request's positional order; a swap of flow_type and pro_type, both
        // Int?, would still compile.
        val body = ShopProListRequest(next, limit, type, flow_type, pro_type, flow_status, bUID)
        return api.getShopProductList(body).d(applySchedulersOnSingle())
    }

    @SuppressLint("CheckResult")
    fun getShopPro(
        shop_id: Int,
        pro_id: Int,
        bUID: Int?
    ): u<ResponWrap<Any>> {
        val body = ShopProRequest(shop_id, pro_id, bUID)
        return api.getShopProduct(body).d(applySchedulersOnSingle())
    }

    //铺货
    @SuppressLint("CheckResult")
    fun applyDistActRecheck(shop_id: Int, dis_id: Int, data: String): u<ResponWrap<String>>{
        // act_id is always sent as null here and shop_id is not used; the record is picked by
        // dis_id alone.
        val body = ShopDisplayDateReq(act_id = null, dis_id, data)
        return api.applyDistActRecheck(body).d(applySchedulersOnSingle())
    }

    //获取店铺铺货列表
    fun getShopActDetails(act_id: Int, branch_sid: Int?): u<ResponWrap<Any>> {
        return api.getShopDistActs(DisShopProRequest(act_id, branch_sid)).d(applySchedulersOnSingle())
    }

    fun getShopDistActDisDays(shop_id: Int, dis_id: Int, bUID: Int?): u<ResponWrap<Any>> {
        // shop_id is accepted but a null goes in its place, so only dis_id and bUID reach the
        // request.
        return api.getShopDistActDisplayDays(ShopDisplayReq(null, dis_id, bUID)).d(applySchedulersOnSingle())
    }

    fun getShopDistActDis(shop_id: Int, dis_id: Int, date: String, bUID: Int?): u<ResponWrap<Any>> {
        // As with the days query, shop_id is dropped and sent as null.
        return api.getShopDistActDisplay(ShopDisplayDateReq(null, dis_id, date, bUID)).d(applySchedulersOnSingle())
    }

    fun getShopDistActDisImgList(req: DisCheckPicReq): u<ResponWrap<Any>> {
        return api.getDistActDisplayImages(req).d(applySchedulersOnSingle())
    }

    fun applyDistActPeriodRecheck(req: DisCheckBtReq): u<ResponWrap<Any>> {
        return api.applyDistActPeriodRecheck(req).d(applySchedulersOnSingle())
    }

    fun uploadDistActImgAI(
        shopId: String,
        disId: String,
        tag: String,
        lat: String,
        lng: String,
        file: File
    ): u<ResponWrap<Any>>{
        // The file is streamed from disk when the request is written, not read here, so it must
        // still exist when the returned call is subscribed.
        val builderImg = file.asRequestBody("image/jpg".toMediaTypeOrNull())
        val aiShopId = shopId.toRequestBody("text/plain".toMediaTypeOrNull())
        val aiDisId = disId.toRequestBody("text/plain".toMediaTypeOrNull())
        val aiTimeTag = tag.toRequestBody("text/plain".toMediaTypeOrNull())
        val aiLatitude = lat.toRequestBody("text/plain".toMediaTypeOrNull())
        val aiLongitude = lng.toRequestBody("text/plain".toMediaTypeOrNull())
        // The form field name "img" and file.name travel with the file bytes; the endpoint reads
        // the image under that field name.
        val bodyImg = MultipartBody.Part.createFormData("img", file.name, builderImg)

        return api.uploadDistActImage(aiShopId, aiDisId, aiTimeTag, aiLatitude, aiLongitude,bodyImg).d(applySchedulersOnSingle())
    }


    //陈列
    @SuppressLint("CheckResult")
    fun applyRecheck(shop_id: Int, dis_id: Int, data: String): u<ResponWrap<String>> {
        // The display variant puts shop_id in the first field, where the distribution variant
        // above sends null.
        val body = ShopDisplayDateReq(shop_id, dis_id, data)
        return api.applyDisplayRecheck(body).d(applySchedulersOnSingle())
    }

    fun getShopDis(shop_id: Int, dis_id: Int, date: String, bUID: Int?): u<ResponWrap<Any>> {
        val body = ShopDisplayDateReq(shop_id, dis_id, date, bUID)
        return api.getShopDisplays(body).d(applySchedulersOnSingle())
    }

    fun getShopDisDays(shop_id: Int, dis_id: Int, bUID: Int?): u<ResponWrap<Any>> {
        val body = ShopDisplayReq(shop_id, dis_id, bUID)
        return api.getShopDisplayDays(body).d(applySchedulersOnSingle())
    }

    fun getShopDisImgList(req: DisCheckPicReq): u<ResponWrap<Any>> {
        return api.getShopDisplayImages(req).d(applySchedulersOnSingle())
    }

    fun applyPeriodRecheck(req: DisCheckBtReq): u<ResponWrap<Any>> {
        return api.applyPeriodRecheck(req).d(applySchedulersOnSingle())
    }

    fun uploadImgAI(shopId: String,
                   disId: String,
                   tag: String,
                   lat: String,
                   lng: String,
                   file: File): u<ResponWrap<Any>>{
        // Same upload as uploadDistActImgAI but to the display endpoint; keep the two in step when
        // the part names or media types change.
        val builderImg = file.asRequestBody("image/jpg".toMediaTypeOrNull())
        val aiShopId = shopId.toRequestBody("text/plain".toMediaTypeOrNull())
        val aiDisId = disId.toRequestBody("text/plain".toMediaTypeOrNull())
        val aiTimeTag = tag.toRequestBody("text/plain".toMediaTypeOrNull())
        val aiLatitude = lat.toRequestBody("text/plain".toMediaTypeOrNull())
        val aiLongitude = lng.toRequestBody("text/plain".toMediaTypeOrNull())
        val bodyImg = MultipartBody.Part.createFormData("img", file.name, builderImg)

        return api.uploadDisplayImage(aiShopId, aiDisId, aiTimeTag, aiLatitude, aiLongitude,bodyImg).d(applySchedulersOnSingle())
    }

    @SuppressLint("CheckResult")
    fun loadFile(url: String): u<ResponseBody> {
        return api.getPdfFile(url).d(applySchedulersOnSingle())
    }


    companion object {
        /**
         * One shared instance, built lazily on first use and thread safe by default.
         */
        val instance by lazy { ShopDisplayRepository() }
    }


}
