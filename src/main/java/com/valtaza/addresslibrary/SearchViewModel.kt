/*
 * Runs two location lookups through SearchRepository and republishes their results as LiveData
 * events for the UI: address search hits go to searchResult, and the tools lookup is normalised
 * into a ResponWrap on toolsResult.
 */
package com.valtaza.addresslibrary

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import com.valtaza.network.SearchResp
import com.valtaza.network.ToolslbsResp
import repository.SearchRepository

class SearchViewModel : ViewModel() {
    private var repository: SearchRepository = SearchRepository.getInstance()
    var searchResult = SingleLiveEvent<List<SearchResp>>()
    var toolsResult = SingleLiveEvent<ResponWrap<ToolslbsResp>>()

    @SuppressLint("CheckResult")
    fun searchAddresses(longitude: String, latitude: String, keyword: String) {
        // The data list from a successful search is published as it is. Errors are only printed,
        // so observers get nothing on failure.
        repository.getSearchAddresses(longitude, latitude, keyword)
            .subscribe(
                {
                    searchResult.value = it.data
                },
                {
                    it.printStackTrace()
                }
            )
    }

    fun loadToolsLbs(longitude: String, latitude: String) {
        repository.getToolsLbs(longitude, latitude)
            .subscribe(
                {
                    val code = it.code
                    // Only codes "1" and "0" publish a value; any other code is dropped silently.
                    when {
                        code == "1" -> {
                            // Serialising data to JSON and parsing it back turns whatever shape
                            // the response holds into a typed ToolslbsResp.
                            val toolslbsResp =
                                GsonUtils.fromJson(GsonUtils.toJson(it.data), ToolslbsResp::class.java)
                            toolsResult.value = ResponWrap(toolslbsResp, it.code, it.msg)
                        }
                        code == "0" -> {
                            toolsResult.value = ResponWrap(null, it.code, it.msg)
                        }
                    }
                },
                {
                    // Failures still signal toolsResult through call() before the stack trace is
                    // logged.
                    toolsResult.call()
                    it.printStackTrace()
                }
            )
    }
}
