/*
 * Loads paged incentive log records for a branch trade-in screen and publishes them once per
 * request through resultLiveData. loadIncentiveDetails picks one of five repository calls from the
 * year argument, and for year 30 also from actLabel. When a response's code is "1", its untyped
 * data is re-serialized into a LogsResult and set on the event. Any other code, or a stream error,
 * reaches observers through call() with no parsed result. Only the year-31 path rewrites each
 * item's ext_record2 into a display string before publishing, and a year that matches no branch
 * sends no request and emits nothing.
 */
package com.valtaza.store.ui.branch.trade

import androidx.lifecycle.ViewModel
import api.StoreRepository
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.store.api.bean.LogsRequestParameter
import com.valtaza.store.api.bean.LogsRequestParameter2631
import com.valtaza.store.api.bean.LogsResult
import app.feature.orDefault
import java.util.Date

class BrTradeInIncentiveDetailsViewModel : ViewModel() {

    /**
     * Every branch of loadIncentiveDetails sends its request through this one repository instance.
     */
    val api = StoreRepository.getInstance()

    /**
     * Each finished request emits here exactly once, either a parsed result via setValue or a bare
     * call(). The private setter keeps other classes from replacing the event.
     */
    var resultLiveData = SingleLiveEvent<LogsResult>()
        private set

    /**
     * The 28, 29 and 30 branches send type and brID. The 31 branch ignores both and sends a number
     * parsed from actLabel instead. The 30 branch uses actLabel only to choose an endpoint.
     */
    fun loadIncentiveDetails(
        type: Int,
        source: Int?,
        startTime: Date?,
        endTime: Date?,
        next: Int,
        year: Int,
        brID: Int?,
        actLabel: String,
    ) {

        when (year) {
            28 -> {
                api.getLogs(LogsRequestParameter(type, startTime, endTime, source, next, brID))
                    .subscribe(
                        {
                            if (it.code == "1") {
                                // Serializing it.data to JSON and parsing it back turns the
                                // untyped payload into a typed LogsResult. The same conversion is
                                // repeated in each branch.
                                val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), LogsResult::class.java)
                                resultLiveData.setValue(result)
                            } else {
                                // A response code other than "1" still notifies observers, but
                                // without a result.
                                resultLiveData.call()
                            }
                        }, {
                            // A failed request notifies observers the same way as a rejected code,
                            // so they cannot tell the two cases apart.
                            resultLiveData.call()
                            it.printStackTrace()
                        }
                    )
            }

            31 -> {

                // Every occurrence of the literal prefix is removed and the rest is parsed as a
                // number, so "act_hn26" gives 26. A remainder that does not parse gives null,
                // which orDefault then replaces.
                val actYear = actLabel.replace("act_hn", "")
                    .toBigDecimalOrNull()?.toInt().orDefault()

                // This request carries no type or brID, unlike the requests in the other branches.
                api.getLogs202631(LogsRequestParameter2631(startTime, endTime, actYear, source, next))
                    .subscribe(
                        {
                            if (it.code == "1") {
                                val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), LogsResult::class.java)
                                // If the result or its list is null, mapping starts from an empty
                                // list. Each item is copied, not changed in place.
                                val mList = result?.list.orEmpty().map { logsItem ->
                                    val value = logsItem.ext_record2

                                    // ext_record2 is either a plain count or a JSON object of item names;
                                    // identical names are grouped and counted
                                    val ext = when (value) {
                                        is String -> {
                                            if (value.isNotEmpty()) {
                                                // A non-empty string that is not a JSON object is
                                                // treated as a plain count, so "3" becomes
                                                // "0.15罐*3".
                                                if (!JsonUtils.isJSONObject(value)) {
                                                    "0.15罐*$value"
                                                } else {
                                                    // The keys of the JSON object are dropped and only
                                                    // its values are counted. For example,
                                                    // {"a":"2","b":"2","c":"5"} groups to 2→[2,2] and
                                                    // 5→[5], which gives "2罐*2+5罐*1" in first-seen
                                                    // order.
                                                    GsonUtils.fromJson<Map<String, String>>(
                                                        value,
                                                        GsonUtils.getMapType(
                                                            String::class.java,
                                                            String::class.java
                                                        )
                                                    ).let { map ->

                                                        if (map != null && map.isNotEmpty()) {
                                                            val groupedMap = map.values.groupBy { it }
                                                            groupedMap.entries
                                                                .joinToString("+") { entry ->
                                                                    "${entry.key}罐*${entry.value.size}"
                                                                }
                                                        } else {
                                                            ""
                                                        }
                                                    }
                                                }
                                            } else {
                                                ""
                                            }

                                        }

                                        else -> ""
                                    }

                                    // If ext_record2 is anything other than a String, including
                                    // null, it becomes an empty string.
                                    logsItem.copy(ext_record2 = ext)
                                }.toMutableList()
                                // If the parsed result itself was null, null is published here
                                // instead of a copy with the mapped list.
                                resultLiveData.setValue(result?.copy(list = mList))
                            } else {
                                resultLiveData.call()
                            }
                        }, {
                            resultLiveData.call()
                            it.printStackTrace()
                        }
                    )
            }

            // actLabel must match exactly. Any other label, including an empty one, falls through
            // to getLogs2025.
            30 -> when (actLabel) {
                "act_hn23" -> {
                    api.getLogs202523(LogsRequestParameter(type, startTime, endTime, source, next, brID))
                        .subscribe(
                            {
                                if (it.code == "1") {
                                    val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), LogsResult::class.java)
                                    resultLiveData.setValue(result)
                                } else {
                                    resultLiveData.call()
                                }
                            }, {
                                resultLiveData.call()
                                it.printStackTrace()
                            }
                        )
                }

                "act_hn24" -> {
                    api.getLogs202524(LogsRequestParameter(type, startTime, endTime, source, next, brID))
                        .subscribe(
                            {
                                if (it.code == "1") {
                                    val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), LogsResult::class.java)
                                    resultLiveData.setValue(result)
                                } else {
                                    resultLiveData.call()
                                }
                            }, {
                                resultLiveData.call()
                                it.printStackTrace()
                            }
                        )
                }

                else -> {
                    api.getLogs2025(LogsRequestParameter(type, startTime, endTime, source, next, brID))
                        .subscribe(
                            {
                                if (it.code == "1") {
                                    val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), LogsResult::class.java)
                                    resultLiveData.setValue(result)
                                } else {
                                    resultLiveData.call()
                                }
                            }, {
                                resultLiveData.call()
                                it.printStackTrace()
                            }
                        )
                }
            }

            // This branch makes the same request and handles the response the same way as the 28
            // branch, but calls getLogs2024.
            29 -> {
                api.getLogs2024(LogsRequestParameter(type, startTime, endTime, source, next, brID))
                    .subscribe(
                        {
                            if (it.code == "1") {
                                val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), LogsResult::class.java)
                                resultLiveData.setValue(result)
                            } else {
                                resultLiveData.call()
                            }
                        }, {
                            resultLiveData.call()
                            it.printStackTrace()
                        }
                    )
            }

        }

    }
}
