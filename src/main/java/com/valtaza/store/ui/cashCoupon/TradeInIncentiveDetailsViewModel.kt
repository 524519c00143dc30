/*
 * Fetches paged log records and publishes them through one observable event, `logsResult`.
 * `loadLogs` picks a repository call by the `year` code and, for code 30, also by `actLabel`.
 * Every branch subscribes to the returned stream. When the response `code` is "1", it converts the
 * response data into `LogsResult`; otherwise, or on error, it reports failure with
 * `logsResult.call()`. Only the code 31 branch builds a `LogsRequestParameter2631` request and
 * rewrites each record's `ext_record2` into a text summary before publishing.
 */
package com.valtaza.store.ui.cashCoupon

import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.store.api.bean.LogsRequestParameter
import com.valtaza.store.api.bean.LogsRequestParameter2631
import com.valtaza.store.api.bean.LogsResult

import api.StoreRepository

import app.feature.TextFormatter

import java.util.Date

class TradeInIncentiveDetailsViewModel : ViewModel() {

    /**
     * Obtained once per ViewModel, so all branches of `loadLogs` share the same repository
     * instance.
     */
    private val api: StoreRepository = StoreRepository.getInstance()
    /**
     * Receives either a parsed result (possibly null) or a `call()` for each finished request, so
     * observers must handle both outcomes.
     */
    val logsResult: SingleLiveEvent<LogsResult> = SingleLiveEvent()


    /**
     * `type` is sent only by the 28–30 branches, and `actLabel` only matters for 30 and 31. A
     * `year` outside 28–31 matches no branch, so no request is made and `logsResult` never fires.
     */
    fun loadLogs(type: Int, source: Int?, startTime: Date?, endTime: Date?, next: Int, year: Int, actLabel: String) {
        when (year) {
            28 -> {
                val stringObservable = api.getLogs(
                    LogsRequestParameter(type, startTime, endTime, source, next)
                )
                stringObservable.subscribe(
                    {
                        // The code is compared as the string "1"; any other value, including null,
                        // takes the failure path.
                        if (it.code == "1") {
                            // Serializing `data` back to JSON and parsing it again turns whatever
                            // shape `data` arrives in into a `LogsResult`.
                            val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), LogsResult::class.java)
                            logsResult.value = result
                        } else {
                            logsResult.call()
                        }
                    },
                    {
                        // The error path still signals observers before printing the trace, so a
                        // waiting screen is not left without a response.
                        logsResult.call()
                        it.printStackTrace()
                    }
                )
            }

            29 -> {
                val stringObservable = api.getLogs2024(
                    LogsRequestParameter(type, startTime, endTime, source, next)
                )
                stringObservable.subscribe(
                    {
                        if (it.code == "1") {
                            val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), LogsResult::class.java)
                            logsResult.value = result
                        } else {
                            logsResult.call()
                        }
                    },
                    {
                        logsResult.call()
                        it.printStackTrace()
                    }
                )
            }

            30 -> {
                // Matching is exact, so any other label, such as "act_hn25" or an empty string,
                // falls through to `getLogs2025`.
                if (actLabel == "act_hn23") {
                    val stringObservable = api.getLogs202523(
                        LogsRequestParameter(type, startTime, endTime, source, next)
                    )
                    stringObservable.subscribe(
                        {
                            if (it.code == "1") {
                                val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), LogsResult::class.java)
                                logsResult.value = result
                            } else {
                                logsResult.call()
                            }
                        },
                        {
                            logsResult.call()
                            it.printStackTrace()
                        }
                    )
                } else if (actLabel == "act_hn24") {
                    val stringObservable = api.getLogs202524(
                        LogsRequestParameter(type, startTime, endTime, source, next)
                    )
                    stringObservable.subscribe(
                        {
                            if (it.code == "1") {
                                val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), LogsResult::class.java)
                                logsResult.value = result
                            } else {
                                logsResult.call()
                            }
                        },
                        {
                            logsResult.call()
                            it.printStackTrace()
                        }
                    )
                } else {
                    val stringObservable = api.getLogs2025(
                        LogsRequestParameter(type, startTime, endTime, source, next)
                    )
                    stringObservable.subscribe(
                        {
                            if (it.code == "1") {
                                val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), LogsResult::class.java)
                                logsResult.value = result
                            } else {
                                logsResult.call()
                            }
                        },
                        {
                            logsResult.call()
                            it.printStackTrace()
                        }
                    )
                }
            }

            31 -> {
                // For example, "act_hn23" becomes "23" and then 23. "act_hn2.5" parses to 2.5 and
                // `toInt` truncates it to 2. A non-numeric remainder gives null.
                val actNo = actLabel.replace("act_hn", "").toBigDecimalOrNull()
                val mappedActNo = TextFormatter.orDefault(actNo?.toInt())
                val stringObservable = api.getLogs202631(
                    LogsRequestParameter2631(
                        startTime,
                        endTime,
                        mappedActNo,
                        source,
                        next
                    )
                )
                stringObservable.subscribe(
                    {
                        if (it.code == "1") {
                            // Declared as `var` because a non-null result is replaced by a copy
                            // with rewritten records.
                            var result = GsonUtils.fromJson(GsonUtils.toJson(it.data), LogsResult::class.java)
                            // A null parse skips the rewrite, and null is then published as the
                            // value.
                            if(result!=null){
                                // Rewrites ext_record2 into a can count summary, e.g. "a罐*2+b罐*1"
                                result = result.copy(
                                    list = result.list.orEmpty().map {
                                        val ext = it.ext_record2
                                        // A null, empty or non-String `ext_record2` becomes "". A
                                        // non-JSON string such as "4" becomes "0.15罐*4".
                                        val dt = if(ext!=null && ext is String && ext.length>0){
                                            if(JsonUtils.isJSONObject(ext)){
                                                val mapType = GsonUtils.getMapType(String::class.java, String::class.java)
                                                // The JSON object is read as string-to-string pairs;
                                                // only its values are used below, and its keys are
                                                // ignored.
                                                val map: Map<String,String>? = GsonUtils.fromJson(ext, mapType)
                                                if (map.isNullOrEmpty()) {
                                                    ""
                                                } else {
                                                    // For the values "5", "5", "3", grouping gives {5:2,
                                                    // 3:1} and the text "5罐*2+3罐*1". Groups keep the
                                                    // order in which each value first appears.
                                                    map.values.groupBy { it }.map { "${it.key}罐*${it.value.size}" }.joinToString(separator = "+")
                                                }
                                            }else{
                                                "0.15罐*${ext}"
                                            }
                                        } else {
                                            ""
                                        }
                                        // Only `ext_record2` changes; every other field of the
                                        // record is carried over by `copy`.
                                        it.copy( ext_record2 = dt)
                                    }.toMutableList()
                                )
                            }
                            // Publishes the rewritten result, or null when parsing gave nothing.
                            logsResult.value = result
                        } else {
                            logsResult.call()
                        }
                    },
                    {
                        logsResult.call()
                        it.printStackTrace()
                    }
                )
            }
        }
    }
}
