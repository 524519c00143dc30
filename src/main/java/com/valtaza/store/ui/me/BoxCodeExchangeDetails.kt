/*
 * Fetches shop member lists and paged exchange logs over the network and hands them to observers
 * through two single-shot events. loadMembers posts a list on every outcome, empty when nothing
 * usable comes back. queryExchangeLogs picks one of six repository endpoints from an activity
 * label. Each endpoint gets the same parameter object, and each result is parsed into
 * Scant23ExcLogsResult, so observers of resultEvent handle one type whatever the label. Results
 * arrive in the subscribe callbacks; callers do nothing beyond making the call and observing.
 */
package com.valtaza.store.ui.me

import androidx.lifecycle.ViewModel
import api.StoreRepository
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.store.api.bean.MumberList
import com.valtaza.store.api.bean.Scant23ExcLogsParameter
import com.valtaza.store.api.bean.Scant23ExcLogsResult
import com.valtaza.store.api.bean.ShopInfoBean
import java.util.Date

/**
 * View model of activity details
 */
class BoxCodeExchangeDetails : ViewModel() {
    //网络请求对象
    private var api: StoreRepository = StoreRepository.getInstance()
    /**
     * Holds the latest exchange-log page. It is created lazily without synchronization, so it must
     * first be touched from one thread only.
     */
    val resultEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<Scant23ExcLogsResult>() }
    /**
     * Holds the member list from loadMembers; it never carries null from this class.
     */
    val memberEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<List<MumberList>>() }

    /**
     * 获取成员列表
     */
    fun loadMembers() {
        // Success with members, success with null data, a code other than "1", and a request error
        // each post a list. The last three post an empty one, so an observer can always stop
        // waiting.
        api.getShopInfo().subscribe(
            { it ->
                if (it.code == "1") {
                    // 获取成功
                    val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), ShopInfoBean::class.java)
                    // it.data is turned back into JSON and parsed as ShopInfoBean; a null parse
                    // result is treated like having no members.
                    if (data == null) {
                        memberEvent.setValue(emptyList())
                    } else {
                        // A null or empty member field both become emptyList(), so observers never
                        // see null here.
                        memberEvent.setValue(if (data.member.isNullOrEmpty()) emptyList() else data.member)
                    }
                } else {
                    // 数据获取失败
                    memberEvent.setValue(emptyList())
                }
            },
            { e ->
                memberEvent.setValue(emptyList())
                // The error is only logged after the empty list is posted.
                e.printStackTrace()
            })
    }

    /**
     * 加载列表
     */
    fun queryExchangeLogs(next: Int, startTime: Date?, endTime: Date?, source: Int?, actUID: Int?, actLabel: String) {
        // Any label not matched below, the empty string included, falls to scant23ExcLogs. For
        // example, "act_jh" goes to excLogsJh and "act_2023" goes to scant23ExcLogs.
        when (actLabel) {
            "act_2024_gd" -> api.scant24GDExcLogs(
                Scant23ExcLogsParameter(next, startTime, endTime, source, actUID)
            ).subscribe(
                {
                    // Only code "1" is parsed; every other code clears the event instead of
                    // posting.
                    if (it.code == "1") {
                        // 数据有效情况下
                        // 拿到数据转为模型
                        val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), Scant23ExcLogsResult::class.java)
                        // The parsed page goes straight to observers; next, the times, source and
                        // actUID only shape the request.
                        resultEvent.setValue(data)
                    } else {
                        // 数据请求失败
                        resultEvent.clear()
                    }
                },
                {
                    // A failed request clears resultEvent rather than posting an empty result,
                    // unlike the member path.
                    resultEvent.clear()
                    it.printStackTrace()
                })
            "act_2025_gd" -> api.scant25GDExcLogs(
                Scant23ExcLogsParameter(next, startTime, endTime, source, actUID)
            ).subscribe(
                {
                    if (it.code == "1") {
                        // 数据有效情况下
                        // 拿到数据转为模型
                        val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), Scant23ExcLogsResult::class.java)
                        // Same parsing as the first branch, for the 2025 endpoint.
                        resultEvent.setValue(data)
                    } else {
                        // 数据请求失败
                        resultEvent.clear()
                    }
                },
                {
                    resultEvent.clear()
                    it.printStackTrace()
                })
            "act_gd78" -> api.scant78GDExcLogs(
                Scant23ExcLogsParameter(next, startTime, endTime, source, actUID)
            ).subscribe(
                {
                    if (it.code == "1") {
                        // 数据有效情况下
                        // 拿到数据转为模型
                        val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), Scant23ExcLogsResult::class.java)
                        // Same parsing and code check, for scant78GDExcLogs.
                        resultEvent.setValue(data)
                    } else {
                        // 数据请求失败
                        resultEvent.clear()
                    }
                },
                {
                    resultEvent.clear()
                    it.printStackTrace()
                })
            "act_29" -> api.scant24ExcLogs(
                Scant23ExcLogsParameter(next, startTime, endTime, source, actUID)
            ).subscribe(
                {
                    if (it.code == "1") {
                        // 数据有效情况下
                        // 拿到数据转为模型
                        val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), Scant23ExcLogsResult::class.java)
                        // Same parsing and code check, for scant24ExcLogs.
                        resultEvent.setValue(data)
                    } else {
                        // 数据请求失败
                        resultEvent.clear()
                    }
                },
                {
                    resultEvent.clear()
                    it.printStackTrace()
                })
            "act_jh" -> api.excLogsJh(
                Scant23ExcLogsParameter(next, startTime, endTime, source, actUID)
            ).subscribe(
                {
                    if (it.code == "1") {
                        // 数据有效情况下
                        // 拿到数据转为模型
                        val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), Scant23ExcLogsResult::class.java)
                        // Same parsing and code check, for excLogsJh.
                        resultEvent.setValue(data)
                    } else {
                        // 数据请求失败
                        resultEvent.clear()
                    }
                },
                {
                    resultEvent.clear()
                    it.printStackTrace()
                })

            else -> api.scant23ExcLogs(
                Scant23ExcLogsParameter(next, startTime, endTime, source, actUID)
            ).subscribe(
                {
                    if (it.code == "1") {
                        // 数据有效情况下
                        // 拿到数据转为模型
                        val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), Scant23ExcLogsResult::class.java)
                        // Same parsing and code check, for the fallback endpoint.
                        resultEvent.setValue(data)
                    } else {
                        // 数据请求失败
                        resultEvent.clear()
                    }
                },
                {
                    // Request errors here also clear and log.
                    resultEvent.clear()
                    it.printStackTrace()
                })
        }
    }


}
