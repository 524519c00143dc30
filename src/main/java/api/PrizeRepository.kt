package api

import app.api.ActivityApi
import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
import com.valtaza.store.api.bean.PrizeLogBean
import com.valtaza.store.api.bean.RankReqDefault
import yf.u

class PrizeRepository {

    companion object {
        /**
         * SYNCHRONIZED lazy creates one shared repository even when first accessed from several
         * threads at once.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PrizeRepository() }
        val instance: PrizeRepository by lazyInstance
    }

    /**
     * The Retrofit service is created once per repository; since the repository is a single
     * instance, every call shares it.
     */
    private val api: ActivityApi = RetrofitFactory.getInstance().create(ActivityApi::class.java)
    fun fetchEnterFor(): u<ResponWrap<Any>> {
        // Each call applies applySchedulersOnSingle, so all methods here return the request with
        // the same scheduler setup.
        return api.getEnterFor().d(applySchedulersOnSingle())
    }
    fun fetchRankList(next:Int,limit:Int): u<ResponWrap<Any>> {
        // next and limit are passed unchanged in RankReqDefault; no default or range check is
        // applied here.
        return api.getRankListDefault(RankReqDefault(next, limit)).d(applySchedulersOnSingle())
    }
    fun fetchMyRank():u<ResponWrap<Any>>{
        return api.getMyRank().d(applySchedulersOnSingle())
    }

    fun fetchPrizeLog():u<ResponWrap<List<PrizeLogBean>>>{
        return api.getPrizeLog().d(applySchedulersOnSingle())
    }

    fun fetchHistoryList():u<ResponWrap<Any>>{
        return api.getHistoryList().d(applySchedulersOnSingle())
    }


    fun fetchPrize():u<ResponWrap<Any>>{
        return api.getPrize().d(applySchedulersOnSingle())
    }
}
