/*
 * Exposes ActivityApi endpoints for entering an activity, rankings, prize logs, activity history
 * and prize claims as Observables, each composed with applySchedulersOnSingle. Like the other
 * repositories, it is a lazily created singleton holding one Retrofit-built ActivityApi.
 */
package api

import app.api.ActivityApi
import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
import com.valtaza.store.api.bean.PrizeLogBean
import com.valtaza.store.api.bean.RankReqDefault
import io.reactivex.Observable

class PrizeRepository {

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PrizeRepository() }
        val instance: PrizeRepository by lazyInstance
    }

    private val api: ActivityApi = RetrofitFactory.instance.create(ActivityApi::class.java)
    fun fetchEnterFor(): Observable<ResponWrap<Any>> {
        return api.enterActivity().compose(applySchedulersOnSingle())
    }
    /**
     * Unlike the news list, next and limit have no defaults here; both go into RankReqDefault
     * unchanged.
     */
    fun fetchRankList(next:Int,limit:Int): Observable<ResponWrap<Any>> {
        return api.getRankList(RankReqDefault(next, limit)).compose(applySchedulersOnSingle())
    }
    fun fetchMyRank():Observable<ResponWrap<Any>>{
        return api.getMyRank().compose(applySchedulersOnSingle())
    }

    /**
     * Only this call has a typed body, a list of PrizeLogBean; the others return ResponWrap<Any>,
     * leaving the body's shape to callers.
     */
    fun fetchPrizeLog():Observable<ResponWrap<List<PrizeLogBean>>>{
        return api.getPrizeLog().compose(applySchedulersOnSingle())
    }

    fun fetchHistoryList():Observable<ResponWrap<Any>>{
        return api.getAllActivities().compose(applySchedulersOnSingle())
    }


    fun fetchPrize():Observable<ResponWrap<Any>>{
        return api.claimPrize().compose(applySchedulersOnSingle())
    }
}
