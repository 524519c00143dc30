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
import http.MultipartBody
import rx.Observable2

/**
 * Every call here uses a relative path under the base URL.
 */
interface ShopManageApi {
    @POST("api/shop/create")
    fun createShop(@Body shop: CreateShopRequest): Observable2<ResponWrap<Any>>

    @POST("api/card/getcountcard")
    fun getCardCount(): Observable2<ResponWrap<Any>>

    /**
     * The part parameter is nullable. When null, Retrofit skips that part, so the request is sent
     * with no file.
     */
    @Multipart
    @POST("api/tools/imgupload")
    fun uploadImage(@Part part: MultipartBody.Part2?): Observable2<ResponWrap<String>>

    @POST("api/shop/modifynote")
    fun modifyShopNote(@Body body: ModifyNoteRequest): Observable2<ResponWrap<String>>

    /**
     * Same endpoint and return type as AccountApi.getUserInfo, so both parse the identical
     * response.
     */
    @POST("api/user/getuser")
    fun getUserInfo(): Observable2<ResponWrap<UserBean>>

    /**
     * transferShop, removeShop and setDeputy all send RemoveRequest, so its fields must satisfy
     * all three endpoints. Only transferShop is typed as Any.
     */
    @POST("api/shop/transfer")
    fun transferShop(@Body code: RemoveRequest): Observable2<ResponWrap<Any>>

    @POST("api/shop/remove")
    fun removeShop(@Body code: RemoveRequest): Observable2<ResponWrap<String>>

    @POST("api/shop/setDeputy")
    fun setDeputy(@Body code: RemoveRequest): Observable2<ResponWrap<String>>

    @POST("api/tools/getshopqr2")
    fun getShopQrCode(@Body code: FaceToFaceRequest): Observable2<ResponWrap<Any>>

    @POST("api/shop/join")
    fun joinShop(@Body code: JoinRequest): Observable2<ResponWrap<Any>>

    /**
     * Sends no body, so which shop is left cannot be chosen per call.
     */
    @POST("api/shop/quit")
    fun quitShop(): Observable2<ResponWrap<Any>>

    @POST("api/shop/getInfo")
    fun getShopInfo(@Body body: BranchUid): Observable2<ResponWrap<Any>>
}
