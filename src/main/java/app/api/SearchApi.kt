package app.api

import com.valtaza.network.ResponWrap
import com.valtaza.network.SearchResp
import com.valtaza.network.ToolslbsBean
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Map address look-ups of the address picker (LocationMapActivity through SearchRepository).
 */
interface SearchApi {
    /** Places near longitude/latitude that match keyword. */
    @POST("api/tools/search")
    fun searchAddresses(@Body body: Map<String, String>): Observable<ResponWrap<List<SearchResp>>>

    /** The place at a point (ToolslbsResp). */
    @POST("api/tools/lbs")
    fun toolsLbs(@Body body: ToolslbsBean): Observable<ResponWrap<Any>>
}
