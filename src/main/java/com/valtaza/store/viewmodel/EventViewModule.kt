/*
 * Requests prize, prize-log, ranking, sign-up, ranking-history and base-info data through the
 * prize repository and publishes each response on its own one-shot live event for the screen to
 * observe. Each request method subscribes once and writes only to its own event, so the methods
 * can be called in any order. Four of the six branch on the response code string: they rebuild a
 * typed payload for success codes and publish a wrapper with null data for "0". When the stream
 * reports an error, every method sets its event to null, so observers can tell a request error
 * from a failed code.
 */
package com.valtaza.store.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.BaseBean
import com.valtaza.store.api.bean.EnterForBean
import com.valtaza.store.api.bean.HistoryRankBean
import com.valtaza.store.api.bean.PrizeCount
import com.valtaza.store.api.bean.PrizeLogBean
import com.valtaza.store.api.bean.RankResp
import api.PrizeRepository

class EventViewModule : ViewModel() {

    /**
     * Single repository instance that every request method below subscribes to.
     */
    private val apiClient = PrizeRepository.instance

    /**
     * Null after a request error, a wrapper with null data for code "0", and otherwise a wrapper
     * holding the parsed PrizeCount.
     */
    val prizeResult: SingleLiveEvent<ResponWrap<PrizeCount?>?> =
        SingleLiveEvent<ResponWrap<PrizeCount?>?>()
    val prizeLogResult: SingleLiveEvent<ResponWrap<List<PrizeLogBean>>?> =
        SingleLiveEvent<ResponWrap<List<PrizeLogBean>>?>()
    val rankResult: SingleLiveEvent<ResponWrap<RankResp?>?> =
        SingleLiveEvent<ResponWrap<RankResp?>?>()
    private val rankListResult: SingleLiveEvent<ResponWrap<RankResp?>?> =
        SingleLiveEvent<ResponWrap<RankResp?>?>()

    /**
     * Receives parsed data for both code "1" and code "2".
     */
    val enterForResult: SingleLiveEvent<ResponWrap<EnterForBean?>?> =
        SingleLiveEvent<ResponWrap<EnterForBean?>?>()
    val historyRankResult: SingleLiveEvent<ResponWrap<List<HistoryRankBean>>?> =
        SingleLiveEvent<ResponWrap<List<HistoryRankBean>>?>()
    /**
     * Carries the repository response unchanged, with an untyped payload.
     */
    val baseResult: SingleLiveEvent<ResponWrap<Any>?> =
        SingleLiveEvent<ResponWrap<Any>?>()

    /**
     * 查询抽奖信息
     */
    @SuppressLint("CheckResult")
    fun requestPrize() {
        // The Disposable returned by subscribe is not kept, which is why the method carries the
        // CheckResult lint suppression.
        apiClient.fetchPrize().subscribe(
            {
                // A code other than "1" or "0" matches no branch, so nothing is written to
                // prizeResult for that response.
                when (it.code) {
                    "1" -> {
                        // it.data is turned back into JSON and parsed again so that a generic
                        // map-shaped payload becomes a typed PrizeCount.
                        prizeResult.value= ResponWrap(
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                PrizeCount::class.java
                            ), it.code, it.msg
                        )
                    }

                    "0" -> {
                        // Code "0" still carries code and msg, so the observer can show the
                        // server's message even though there is no data.
                        prizeResult.value = ResponWrap(
                            null,
                            it.code, it.msg
                        )
                    }
                }
            },
            {
                // Null rather than a wrapper marks a request error, which keeps it distinct from
                // the "0" case.
                prizeResult.value = null
                it.printStackTrace()
            }
        )
    }

    /**
     * 查询抽奖记录
     */
    @SuppressLint("CheckResult")
    fun requestPrizeLogs() {
        apiClient.fetchPrizeLog().subscribe(
            {
                // Passed through as received, with no code check and no re-parsing.
                prizeLogResult.value = it
            },
            {
                prizeLogResult.value = null
                it.printStackTrace()
            }
        )
    }


    /**
     * 返回排名情况列表
     */
    @SuppressLint("CheckResult")
    fun requestRankList(next: Int, limit: Int) {
        // next and limit are forwarded unchanged, and the result always lands in rankResult.
        apiClient.fetchRankList(next, limit).subscribe(
            {
                when (it.code) {
                    "1" -> {
                        // Same JSON round trip as in requestPrize, here producing a RankResp.
                        rankResult.value = ResponWrap(
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), RankResp::class.java),
                            it.code,
                            it.msg
                        )
                    }

                    "0" -> {
                        rankResult.value = ResponWrap(
                            null,
                            it.code,
                            it.msg
                        )
                    }
                }

            },
            {
                rankResult.value = null
                it.printStackTrace()
            }
        )
    }

    /**
     * 查询报名信息
     */
    @SuppressLint("CheckResult")
    fun requestEnterFor() {
        apiClient.fetchEnterFor().subscribe(
            {
                // Codes "1" and "2" both yield a parsed EnterForBean and only "0" yields null
                // data, so observers must read the code to tell "1" from "2".
                when (it.code) {
                    "1" -> {
                        enterForResult.value = ResponWrap<EnterForBean?>(
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), EnterForBean::class.java), it.code, it.msg
                        )
                    }
                    "0" -> {
                        enterForResult.value = ResponWrap<EnterForBean?>(
                            null, it.code,
                            it.msg
                        )
                    }
                    "2" -> {
                        enterForResult.value = ResponWrap<EnterForBean?>(
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), EnterForBean::class.java), it.code, it.msg
                        )
                    }
                }
            },
            {
                enterForResult.value = null
                it.printStackTrace()
            }
        )
    }

    /**
     * 历史记录列表
     */
    @SuppressLint("CheckResult")
    fun requestHistoryRank() {
        apiClient.fetchHistoryList().subscribe(
            {
                when (it.code) {
                    "1" -> {
                        // Unlike the other branches, the whole response rather than just its data
                        // is serialized and read back as BaseBean, and that bean's data becomes
                        // the list.
                        historyRankResult.value = ResponWrap<List<HistoryRankBean>>(
                            GsonUtils.fromJson(GsonUtils.toJson(it), BaseBean::class.java).data,
                            it.code,
                            it.msg
                        )
                    }
                    "0" -> {
                        historyRankResult.value = ResponWrap<List<HistoryRankBean>>(
                            null,
                            it.code,
                            it.msg
                        )
                    }
                }

            },
            {
                historyRankResult.value = null
                it.printStackTrace()
            }

        )
    }


    /**
     * Fetches through fetchMyRank and publishes the raw response to baseResult without checking
     * its code.
     */
    @SuppressLint("CheckResult")
    fun requestBaseInfo() {
        apiClient.fetchMyRank().subscribe(
            {
                baseResult.value = it
            },
            {
                baseResult.value = null
                it.printStackTrace()
            }

        )
    }
}
