/*
 * Wraps the display and distribution endpoints of DisplayApi in one shared repository, so screens
 * get Observables ready to subscribe. Each method builds a request bean from its arguments, or
 * takes one already built, then calls the matching api method and composes the result with
 * applySchedulersOnSingle. The methods form two parallel groups, distribution-activity calls and
 * shop display calls, which build the same request shapes but reach different endpoints. Image
 * uploads assemble a multipart request from five text fields and one file part.
 */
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
import io.reactivex.Observable

class ShopDisplayRepository {

    /**
     * Created once when the repository is built; with the lazy singleton below, every caller
     * shares this one proxy.
     */
    private val api: DisplayApi = RetrofitFactory.instance.create(DisplayApi::class.java)

    @SuppressLint("CheckResult")
    fun getShopProList(
        next: Int,
        limit: Int,
        type: Int = 0,
         flow_type: Int ?,
         pro_type: Int ?,
        flow_status: Int? = null,
        bUID: Int? = null
    ): Observable<ResponWrap<Any>> {
        // Arguments go into ShopProListRequest by position, and most of them are Int values, so
        // swapping two still compiles. flow_type and pro_type have no defaults, so callers must
        // pass them, even if only as null.
        val body = ShopProListRequest(next, limit, type, flow_type, pro_type, flow_status, bUID)
        return api.getShopProductList(body).compose(applySchedulersOnSingle())
    }

    @SuppressLint("CheckResult")
    fun getShopPro(
        shop_id: Int,
        pro_id: Int,
        bUID: Int?
    ): Observable<ResponWrap<Any>> {
        val body = ShopProRequest(shop_id, pro_id, bUID)
        return api.getShopProduct(body).compose(applySchedulersOnSingle())
    }

    //铺货
    @SuppressLint("CheckResult")
    fun applyDistActRecheck(shop_id: Int, dis_id: Int, data: String): Observable<ResponWrap<String>>{
        // shop_id is always sent as null here; the record is picked by dis_id alone.
        val body = ShopDisplayDateReq(null, dis_id, data)
        return api.applyDistActRecheck(body).compose(applySchedulersOnSingle())
    }

    //获取店铺铺货列表
    fun getShopActDetails(act_id: Int, branch_sid: Int?): Observable<ResponWrap<Any>> {
        return api.getShopDistActs(DisShopProRequest(act_id, branch_sid)).compose(applySchedulersOnSingle())
    }

    fun getShopDistActDisDays(shop_id: Int, dis_id: Int, bUID: Int?): Observable<ResponWrap<Any>> {
        // Like applyDistActRecheck, the request carries null in the shop_id slot, so the shop_id
        // argument is not sent here.
        return api.getShopDistActDisplayDays(ShopDisplayReq(null, dis_id, bUID)).compose(applySchedulersOnSingle())
    }

    fun getShopDistActDis(shop_id: Int, dis_id: Int, date: String, bUID: Int?): Observable<ResponWrap<Any>> {
        // Uses the same null shop_id slot as the days query; date is passed through as given, with
        // no format check.
        return api.getShopDistActDisplay(ShopDisplayDateReq(null, dis_id, date, bUID)).compose(applySchedulersOnSingle())
    }

    fun getShopDistActDisImgList(req: DisCheckPicReq): Observable<ResponWrap<Any>> {
        return api.getDistActDisplayImages(req).compose(applySchedulersOnSingle())
    }

    fun applyDistActPeriodRecheck(req: DisCheckBtReq): Observable<ResponWrap<Any>> {
        return api.applyDistActPeriodRecheck(req).compose(applySchedulersOnSingle())
    }

    fun uploadDistActImgAI(
        shopId: String,
        disId: String,
        tag: String,
        lat: String,
        lng: String,
        file: File
    ): Observable<ResponWrap<Any>>{
        // asRequestBody reads the file only when the request body is written, so the file must
        // still exist and stay unchanged until the upload is sent.
        val builderImg = file.asRequestBody("image/jpg".toMediaTypeOrNull())
        // Each text field becomes its own text/plain part, in the argument order the api method
        // takes; the strings are sent as they are, so lat and lng must already be formatted.
        val aiShopId = shopId.toRequestBody("text/plain".toMediaTypeOrNull())
        val aiDisId = disId.toRequestBody("text/plain".toMediaTypeOrNull())
        val aiTimeTag = tag.toRequestBody("text/plain".toMediaTypeOrNull())
        val aiLatitude = lat.toRequestBody("text/plain".toMediaTypeOrNull())
        val aiLongitude = lng.toRequestBody("text/plain".toMediaTypeOrNull())
        // The image part is named img and carries the local file's name as its filename.
        val bodyImg = MultipartBody.Part.createFormData("img", file.name, builderImg)

        return api.uploadDistActImage(aiShopId, aiDisId, aiTimeTag, aiLatitude, aiLongitude,bodyImg).compose(applySchedulersOnSingle())
    }


    //陈列
    @SuppressLint("CheckResult")
    fun applyRecheck(shop_id: Int, dis_id: Int, data: String): Observable<ResponWrap<String>> {
        // Unlike applyDistActRecheck, this sends the real shop_id.
        val body = ShopDisplayDateReq(shop_id, dis_id, data)
        return api.applyDisplayRecheck(body).compose(applySchedulersOnSingle())
    }

    fun getShopDis(shop_id: Int, dis_id: Int, date: String, bUID: Int?): Observable<ResponWrap<Any>> {
        val body = ShopDisplayDateReq(shop_id, dis_id, date, bUID)
        return api.getShopDisplays(body).compose(applySchedulersOnSingle())
    }

    fun getShopDisDays(shop_id: Int, dis_id: Int, bUID: Int?): Observable<ResponWrap<Any>> {
        val body = ShopDisplayReq(shop_id, dis_id, bUID)
        return api.getShopDisplayDays(body).compose(applySchedulersOnSingle())
    }

    fun getShopDisImgList(req: DisCheckPicReq): Observable<ResponWrap<Any>> {
        return api.getShopDisplayImages(req).compose(applySchedulersOnSingle())
    }

    fun applyPeriodRecheck(req: DisCheckBtReq): Observable<ResponWrap<Any>> {
        return api.applyPeriodRecheck(req).compose(applySchedulersOnSingle())
    }

    fun uploadImgAI(shopId: String,
                   disId: String,
                   tag: String,
                   lat: String,
                   lng: String,
                   file: File): Observable<ResponWrap<Any>>{
        // Builds the same multipart layout as uploadDistActImgAI and differs only in the endpoint,
        // so keep the two part lists in step when changing fields.
        val builderImg = file.asRequestBody("image/jpg".toMediaTypeOrNull())
        val aiShopId = shopId.toRequestBody("text/plain".toMediaTypeOrNull())
        val aiDisId = disId.toRequestBody("text/plain".toMediaTypeOrNull())
        val aiTimeTag = tag.toRequestBody("text/plain".toMediaTypeOrNull())
        val aiLatitude = lat.toRequestBody("text/plain".toMediaTypeOrNull())
        val aiLongitude = lng.toRequestBody("text/plain".toMediaTypeOrNull())
        val bodyImg = MultipartBody.Part.createFormData("img", file.name, builderImg)

        return api.uploadDisplayImage(aiShopId, aiDisId, aiTimeTag, aiLatitude, aiLongitude,bodyImg).compose(applySchedulersOnSingle())
    }

    @SuppressLint("CheckResult")
    fun loadFile(url: String): Observable<ResponseBody> {
        // Returns the raw ResponseBody rather than a ResponWrap, so the caller reads the bytes and
        // must close the body itself.
        return api.getPdfFile(url).compose(applySchedulersOnSingle())
    }


    companion object {
        /**
         * Built on first access; lazy's default synchronized mode means concurrent first callers
         * still get a single instance.
         */
        val instance by lazy { ShopDisplayRepository() }
    }


}
