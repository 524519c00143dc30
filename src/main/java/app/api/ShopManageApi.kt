/*
 * Shop membership and management calls live here: creating, joining, quitting, transferring and
 * removing shops, setting a deputy, notes, QR codes, card counts and image upload. All of them are
 * POSTs returning Observables of ResponWrap.
 */
package app.api

import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.BranchUid
import com.valtaza.store.api.bean.CreateShopRequest
import com.valtaza.store.api.bean.FaceToFaceRequest
import com.valtaza.store.api.bean.JoinRequest
import com.valtaza.store.api.bean.ModifyNoteRequest
import com.valtaza.store.api.bean.RemoveRequest
import com.valtaza.store.api.bean.UserBean
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import okhttp3.MultipartBody
import io.reactivex.Observable

interface ShopManageApi {
    @POST("api/shop/create")
    fun createShop(@Body shop: CreateShopRequest): Observable<ResponWrap<Any>>

    @POST("api/card/getcountcard")
    fun getCardCount(): Observable<ResponWrap<Any>>

    /**
     * Retrofit omits a null part. Because this is the only part, OkHttp then cannot build a
     * multipart body with no parts, and the request fails with an IllegalStateException.
     */
    @Multipart
    @POST("api/tools/imgupload")
    fun uploadImage(@Part part: MultipartBody.Part?): Observable<ResponWrap<String>>

    @POST("api/shop/modifynote")
    fun modifyShopNote(@Body body: ModifyNoteRequest): Observable<ResponWrap<String>>

    /**
     * This call uses the same path and payload type as AccountApi.getUserInfo, so both interfaces
     * call the same endpoint.
     */
    @POST("api/user/getuser")
    fun getUserInfo(): Observable<ResponWrap<UserBean>>

    /**
     * transferShop, removeShop and setDeputy all post a RemoveRequest. They differ only in path
     * and in payload type.
     */
    @POST("api/shop/transfer")
    fun transferShop(@Body code: RemoveRequest): Observable<ResponWrap<Any>>

    @POST("api/shop/remove")
    fun removeShop(@Body code: RemoveRequest): Observable<ResponWrap<String>>

    @POST("api/shop/setDeputy")
    fun setDeputy(@Body code: RemoveRequest): Observable<ResponWrap<String>>

    @POST("api/tools/getshopqr2")
    fun getShopQrCode(@Body code: FaceToFaceRequest): Observable<ResponWrap<Any>>

    @POST("api/shop/join")
    fun joinShop(@Body code: JoinRequest): Observable<ResponWrap<Any>>

    @POST("api/shop/quit")
    fun quitShop(): Observable<ResponWrap<Any>>

    @POST("api/shop/getInfo")
    fun getShopInfo(@Body body: BranchUid): Observable<ResponWrap<Any>>
}
