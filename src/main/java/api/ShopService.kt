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

import th.c0_2
import th.x
import th.y

import yf.u

/**
 * Wrapper over ShopManageApi; every call returns a u with applySchedulersOnSingle already applied.
 */
class ShopService {
    var api: ShopManageApi = RetrofitFactory.instance.create(ShopManageApi::class.java)

    companion object{
        // Thread-safe lazy singleton; the constructor stays public, so extra instances with their
        // own proxy can still be made.
        val instance: ShopService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ShopService() }
    }

    fun createShop(shop: CreateShopRequest): u<ResponWrap<Any>> = api.createShop(shop).d(applySchedulersOnSingle())

    fun getCountCard(): u<ResponWrap<Any>> = api.getCountCard().d(applySchedulersOnSingle())

    fun getShopQr(sid:String,type:String): u<ResponWrap<Any>> = api.getShopQR2(FaceToFaceRequest(sid,type)).d(applySchedulersOnSingle())

    fun getUser(): u<ResponWrap<UserBean>> = api.getUser().d(applySchedulersOnSingle())

    /**
     * bUid may be null; it is passed into BranchUid unchanged.
     */
    fun getShopInfo(bUid:Int?): u<ResponWrap<Any>> = api.getShopInfo(BranchUid(bUid)).d(applySchedulersOnSingle())

    // Sends the file as the multipart form part "img"
    fun imgUpload(files: File): u<ResponWrap<String>> {
        // The body is always labelled image/jpg, whatever the file's real format is.
        val photoRequestBody = c0_2.Companion.b(files, x.e.b("image/jpg"))
        // The server reads the part named "img"; the file's own name is sent as the filename.
        val body = y.c_2.c.b("img", files.name, photoRequestBody)
        return api.imgUpload(body).d(applySchedulersOnSingle())
    }

    fun join(sid:Int,token:String): u<ResponWrap<Any>> = api.join(JoinRequest(sid, token)).d(applySchedulersOnSingle())

    fun modifyNote(c_uid:Int,note:String): u<ResponWrap<String>> =
        api.modifyNote(ModifyNoteRequest(c_uid, note)).d(applySchedulersOnSingle())

    fun quit(): u<ResponWrap<Any>> = api.quit().d(applySchedulersOnSingle())

    fun removeMember(c_uid:Int): u<ResponWrap<String>> =
        api.remove(RemoveRequest(c_uid)).d(applySchedulersOnSingle())

    /**
     * setDeputy, removeMember and transfer all send a RemoveRequest holding only c_uid; the
     * endpoint alone decides the action.
     */
    fun setDeputy(c_uid:Int): u<ResponWrap<String>> =
        api.setDeputy(RemoveRequest(c_uid)).d(applySchedulersOnSingle())

    fun transfer(c_uid:Int): u<ResponWrap<Any>> =
        api.transfer(RemoveRequest(c_uid)).d(applySchedulersOnSingle())

}
