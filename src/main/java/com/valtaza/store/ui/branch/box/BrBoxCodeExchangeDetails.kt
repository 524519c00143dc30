/*
 * Loads a branch's member list and its box code-exchange records from StoreRepository, and
 * publishes each result through a one-shot live event that the screen observes. Both loaders send
 * a request keyed by a branch id, which defaults to the cached branch key. Only a response code of
 * "1" counts as success. On success the untyped response data is serialized to JSON and parsed
 * back into a typed bean. The activity label picks which repository endpoint serves the exchange
 * records.
 */
package com.valtaza.store.ui.branch.box

import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.GsonUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.store.api.bean.BrBodyRequest
import com.valtaza.store.api.bean.MumberList
import com.valtaza.store.api.bean.Scant23ExcLogsParameter
import com.valtaza.store.api.bean.Scant23ExcLogsResult
import com.valtaza.store.api.bean.ShopInfoBean
import com.valtaza.store.utils.AppCache

import api.StoreRepository

import java.util.Date

import kotlin.LazyThreadSafetyMode
import kotlin.lazy

/**
 * Its only state is the two observable events and the cached branch id, so load calls are
 * independent; whichever response arrives last sets an event's value.
 */
class BrBoxCodeExchangeDetails : ViewModel() {

    /**
     * This is a var, so it can be reassigned; both loaders read it at call time.
     */
    var api: StoreRepository = StoreRepository.getInstance()
    /**
     * Created on first access with LazyThreadSafetyMode.NONE, meaning no locking, so first access
     * must not happen from several threads at once.
     */
    val logResultLiveData: SingleLiveEvent<Scant23ExcLogsResult> by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<Scant23ExcLogsResult>()
    }
    val memberLiveData: SingleLiveEvent<List<MumberList>> by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<List<MumberList>>()
    }
    /**
     * Read from AppCache once, on first use, and reused afterwards, so a later change to the
     * cached branch key does not reach it.
     */
    val defaultId by lazy(LazyThreadSafetyMode.NONE) { AppCache.getBranchShopKey() }


    /**
     * The default brID is evaluated on each call, so omitting it reads defaultId, while passing
     * null explicitly sends a null branch id.
     */
    fun loadShopMember(brID: Int? = defaultId) {

        api.getShopInfo(BrBodyRequest(brID)).subscribe({
            if (it.code == "1") {
                // it.data is round-tripped through Gson to turn whatever the response holds into a
                // ShopInfoBean.
                val data = GsonUtils.fromJson(
                    GsonUtils.toJson(it.data),
                    ShopInfoBean::class.java
                )
                if (data == null) {
                    memberLiveData.value = emptyList()
                } else {
                    // A null or empty member list both end as emptyList(), so every path in this
                    // method posts a non-null list: member = null gives [], member = [a, b] gives
                    // [a, b].
                    memberLiveData.value = when (!data.member.isNullOrEmpty()) {
                        true -> data.member
                        else -> emptyList()
                    }
                }
            } else {
                memberLiveData.value = emptyList()
            }
        }, {
            // Errors are printed and reported as an empty list, so observers cannot tell a failed
            // request from a branch with no members.
            memberLiveData.value = emptyList()
            it.printStackTrace()
        })
    }


    /**
     * 取箱子 兑码记录
     */
    fun loadExchangeLogs(
        next: Int,
        startTime: Date? = null,
        endTime: Date? = null,
        source: Int? = null,
        actUID: Int? = null,
        actLabel: String = "",
        brID: Int? = defaultId,
    ) {
        // Each known label routes to its own repository call with the same parameter object. Any
        // other value, including the default "", goes to scant23ExcLogs: actLabel = "act_gd78"
        // calls scant78GDExcLogs, while "act_29x" falls to the else branch.
        when (actLabel) {
            "act_29" -> {
                // next, startTime, endTime, source and actUID fill the leading constructor
                // parameters by position, and the branch id is passed by name as branch_sid.
                api.scant24ExcLogs(Scant23ExcLogsParameter(
                    next, startTime, endTime, source,
                    actUID, branch_sid = brID
                ))
                    .subscribe({
                        // Every branch handles the response the same way. Code "1" parses it.data
                        // into a Scant23ExcLogsResult, and any other code fires call(), so
                        // observers are still notified without a parsed result.
                        if (it.code == "1") {
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                Scant23ExcLogsResult::class.java
                            )
                            logResultLiveData.value = result
                        } else {
                            logResultLiveData.call()
                        }
                    }, {
                        // A stream error is signalled the same way as a non-"1" code, after its
                        // stack trace is printed.
                        logResultLiveData.call()
                        it.printStackTrace()
                    })
            }
            "act_2024_gd" -> {
                api.scant24GDExcLogs(Scant23ExcLogsParameter(
                    next, startTime, endTime, source,
                    actUID, branch_sid = brID
                ))
                    .subscribe({
                        if (it.code == "1") {
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                Scant23ExcLogsResult::class.java
                            )
                            logResultLiveData.value = result
                        } else {
                            logResultLiveData.call()
                        }
                    }, {
                        logResultLiveData.call()
                        it.printStackTrace()
                    })
            }
            "act_gd78" -> {
                api.scant78GDExcLogs(Scant23ExcLogsParameter(
                    next, startTime, endTime, source,
                    actUID, branch_sid = brID
                ))
                    .subscribe({
                        if (it.code == "1") {
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                Scant23ExcLogsResult::class.java
                            )
                            logResultLiveData.value = result
                        } else {
                            logResultLiveData.call()
                        }
                    }, {
                        logResultLiveData.call()
                        it.printStackTrace()
                    })
            }
            "act_2025_gd" -> {
                api.scant25GDExcLogs(Scant23ExcLogsParameter(
                    next, startTime, endTime, source,
                    actUID, branch_sid = brID
                ))
                    .subscribe({
                        if (it.code == "1") {
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                Scant23ExcLogsResult::class.java
                            )
                            logResultLiveData.value = result
                        } else {
                            logResultLiveData.call()
                        }
                    }, {
                        logResultLiveData.call()
                        it.printStackTrace()
                    })
            }

            "act_jh" -> {
                // Same request fields as the other branches, only laid out one per line.
                api.excLogsJh(Scant23ExcLogsParameter(
                    next,
                    startTime,
                    endTime,
                    source,
                    actUID,
                    branch_sid = brID
                ))
                    .subscribe({
                        if (it.code == "1") {
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                Scant23ExcLogsResult::class.java
                            )
                            logResultLiveData.value = result
                        } else {
                            logResultLiveData.call()
                        }
                    }, {
                        logResultLiveData.call()
                        it.printStackTrace()
                    })
            }

            else -> {
                // Fallback endpoint for any unlisted label; brID still defaults to defaultId when
                // the caller does not pass it.
                api.scant23ExcLogs(Scant23ExcLogsParameter(
                    next,
                    startTime,
                    endTime,
                    source,
                    actUID,
                    branch_sid = brID
                ))
                    .subscribe({
                        if (it.code == "1") {
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                Scant23ExcLogsResult::class.java
                            )
                            logResultLiveData.value = result
                        } else {
                            logResultLiveData.call()
                        }
                    }, {
                        logResultLiveData.call()
                        it.printStackTrace()
                    })
            }
        }

    }
}
