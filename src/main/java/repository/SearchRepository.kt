/*
 * Builds a SearchApi from RetrofitFactory once per instance and exposes two calls as Observables
 * with applySchedulersOnSingle composed on; getInstance returns one lazily created shared
 * instance.
 */
package repository

import app.api.SearchApi
import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.SearchResp
import com.valtaza.network.ToolslbsBean
import com.valtaza.network.applySchedulersOnSingle
import io.reactivex.Observable

/**
 * Wrapper over SearchApi; every call returns an Observable with applySchedulersOnSingle already applied.
 */
class SearchRepository {
    private val api: SearchApi = RetrofitFactory.instance.create(SearchApi::class.java)

    /**
     * Packs the three strings into a map under the keys longitude, latitude and keyword, passing
     * each value through unchanged.
     */
    fun getSearchAddresses(longitude: String, latitude: String, keyword: String): Observable<ResponWrap<List<SearchResp>>> =
        api.searchAddresses(mapOf("longitude" to longitude, "latitude" to latitude, "keyword" to keyword))
            .compose(applySchedulersOnSingle())

    fun getToolsLbs(longitude: String, latitude: String): Observable<ResponWrap<Any>> =
        api.toolsLbs(ToolslbsBean(longitude, latitude)).compose(applySchedulersOnSingle())

    companion object {
        // The first getInstance call creates the repository under a lock, so concurrent first
        // calls still get the same instance.
        private val shared: SearchRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SearchRepository() }

        @JvmStatic
        fun getInstance(): SearchRepository = shared
    }
}
