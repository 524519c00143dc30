/*
 * Wraps ContentApi calls for article lists, likes, activity info and ads as Observables. Each
 * method builds a request bean from its arguments, calls the matching endpoint and passes the
 * result through the shared applySchedulersOnSingle transformer. One shared instance is created
 * lazily, and it builds its Retrofit ContentApi once at construction.
 */
package api

import app.api.ContentApi
import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
import com.valtaza.store.api.bean.ADRequest
import com.valtaza.store.api.bean.AdListData
import com.valtaza.store.api.bean.GiveLikeData
import com.valtaza.store.api.bean.GiveLikeRequest
import com.valtaza.store.api.bean.NewsData
import com.valtaza.store.api.bean.NewsRequest
import io.reactivex.Observable

class NewsRepository {

    companion object {
        /**
         * SYNCHRONIZED mode makes concurrent first accesses still construct just one repository.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NewsRepository() }
        val instance: NewsRepository by lazyInstance
    }
    private val api: ContentApi = RetrofitFactory.instance.create(ContentApi::class.java)
    /**
     * Both article-list methods send the same NewsRequest(next, limit), with limit defaulting to
     * 10, and differ only in endpoint: getNewsArticle here, getPostArticle below.
     */
    fun fetchArticleList(next: Int, limit: Int = 10): Observable<ResponWrap<NewsData>> {
        return api.getNewsArticle(NewsRequest(next, limit)).compose(applySchedulersOnSingle())
    }
    fun fetchArticleListLogin(next: Int, limit: Int = 10): Observable<ResponWrap<NewsData>> {
        return api.getPostArticle(NewsRequest(next, limit)).compose(applySchedulersOnSingle())
    }
    fun giveLike(cid:String):Observable<ResponWrap<GiveLikeData>>{
        return api.giveLike(GiveLikeRequest(cid)).compose(applySchedulersOnSingle())
    }
    fun fetchActList(): Observable<ResponWrap<Any>> {
        return api.getActInfo().compose(applySchedulersOnSingle())
    }
    fun fetchAdList(app:String):Observable<ResponWrap<AdListData>>{
        return api.getAds(ADRequest(app)).compose(applySchedulersOnSingle())
    }
}
