/*
 * Article, ad, activity info and like endpoints, each returning an Observable of a ResponWrap that
 * starts its request only on subscription.
 */
package app.api

import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.ADRequest
import com.valtaza.store.api.bean.AdListData
import com.valtaza.store.api.bean.GiveLikeData
import com.valtaza.store.api.bean.GiveLikeRequest
import com.valtaza.store.api.bean.NewsData
import com.valtaza.store.api.bean.NewsRequest
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Observable

interface ContentApi {
    /**
     * This call shares the NewsRequest body and the NewsData payload with getPostArticle, but it
     * posts under the api/tools prefix instead of app/post.
     */
    @POST("api/tools/article")
    fun getNewsArticle(@Body news: NewsRequest): Observable<ResponWrap<NewsData>>

    @POST("api/act_list/getInfo")
    fun getActInfo(): Observable<ResponWrap<Any>>

    @POST("app/post/article")
    fun getPostArticle(@Body news: NewsRequest): Observable<ResponWrap<NewsData>>

    @POST("api/ad/get")
    fun getAds(@Body request: ADRequest): Observable<ResponWrap<AdListData>>

    @POST("api/tools/givelike")
    fun giveLike(@Body request: GiveLikeRequest): Observable<ResponWrap<GiveLikeData>>
}
