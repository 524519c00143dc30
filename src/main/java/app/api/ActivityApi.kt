/*
 * Activity, prize and ranking endpoints; most of them take no body and are posted with an empty
 * body, and every call stays idle until its Observable is subscribed.
 */
package app.api

import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.PrizeLogBean
import com.valtaza.store.api.bean.RankReqDefault
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Observable

interface ActivityApi {
    @POST("api/act/alllist")
    fun getAllActivities(): Observable<ResponWrap<Any>>

    @POST("api/act/prizeact")
    fun claimPrize(): Observable<ResponWrap<Any>>

    /**
     * Only this call has a typed payload, a list of PrizeLogBean; the others leave interpreting
     * the payload to the caller.
     */
    @POST("api/act/prizelog")
    fun getPrizeLog(): Observable<ResponWrap<List<PrizeLogBean>>>

    @POST("api/act/enterfor")
    fun enterActivity(): Observable<ResponWrap<Any>>

    @POST("api/act/ranklist")
    fun getRankList(@Body rank: RankReqDefault): Observable<ResponWrap<Any>>

    @POST("api/act/myrank")
    fun getMyRank(): Observable<ResponWrap<Any>>
}
