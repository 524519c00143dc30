/*
 * Wraps shop-management calls on ShopManageApi. Several methods turn their arguments into a
 * request bean such as BranchUid, FaceToFaceRequest, JoinRequest or RemoveRequest. Others send a
 * ready bean or no body at all. imgUpload instead builds a multipart part from a File. Every
 * method composes applySchedulersOnSingle onto the api result, and the api proxy is the only state
 * held.
 */
package api

import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
import com.valtaza.store.api.bean.BranchUid
import com.valtaza.store.api.bean.CreateShopRequest
import com.valtaza.store.api.bean.FaceToFaceRequest
import com.valtaza.store.api.bean.JoinRequest
import com.valtaza.store.api.bean.ModifyNoteRequest
import com.valtaza.store.api.bean.RemoveRequest
import com.valtaza.store.api.bean.UserBean

import java.io.File

import kotlin.LazyThreadSafetyMode

import app.api.ShopManageApi

import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody

import io.reactivex.Observable

class ShopService {
    var api: ShopManageApi = RetrofitFactory.instance.create(ShopManageApi::class.java)

    companion object{
        // The constructor is public, so this instance is shared only by callers that go through
        // it. Any ShopService built directly gets its own api proxy.
        val instance: ShopService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ShopService() }
    }

    fun createShop(shop: CreateShopRequest): Observable<ResponWrap<Any>> = api.createShop(shop).compose(applySchedulersOnSingle())

    fun getCountCard(): Observable<ResponWrap<Any>> = api.getCardCount().compose(applySchedulersOnSingle())

    fun getShopQr(sid:String,type:String): Observable<ResponWrap<Any>> = api.getShopQrCode(FaceToFaceRequest(sid,type)).compose(applySchedulersOnSingle())

    fun getUser(): Observable<ResponWrap<UserBean>> = api.getUserInfo().compose(applySchedulersOnSingle())

    /**
     * bUid may be null and is passed into BranchUid unchanged, with no check here.
     */
    fun getShopInfo(bUid:Int?): Observable<ResponWrap<Any>> = api.getShopInfo(BranchUid(bUid)).compose(applySchedulersOnSingle())

    // Sends the file as the multipart form part "img"
    fun imgUpload(files: File): Observable<ResponWrap<String>> {
        // The body reads the file as given and is labelled image/jpg whatever the file's real
        // format. The part's filename comes from files.name, so a File at /tmp/a.png is sent as
        // "a.png".
        val photoRequestBody = files.asRequestBody("image/jpg".toMediaType())
        val body = MultipartBody.Part.createFormData("img", files.name, photoRequestBody)
        return api.uploadImage(body).compose(applySchedulersOnSingle())
    }

    fun join(sid:Int,token:String): Observable<ResponWrap<Any>> = api.joinShop(JoinRequest(sid, token)).compose(applySchedulersOnSingle())

    fun modifyNote(c_uid:Int,note:String): Observable<ResponWrap<String>> =
        api.modifyShopNote(ModifyNoteRequest(c_uid, note)).compose(applySchedulersOnSingle())

    fun quit(): Observable<ResponWrap<Any>> = api.quitShop().compose(applySchedulersOnSingle())

    /**
     * removeMember, setDeputy and transfer all wrap c_uid in the same RemoveRequest. Only the
     * endpoint differs: removeShop, setDeputy or transferShop.
     */
    fun removeMember(c_uid:Int): Observable<ResponWrap<String>> =
        api.removeShop(RemoveRequest(c_uid)).compose(applySchedulersOnSingle())

    fun setDeputy(c_uid:Int): Observable<ResponWrap<String>> =
        api.setDeputy(RemoveRequest(c_uid)).compose(applySchedulersOnSingle())

    fun transfer(c_uid:Int): Observable<ResponWrap<Any>> =
        api.transferShop(RemoveRequest(c_uid)).compose(applySchedulersOnSingle())

}
