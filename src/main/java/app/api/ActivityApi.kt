package app.api

import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.PrizeLogBean
import com.valtaza.store.api.bean.RankReqDefault
import retrofit2.http.Body
import retrofit2.http.POST
import rx.Observable2

/**
 * Endpoints are relative paths without a leading slash, so they resolve under the base URL's own
 * path rather than the host root.
 */
interface ActivityApi {
    @POST("api/act/alllist")
    fun getAllActivities(): Observable2<ResponWrap<Any>>

    @POST("api/act/prizeact")
    fun claimPrize(): Observable2<ResponWrap<Any>>

    @POST("api/act/prizelog")
    fun getPrizeLog(): Observable2<ResponWrap<List<PrizeLogBean>>>

    @POST("api/act/enterfor")
    fun enterActivity(): Observable2<ResponWrap<Any>>

    /**
     * This is the only call here that sends a body; the others POST with no request body.
     */
    @POST("api/act/ranklist")
    fun getRankList(@Body rank: RankReqDefault): Observable2<ResponWrap<Any>>

    @POST("api/act/myrank")
    fun getMyRank(): Observable2<ResponWrap<Any>>
}
